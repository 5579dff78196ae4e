/*
 * Shows the package window, rebinds the main texture group each time the scene loads, and runs the
 * window's guide check. Message 12 refreshes the user info in the window. A Buff.useBuffItem reply
 * passes the buff's remaining time to the window.
 */
package com.calvitor.fa.application.scenes;

import com.calvitor.fa.application.client.rpc.RpcClient;
import com.calvitor.fa.application.ui.window.PackageWindow;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.message.GameMessage;

import org.json.JSONException;
import org.json.JSONObject;

public class PackageScene extends SimpleScene {
	public PackageScene() {
		super("PackageWindow");
	}

	@Override
	protected void onSceneLoaded() {
		super.onSceneLoaded();
		// The texture group is bound on each load rather than in the constructor.
		getSceneView().bindTextureGroup(HUB.activity.getResourceParserManager().mainGroup);
		((PackageWindow) getDefaultWindow()).checkGuide();
	}

	@Override
	protected boolean handleLogicMessage(GameMessage message) {
		super.handleLogicMessage(message);
		if (message.id == 12) {
			if (getDefaultWindow() instanceof PackageWindow) {
				((PackageWindow) getDefaultWindow()).setUserInfo();
			}
		}

		return true;
	}

	@Override
	protected boolean handleRpcMessageImpl(RpcClient.RpcCall response) throws JSONException {
		super.handleRpcMessageImpl(response);
		JSONObject responseResult = (JSONObject) response.result;
		if (response.command.equals("Buff.useBuffItem")) {
			// The remaining time is read from the reply; a missing key throws JSONException.
			final int remainTime = responseResult.getInt("remainTime");
			((PackageWindow) getDefaultWindow()).useBuffItem(remainTime);
		}

		return true;

	}
}
