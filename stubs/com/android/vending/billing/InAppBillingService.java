// Stand-in for the app store's in-app billing service (a billing service is not rebuilt here).
// It answers every purchase as unpaid; only a test's own call to setPaid makes it answer paid.
package com.android.vending.billing;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public final class InAppBillingService {
	public static final int RESULT_OK = 0;
	public static final int RESULT_USER_CANCELED = 1;
	public static final int RESULT_ITEM_NOT_OWNED = 8;
	public static final String RESPONSE_CODE = "RESPONSE_CODE";
	public static final String INAPP_PURCHASE_DATA = "INAPP_PURCHASE_DATA";
	public static final String INAPP_DATA_SIGNATURE = "INAPP_DATA_SIGNATURE";

	private static boolean paid = false;
	private static String ownedToken;
	private static String ownedProduct;

	private InAppBillingService() {
	}

	/** For tests only. */
	public static void setPaid(boolean isPaid) {
		paid = isPaid;
	}

	public static int isBillingSupported(String packageName) {
		// This stub always reports billing as supported, whereas Google Play's billing service
		// answers with an unavailable code where billing is not supported.
		return RESULT_OK;
	}

	public static Bundle getBuyIntent(String packageName, String productId, String payload, int requestCode) {
		Bundle result = new Bundle();
		if (!paid) {
			result.putInt(RESPONSE_CODE, RESULT_USER_CANCELED);
			return result;
		}
		ownedToken = packageName + "." + productId + "." + System.nanoTime();
		ownedProduct = productId;
		try {
			JSONObject data = new JSONObject().put("packageName", packageName).put("productId", productId)
					.put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
					.put("developerPayload", payload).put("purchaseToken", ownedToken);
			result.putString(INAPP_PURCHASE_DATA, data.toString());
		} catch (JSONException e) {
			throw new IllegalStateException(e);
		}
		result.putInt(RESPONSE_CODE, RESULT_OK);
		// The signature is empty here, unlike Google Play, which gives a signature of the purchase
		// data.
		result.putString(INAPP_DATA_SIGNATURE, "");
		return result;
	}

	/**
	 * What the store tells a game server that checks a purchase: true while the token is a paid,
	 * unconsumed purchase of that product.
	 */
	public static boolean isOwned(String productId, String token) {
		return token != null && token.equals(ownedToken) && productId.equals(ownedProduct);
	}

	public static int consumePurchase(String packageName, String token) {
		if (token == null || !token.equals(ownedToken)) {
			return RESULT_ITEM_NOT_OWNED;
		}
		ownedToken = null;
		return RESULT_OK;
	}
}
