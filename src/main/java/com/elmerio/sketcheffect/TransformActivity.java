/*
 * Shows a full-screen portrait menu over the sketch screen with crop and rotate choices, plus
 * link, about and help buttons. Its results reach the rest of the program only through shared
 * static state. It raises isCropOn or isRotateOn for other code to read. Every exit path makes the
 * five buttons held statically by SketchEffectActivity clickable again before calling finish.
 * onCreate only looks up views and sets backgrounds, and it closes the screen at once when the
 * isFromInnerCrop flag is pending.
 */
package com.elmerio.sketcheffect;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.elmerio.sketcheffect.util.PopUpActivity;

public class TransformActivity extends Activity {

	/**
	 * These are static so they outlive this activity once it finishes; this class only ever sets
	 * them to true, never back to false.
	 */
	public static boolean isCropOn = false;
	public static boolean isRotateOn = false;

	/**
	 * Eight placeholder buttons that only receive the save_button background in onCreate; no
	 * handler here refers to them.
	 */
	ImageButton tmpBtn1;
	ImageButton tmpBtn2;
	ImageButton tmpBtn3;
	ImageButton tmpBtn4;
	ImageButton tmpBtn5;
	ImageButton tmpBtn6;
	ImageButton tmpBtn7;
	ImageButton tmpBtn8;

	public ImageButton twistfacebook;
	public ImageButton aboutus;
	public ImageButton rateme;

	/**
	 * Local copies of the bottom-bar buttons, shown here in their inactive art; the clickable
	 * state that matters is on SketchEffectActivity's static buttons.
	 */
	ImageButton cropButton;
	ImageButton rotateButton;
	ImageButton cameraGalleryButton;
	ImageButton transformButton;
	ImageButton sketchOptionButton;
	ImageButton saveShareButton;
	ImageButton buyButton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Orientation and window features are set before setContentView, because
		// requestWindowFeature must be called before any content is added.
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		setContentView(R.layout.layout_transform);

		tmpBtn1 = (ImageButton) findViewById(R.id.tmp_btn1);
		tmpBtn2 = (ImageButton) findViewById(R.id.tmp_btn2);
		tmpBtn3 = (ImageButton) findViewById(R.id.tmp_btn3);
		tmpBtn4 = (ImageButton) findViewById(R.id.tmp_btn4);
		tmpBtn5 = (ImageButton) findViewById(R.id.tmp_btn5);
		tmpBtn6 = (ImageButton) findViewById(R.id.tmp_btn6);
		tmpBtn7 = (ImageButton) findViewById(R.id.tmp_btn7);
		tmpBtn8 = (ImageButton) findViewById(R.id.tmp_btn8);
		twistfacebook = (ImageButton) findViewById(R.id.twistfacebook);
		aboutus = (ImageButton) findViewById(R.id.aboutus);
		rateme = (ImageButton) findViewById(R.id.rateme);

		tmpBtn1.setBackgroundResource(R.drawable.save_button);
		tmpBtn2.setBackgroundResource(R.drawable.save_button);
		tmpBtn3.setBackgroundResource(R.drawable.save_button);
		tmpBtn4.setBackgroundResource(R.drawable.save_button);
		tmpBtn5.setBackgroundResource(R.drawable.save_button);
		tmpBtn6.setBackgroundResource(R.drawable.save_button);
		tmpBtn7.setBackgroundResource(R.drawable.save_button);
		tmpBtn8.setBackgroundResource(R.drawable.save_button);
		twistfacebook.setBackgroundResource(R.drawable.twist_button);
		aboutus.setBackgroundResource(R.drawable.about_button);
		rateme.setBackgroundResource(R.drawable.help_button);

		cropButton = (ImageButton) findViewById(R.id.crop_button);
		rotateButton = (ImageButton) findViewById(R.id.rotate_button);
		cameraGalleryButton = (ImageButton) findViewById(R.id.camera_gallary_button);
		transformButton = (ImageButton) findViewById(R.id.transform_button);
		sketchOptionButton = (ImageButton) findViewById(R.id.sketch_option_button);
		saveShareButton = (ImageButton) findViewById(R.id.save_share_button);
		buyButton = (ImageButton) findViewById(R.id.buy_button);

		cropButton.setBackgroundResource(R.drawable.crop_sub_menu_button);
		rotateButton.setBackgroundResource(R.drawable.rotate_sub_menu_button);
		
		// Every bar slot except crop and rotate gets its deactive or off art, so the menu's bar
		// shows no option as selected.
		cameraGalleryButton
				.setBackgroundResource(R.drawable.deactive_camera_gallery_button);
		transformButton
				.setBackgroundResource(R.drawable.transform_button_off);
		sketchOptionButton
				.setBackgroundResource(R.drawable.deactive_sketch_button);
		// The slot shows the save art when the shared flag is true and the share art otherwise;
		// both branches leave it clickable.
		if (SketchEffectActivity.isSaveButtonActive) {
			saveShareButton
					.setBackgroundResource(R.drawable.deactive_save_button);
			saveShareButton.setClickable(true);
		} else if (!SketchEffectActivity.isSaveButtonActive) {
			saveShareButton
					.setBackgroundResource(R.drawable.deactive_share_button);
			saveShareButton.setClickable(true);
		}
		buyButton.setBackgroundResource(R.drawable.deactive_buy_button);

		// Returning from the inner crop screen closes this menu right away
		if (SketchEffectActivity.isFromInnerCrop) {
			// Clearing the flag before finishing means the next time this menu opens it stays up
			// instead of closing again.
			SketchEffectActivity.isFromInnerCrop = false;
			finish();
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// A touch that reaches the activity itself, rather than a child button, dismisses the menu
		// after re-enabling the shared bar buttons. Returning true marks the event as consumed.
		super.onTouchEvent(event);
		SketchEffectActivity.cameraGalleryButton.setClickable(true);
		SketchEffectActivity.transformButton.setClickable(true);
		SketchEffectActivity.sketchOptionButton.setClickable(true);
		SketchEffectActivity.saveShareButton.setClickable(true);
		SketchEffectActivity.buyButton.setClickable(true);

		finish();
		return true;
	}

