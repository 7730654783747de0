/*
 * Drives the save/share button and the back key on the main screen. It checks what is written
 * under DCIM, the saveCount preference and the popups that follow. The trial test raises the count
 * to TRIAL_COUNT, sees the next save refused and sent to the store, then saves again once
 * isPurchaseDone is set. The exit test checks that only the exit popup's Yes finishes main.
 */
package com.elmerio.sketcheffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import com.elmerio.sketcheffect.util.PopUpActivity;

/** Save, share, the trial and exit on the main screen. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SaveShareTest {

	private static int saveCount() {
		return SketchEffectActivity.saveCountPreferences.getInt("saveCount", 0);
	}

	private static String firstLine(PopUpActivity popUp) {
		return ((TextView) popUp.findViewById(R.id.pop_up_text)).getText().toString();
	}

	private static void assertShared(File file) {
		// shareImage wraps ACTION_SEND in a chooser, so the send intent is the chooser's
		// EXTRA_INTENT.
		Intent chooser = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, share.getAction());
		assertEquals(Uri.fromFile(file), share.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	/** A new photo on the main screen: the loaded one rotated through the transform menu. */
	private static void newPhoto(ActivityController<SketchEffectActivity> main) {
		// Rotating goes through showPhoto, which turns the button back to save without writing
		// anything to disk.
		main.get().findViewById(R.id.transform_button).performClick();
		App.tapAndReturn(App.open(TransformActivity.class), R.id.rotate_button, main);
	}

	@Test
	public void saveWritesJpegUnderDcimAndSharesIt() {
		ActivityController<SketchEffectActivity> main = App.start();
		// Set directly, since the button does nothing while bmp is null.
		SketchEffectActivity.bmp = App.photo(8, 6);
		main.get().findViewById(R.id.save_share_button).performClick();
		File[] files = App.saved();
		assertEquals(1, files.length);
		assertTrue(files[0].getName().endsWith(".jpg"));
		assertTrue(files[0].length() > 0);
		assertEquals(1, saveCount());
		assertFalse(SketchEffectActivity.isSaveButtonActive);

		PopUpActivity popUp = App.popUp(5);
		// The popup text is expected to show TRIAL_COUNT minus the count: 5 - 1 = 4.
		assertEquals("Free saves left: 4", firstLine(popUp));
		// Button 1 sets isShareOn, and onResume then shares savedImage.
		App.tapAndReturn(popUp, R.id.pop_up_button_1, main);
		assertShared(files[0]);
		assertFalse(PopUpActivity.isShareOn);

		// The button, now in its share state, shares the same file and saves nothing more.
		main.get().findViewById(R.id.save_share_button).performClick();
		assertShared(files[0]);
		assertEquals(1, App.saved().length);
	}

	@Test
	public void trialStopsSaveAfterLastFreeOneUntilBought() {
		ActivityController<SketchEffectActivity> main = App.start();
		SketchEffectActivity.bmp = App.photo(8, 6);
		// A count of 4 leaves one free save; this save raises it to 5, so the popup reads 0 left.
		SketchEffectActivity.saveCountPreferences.edit().putInt("saveCount", 4).commit();
		main.get().findViewById(R.id.save_share_button).performClick();
		assertEquals("Free saves left: 0", firstLine(App.popUp(5)));

		newPhoto(main);
		// At count 5 with nothing bought, saveImage shows popup 4 and returns before writing a
		// file or counting.
		main.get().findViewById(R.id.save_share_button).performClick();
		assertEquals(1, App.saved().length);
		assertEquals(5, saveCount());
		assertTrue(SketchEffectActivity.isSaveButtonActive);
		// Popup 4's button 1 sets isStoreClicked; onResume clears it and opens Dungeons.
		App.tapAndReturn(App.popUp(4), R.id.pop_up_button_1, main);
		App.next(Dungeons.class);
		assertFalse(PopUpActivity.isStoreClicked);

		// Once isPurchaseDone is set, the trial check passes even at count 5.
		SketchEffectActivity.fullVersionPreferences.edit().putBoolean("isPurchaseDone", true).commit();
		main.get().findViewById(R.id.save_share_button).performClick();
		assertEquals(2, App.saved().length);
		PopUpActivity popUp = App.popUp(5);
		assertEquals(popUp.getString(R.string.image_saved_text), firstLine(popUp));
		// For a bought app, the popup's second text line is expected to be hidden.
		assertEquals(View.GONE, popUp.findViewById(R.id.pop_up_text1).getVisibility());
	}

	@Test
	public void backAsksBeforeLeaving() {
		ActivityController<SketchEffectActivity> main = App.start();
		main.get().onBackPressed();
		// Button 2 of the exit popup leaves main running.
		App.tapAndReturn(App.popUp(6), R.id.pop_up_button_2, main);
		assertFalse(main.get().isFinishing());

		main.get().onBackPressed();
		// Button 1 sets isExitOn, which onResume clears before finishing main.
		App.tapAndReturn(App.popUp(6), R.id.pop_up_button_1, main);
		assertTrue(main.get().isFinishing());
		assertFalse(PopUpActivity.isExitOn);
	}
}
