// Stand-in for the game's server: Security.verifyPurchase, crediting what the app store was paid for.
package com.calvitor.stubs.server;

import com.android.vending.billing.InAppBillingService;
import com.calvitor.fa.application.client.ErrorCode;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The products the game sells (its charge plans): newcoin1-5 give coins, newcrystal1-5 crystals.
 * The same id with "_ex" is bought while a crystal-bonus activity runs and adds rate percent more. A
 * purchase is credited once, and only when the store's signed data is a paid purchase of this app
 * for the calling player that the store still knows as bought and unconsumed.
 */
public final class ChargeRpc {
	public static final int TYPE_COINS = 1;
	public static final int TYPE_CRYSTALS = 2;
	public static final String BONUS_SUFFIX = "_ex";

	/** Product id -> {type, amount}. */
	static final Map<String, int[]> PLANS = new HashMap<String, int[]>();

	static {
		int[] coins = { 20000, 44000, 140000, 300000, 640000 };
		int[] crystals = { 600, 1300, 4000, 7000, 16000 };
		for (int i = 0; i < 5; i++) {
			PLANS.put("newcoin" + (i + 1), new int[] { TYPE_COINS, coins[i] });
			PLANS.put("newcrystal" + (i + 1), new int[] { TYPE_CRYSTALS, crystals[i] });
		}
	}

	private ChargeRpc() {
	}

	static void register(GameServer server) {
		server.register("Security.verifyPurchase", ChargeRpc::verifyPurchase);
	}

	/**
	 * [signature, signedData]: credits the purchase and answers purchaseData [{productId, type,
	 * amount, token}] for the client to consume.
	 */
	static JSONObject verifyPurchase(RpcRequest request) throws JSONException {
		PlayerState player = request.player;
		JSONObject purchase = new JSONObject(request.args.getString(1));
		String productId = purchase.optString("productId");
		String token = purchase.optString("purchaseToken");
		boolean bonus = productId.endsWith(BONUS_SUFFIX);
		int[] plan = PLANS.get(bonus ? productId.substring(0, productId.length() - BONUS_SUFFIX.length()) : productId);
		if (plan == null || purchase.optInt("purchaseState", -1) != 0
				|| !request.server.packageName().equals(purchase.optString("packageName"))
				|| !String.valueOf(player.userid).equals(purchase.optString("developerPayload"))
				|| player.creditedPurchases.contains(token) || !InAppBillingService.isOwned(productId, token)) {
			throw new RpcError(ErrorCode.ILLEGAL_REQUEST);
		}
		int amount = plan[1];
		Activities.Activity activity = request.server.activities().running(Activities.CRYSTAL_BONUS);
		if (bonus && activity != null) {
			amount += amount * activity.rate / 100;
		}
		if (plan[0] == TYPE_COINS) {
			player.coins += amount;
		} else {
			player.crystals += amount;
		}
		player.creditedPurchases.add(token);
		JSONObject data = new JSONObject()
				.put("productId", productId)
				.put("type", plan[0])
				.put("amount", amount)
				.put("token", token);
		return new JSONObject().put("purchaseData", new JSONArray().put(data));
	}
}
