/*
 * Runs the main screen under Robolectric with native graphics, so bitmaps hold real pixels that
 * can be read back. Each test starts with App.start, taps a toolbar button, taps a choice in the
 * menu, then pauses and resumes main so that onResume acts on the menu's flag. When main then asks
 * another app for a result, the test answers with receiveResult, which reaches onActivityResult as
 * the camera, gallery or crop screen would.
 */
package com.elmerio.sketcheffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;

import com.elmerio.sketcheffect.util.PopUpActivity;

/** Photos from the camera and the gallery, rotate and crop, on the main screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoTest {

	/** Menu button -> menu choice -> main's onResume; returns what main asked the other app for. */
	private static ShadowActivity.IntentForResult choose(ActivityController<SketchEffectActivity> main,
			int toolbarButton, Class<? extends Activity> menu, int choice) {
		// The tap only starts the menu; App.open builds the menu from that started intent.
		main.get().findViewById(toolbarButton).performClick();
		App.tapAndReturn(App.open(menu), choice, main);
		return requested(main.get());
	}

	/** The last request that main made for another app's result, if any. */
	private static ShadowActivity.IntentForResult requested(SketchEffectActivity main) {
		ShadowActivity.IntentForResult last = null;
		ShadowActivity.IntentForResult next;
		// Drains every start that main recorded, since a popup may come after the request. A plain
		// startActivity goes through startActivityForResult with code -1, so those starts are
		// skipped and the last real request is kept.
		while ((next = shadowOf(main).getNextStartedActivityForResult()) != null) {
			if (next.requestCode >= 0) {
				last = next;
			}
		}
		// Null when main asked for no result, for example when popup 2 came up in place of the
		// request.
		return last;
	}

	private static Intent data(Bitmap photo) {
		return new Intent().putExtra("data", photo);
	}

	@Test
	public void cameraPhotoShowsOnMainScreen() {
		ActivityController<SketchEffectActivity> main = App.start();
		// Set to false first, so the last assertion shows that showPhoto turned it back on.
		SketchEffectActivity.isSaveButtonActive = false;
		ShadowActivity.IntentForResult camera = choose(main, R.id.camera_gallary_button,
				CameraGalleryActivity.class, R.id.camera_button);
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// With no photo loaded, onResume clears the flag and asks for the camera straight away.
		assertFalse(CameraGalleryActivity.isCameraOn);

		Bitmap photo = App.photo(6, 4);
		// receiveResult matches the request by this intent, so onActivityResult gets
		// CAMERA_REQUEST.
		shadowOf(main.get()).receiveResult(camera.intent, Activity.RESULT_OK, data(photo));
		assertSame(photo, SketchEffectActivity.bmp);
		assertSame(photo, App.shown(main.get(), R.id.main_image));
		assertTrue(SketchEffectActivity.isSaveButtonActive);
	}

	@Test
	public void galleryPhotoIsDecodedFromItsUri() throws Exception {
		ActivityController<SketchEffectActivity> main = App.start();
		ShadowActivity.IntentForResult gallery = choose(main, R.id.camera_gallary_button,
				CameraGalleryActivity.class, R.id.gallary_button);
		assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());
		assertEquals("image/*", gallery.intent.getType());

		// PNG is lossless, so the decoded pixels keep their exact colours.
		File picked = new File(RuntimeEnvironment.getApplication().getCacheDir(), "picked.png");
		try (FileOutputStream out = new FileOutputStream(picked)) {
			App.photo(10, 7).compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		shadowOf(main.get()).receiveResult(gallery.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.fromFile(picked)));
		Bitmap shown = App.shown(main.get(), R.id.main_image);
		assertEquals(10, shown.getWidth());
		assertEquals(7, shown.getHeight());
		// Column 9 of a width of 10 lies in the right half (columns 5 to 9), which is blue.
		assertEquals(Color.BLUE, shown.getPixel(9, 0));
	}

	@Test
	public void newPhotoOverLoadedOneAsksFirst() {
		ActivityController<SketchEffectActivity> main = App.start();
		Bitmap first = App.photo(4, 4);
		// Setting a photo first makes onResume show popup 2 instead of requesting a photo.
		SketchEffectActivity.bmp = first;

		// No drops the choice and leaves the photo.
		assertNull(choose(main, R.id.camera_gallary_button, CameraGalleryActivity.class, R.id.gallary_button));
		// Button 2 answers No to popup 2.
		App.tapAndReturn(App.popUp(2), R.id.pop_up_button_2, main);
		assertNull(requested(main.get()));
		assertFalse(CameraGalleryActivity.isGalleryOn);
		assertSame(first, SketchEffectActivity.bmp);

		// Yes hands the choice on to the camera.
		assertNull(choose(main, R.id.camera_gallary_button, CameraGalleryActivity.class, R.id.camera_button));
		// Yes sets PopUpActivity.isCameraOn, which the next onResume turns into a camera request.
		App.tapAndReturn(App.popUp(2), R.id.pop_up_button_1, main);
		ShadowActivity.IntentForResult camera = requested(main.get());
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		assertFalse(PopUpActivity.isCameraOn);

		// A cancelled camera keeps the photo.
		shadowOf(main.get()).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
		// RESULT_CANCELED with null data stops at the first check in onActivityResult.
		assertSame(first, SketchEffectActivity.bmp);
	}

	@Test
	public void rotateTurnsPhotoAQuarter() {
		ActivityController<SketchEffectActivity> main = App.start();
		// Columns 0 to 2 are red and columns 3 to 5 are blue.
		SketchEffectActivity.bmp = App.photo(6, 4);
		assertNull(choose(main, R.id.transform_button, TransformActivity.class, R.id.rotate_button));
		Bitmap turned = App.shown(main.get(), R.id.main_image);
		assertEquals(4, turned.getWidth());
		assertEquals(6, turned.getHeight());
		// Clockwise: the red left half is now on top.
		assertEquals(Color.RED, turned.getPixel(2, 0));
		// Row 5 of the turned image comes from column 5 of the original, in its blue half.
		assertEquals(Color.BLUE, turned.getPixel(2, 5));
		assertFalse(TransformActivity.isRotateOn);
	}

	@Test
	public void cropSendsPhotoAndTakesCroppedOne() {
		ActivityController<SketchEffectActivity> main = App.start();
		SketchEffectActivity.bmp = App.photo(6, 4);
		ShadowActivity.IntentForResult crop = choose(main, R.id.transform_button, TransformActivity.class,
				R.id.crop_button);
		assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
		assertTrue(crop.intent.getBooleanExtra("return-data", false));
		// cropPhoto wrote the photo to disk before starting the crop screen; the intent's data
		// points at that file.
		assertTrue(new File(crop.intent.getData().getPath()).length() > 0);

		Bitmap cropped = App.photo(3, 3);
		shadowOf(main.get()).receiveResult(crop.intent, Activity.RESULT_OK, data(cropped));
		// The cropped bitmap is shown as it comes back, through showPhoto.
		assertSame(cropped, App.shown(main.get(), R.id.main_image));
		assertFalse(TransformActivity.isCropOn);
	}
}
