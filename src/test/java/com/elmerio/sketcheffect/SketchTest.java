/*
 * Checks the sketch screen, GrayColor, as the main screen's sketch button opens it: the colour and
 * gray renders it shows, saving to DCIM, the back-button prompt, sharing, and the trial dialog.
 * Each test builds the screen through sketchScreen, which puts the photo in the static
 * SketchEffectActivity.bmp before the click and waits for the render before any pixel is read.
 * Pixel colours are compared as hex strings, so a mismatch prints readable ARGB values.
 */
package com.elmerio.sketcheffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

/** The sketch screen as the main screen's sketch button opens it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SketchTest {

	/** Main screen with a uniform photo -> sketch button -> GrayColor, rendered. */
	private static GrayColor sketchScreen() throws InterruptedException {
		// A 4x3 photo of one colour makes every sketch pixel the same, so assertEveryPixel can
		// check a single expected value.
		Bitmap photo = Bitmap.createBitmap(4, 3, Bitmap.Config.ARGB_8888);
		photo.eraseColor(Color.rgb(200, 100, 50));
		return sketchScreen(photo);
	}

	private static GrayColor sketchScreen(Bitmap photo) throws InterruptedException {
		SketchEffectActivity main = App.start().get();
		// The photo must be in bmp before the click, as the sketch screen renders from it when it
		// opens.
		SketchEffectActivity.bmp = photo;
		main.findViewById(R.id.sketch_option_button).performClick();
		GrayColor sketch = App.open(GrayColor.class);
		App.awaitRender();
		return sketch;
	}

	/**
	 * Switch buttons start a new render, so the test waits before the image is read again.
	 */
	private static void tapAndRender(GrayColor sketch, int id) throws InterruptedException {
		sketch.findViewById(id).performClick();
		App.awaitRender();
	}

	private static void assertEveryPixel(int color, Bitmap sketch) {
		// The size checks match the 4x3 photo that sketchScreen() builds; any other photo fails
		// them.
		assertEquals(4, sketch.getWidth());
		assertEquals(3, sketch.getHeight());
		for (int x = 0; x < 4; x++) {
			for (int y = 0; y < 3; y++) {
				assertEquals(Integer.toHexString(color), Integer.toHexString(sketch.getPixel(x, y)));
			}
		}
	}

	@Test
	public void rendersColourSketchAndSwitchesToGrayAndBack() throws InterruptedException {
		GrayColor sketch = sketchScreen();
		// Gray 116 -> inverted and blurred 139 -> dodge 116 * 255 / 117 = 252; colour shifted by
		// 252 - luminance 124 = 128.
		int colour = Color.rgb(255, 228, 178);
		assertEveryPixel(colour, App.shown(sketch, R.id.image));
		// switchbutton picks the colour render, so tapping it while colour is shown leaves the
		// pixels unchanged; switchbutton2 picks gray, where all three channels are equal.
		tapAndRender(sketch, R.id.switchbutton);
		assertEveryPixel(colour, App.shown(sketch, R.id.image));
		tapAndRender(sketch, R.id.switchbutton2);
		assertEveryPixel(Color.rgb(252, 252, 252), App.shown(sketch, R.id.image));
		tapAndRender(sketch, R.id.switchbutton);
		assertEveryPixel(colour, App.shown(sketch, R.id.image));
	}

	@Test
	public void colourSketchKeepsGreenWhereSketchIsDarkerThanPhoto() throws InterruptedException {
		// Green beside white: sketch 129 under luminance 150 shifts (0, 255, 0) by -21.
		GrayColor sketch = sketchScreen(App.photo(4, 3, Color.WHITE, Color.GREEN));
		int green = Color.rgb(0, 234, 0);
		// Pixel (2, 0) and, after a gray render and a switch back to colour, pixel (2, 1) must
		// both hold the same shifted green.
		assertEquals(Integer.toHexString(green), Integer.toHexString(App.shown(sketch, R.id.image).getPixel(2, 0)));
		tapAndRender(sketch, R.id.switchbutton2);
		tapAndRender(sketch, R.id.switchbutton);
		assertEquals(Integer.toHexString(green), Integer.toHexString(App.shown(sketch, R.id.image).getPixel(2, 1)));
	}

	@Test
	public void saveKeepsEveryEarlierImage() throws Exception {
		File dcim = new File(Environment.getExternalStorageDirectory(), "DCIM");
		dcim.mkdirs();
		// Earlier images under every name that a number from 0 to 1000 gives.
		for (int n = 0; n <= 1000; n++) {
			new File(dcim, "SketchEffect" + n + ".png").createNewFile();
		}
		GrayColor sketch = sketchScreen();
		sketch.findViewById(R.id.save).performClick();
		assertEquals(1002, App.saved().length);
	}

	@Test
	public void savesOncePerRenderAndBackAsksUntilSaved() throws InterruptedException {
		GrayColor sketch = sketchScreen();
		// Before any save, back asks with exit_text2, and the negative button keeps the screen
		// open.
		sketch.onBackPressed();
		assertEquals(sketch.getString(R.string.exit_text2),
				shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getMessage().toString());
		App.clickDialog(DialogInterface.BUTTON_NEGATIVE);
		assertFalse(sketch.isFinishing());

		sketch.findViewById(R.id.save).performClick();
		File[] first = App.saved();
		assertEquals(1, first.length);
		assertTrue(first[0].length() > 0);
		// Deleting the saved file and saving again writes nothing and the count stays at 1, so one
		// render is saved at most once.
		first[0].delete();
		sketch.findViewById(R.id.save).performClick();
		assertEquals(0, App.saved().length);
		assertEquals(1, PreferenceManager.getDefaultSharedPreferences(sketch).getInt("count", 0));

		// A new render allows a new save: one file and a count of 2, after which back finishes the
		// screen without asking.
		tapAndRender(sketch, R.id.switchbutton2);
		sketch.findViewById(R.id.save).performClick();
		assertEquals(1, App.saved().length);
		assertEquals(2, PreferenceManager.getDefaultSharedPreferences(sketch).getInt("count", 0));
		sketch.onBackPressed();
		assertTrue(sketch.isFinishing());
	}

	@Test
	public void sharesSketchAndOffersFullVersion() throws InterruptedException {
		GrayColor sketch = sketchScreen();
		sketch.findViewById(R.id.facebook).performClick();
		Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		// The chooser carries the send intent, whose stream is images.jpg in external storage, and
		// that file must already be written when sharing starts.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		File image = new File(Environment.getExternalStorageDirectory(), "images.jpg");
		assertEquals(Uri.fromFile(image), share.getParcelableExtra(Intent.EXTRA_STREAM));
		assertTrue(image.length() > 0);

		// The trial button opens a dialog whose neutral button must lead to the Dungeons screen,
		// which App.next checks for.
		sketch.findViewById(R.id.trial).performClick();
		App.clickDialog(DialogInterface.BUTTON_NEUTRAL);
		App.next(Dungeons.class);
	}
}
