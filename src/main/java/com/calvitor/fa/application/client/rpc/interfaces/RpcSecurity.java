/*
 * Queues a purchase check on the RPC client as Security.verifyPurchase, passing the command, uid
 * and session id first, then signature and notifyData in that order, without waiting for a reply.
 */
package com.calvitor.fa.application.client.rpc.interfaces;

import com.calvitor.fa.application.client.rpc.RpcClient;
import com.calvitor.fa.application.client.rpc.RpcInterface;

public class RpcSecurity extends RpcInterface{
	
	public void verifyPurchase(long uid, String signature, String notifyData) {
		RpcClient.RpcCall call = new RpcClient.RpcCall();
		call.command = "Security.verifyPurchase";
		call.arguments = new Object[] {
				call.command,
				uid,
				getRpcClient().getSessionId(),
				signature,
				notifyData
			};
		getRpcClient().addRpcCall(call);	
	}

}
