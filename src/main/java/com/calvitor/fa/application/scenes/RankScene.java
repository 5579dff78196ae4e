/*
 * Shows the rank window, sets up its tab and time check on load, and handles two rank replies.
 * Equipment details are loaded into the rank manager before the details window is pushed. A daily
 * win reward reply plays a sound and tells the window the reward is finished.
 */
package com.calvitor.fa.application.scenes;

import com.calvitor.fa.Sounds;
import com.calvitor.fa.application.client.rpc.RpcClient;
import com.calvitor.fa.application.model.data.ClientDataManager;
import com.calvitor.fa.application.ui.window.RankWindow;
import com.calvitor.fa.base.HUB;

import org.json.JSONException;
import org.json.JSONObject;

public class RankScene extends SimpleScene {
	public RankScene() {
		super("RankWindow");
		getSceneView().bindTextureGroup(HUB.activity.getResourceParserManager().mainGroup);
	}

	@Override
	protected void onSceneLoaded() {
		super.onSceneLoaded();
		((RankWindow) getDefaultWindow()).initShowRankTab();
		((RankWindow) getDefaultWindow()).checkUTCTimeToServerZero();
	}

	@Override
	protected boolean handleRpcMessageImpl(RpcClient.RpcCall response) throws JSONException {
		super.handleRpcMessageImpl(response);
		JSONObject responseResult = (JSONObject) response.result;
		if (response.command.equals("Rank.getEquipmentDetails")) {
			// The details array must be loaded first, because the window pushed next is the one
			// that displays it.
			ClientDataManager.getInstance().getRankManager().loadEquipmentDetial(responseResult.getJSONArray("details"));
			getWindowManager().pushWindow("RankEquipmentWindow");
		}else if (response.command.equals("Rank.rewardDailyWin")) {
			HUB.soundManager.playSound(Sounds.snd_23);
			((RankWindow) getDefaultWindow()).finishReward();
		}

		return true;
	}
}
