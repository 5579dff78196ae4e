/*
 * Request for a user to leave a room.
 */
package com.calvitor.fa.application.client.request;

import com.calvitor.fa.net.request.AbstractRequest;

import org.apache.mina.core.buffer.IoBuffer;

public class UserExitRoomRequest extends AbstractRequest {
	private long roomID;
	private long userID;

	public UserExitRoomRequest(long userID,long roomID) {
		this.roomID = roomID;
		this.userID = userID;
	}

	@Override
	public int type() {
		return 10060;
	}

	@Override
	public int dataLength() {
		return 16;
	}

	@Override
	public void writeData(IoBuffer buffer) {
		// roomID is written before userID, though the constructor takes userID first.
		buffer.putLong(roomID);
		buffer.putLong(userID);
	}

	@Override
	public String toString() {
		return "UserExitRoomRequest {" + "roomID" + roomID + ",userID" + userID
				+ '}';
	}

}
