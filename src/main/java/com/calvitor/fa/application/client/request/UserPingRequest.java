/*
 * Ping request that the client sends as its login on connect. It identifies the user and RPC
 * session and says whether this is a reconnect.
 */
package com.calvitor.fa.application.client.request;

import com.calvitor.fa.application.client.rpc.RpcClient;
import com.calvitor.fa.application.user.UserInfo;
import com.calvitor.fa.net.request.AbstractRequest;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * user ping request.
 */
public class UserPingRequest extends AbstractRequest {

	private long userid;
	private long sessionid;
	private boolean resumeBattle;

	/**
	 * constructor function. 
	 * @param resume whether is reconnect.
	 */
	public UserPingRequest(boolean resume) {

		// Reads the ids from the shared singletons when the request is built, not when it is
		// written.
		userid = UserInfo.getInstance().getUserId();
		sessionid = RpcClient.getInstance().getSessionId();
		resumeBattle = resume;
	}

	/**
	 * constructor function with explicit ids.
	 * @param userid userid.                               
	 * @param sessionid sessionid.                         
	 * @param resume whether is reconnection. 
	 */
	public UserPingRequest(long userid, long sessionid, boolean resume) {
		this.userid = userid;
		this.sessionid = sessionid;
		resumeBattle = resume;
	}

	@Override
	public int type() {
		return 10000;
	}

	@Override
	public int dataLength() {
		// 8 (userid) + 8 (sessionid) + 8 (timestamp) + 1 (resume flag) = 25 bytes.
		return 25;
	}

	@Override
	public void writeData(IoBuffer buffer) {
		buffer.putLong(userid);
		buffer.putLong(sessionid);
		// The timestamp is taken at write time, so each write carries the current clock.
		buffer.putLong(System.currentTimeMillis());
		buffer.put(resumeBattle ? (byte) 1 : (byte) 0);

	}
	
	@Override
	public String toString() {
		return "ClientUserPingRequest{" + "userid=" + userid + ", sessionid="
				+ sessionid + ",resumeBattle=" + resumeBattle + '}';
	}

}