	/**
	 * Raises isCropOn for other code to act on, then closes the menu. The toast is built with the
	 * application context, so it can still show after this activity has finished.
	 */
	public void onCrop(View v) {
		SketchEffectActivity.cameraGalleryButton.setClickable(true);
		SketchEffectActivity.transformButton.setClickable(true);
		SketchEffectActivity.sketchOptionButton.setClickable(true);
		SketchEffectActivity.saveShareButton.setClickable(true);
		SketchEffectActivity.buyButton.setClickable(true);

		isCropOn = true;

		finish();

    	Toast t = Toast.makeText(getApplicationContext(),"Please Wait...",Toast.LENGTH_LONG);
    	t.setGravity(Gravity.CENTER,0,0);
    	t.show();
	}

	/**
	 * Works like onCrop but raises isRotateOn instead and shows no toast.
	 */
	public void onRotate(View v) {
		SketchEffectActivity.cameraGalleryButton.setClickable(true);
		SketchEffectActivity.transformButton.setClickable(true);
		SketchEffectActivity.sketchOptionButton.setClickable(true);
		SketchEffectActivity.saveShareButton.setClickable(true);
		SketchEffectActivity.buyButton.setClickable(true);

		isRotateOn = true;
		finish();
	}

	/**
	 * Closes the menu and puts the transform art back to its off state, which is the same state
	 * onCreate gave it.
	 */
	public void onTransform(View v) {
		SketchEffectActivity.cameraGalleryButton.setClickable(true);
		SketchEffectActivity.transformButton.setClickable(true);
		SketchEffectActivity.sketchOptionButton.setClickable(true);
		SketchEffectActivity.saveShareButton.setClickable(true);
		SketchEffectActivity.buyButton.setClickable(true);

		transformButton.setBackgroundResource(R.drawable.transform_button_off);
		finish();
	}

	/**
	 * This and the sketch, save/share and buy handlers do no work of their own. Each one
	 * re-enables the shared buttons and closes, so tapping another bar slot just dismisses the
	 * menu.
	 */
	public void onCameraGallery(View v) {
		SketchEffectActivity.cameraGalleryButton.setClickable(true);
		SketchEffectActivity.transformButton.setClickable(true);
		SketchEffectActivity.sketchOptionButton.setClickable(true);
		SketchEffectActivity.saveShareButton.setClickable(true);
		SketchEffectActivity.buyButton.setClickable(true);

		finish();
	}

	public void onSketchOption(View v) {
		SketchEffectActivity.cameraGalleryButton.setClickable(true);
		SketchEffectActivity.transformButton.setClickable(true);
		SketchEffectActivity.sketchOptionButton.setClickable(true);
		SketchEffectActivity.saveShareButton.setClickable(true);
		SketchEffectActivity.buyButton.setClickable(true);

		finish();
	}

	public void onSaveShare(View v) {
		SketchEffectActivity.cameraGalleryButton.setClickable(true);
		SketchEffectActivity.transformButton.setClickable(true);
		SketchEffectActivity.sketchOptionButton.setClickable(true);
		SketchEffectActivity.saveShareButton.setClickable(true);
		SketchEffectActivity.buyButton.setClickable(true);

		finish();
	}

	public void onBuy(View v) {
		SketchEffectActivity.cameraGalleryButton.setClickable(true);
		SketchEffectActivity.transformButton.setClickable(true);
		SketchEffectActivity.sketchOptionButton.setClickable(true);
		SketchEffectActivity.saveShareButton.setClickable(true);
		SketchEffectActivity.buyButton.setClickable(true);

		finish();
	}

	/**
	 * Logs a Flurry event, then hands the page URI to whatever app handles ACTION_VIEW. If no app
	 * can handle it, startActivity throws ActivityNotFoundException.
	 */
	public void twistFacebook(View view) {

		FlurryAgent.logEvent("Twist Mobile FB Page Used Count:");
		Uri uri = Uri.parse("https://m.social.example/studiopage");

		startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}

	public void aboutUs(View view) {
		Intent i = new Intent(getBaseContext(), About.class);
		startActivity(i);
	}

	/**
	 * Logs a Flurry event, then shows the help_text1 string through PopUpActivity with popup type
	 * 3.
	 */
	public void rateMe(View view) {
		FlurryAgent.logEvent("Rate Us Used Count:");
		customPopUp(3, getResources().getString(R.string.help_text1));

	}

	/**
	 * Packs the type and text under the keys popuptype and popuptext, so whatever reads the bundle
	 * in PopUpActivity must use the same key names.
	 */
	public void customPopUp(int type, String popUpText) {

		final Intent i = new Intent(getApplicationContext(), PopUpActivity.class);

		Bundle bundle = new Bundle();
		bundle.putInt("popuptype", type);
		bundle.putString("popuptext", popUpText);

		i.putExtras(bundle);
		startActivity(i);

	}

	/**
	 * Back behaves like a touch outside the buttons: it re-enables the shared buttons and closes
	 * without raising either flag.
	 */
	@Override
	public void onBackPressed() {
		SketchEffectActivity.cameraGalleryButton.setClickable(true);
		SketchEffectActivity.transformButton.setClickable(true);
		SketchEffectActivity.sketchOptionButton.setClickable(true);
		SketchEffectActivity.saveShareButton.setClickable(true);
		SketchEffectActivity.buyButton.setClickable(true);

		finish();
	}

}
