/*
 * Decodes a kick from a room as three 8-byte ids: the room, the user who kicked, and the user who
 * was kicked. The getters return each id.
 */
package com.calvitor.fa.application.client.response;

import com.calvitor.fa.net.response.IResponse;

import org.apache.mina.core.buffer.IoBuffer;

public class RoomKickUserResponse implements IResponse {

	private long roomID;
	private long fromUserID;
	private long toUserID;

	@Override
	public void read(int length, IoBuffer in) {

		// Read order must be room, then sender, then target, 24 bytes in all.
		this.roomID = in.getLong();
		this.fromUserID = in.getLong();
		this.toUserID = in.getLong();
	}

	public long getRoomID() {
		return roomID;
	}

	public long getFromUserID() {
		return fromUserID;
	}

	public long getToUserID() {
		return toUserID;
	}

	@Override
	public String toString() {
		return "RoomKickUserResponse {roomID=" + roomID + "," + "fromUserID="
				+ fromUserID + "," + "toUserID=" + toUserID + "}";

	}
}
