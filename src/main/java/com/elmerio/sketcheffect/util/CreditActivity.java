/*
 * Shows a full-screen portrait choice between a store button and a free-credit video button. The
 * answer goes back through two static flags rather than a result Intent. onCreate clears both
 * flags, each click handler sets its own flag and finishes, and back clears both flags.
 */
package com.elmerio.sketcheffect.util;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.elmerio.sketcheffect.R;

public class CreditActivity extends Activity {

	TextView popupText;
	Button storeButton;
	Button videoAdButton;
	
	public static boolean isStoreClicked = false;
	public static boolean isVideoAdClicked = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		try {

			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			setContentView(R.layout.layout_credits);

			popupText = (TextView) findViewById(R.id.pop_up_text);

			storeButton = (Button) findViewById(R.id.pop_up_button_storeclick);
			videoAdButton = (Button) findViewById(R.id.pop_up_button_videoclick);

			storeButton.setBackgroundResource(R.drawable.store_button);
			videoAdButton.setBackgroundResource(R.drawable.free_credit_button);
			
			// Resetting here drops any answer left over from an earlier visit, so after a normal
			// setup the flags describe only this visit.
			isStoreClicked = false;
			isVideoAdClicked = false;

		} catch (Exception e) {
		}
	}

	public void onStoreClick(View v) {
		isStoreClicked = true;
		finish();
	}
	
	public void onVungleAdClick(View v) {
		isVideoAdClicked = true;
		finish();
	}

	/**
	 * Back counts as declining both options, so neither flag is left raised.
	 */
	@Override
	public void onBackPressed() {
		isStoreClicked = false;
		isVideoAdClicked = false;
		finish();
	}
}
