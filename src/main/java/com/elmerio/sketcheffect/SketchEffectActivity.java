/*
 * Owns the current photo and hands it through a fixed cycle. A menu or popup picks an action,
 * onResume starts it, and the camera, gallery or crop result comes back through onActivityResult
 * into showPhoto. A rotate in onResume also lands in showPhoto. Each new photo puts the save/share
 * button back into its save state. Saving writes the photo and then switches the button to share
 * that file. Saves are counted in shared preferences against TRIAL_COUNT unless isPurchaseDone is
 * set.
 */
package com.elmerio.sketcheffect;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import billing.BillingService;
import videoad.VideoAds;

import com.flurry.android.FlurryAgent;
import com.elmerio.sketcheffect.util.CreditActivity;
import com.elmerio.sketcheffect.util.PopUpActivity;

/**
 * Main screen: shows the photo and its toolbar. The menus and popups it opens report back through
 * their static flags, which onResume reads, clears and acts on.
 */
public class SketchEffectActivity extends Activity {

	/**
	 * Free saves before a purchase is needed: with saveCount 4 a save still goes through and
	 * raises it to 5, and every later save is refused.
	 */
	public static final int TRIAL_COUNT = 5;
	/**
	 * The request codes tell onActivityResult where to look: gallery results are decoded from
	 * their URI, camera and crop results from the "data" extra.
	 */
	private static final int CAMERA_REQUEST = 1;
	private static final int GALLERY_REQUEST = 2;
	private static final int CROP_REQUEST = 3;

	/**
	 * Static, so the photo outlives a re-created screen and onCreate shows it again. Null means no
	 * photo, and then sketch, save, rotate and crop do nothing.
	 */
	public static Bitmap bmp;
	/**
	 * True means the button saves, false means it shares savedImage; showPhoto sets it back to
	 * true for every new photo.
	 */
	public static boolean isSaveButtonActive = true;
	public static boolean isFromCrop = false;
	public static boolean isFromInnerCrop = false;
	/**
	 * Static and assigned in onCreate; the menus make them clickable again after disableToolbar.
	 */
	public static ImageButton cameraGalleryButton, transformButton, sketchOptionButton,
			saveShareButton, buyButton;
	/**
	 * Dungeons.recordPurchase writes through fullVersionPreferences, so it stays null until this
	 * screen's onCreate has run.
	 */
	public static SharedPreferences saveCountPreferences, fullVersionPreferences;
	/**
	 * The last file saved; share uses it, and there is nothing to share while it is null.
	 */
	static File savedImage;

	ImageView mainImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// Window features must be requested before setContentView, so this order cannot change.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.layout_sketch_effect);

		mainImage = (ImageView) findViewById(R.id.main_image);
		cameraGalleryButton = (ImageButton) findViewById(R.id.camera_gallary_button);
		transformButton = (ImageButton) findViewById(R.id.transform_button);
		sketchOptionButton = (ImageButton) findViewById(R.id.sketch_option_button);
		saveShareButton = (ImageButton) findViewById(R.id.save_share_button);
		buyButton = (ImageButton) findViewById(R.id.buy_button);

		saveCountPreferences = getSharedPreferences("saveCountPreferences", MODE_PRIVATE);
		fullVersionPreferences = getSharedPreferences("fullVersionPreferences", MODE_PRIVATE);
		if (bmp != null) {
			mainImage.setImageBitmap(bmp);
		}

