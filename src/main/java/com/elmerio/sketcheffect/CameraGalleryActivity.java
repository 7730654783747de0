/*
 * Full-screen portrait menu over SketchEffectActivity, which it talks to only through static
 * fields on both classes. On creation it styles its buttons, reading SketchEffectActivity's save
 * and crop flags. It finishes at once when returning from a crop. Each exit path makes
 * SketchEffectActivity's static toolbar buttons clickable again, hides the menu layout and
 * finishes. onCamera and onGallery leave their choice in isCameraOn or isGalleryOn for the host to
 * read afterwards. A "firstlaunch" intent extra makes the first onResume open a PopUpActivity of
 * type 7.
 */
package com.elmerio.sketcheffect;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.flurry.android.FlurryAgent;
import com.elmerio.sketcheffect.util.PopUpActivity;

public class CameraGalleryActivity extends Activity {

	/**
	 * Set from the "firstlaunch" extra in onCreate and cleared in onResume, so the restore popup
	 * opens only once per launch.
	 */
	static boolean isFromFirstLaunch = false;
	/**
	 * Static result flags read by the host after this activity closes. onCamera sets isCameraOn
	 * and onGallery sets isGalleryOn, and the other exits clear both.
	 */
	public static boolean isCameraOn=false;
	public static  boolean isGalleryOn=false;
	/**
	 * Static handle to the live instance. It is set in onCreate and cleared in onDestroy only if
	 * it still points at that same instance.
	 */
	public static CameraGalleryActivity cameraGalleryActivity;
	
	ImageButton tmpBtn1,tmpBtn2,tmpBtn3,tmpBtn4,tmpBtn5,tmpBtn6,tmpBtn7,tmpBtn8;
	public ImageButton twistfacebook;
	public ImageButton rateme;
	public ImageButton aboutus;
	LinearLayout CGLayout;
	
