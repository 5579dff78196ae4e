/*
 * Request to kick a user from a room, naming the kicking user, the target and the room.
 */
package com.calvitor.fa.application.client.request;

import com.calvitor.fa.net.request.AbstractRequest;

import org.apache.mina.core.buffer.IoBuffer;

public class RoomKickUserRequest extends AbstractRequest {
	private long fromUserID;
	private long targetUserID;
	private long roomID;

	public RoomKickUserRequest(long fromUserID, long targetUserID, long roomID) {
		this.fromUserID = fromUserID;
		this.targetUserID = targetUserID;
		this.roomID = roomID;
	}

	@Override
	public int type() {
		return 10080;
	}

	@Override
	public int dataLength() {
		return 24;
	}

	@Override
	public void writeData(IoBuffer buffer) {
		// Wire order is roomID, fromUserID, targetUserID, three longs for 24 bytes; roomID comes
		// first though the constructor takes it last.
		buffer.putLong(roomID);
		buffer.putLong(fromUserID);
		buffer.putLong(targetUserID);
	}

	@Override
	public String toString() {
		return "RoomKickUserRequest {" + "fromUserID=" + fromUserID
				+ ",targetUserID=" + targetUserID + ",roomID=" + roomID + '}';
	}
}
