package com.elmerio.sketcheffect;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.elmerio.sketcheffect.util.PopUpActivity;

import billing.BillingService;

/**
 * Purchase screen: asks the store to buy the full version. A paid purchase is recorded and the
 * congratulation popup (type 9) shows; otherwise the billing-not-supported dialog does.
 */
public class Dungeons extends Activity {

	/**
	 * The store product that a paid purchase records and that restore compares owned items
	 * against.
	 */
	public static final String FULL_VERSION_ID = "sketcheffect.fullversion";
	private static final int DIALOG_BILLING_NOT_SUPPORTED_ID = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// True only when the store has charged, so nothing is recorded on a refused or unsupported
		// purchase.
		if (BillingService.requestPurchase(FULL_VERSION_ID)) {
			recordPurchase(this, FULL_VERSION_ID);
			Intent i = new Intent(getApplicationContext(), PopUpActivity.class);
			i.putExtra("popuptype", 9);
			i.putExtra("popuptext", getResources().getString(R.string.congratulation_text1));
			startActivity(i);
			// Closes this screen so that back from the popup skips it.
			finish();
		} else {
			showDialog(DIALOG_BILLING_NOT_SUPPORTED_ID);
		}
	}

	/** Keeps a bought item in PurchaseDatabase and marks the full version as bought. */
	static void recordPurchase(Context context, String productId) {
		PurchaseDatabase pd = new PurchaseDatabase(context);
		pd.insertPurchase(productId);
		pd.close();
		// fullVersionPreferences is assigned in SketchEffectActivity.onCreate, so the main screen
		// must have been created before a purchase is recorded.
		SketchEffectActivity.fullVersionPreferences.edit().putBoolean("isPurchaseDone", true).commit();
	}

	@Override
	protected Dialog onCreateDialog(int id) {
		// Any other id gets no dialog.
		if (id != DIALOG_BILLING_NOT_SUPPORTED_ID) {
			return null;
		}
		return new AlertDialog.Builder(this).setTitle(R.string.billing_not_supported_title)
				.setIcon(android.R.drawable.stat_sys_warning)
				.setMessage(R.string.billing_not_supported_message).setCancelable(false)
				.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						finish();
					}
				}).create();
	}
}