		// getPreferences is this activity's own file, separate from the two named preference files
		// above.
		SharedPreferences launchPreferences = getPreferences(MODE_PRIVATE);
		// The flag is written before the menu opens, so the photo menu opens by itself only on the
		// very first launch.
		if (launchPreferences.getBoolean("isFirstLaunch", true)) {
			launchPreferences.edit().putBoolean("isFirstLaunch", false).commit();
			disableToolbar();
			Intent i = new Intent(this, CameraGalleryActivity.class);
			i.putExtra("firstlaunch", true);
			startActivity(i);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, because a save or a new photo may have changed isSaveButtonActive
		// while another screen was in front.
		updateSaveShareButton();

		if (CameraGalleryActivity.isCameraOn || CameraGalleryActivity.isGalleryOn) {
			if (bmp != null) {
				// The popup's Yes moves the choice into its own flags, its No drops it.
				customPopUp(2, getResources().getString(R.string.progression_text1));
			} else {
				// Read before both flags are cleared; anything other than the camera means the
				// gallery.
				boolean camera = CameraGalleryActivity.isCameraOn;
				CameraGalleryActivity.isCameraOn = false;
				CameraGalleryActivity.isGalleryOn = false;
				getPhoto(camera);
			}
		}
		// A camera or gallery choice that popup 2 confirmed arrives here.
		if (PopUpActivity.isCameraOn || PopUpActivity.isGalleryOn) {
			boolean camera = PopUpActivity.isCameraOn;
			PopUpActivity.isCameraOn = false;
			PopUpActivity.isGalleryOn = false;
			getPhoto(camera);
		}
		if (TransformActivity.isRotateOn) {
			TransformActivity.isRotateOn = false;
			if (bmp != null) {
				Matrix matrix = new Matrix();
				// postRotate(90) turns the photo clockwise, and the new bitmap swaps its sides:
				// 6x4 becomes 4x6.
				matrix.postRotate(90);
				showPhoto(Bitmap.createBitmap(bmp, 0, 0, bmp.getWidth(), bmp.getHeight(), matrix, true));
			}
		}
		if (TransformActivity.isCropOn) {
			TransformActivity.isCropOn = false;
			if (bmp != null) {
				cropPhoto();
			}
		}
		if (PopUpActivity.isShareOn) {
			PopUpActivity.isShareOn = false;
			shareImage();
		}
		if (PopUpActivity.isRateOn) {
			// PopUpActivity has already opened the store page.
			PopUpActivity.isRateOn = false;
		}
		// Both flags are cleared together, so one tap opens the purchase screen only once.
		if (PopUpActivity.isStoreClicked || CreditActivity.isStoreClicked) {
			PopUpActivity.isStoreClicked = false;
			CreditActivity.isStoreClicked = false;
			startActivity(new Intent(this, Dungeons.class));
		}
		if (CreditActivity.isVideoAdClicked) {
			CreditActivity.isVideoAdClicked = false;
			// Takes one off the count: 5 becomes 4 and allows one more save, and 0 becomes -1.
			if (VideoAds.playAd()) {
				// One free credit: one more save past the trial.
				saveCountPreferences.edit()
						.putInt("saveCount", saveCountPreferences.getInt("saveCount", 0) - 1).commit();
				customPopUp(9, getResources().getString(R.string.congratulation_text1));
			} else {
				customPopUp(8, getResources().getString(R.string.no_credit_text1));
			}
		}
		if (PopUpActivity.isPurchaseOn) {
			PopUpActivity.isPurchaseOn = false;
			// Each owned id is recorded, and recordPurchase also sets isPurchaseDone for any id.
			// With nothing owned, nothing is written, but popup 10 still shows.
			for (String productId : BillingService.getOwnedItems()) {
				Dungeons.recordPurchase(this, productId);
			}
			customPopUp(10, getResources().getString(R.string.restore_callback_text1));
		}
		// Checked last, so the flags above are handled before the screen finishes.
		if (PopUpActivity.isExitOn) {
			PopUpActivity.isExitOn = false;
			finish();
		}
	}

