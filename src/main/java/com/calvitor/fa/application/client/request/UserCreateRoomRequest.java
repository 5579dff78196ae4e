/*
 * Request to create a room of a given type on a given map for a user.
 */
package com.calvitor.fa.application.client.request;

import com.calvitor.fa.net.request.AbstractRequest;

import org.apache.mina.core.buffer.IoBuffer;

public class UserCreateRoomRequest extends AbstractRequest {
	 
	private int roomType;
	private int mapID;
	private long userID;

	public UserCreateRoomRequest(int roomType, int mapID, long userID) {
		this.roomType = roomType;
		this.mapID = mapID;
		this.userID = userID;
		// Sets the flag inherited from AbstractRequest to true for this request type.
		reconnectFlag = true;
	}
 
	@Override
	public int type() {
		return 10020;
	}

	@Override
	public int dataLength() {
		// 4 (roomType) + 4 (mapID) + 8 (userID) = 16 bytes.
		return 16;
	}

	@Override
	public void writeData(IoBuffer buffer) {
		buffer.putInt(roomType);
		buffer.putInt(mapID);
		buffer.putLong(userID);

	}
 
	@Override
	public String toString() {
		return "UserCreateRoomRequest {roomType=" + roomType + ",mapID="
				+ mapID + ",userID=" + userID + '}';
	}
}
