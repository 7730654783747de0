/*
 * Drives the app under Robolectric from the main SketchEffectActivity to each screen it opens,
 * using the App helpers to start it and to open screens and pop-ups. Several tests read static
 * buttons and flags on SketchEffectActivity and PopUpActivity, so each one checks them right after
 * the click that changes them. Started activities are read from the application's shadow queue,
 * which lets the tests see store and browser intents without any such app installed.
 */
package com.elmerio.sketcheffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import com.elmerio.sketcheffect.util.CreditActivity;
import com.elmerio.sketcheffect.util.PopUpActivity;

/** The start, and each screen opening from the one that opens it. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

	/**
	 * Reads the text of the view with that id; a missing view, or one that is not a TextView,
	 * fails the test with an exception rather than an assertion.
	 */
	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void firstLaunchOpensPhotoMenuWithRestorePopupOnce() {
		// App.reset runs before this launch so that it is the one that opens the photo menu.
		App.reset();
		ActivityController<SketchEffectActivity> main = Robolectric.buildActivity(SketchEffectActivity.class).setup();
		// While the photo menu is opening, the main screen's camera/gallery button is not
		// clickable.
		assertFalse(SketchEffectActivity.cameraGalleryButton.isClickable());
		Intent menu = App.next(CameraGalleryActivity.class);
		// The menu intent carries firstlaunch as true, and the menu it builds shows the Welcome!
		// pop-up with a Restore button.
		assertTrue(menu.getBooleanExtra("firstlaunch", false));
		Robolectric.buildActivity(CameraGalleryActivity.class, menu).setup();
		PopUpActivity restore = App.popUp(7);
		assertEquals("Welcome!", text(restore, R.id.pop_up_text));
		assertEquals("Restore", ((Button) restore.findViewById(R.id.pop_up_button_1)).getText().toString());

		// The first main screen is destroyed and a new one started, which must start no screen at
		// all, so the photo menu opens only on the first launch.
		main.pause().stop().destroy();
		Robolectric.buildActivity(SketchEffectActivity.class).setup();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void menusOpenFromToolbarAndCloseIt() {
		ActivityController<SketchEffectActivity> main = App.start();
		main.get().findViewById(R.id.transform_button).performClick();
		// Opening the transform menu turns off the save/share button until the menu closes.
		assertFalse(SketchEffectActivity.saveShareButton.isClickable());
		TransformActivity transform = App.open(TransformActivity.class);
		assertEquals(View.VISIBLE, transform.findViewById(R.id.crop_button).getVisibility());
		// Tapping the same toolbar button inside the menu finishes it and turns the main screen's
		// button back on.
		transform.findViewById(R.id.transform_button).performClick();
		assertTrue(transform.isFinishing());
		assertTrue(SketchEffectActivity.saveShareButton.isClickable());

		main.get().findViewById(R.id.camera_gallary_button).performClick();
		CameraGalleryActivity menu = App.open(CameraGalleryActivity.class);
		// The photo menu starts nothing further on its own; back finishes it and the buy button
		// becomes clickable again.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		menu.onBackPressed();
		assertTrue(menu.isFinishing());
		assertTrue(SketchEffectActivity.buyButton.isClickable());

		main.get().findViewById(R.id.buy_button).performClick();
		CreditActivity credit = App.open(CreditActivity.class);
		// Both ways to get credit, store and video, must have a background.
		assertNotNull(credit.findViewById(R.id.pop_up_button_storeclick).getBackground());
		assertNotNull(credit.findViewById(R.id.pop_up_button_videoclick).getBackground());
	}

	@Test
	public void helpPopupShowsEightLinesAndRatesOnStore() {
		ActivityController<SketchEffectActivity> main = App.start();
		main.get().findViewById(R.id.rateme).performClick();
		PopUpActivity help = App.popUp(3);
		// All eight text lines must be visible and filled in; the only shown button reads Rate us,
		// and the second is gone.
		int[] lines = { R.id.pop_up_text, R.id.pop_up_text1, R.id.pop_up_text2, R.id.pop_up_text3,
				R.id.pop_up_text4, R.id.pop_up_text5, R.id.pop_up_text6, R.id.pop_up_text7 };
		for (int line : lines) {
			assertEquals(View.VISIBLE, help.findViewById(line).getVisibility());
			assertFalse(text(help, line).isEmpty());
		}
		assertEquals("Rate us", text(help, R.id.pop_up_button_1));
		assertEquals(View.GONE, help.findViewById(R.id.pop_up_button_2).getVisibility());

		// The tap on Rate us must start the store page for this package and leave
		// PopUpActivity.isRateOn false.
		App.tapAndReturn(help, R.id.pop_up_button_1, main);
		Intent store = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("market://details?id=com.elmerio.sketcheffect", store.getDataString());
		assertFalse(PopUpActivity.isRateOn);
	}

	@Test
	public void aboutShowsBothTextsInAssetFont() {
		ActivityController<SketchEffectActivity> main = App.start();
		main.get().findViewById(R.id.aboutus).performClick();
		About about = App.open(About.class);
		// Each text must use a typeface other than the default, as a font loaded from assets would
		// be.
		for (int id : new int[] { R.id.textswitcher, R.id.textswitcher2 }) {
			TextView view = (TextView) about.findViewById(id);
			assertFalse(view.getText().toString().isEmpty());
			assertNotNull(view.getTypeface());
			assertTrue(view.getTypeface() != Typeface.DEFAULT);
		}
	}

	@Test
	public void socialPageOpensInBrowser() {
		ActivityController<SketchEffectActivity> main = App.start();
		main.get().findViewById(R.id.twistfacebook).performClick();
		Intent page = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		// Only the action and the https scheme are checked, so the page address can change without
		// breaking this test.
		assertTrue(page.getDataString().startsWith("https://"));
	}

	@Test
	public void grayOpensWithItsButtons() throws InterruptedException {
		App.start();
		// The photo goes into the static bmp before Gray is built, since Gray's shown image is
		// checked to be as wide as this 8x8 photo.
		SketchEffectActivity.bmp = App.photo(8, 8, Color.WHITE, Color.GREEN);
		Gray gray = Robolectric.buildActivity(Gray.class).setup().get();
		App.awaitRender();
		// A width of 8 shows the image is drawn at the photo's own size, not scaled.
		assertEquals(8, App.shown(gray, R.id.image).getWidth());
		assertNotNull(gray.findViewById(R.id.switchbutton).getBackground());
		// Its colour pass: sketch 129 under the green's luminance 150.
		gray.findViewById(R.id.switchbutton).performClick();
		App.awaitRender();
		assertEquals(Integer.toHexString(Color.rgb(0, 234, 0)),
				Integer.toHexString(App.shown(gray, R.id.image).getPixel(4, 0)));
		// The help screen opens from Gray's rateme button, and its rating button starts the store
		// page.
		gray.findViewById(R.id.rateme).performClick();
		Help help = App.open(Help.class);
		assertTrue(text(help, R.id.textswitcher).startsWith("Sketch Effect"));
		help.findViewById(R.id.rating).performClick();
		assertEquals("market://details?id=com.elmerio.sketcheffect",
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

		// A device with no store app.
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		// With checkActivities on, Robolectric fails any start that no registered activity
		// handles, so the market intent finds nowhere to go and the screen must show a toast
		// instead.
		help.findViewById(R.id.rating).performClick();
		assertEquals("No store app found", ShadowToast.getTextOfLatestToast());
	}
}
