/*
 * Gives every request builder the RpcClient.getInstance() client that it queues calls on.
 */
package com.calvitor.fa.application.client.rpc;

public abstract class RpcInterface {
	public RpcClient getRpcClient(){
		return RpcClient.getInstance();
	}
}
