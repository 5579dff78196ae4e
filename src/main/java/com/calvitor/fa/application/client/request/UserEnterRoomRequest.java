/*
 * Request for a user to enter a room, also carrying room type and stage ID.
 */
package com.calvitor.fa.application.client.request;

import com.calvitor.fa.net.request.AbstractRequest;

import org.apache.mina.core.buffer.IoBuffer;

public class UserEnterRoomRequest extends AbstractRequest {
	private long userID;
	private int roomType;
	private long roomID;
	private int stageID;

	public UserEnterRoomRequest(long userID, int roomType, long roomID,
			int stageID) {
		this.userID = userID;
		this.roomType = roomType;
		this.roomID = roomID;
		this.stageID = stageID;
		// Sets the inherited reconnectFlag to true, as room creation does.
		reconnectFlag = true;
	} 

	@Override
	public int type() {
		return 10030;
	}

	@Override
	public int dataLength() {
		// 8 (userID) + 4 (roomType) + 8 (roomID) + 4 (stageID) = 24 bytes, in the write order
		// below.
		return 24;
	}

	@Override
	public void writeData(IoBuffer buffer) {
		buffer.putLong(userID);
		buffer.putInt(roomType);
		buffer.putLong(roomID);
		buffer.putInt(stageID);
	}

	 
	@Override
	public String toString() {
		return "UserEnterRoomRequest {userID=" + userID + ",roomType: "
				+ roomType + ",roomID: " + roomID + ",stageID: " + stageID
				+ "}";
	}
}
