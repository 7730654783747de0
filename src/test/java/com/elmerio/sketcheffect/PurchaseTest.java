/*
 * Covers the three ways a purchase reaches the app: the store screen Dungeons, a watched video ad
 * that gives back one save, and a restore of what the store already owns. Before each step,
 * BillingService and VideoAds are set to decide whether a purchase goes through, which ids are
 * owned and whether an ad plays. App.reset sets them to nothing paid, nothing owned and no ad.
 * Results are checked through the row count of purchase.db and the isPurchaseDone preference.
 */
package com.elmerio.sketcheffect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.Bitmap;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import billing.BillingService;
import videoad.VideoAds;

import com.elmerio.sketcheffect.util.CreditActivity;

/** Buying, free credit and restoring, against the billing and video-ad stand-ins. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

	/**
	 * Reads purchase.db through a new PurchaseDatabase and returns its row count, one per distinct
	 * product.
	 */
	private static int purchases() {
		PurchaseDatabase pd = new PurchaseDatabase(RuntimeEnvironment.getApplication());
		Cursor cursor = pd.queryAllPurchasedItems();
		int count = cursor.getCount();
		cursor.close();
		pd.close();
		return count;
	}

	private static boolean purchaseDone() {
		// fullVersionPreferences is set in main's onCreate, so a test must have launched main
		// first.
		return SketchEffectActivity.fullVersionPreferences.getBoolean("isPurchaseDone", false);
	}

	/** Buy button -> credit popup -> one of its choices -> main's onResume. */
	private static void creditChoice(ActivityController<SketchEffectActivity> main, int choice) {
		main.get().findViewById(R.id.buy_button).performClick();
		App.tapAndReturn(App.open(CreditActivity.class), choice, main);
	}

	/** First launch -> photo menu -> restore popup -> Restore -> main's onResume. */
	private static void restore(String... owned) {
		// Uses its own start rather than App.start, because the restore popup is reached from the
		// menu that the first launch opens, which App.start would back out of.
		App.reset();
		BillingService.setOwned(Arrays.asList(owned));
		ActivityController<SketchEffectActivity> main = Robolectric.buildActivity(SketchEffectActivity.class).setup();
		App.open(CameraGalleryActivity.class);
		App.tapAndReturn(App.popUp(7), R.id.pop_up_button_1, main);
	}

	@Test
	public void storeThatIsNotPaidShowsBillingNotSupported() {
		// The credit screen's store button sets isStoreClicked, and onResume then starts Dungeons.
		creditChoice(App.start(), R.id.pop_up_button_storeclick);
		// Paying is off after reset, so requestPurchase fails in onCreate and the
		// billing-not-supported dialog shows.
		Dungeons dungeons = App.open(Dungeons.class);
		assertEquals(dungeons.getString(R.string.billing_not_supported_title),
				shadowOf((AlertDialog) ShadowAlertDialog.getLatestDialog()).getTitle().toString());
		assertEquals(0, purchases());
		assertFalse(purchaseDone());
		App.clickDialog(DialogInterface.BUTTON_POSITIVE);
		assertTrue(dungeons.isFinishing());
	}

	@Test
	public void paidPurchaseIsRecordedAndTurnsSketchBuyButtonOff() throws InterruptedException {
		ActivityController<SketchEffectActivity> main = App.start();
		creditChoice(main, R.id.pop_up_button_storeclick);
		// Set before Dungeons is built, because requestPurchase runs in its onCreate.
		BillingService.setPaying(true);
		// Finishing right away shows that the success branch ran: it recorded the purchase,
		// started popup 9 and finished.
		assertTrue(App.open(Dungeons.class).isFinishing());
		assertEquals(1, purchases());
		assertTrue(purchaseDone());
		App.popUp(9);

		SketchEffectActivity.bmp = Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888);
		// A photo is needed, or onSketchOption opens nothing.
		main.get().findViewById(R.id.sketch_option_button).performClick();
		GrayColor sketch = App.open(GrayColor.class);
		// The sketch screen's worker must hand over its result before the view state is checked.
		App.awaitRender();
		assertFalse(sketch.findViewById(R.id.trial).isEnabled());
	}

	@Test
	public void freeCreditNeedsAWatchedAd() {
		ActivityController<SketchEffectActivity> main = App.start();
		creditChoice(main, R.id.pop_up_button_videoclick);
		App.popUp(8);
		// With no ad available, popup 8 shows and the count stays at 0.
		assertEquals(0, SketchEffectActivity.saveCountPreferences.getInt("saveCount", 0));

		// 5 equals TRIAL_COUNT, so the trial is used up; the watched ad brings it down to 4.
		SketchEffectActivity.saveCountPreferences.edit().putInt("saveCount", 5).commit();
		VideoAds.setAdAvailable(true);
		creditChoice(main, R.id.pop_up_button_videoclick);
		App.popUp(9);
		assertEquals(4, SketchEffectActivity.saveCountPreferences.getInt("saveCount", 0));
		assertFalse(CreditActivity.isVideoAdClicked);
	}

	@Test
	public void restoreRecordsWhatTheStoreOwns() {
		restore(Dungeons.FULL_VERSION_ID);
		App.popUp(10);
		assertEquals(1, purchases());
		assertTrue(purchaseDone());
		// The test also expects the restore to close the photo menu that the first launch opened.
		assertTrue(CameraGalleryActivity.cameraGalleryActivity.isFinishing());
	}

	@Test
	public void restoreWithNothingOwnedRecordsNothing() {
		restore();
		App.popUp(10);
		// With nothing owned, the loop records nothing and the flag stays false, though popup 10
		// still shows.
		assertEquals(0, purchases());
		assertFalse(purchaseDone());
	}
}
