/*
 * Shows a full-screen, portrait-locked screen with two text views, both set in a font loaded from
 * the app's assets and filled from string resources. Pressing back simply finishes it.
 */
package com.elmerio.sketcheffect;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

public class About extends Activity {
	TextView aboutTextView;
	TextView aboutText1;
	TextView aboutText2;
	About retainedInstance;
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
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Window features must be requested before setContentView adds content, so the no-title
		// request and the fullscreen flag come first.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		@SuppressWarnings("deprecation")
		Display display = getWindowManager().getDefaultDisplay();

		results = new Bundle();
		setContentView(R.layout.layout_about);
		aboutText1 = (TextView) findViewById(R.id.textswitcher);
		// One Typeface loaded from the asset file is shared by both text views, so the asset is
		// read once per creation.
		Typeface font = Typeface.createFromAsset(getAssets(), "fonts/GOSMICKSANS.TTF");
		aboutText1.setTypeface(font);
		aboutText2 = (TextView) findViewById(R.id.textswitcher2);
		aboutText2.setTypeface(font);
		aboutText1.setText(getResources().getString(R.string.about_text1));
		aboutText2.setText(getResources().getString(R.string.about_text2));
	}
	
	@Override
	public void onBackPressed() {
		finish();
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