	private void getPhoto(boolean camera) {
		if (camera) {
			// No output URI is given, so the camera returns its photo as a bitmap in the "data"
			// extra.
			startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAMERA_REQUEST);
		} else {
			Intent pick = new Intent(Intent.ACTION_PICK);
			pick.setType("image/*");
			startActivityForResult(pick, GALLERY_REQUEST);
		}
	}

	/** Hands the photo to the crop screen through a file on external storage. */
	private void cropPhoto() {
		try {
			// Writes the photo to crop.jpg at the external storage root, replacing any earlier
			// file; the crop screen reads it from there.
			File file = writeJpeg(new File(Environment.getExternalStorageDirectory(), "crop.jpg"));
			Intent crop = new Intent("com.android.camera.action.CROP");
			crop.setDataAndType(Uri.fromFile(file), "image/*");
			crop.putExtra("crop", "true");
			// return-data asks the crop screen to return the bitmap in "data", which
			// onActivityResult reads as it does for the camera.
			crop.putExtra("return-data", true);
			startActivityForResult(crop, CROP_REQUEST);
		} catch (IOException e) {
			Toast.makeText(getApplicationContext(), "The photo cannot be cropped", Toast.LENGTH_LONG).show();
		} catch (ActivityNotFoundException e) {
			Toast.makeText(getApplicationContext(), "No crop screen found", Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A cancelled or empty result returns here and leaves the current photo as it was.
		if (resultCode != RESULT_OK || data == null) {
			return;
		}
		Bitmap photo = null;
		if (requestCode == GALLERY_REQUEST) {
			if (data.getData() != null) {
				try {
					InputStream in = getContentResolver().openInputStream(data.getData());
					// If decoding fails, photo stays null and nothing changes.
					photo = BitmapFactory.decodeStream(in);
					in.close();
				} catch (IOException e) {
				}
			}
		} else if (data.getExtras() != null) {
			// The camera and the crop screen hand back the bitmap in "data".
			photo = (Bitmap) data.getExtras().get("data");
		}
		if (photo != null) {
			showPhoto(photo);
		}
	}

	private void showPhoto(Bitmap photo) {
		// Every new photo passes through here, so save is active again and the new photo is saved
		// rather than the old file shared.
		bmp = photo;
		mainImage.setImageBitmap(bmp);
		isSaveButtonActive = true;
		updateSaveShareButton();
	}

	private void updateSaveShareButton() {
		saveShareButton.setBackgroundResource(isSaveButtonActive ? R.drawable.save_button
				: R.drawable.share_button);
	}

	private File writeJpeg(File file) throws IOException {
		FileOutputStream out = new FileOutputStream(file);
		// JPEG at quality 100; bmp must not be null, which every caller checks first.
		bmp.compress(Bitmap.CompressFormat.JPEG, 100, out);
		out.close();
		return file;
	}

	/** Saves the photo under DCIM while the trial allows it, then shows the saved popup. */
	private void saveImage() {
		int saveCount = saveCountPreferences.getInt("saveCount", 0);
		// The trial blocks only when both hold: the count has reached TRIAL_COUNT and no purchase
		// is recorded.
		if (saveCount >= TRIAL_COUNT && !fullVersionPreferences.getBoolean("isPurchaseDone", false)) {
			customPopUp(4, getResources().getString(R.string.trial_version_text1));
			return;
		}
		try {
			File dir = new File(Environment.getExternalStorageDirectory(), "DCIM");
			dir.mkdirs();
			// The timestamp in the name gives each save a new file.
			savedImage = writeJpeg(new File(dir, "SketchEffect" + System.currentTimeMillis() + ".jpg"));
		} catch (IOException e) {
			Toast.makeText(getApplicationContext(), "The image cannot be saved", Toast.LENGTH_LONG).show();
			return;
		}
		// The count rises only after the file is written; a failed write returned above without
		// using up a save.
		saveCountPreferences.edit().putInt("saveCount", saveCount + 1).commit();
		// The button now shares this file, so a second tap does not write a copy.
		isSaveButtonActive = false;
		updateSaveShareButton();
		customPopUp(5, getResources().getString(R.string.image_saved_text));
	}

	private void shareImage() {
		if (savedImage == null) {
			return;
		}
		Intent share = new Intent(Intent.ACTION_SEND);
		share.setType("image/jpeg");
		share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(savedImage));
		startActivity(Intent.createChooser(share, "Share Image"));
	}

	/** The menus make the toolbar clickable again when they close. */
	private void disableToolbar() {
		cameraGalleryButton.setClickable(false);
		transformButton.setClickable(false);
		sketchOptionButton.setClickable(false);
		saveShareButton.setClickable(false);
		buyButton.setClickable(false);
	}

	public void onCameraGallery(View v) {
		disableToolbar();
		startActivity(new Intent(this, CameraGalleryActivity.class));
	}

	public void onTransform(View v) {
		disableToolbar();
		startActivity(new Intent(this, TransformActivity.class));
	}

	public void onSketchOption(View v) {
		// Unlike the other menus, this one opens without disabling the toolbar, and only when
		// there is a photo.
		if (bmp != null) {
			startActivity(new Intent(this, GrayColor.class));
		}
	}

	public void onSaveShare(View v) {
		if (bmp == null) {
			return;
		}
		if (isSaveButtonActive) {
			saveImage();
		} else {
			shareImage();
		}
	}

	/**
	 * The credit screen reports its choices back through CreditActivity's flags.
	 */
	public void onBuy(View v) {
		startActivity(new Intent(this, CreditActivity.class));
	}

	/** Called when user touches on Twist Facebook **/
	public void twistFacebook(View view) {
		FlurryAgent.logEvent("Northwind Apps FB Page Used Count:");
		startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://m.facebook.com/northwindapps")));
	}

	public void aboutUs(View view) {
		startActivity(new Intent(getBaseContext(), About.class));
	}

	public void rateMe(View view) {
		FlurryAgent.logEvent("Rate Us Used Count:");
		// Popup 3 opens the store page itself; onResume only clears its flag.
		customPopUp(3, getResources().getString(R.string.help_text1));
	}

	/** Opens PopUpActivity with the extras "popuptype" and "popuptext" that it reads. */
	public void customPopUp(int popUpType, String popUpText) {
		// PopUpActivity reads the extras popuptype and popuptext.
		Intent i = new Intent(getApplicationContext(), PopUpActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("popuptype", popUpType);
		bundle.putString("popuptext", popUpText);
		i.putExtras(bundle);
		startActivity(i);
	}

	@Override
	public void onBackPressed() {
		// Back does not leave directly: only the exit popup's Yes sets isExitOn, and onResume then
		// finishes.
		customPopUp(6, getResources().getString(R.string.exit_text));
	}
}
