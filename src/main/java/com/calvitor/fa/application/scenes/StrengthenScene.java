/*
 * Strengthen scene around StrengthenWindow that refreshes the money display on a logic message and
 * turns strengthen and skill-upgrade RPC results into success or failure feedback in the window.
 */
package com.calvitor.fa.application.scenes;

import com.calvitor.fa.Sounds;
import com.calvitor.fa.application.client.rpc.RpcClient;
import com.calvitor.fa.application.ui.window.StrengthenWindow;
import com.calvitor.fa.application.ui.window.WindowFactory;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.message.GameMessage;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 强化场景
 * 
 */
public class StrengthenScene extends SimpleScene {
	
	public StrengthenScene() {
		super("StrengthenWindow");
		getSceneView().bindTextureGroup(HUB.activity.getResourceParserManager().mainGroup);
	}

	@Override
	protected void onSceneLoaded() {
		((StrengthenWindow) getDefaultWindow()).checkGuide();
		super.onSceneLoaded();
	}

	@Override
	protected boolean handleLogicMessage(GameMessage msg) {
		super.handleLogicMessage(msg);
		// Message 12 refreshes the money display; the super call above still handles messages 13
		// and 14.
		if (msg.id == 12) {
			if (getDefaultWindow() instanceof StrengthenWindow) {
				((StrengthenWindow) getDefaultWindow()).setMoney();
			}		
		} 
		return true;
	}

	@Override
	protected boolean handleRpcMessageImpl(RpcClient.RpcCall response)
			throws JSONException {
		super.handleRpcMessageImpl(response);
		JSONObject result = (JSONObject) response.result;
		// Fetched by name for the skill upgrade branch; the strengthen branches look it up again
		// in doStrengthen.
		StrengthenWindow window = (StrengthenWindow)WindowFactory.getWindow("StrengthenWindow");
		
		// Coin and crystal strengthening share the same result handling.
		if (response.command.equals("Package.strengthenByCoin")) {
			this.doStrengthen(result);
		} else if(response.command.equals("Package.strengthenByCry")) {
			this.doStrengthen(result);
		} else if (response.command.equals("Skill.upgradeUserSkillLevel")) {
			window.upgradeSuccess();
			HUB.soundManager.playSound(Sounds.snd_8);
		}
		return true;
	}
	
	public void doStrengthen(JSONObject result) throws JSONException {
		StrengthenWindow window = (StrengthenWindow)WindowFactory.getWindow("StrengthenWindow");
		int strengthenLevel = result.getInt("strength");
		// The window compares the returned strength level to decide success; gs is read only on
		// success, so a failed result need not contain it.
		if (window.checkStrengthenSuccess(strengthenLevel)) {			
			int gs = result.getInt("gs");
			window.strengthenSuccess(gs);
		} else{
			window.strengthenFail();
		}
	}


	
}
