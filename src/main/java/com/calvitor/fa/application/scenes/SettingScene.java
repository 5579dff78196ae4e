/*
 * Settings scene that reacts to a Facebook login RPC by storing the returned passport as a
 * Facebook account, and switches to the cover scene when the login produced a different session.
 */
package com.calvitor.fa.application.scenes;

import com.calvitor.fa.application.client.rpc.RpcClient;
import com.calvitor.fa.application.util.AccountUtil;
import com.calvitor.fa.application.util.LogUtil;
import com.calvitor.fa.application.util.SettingPreferences;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.scene.SceneEnum;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingScene extends SimpleScene {

	public SettingScene() {
		super("SettingWindow");
		
	}
	
	@Override
	protected void onSceneLoaded() {
		super.onSceneLoaded();
		// The texture group is bound on each load rather than in the constructor.
		getSceneView().bindTextureGroup(HUB.activity.getResourceParserManager().mainGroup);
	}
	
    @Override
    protected boolean handleRpcMessageImpl(RpcClient.RpcCall response) throws JSONException {
    	super.handleRpcMessageImpl(response);
        JSONObject result = (JSONObject) response.result;
        // Other commands get only the base handling that already ran above.
        if (response.command.equals("Login.processFacebookLogin")) {
        	saveAccount(result);
        }
        return true;
    }

	public void saveAccount(JSONObject result) throws JSONException {
		// Missing userinfo, passport or sessionid keys raise a JSONException that propagates to
		// the caller.
		String passport = result.getJSONObject("userinfo").getString("passport");
		SettingPreferences.setPassport(passport);
		// 3: Facebook 账号
		SettingPreferences.setAccountType(3);
		AccountUtil.saveAccount();
		int sessionId = result.getInt("sessionid");
		// A session id different from the RPC client's current one is treated as a user switch and
		// sends the player back to the cover scene; a matching id stays here.
		if (sessionId != RpcClient.getInstance().getSessionId()) {
			LogUtil.d(this, "switch user");
			HUB.sceneManager.switchTo(SceneEnum.Cover);
		}
	}
}
