/*
 * Shows the shop window and applies the server's replies to purchases. Logic message 12 refreshes
 * the money shown in the window. Each buy reply adds the bought item to the local package, updates
 * the shop window, shows a success notice and sends an analytics event. A crystal refresh reply
 * replaces the mall's item list.
 */
package com.calvitor.fa.application.scenes;

import com.google.analytics.tracking.android.EasyTracker;
import com.calvitor.fa.R;
import com.calvitor.fa.application.client.rpc.RpcClient;
import com.calvitor.fa.application.model.config.ConfigManager;
import com.calvitor.fa.application.model.data.ClientDataManager;
import com.calvitor.fa.application.model.data.PackageManager;
import com.calvitor.fa.application.ui.window.MallWindow;
import com.calvitor.fa.application.ui.window.WindowFactory;
import com.calvitor.fa.application.user.UserInfo;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.message.GameMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class MallScene extends SimpleScene {

	public MallScene() {
		super("ShopWindow");
		getSceneView().bindTextureGroup(HUB.activity.getResourceParserManager().mainGroup);
	}

	@Override
	protected boolean handleLogicMessage(GameMessage message) {
		super.handleLogicMessage(message);

		// Message 12 refreshes the displayed money only while the default window really is a
		// MallWindow.
		if (message.id == 12) {
			if (getDefaultWindow() instanceof MallWindow) {
				((MallWindow) getDefaultWindow()).setMoney();
			}
		}

		return true;
	}

	@Override
	protected boolean handleRpcMessageImpl(RpcClient.RpcCall response) throws JSONException {
		super.handleRpcMessageImpl(response);
		// Every command handled here expects a JSON object result; getJSONObject and getInt throw
		// JSONException when a needed key is missing.
		JSONObject responseResult = (JSONObject) response.result;
		// The same window name as the scene's default window, so this is the shop window whose
		// purchase state gets updated.
		MallWindow mallWindow = (MallWindow) WindowFactory.getWindow("ShopWindow");
		PackageManager packageManager = ClientDataManager.getInstance().getPackageManager();
		if (response.command.equals("Mall.buyWeapon")) {
			JSONObject itemObject = responseResult.getJSONObject("item");
			// The weapon is rebuilt from local config by id, with the server's ugid and the
			// configured durability, and added to the package as equipment.
			packageManager.addEquipment(ConfigManager.getInstance().getWeaponById(itemObject.getInt("id"), 1, 0, itemObject.getInt("ugid"), ConfigManager.getInstance().getWeaponDurability(itemObject.getInt("id")), 1));
			mallWindow.buyEquipmentSuccess();
			noticeBuySuccess();
			// The event label carries the item's ugid and the value carries the user id.
			EasyTracker.getTracker().trackEvent("Mall", "BuyWeapon", "ugid:" + itemObject.getInt("ugid"), (long) UserInfo.getInstance().getUserId());
		} else if (response.command.equals("Mall.buyEquipment")) {
			JSONObject itemObject = responseResult.getJSONObject("item");
			packageManager.addEquipment(ConfigManager.getInstance().getEquipmentById(itemObject.getInt("id"), 1, 0, itemObject.getInt("ugid"), ConfigManager.getInstance().getEquipmentDurability(itemObject.getInt("id")), 1));
			mallWindow.buyEquipmentSuccess();
			noticeBuySuccess();
			EasyTracker.getTracker().trackEvent("Mall", "BuyEquipment", "ugid:" + itemObject.getInt("ugid"), (long) UserInfo.getInstance().getUserId());
		} else if (response.command.equals("Mall.buyItem")) {
			JSONObject itemObject = responseResult.getJSONObject("item");
			// Battle items are stored with setItem using the count from the reply, unlike weapons
			// and equipment, which go through addEquipment.
			packageManager.setItem(ConfigManager.getInstance().getBattleItemById(itemObject.getInt("id"), 0, itemObject.getInt("ugid"), itemObject.getInt("count")));
			mallWindow.buyPotionSuccess();
			noticeBuySuccess();
			EasyTracker.getTracker().trackEvent("Mall", "BuyPotion", "ugid:" + itemObject.getInt("ugid"), (long) UserInfo.getInstance().getUserId());
		} else if (response.command.equals("Mall.refreshByCrystal")) {
			// The whole result object is handed to the mall manager, which reads the new item list
			// from it.
			ClientDataManager.getInstance().getMallManager().setMallItems(responseResult);
		}
		return true;

	}

	private void noticeBuySuccess() {
		doOnlyNotice(HUB.activity.getResources().getString(R.string.notice_buy_success));
	}
}
