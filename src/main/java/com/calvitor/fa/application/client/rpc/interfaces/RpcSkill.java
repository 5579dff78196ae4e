/*
 * Queues skill requests on the RPC client, each argument array led by the command name, uid and
 * session id.
 */
package com.calvitor.fa.application.client.rpc.interfaces;

import com.calvitor.fa.application.client.rpc.RpcClient;
import com.calvitor.fa.application.client.rpc.RpcInterface;

public class RpcSkill extends RpcInterface{
	
	/**
	 * 加载用户技能信息
	 * @param uid
	 */
	public void loadUserSkillsInfo(long uid) {
		RpcClient.RpcCall call = new RpcClient.RpcCall();
		call.command = "Skill.loadUserSkillsInfo";
		call.arguments = new Object[]{
				call.command,
				uid,
				getRpcClient().getSessionId()
		};
		getRpcClient().addRpcCall(call);			
	}

	public void upgradeSkill(long uid, int type) {
		RpcClient.RpcCall call = new RpcClient.RpcCall();
		// The server command is Skill.upgradeUserSkillLevel rather than the method's own name, and
		// type is appended after the session id.
		call.command = "Skill.upgradeUserSkillLevel";
		call.arguments = new Object[]{
				call.command,
				uid,				
				getRpcClient().getSessionId(),
				type
		};
		getRpcClient().addRpcCall(call);	
	}

}
