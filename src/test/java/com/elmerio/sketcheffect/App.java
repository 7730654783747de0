package com.elmerio.sketcheffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.util.Collections;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import billing.BillingService;
import videoad.VideoAds;

import com.elmerio.sketcheffect.util.CreditActivity;
import com.elmerio.sketcheffect.util.PopUpActivity;

/** Drives the app as a user does: taps views, opens the screens that it starts, goes back. */
final class App {

	private App() {
	}

	/** The screens keep their state in static fields, which outlive a test. */
	static void reset() {
		SketchEffectActivity.bmp = null;
		SketchEffectActivity.isSaveButtonActive = true;
		SketchEffectActivity.savedImage = null;
		CameraGalleryActivity.isCameraOn = CameraGalleryActivity.isGalleryOn = false;
		TransformActivity.isCropOn = TransformActivity.isRotateOn = false;
		CreditActivity.isStoreClicked = CreditActivity.isVideoAdClicked = false;
		PopUpActivity.isCameraOn = PopUpActivity.isGalleryOn = PopUpActivity.isExitOn = false;
		PopUpActivity.isShareOn = PopUpActivity.isStoreClicked = PopUpActivity.isPurchaseOn = false;
		PopUpActivity.isRateOn = PopUpActivity.isNotNow = false;
		// Billing refuses, nothing is owned and no ad plays unless a test sets otherwise.
		BillingService.setPaying(false);
		BillingService.setOwned(Collections.<String>emptyList());
		VideoAds.setAdAvailable(false);
	}

	/** Launches the main screen and backs out of the photo menu that the first launch opens. */
	static ActivityController<SketchEffectActivity> start() {
		// Before setup, since onCreate shows any photo left in bmp.
		reset();
		ActivityController<SketchEffectActivity> main =
				Robolectric.buildActivity(SketchEffectActivity.class).setup();
		// The first launch opens the photo menu; the popup that back starts is taken off the queue
		// so later next() calls see only what the test triggers.
		open(CameraGalleryActivity.class).onBackPressed();
		next(PopUpActivity.class);
		// Runs onResume once with the flags that backing out left behind.
		main.pause().resume();
		return main;
	}

	/** The next screen that the app started, which must be of this class. */
	static Intent next(Class<? extends Activity> screen) {
		// Each started intent is handed out once, so calls must follow the order the app started
		// screens in.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNotNull("nothing was started", intent);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Opens the next screen that the app started; main stays paused beneath it. */
	static <T extends Activity> T open(Class<T> screen) {
		return Robolectric.buildActivity(screen, next(screen)).setup().get();
	}

	/** Taps a view of a screen and returns to the main screen, whose onResume then runs. */
	static void tapAndReturn(Activity screen, int id, ActivityController<SketchEffectActivity> main) {
		screen.findViewById(id).performClick();
		// The pause and resume make main's onResume read the flags the tap has set.
		main.pause().resume();
	}

	/** Opens the popup that was started and checks its type. */
	static PopUpActivity popUp(int type) {
		Intent intent = next(PopUpActivity.class);
		// 0 when the extra is missing, which never matches a real type.
		assertEquals(type, intent.getIntExtra("popuptype", 0));
		return Robolectric.buildActivity(PopUpActivity.class, intent).setup().get();
	}

	/** A w x h photo: left half red, right half blue. */
	static Bitmap photo(int w, int h) {
		return photo(w, h, Color.RED, Color.BLUE);
	}

	/** A w x h photo: left half of one colour, right half of another. */
	static Bitmap photo(int w, int h, int left, int right) {
		Bitmap photo = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		for (int x = 0; x < w; x++) {
			for (int y = 0; y < h; y++) {
				// Example: with w 6, columns 0 to 2 get left and 3 to 5 right; with w 5 the split
				// is 0 to 1 and 2 to 4.
				photo.setPixel(x, y, x < w / 2 ? left : right);
			}
		}
		return photo;
	}

	static Bitmap shown(Activity screen, int id) {
		// Throws if the view holds no drawable or one that is not a BitmapDrawable.
		return ((BitmapDrawable) ((ImageView) screen.findViewById(id)).getDrawable()).getBitmap();
	}

	/** The images saved under DCIM of external storage. */
	static File[] saved() {
		File[] files = new File(Environment.getExternalStorageDirectory(), "DCIM").listFiles();
		// listFiles gives null when DCIM does not exist yet; that counts as no saves.
		return files == null ? new File[0] : files;
	}

	/** Taps a button of the dialog on show. */
	static void clickDialog(int which) {
		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.getButton(which).performClick();
		// Lets work posted by the click run before the test goes on.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Waits for a sketch screen's worker to hand its result to the main thread. */
	static void awaitRender() throws InterruptedException {
		Dialog progress = ShadowDialog.getLatestDialog();
		// Waits at most 300 x 50 ms, 15 s, and returns even if the dialog still shows.
		for (int i = 0; i < 300 && progress.isShowing(); i++) {
			Thread.sleep(50);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
