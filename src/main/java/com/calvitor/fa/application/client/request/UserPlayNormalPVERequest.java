/*
 * Request to start a normal PvE level for a user.
 */
package com.calvitor.fa.application.client.request;

import com.calvitor.fa.net.request.AbstractRequest;

import org.apache.mina.core.buffer.IoBuffer;

public class UserPlayNormalPVERequest extends AbstractRequest {
	private long userID;
	private int levelID;

	public UserPlayNormalPVERequest(long userID, int levelID) {
		this.userID = userID;
		this.levelID = levelID;
		// Sets the inherited reconnectFlag to true for this request.
		reconnectFlag = true;
	}

	@Override
	public int type() {
		return 10300;
	}

	@Override
	public int dataLength() {
		// 8 (userID) + 4 (levelID) = 12 bytes.
		return 12;
	} 
	 
	@Override
	public void writeData(IoBuffer buffer) {
		buffer.putLong(userID);
		buffer.putInt(levelID);
	}
 
	@Override
	public String toString() {
		return "UserPlayNormalPVERequest {userID=" + userID + ",levelID="
				+ levelID + '}';
	}

}
