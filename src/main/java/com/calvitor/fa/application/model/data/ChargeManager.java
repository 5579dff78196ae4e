/*
 * Handles the server's reply to a purchase verification. For a Security.verifyPurchase call, it
 * passes the productId and token of each purchaseData entry to the activity's
 * confirmPurchaseOnline. Replies to other commands are ignored.
 */
package com.calvitor.fa.application.model.data;

import com.calvitor.fa.application.client.rpc.RpcClient;
import com.calvitor.fa.base.HUB;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChargeManager {
	public void parseSecurityVerifyPurchase(RpcClient.RpcCall response)
			throws JSONException {
		JSONObject responseResult = (JSONObject) response.result;
		if (response.command.equals("Security.verifyPurchase")) {
			JSONArray purchaseData = responseResult.getJSONArray("purchaseData");
			// Each entry needs productId, type, amount and token. Otherwise JSONException is
			// thrown and the later entries are not confirmed.
			for (int i = 0; i < purchaseData.length(); i++) {
				JSONObject data = purchaseData.getJSONObject(i);
				String productId = data.getString("productId");
				int type = data.getInt("type");
				int amount = data.getInt("amount");
				String token = data.getString("token");
				saveConfirmPurchaseOnline(productId, token);
			}

		}
	}
	
	private void saveConfirmPurchaseOnline(String productId, String token) {
		HUB.activity.confirmPurchaseOnline(productId, token);
	}
}
