package com.elmerio.sketcheffect;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

/**
 * Shows a description text and a rating button that opens the store listing. The store listing is
 * chosen by a package id written into the URI.
 */
public class Help extends Activity {

	TextView textView;
	Button rating;
	Help retainedInstance;
	Bundle results;

	/** Called when orientation changed **/
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
	}

	/** Called when Activity is Created **/
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
		rating = (Button) findViewById(R.id.rating);
		textView = (TextView) findViewById(R.id.textswitcher);
		textView.setText("Sketch Effect allows you to make a Color and Pencil Sketch of your pictures. You can pick an image from phone gallery or camera. Sketched image can be saved, e-mail to friends, share on TOP social networks like: facebook, Twitter and Picasa.\n");
	}

	/**
	 * Handler taking the tapped view. It builds a market: URI for the store details page, and
	 * startActivity throws ActivityNotFoundException when no app handles that scheme. That
	 * exception becomes a long toast instead of a crash.
	 */
	public void Rating(View v) {
		final String appPackageName = getResources().getString(R.string.app_package_name);// package name of the app
		Intent myIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="
				+ "com.elmerio.sketcheffect"));
		// NO_HISTORY keeps the store screen off the history stack once the user leaves it, and
		// CLEAR_WHEN_TASK_RESET drops it when the task is reset.
		myIntent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY|Intent.FLAG_ACTIVITY_CLEAR_WHEN_TASK_RESET);
		try {
			startActivity(myIntent);
		} catch (ActivityNotFoundException e) {
			Toast.makeText(getApplicationContext(), "No store app found", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		return retainedInstance;
	}

	@Override
	protected void onRestoreInstanceState(Bundle saved) {
		super.onRestoreInstanceState(saved);
	}
}
