/*
 * Buys in-app products for a subclass that passes its purchase request code. initPurchase checks
 * once whether billing is supported and stores the answer. buyItemInMainThread does nothing until
 * that answer is true. Otherwise it asks the store for the purchase, and on RESULT_OK it passes
 * the purchase data and signature to buyItemFinishedOnline, which a subclass overrides. Once the
 * server has credited a purchase, confirmPurchaseOnline consumes it. Both the check and the
 * purchase run inside runOnUiThread runnables.
 */
package com.calvitor.billing.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.util.Log;

import com.android.vending.billing.InAppBillingService;
import com.calvitor.fa.R;

/**
 * Activity that buys in-app products from the app store and hands each finished purchase on to
 * {@link #buyItemFinishedOnline(String, String)}.
 */
public abstract class PurchaseActivity extends Activity {
	private static final String TAG = "PurchaseActivity";

	/**
	 * Passed with every getBuyIntent call.
	 */
	private final int purchaseRequestCode;
	/**
	 * Stays false until the runnable in initPurchase has run, so a purchase asked for before then
	 * is silently skipped.
	 */
	private boolean billingSupported = false;

	public PurchaseActivity(int purchaseRequestCode) {
		this.purchaseRequestCode = purchaseRequestCode;
	}

	/**
	 * Connects to the store; tells the player when the store cannot bill.
	 */
	public void initPurchase() {
		runOnUiThread(new Runnable() {
			public void run() {
				// Any result other than RESULT_OK counts as unsupported.
				billingSupported = InAppBillingService.isBillingSupported(getPackageName()) == InAppBillingService.RESULT_OK;
				if (!billingSupported) {
					new AlertDialog.Builder(PurchaseActivity.this).setTitle(R.string.billing_not_supported_title)
							.setMessage(R.string.billing_not_supported_message).setPositiveButton(android.R.string.ok, null)
							.show();
				}
			}
		});
	}

	public void buyItemInMainThread(final String productId, final String payload) {
		runOnUiThread(new Runnable() {
			public void run() {
				// Billing that is unsupported or not yet checked ends here with no message to the
				// player.
				if (!billingSupported) {
					return;
				}
				Bundle result = InAppBillingService.getBuyIntent(getPackageName(), productId, payload, purchaseRequestCode);
				int response = result.getInt(InAppBillingService.RESPONSE_CODE);
				// On any store response other than RESULT_OK, buyItemFinishedOnline is not called.
				// The code is logged and nothing else happens.
				if (response != InAppBillingService.RESULT_OK) {
					Log.i(TAG, "purchase of " + productId + " not made, store response " + response);
					return;
				}
				// The purchase data and signature are read from the same result bundle, under the
				// store's keys.
				buyItemFinishedOnline(result.getString(InAppBillingService.INAPP_PURCHASE_DATA),
						result.getString(InAppBillingService.INAPP_DATA_SIGNATURE));
			}
		});
	}

	/**
	 * Called once the store has taken the payment; the server verifies the purchase.
	 */
	protected void buyItemFinishedOnline(String originalJson, String signature) {
	}

	/**
	 * Consumes a purchase the server has credited, so the product can be bought again.
	 */
	public void confirmPurchaseOnline(String productId, String token) {
		// The store response is only logged, not checked.
		int response = InAppBillingService.consumePurchase(getPackageName(), token);
		Log.i(TAG, "consumed " + productId + ", store response " + response);
	}
}
