/*
 * Scene for ChargeWindow on the main texture group: it refreshes the charge view after loading and
 * sends purchase data to the server for verification.
 */
package com.calvitor.fa.application.scenes;

import com.calvitor.fa.application.client.rpc.RpcClient;
import com.calvitor.fa.application.ui.window.ChargeWindow;
import com.calvitor.fa.application.user.UserInfo;
import com.calvitor.fa.base.HUB;

public class ChargeScene extends SimpleScene{

	
	public ChargeScene() {
		super("ChargeWindow");
		getSceneView().bindTextureGroup( HUB.activity.getResourceParserManager().mainGroup );
	}
	
	public void sendVerifyPurchaseRequest(String signature,String signedData){
		// The waiting indicator starts first, keyed by the RPC command name, so it is already up
		// when the request goes out.
		HUB.waitingWindowController.startWaitingForRpc("Security.verifyPurchase");
		RpcClient.getInstance().security.verifyPurchase(UserInfo.getInstance().getUserId(), signature, signedData);
	}
	
	@Override
	protected void onSceneLoaded(){
		super.onSceneLoaded();
		((ChargeWindow)getDefaultWindow()).refreshChargeView();
	}

}