	ImageButton cameraButton;
	ImageButton galleryButton;
	ImageButton cameraGalleryButton;
	ImageButton transformButton;
	ImageButton sketchOptionButton;
	ImageButton saveShareButton;
	ImageButton buyButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Any OutOfMemoryError, StackOverflowError or exception thrown during setup is caught and
		// ignored. The screen is then left set up only up to the point of failure.
		try
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			requestWindowFeature(Window.FEATURE_NO_TITLE);
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
			              WindowManager.LayoutParams.FLAG_FULLSCREEN);
			
			DisplayMetrics dm = new DisplayMetrics();
			getWindowManager().getDefaultDisplay().getMetrics(dm);
			
			setContentView(R.layout.layout_camera_gallery);
			// A static reference to the activity, cleared when it is destroyed.
			cameraGalleryActivity=this;
			
			tmpBtn1=(ImageButton)findViewById(R.id.tmp_btn1);
			tmpBtn2=(ImageButton)findViewById(R.id.tmp_btn2);
			tmpBtn3=(ImageButton)findViewById(R.id.tmp_btn3);
			tmpBtn4=(ImageButton)findViewById(R.id.tmp_btn4);
			tmpBtn5=(ImageButton)findViewById(R.id.tmp_btn5);
			tmpBtn6=(ImageButton)findViewById(R.id.tmp_btn6);
			tmpBtn7=(ImageButton)findViewById(R.id.tmp_btn7);
			tmpBtn8=(ImageButton)findViewById(R.id.tmp_btn8);
			twistfacebook=(ImageButton)findViewById(R.id.twistfacebook);
			aboutus=(ImageButton)findViewById(R.id.aboutus);
			rateme=(ImageButton)findViewById(R.id.rateme);
			
			CGLayout=(LinearLayout)findViewById(R.id.cg_layout);
			
			// All eight placeholder buttons get the same save_button drawable.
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
			
			cameraButton=(ImageButton)findViewById(R.id.camera_button);
			galleryButton=(ImageButton)findViewById(R.id.gallary_button);
			cameraGalleryButton=(ImageButton)findViewById(R.id.camera_gallary_button);
			transformButton=(ImageButton)findViewById(R.id.transform_button);
			sketchOptionButton=(ImageButton)findViewById(R.id.sketch_option_button);
			saveShareButton=(ImageButton)findViewById(R.id.save_share_button);
			buyButton=(ImageButton)findViewById(R.id.buy_button);
			
			// Only camera and gallery get active drawables. The other toolbar copies are drawn in
			// their off or deactivated look.
			cameraButton.setBackgroundResource(R.drawable.camera_button);
			galleryButton.setBackgroundResource(R.drawable.file_button);
			cameraGalleryButton.setBackgroundResource(R.drawable.camera_gallery_button_off);
			transformButton.setBackgroundResource(R.drawable.deactive_transform_button);
			sketchOptionButton.setBackgroundResource(R.drawable.deactive_sketch_button);
			// Both branches make the button clickable. The host's isSaveButtonActive flag only
			// picks which deactivated drawable is shown: save when true, share when false.
			if(SketchEffectActivity.isSaveButtonActive)
			{
				saveShareButton.setBackgroundResource(R.drawable.deactive_save_button);
				saveShareButton.setClickable(true);
			}
			else if(!SketchEffectActivity.isSaveButtonActive)
			{
				saveShareButton.setBackgroundResource(R.drawable.deactive_share_button);
				saveShareButton.setClickable(true);
			}
			
			buyButton.setBackgroundResource(R.drawable.deactive_buy_button);
			// When the host says a crop just finished, both crop flags are reset and the menu
			// closes. finish() does not end onCreate, so the lines after it still run.
			if(SketchEffectActivity.isFromCrop||SketchEffectActivity.isFromInnerCrop)
			{
				SketchEffectActivity.isFromInnerCrop=false; SketchEffectActivity.isFromCrop=false;
				finish();
			}
			// The flag is reset before reading so that a missing extra yields false and not a
			// value left over from an earlier instance.
			isFromFirstLaunch = false;
			isFromFirstLaunch = getIntent().getBooleanExtra("firstlaunch", isFromFirstLaunch);
		}
		catch(OutOfMemoryError oe){			
		}catch (StackOverflowError soe) {
		}catch (RuntimeException re) {
		}
		catch(Exception e)
		{
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Touches not consumed by a child view close the menu. ACTION_DOWN also hides the layout,
		// but the flags are cleared and finish() runs for any action. The first touch event that
		// arrives here therefore ends the activity, and returning true consumes it.
		super.onTouchEvent(event);
		try
		{
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				CGLayout.setVisibility(View.INVISIBLE);
				break;
			}
			isGalleryOn=false;
			isCameraOn=false;
			// These are static views of SketchEffectActivity, so reaching them needs no reference
			// to the host instance.
			SketchEffectActivity.cameraGalleryButton.setClickable(true);
			SketchEffectActivity.transformButton.setClickable(true);
			SketchEffectActivity.sketchOptionButton.setClickable(true);
			SketchEffectActivity.saveShareButton.setClickable(true);
			SketchEffectActivity.buyButton.setClickable(true);
			finish();
		}catch(OutOfMemoryError oe){			
		}catch (StackOverflowError soe) {
		}catch (RuntimeException re) {
		}
		catch(Exception e)
		{
		}
		return true;
	}

	/**
	 * Records the camera choice for the host and closes. isGalleryOn is not touched here.
	 */
	public void onCamera(View v) {
		SketchEffectActivity.cameraGalleryButton.setClickable(true);
		SketchEffectActivity.transformButton.setClickable(true);
		SketchEffectActivity.sketchOptionButton.setClickable(true);
		SketchEffectActivity.saveShareButton.setClickable(true);
		SketchEffectActivity.buyButton.setClickable(true);
		CGLayout.setVisibility(View.INVISIBLE);
		isCameraOn=true;
		finish();
	}

	/**
	 * Records the gallery choice for the host and closes. isCameraOn is not touched here.
	 */
	public void onGallery(View v) {
		SketchEffectActivity.cameraGalleryButton.setClickable(true);
		SketchEffectActivity.transformButton.setClickable(true);
		SketchEffectActivity.sketchOptionButton.setClickable(true);
		SketchEffectActivity.saveShareButton.setClickable(true);
		SketchEffectActivity.buyButton.setClickable(true);
		CGLayout.setVisibility(View.INVISIBLE);
		isGalleryOn=true;
		finish();
	}

	/**
	 * Closes with both choice flags cleared and puts this activity's camera/gallery button back to
	 * its off drawable before finishing.
	 */
	public void onCameraGallery(View v) {
		SketchEffectActivity.cameraGalleryButton.setClickable(true);
		SketchEffectActivity.transformButton.setClickable(true);
		SketchEffectActivity.sketchOptionButton.setClickable(true);
		SketchEffectActivity.saveShareButton.setClickable(true);
		SketchEffectActivity.buyButton.setClickable(true);
		CGLayout.setVisibility(View.INVISIBLE);
		isGalleryOn=false;
		isCameraOn=false;
		cameraGalleryButton.setBackgroundResource(R.drawable.camera_gallery_button_off);
		finish();
	}

	/**
	 * onTransform, onSketchOption, onSaveShare and onBuy behave the same way. Each re-enables the
	 * host buttons, hides the layout, clears both choice flags and finishes, so none of them
	 * records which one was tapped.
	 */
	public void onTransform(View v) {
		SketchEffectActivity.cameraGalleryButton.setClickable(true);
		SketchEffectActivity.transformButton.setClickable(true);
		SketchEffectActivity.sketchOptionButton.setClickable(true);
		SketchEffectActivity.saveShareButton.setClickable(true);
		SketchEffectActivity.buyButton.setClickable(true);
		CGLayout.setVisibility(View.INVISIBLE);
		isGalleryOn=false;
		isCameraOn=false;
		finish();
	}

	public void onSketchOption(View v) {
		SketchEffectActivity.cameraGalleryButton.setClickable(true);
		SketchEffectActivity.transformButton.setClickable(true);
		SketchEffectActivity.sketchOptionButton.setClickable(true);
		SketchEffectActivity.saveShareButton.setClickable(true);
		SketchEffectActivity.buyButton.setClickable(true);
		CGLayout.setVisibility(View.INVISIBLE);
		isGalleryOn=false;
		isCameraOn=false;
		finish();
	}

	public void onSaveShare(View v) {
		SketchEffectActivity.cameraGalleryButton.setClickable(true);
		SketchEffectActivity.transformButton.setClickable(true);
		SketchEffectActivity.sketchOptionButton.setClickable(true);
		SketchEffectActivity.saveShareButton.setClickable(true);
		SketchEffectActivity.buyButton.setClickable(true);
		CGLayout.setVisibility(View.INVISIBLE);
		isGalleryOn=false;
		isCameraOn=false;
		finish();
	}

	public void onBuy(View v) {
		SketchEffectActivity.cameraGalleryButton.setClickable(true);
		SketchEffectActivity.transformButton.setClickable(true);
		SketchEffectActivity.sketchOptionButton.setClickable(true);
		SketchEffectActivity.saveShareButton.setClickable(true);
		SketchEffectActivity.buyButton.setClickable(true);
		CGLayout.setVisibility(View.INVISIBLE);
		isGalleryOn=false;
		isCameraOn=false;
		finish();
	}

	/** Called when user touches on Twist Facebook **/
	public void twistFacebook(View view) {
		// Logs a Flurry analytics event, then hands a fixed web page URI to whatever app handles
		// ACTION_VIEW.
		FlurryAgent.logEvent("Northwind Apps FB Page Used Count:");
		Uri uri = Uri.parse("https://m.facebook.com/northwindapps");
		startActivity(new Intent(Intent.ACTION_VIEW, uri));
	}
	/** Called when user touches AboutUs **/
	public void aboutUs(View view) {
		// Opens the About screen on top of this menu. The menu stays in the back stack beneath it.
		Intent i = new Intent(getBaseContext(),About.class);
		startActivity(i);
	}
	
	/** Called when user touches Rate Me **/
		public void rateMe(View view) {
			// Counts the tap in Flurry, then shows the help text in a popup of type 3.
			FlurryAgent.logEvent("Rate Us Used Count:");
			customPopUp(3, getResources().getString(R.string.help_text1));
		}

	/** Called to start PopUpActivity. */
	public void customPopUp(final int popUpType, String popUpText) {
		Intent i = new Intent(getApplicationContext(), PopUpActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("popuptype", popUpType);
		bundle.putString("popuptext", popUpText);
		i.putExtras(bundle);
		startActivity(i);
	}

	@Override
	protected void onStop() {
		// Leaving the screen, for example for About or the popup, re-enables the host buttons and
		// hides the layout. It does not change the choice flags or finish the activity.
		super.onStop();
		try
		{
		SketchEffectActivity.cameraGalleryButton.setClickable(true);
		SketchEffectActivity.transformButton.setClickable(true);
		SketchEffectActivity.sketchOptionButton.setClickable(true);
		SketchEffectActivity.saveShareButton.setClickable(true);
		SketchEffectActivity.buyButton.setClickable(true);
		CGLayout.setVisibility(View.INVISIBLE);
		}catch(OutOfMemoryError oe){			
		}catch (StackOverflowError soe) {
		}catch (RuntimeException re) {
		}
		catch(Exception e)
		{
		}
	}
	
	@Override
	protected void onDestroy() {
		// The identity check stops an older instance being destroyed late from wiping the
		// reference a newer instance has already stored.
		if (cameraGalleryActivity == this) {
			cameraGalleryActivity = null;
		}
		super.onDestroy();
	}

	@Override
	public void onBackPressed() {
		// Back behaves like the non-recording exits: host buttons re-enabled, layout hidden, both
		// choice flags cleared, then finish. Any throwable is swallowed.
		try
		{
		SketchEffectActivity.cameraGalleryButton.setClickable(true);
		SketchEffectActivity.transformButton.setClickable(true);
		SketchEffectActivity.sketchOptionButton.setClickable(true);
		SketchEffectActivity.saveShareButton.setClickable(true);
		SketchEffectActivity.buyButton.setClickable(true);
		CGLayout.setVisibility(View.INVISIBLE);
		
		isGalleryOn=false;
		isCameraOn=false;
		finish();
		}catch(OutOfMemoryError oe){			
		}catch (StackOverflowError soe) {
		}catch (RuntimeException re) {
		}
		catch(Exception e)
		{
		}	
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// The flag is cleared before the popup opens, so returning to this screen later does not
		// show it again.
		if (isFromFirstLaunch) {
			isFromFirstLaunch = false;
			customPopUp(7, "Restore Transaction");
		}
	}
}
