/*
 * Decodes a kick notice carrying the room, the user who issued the kick and the user removed, each
 * as an 8-byte ID.
 */
package com.calvitor.fa.application.client.response.room;

import org.apache.mina.core.buffer.IoBuffer;

public class RoomKickUserResponse extends AbstractRoomResponse {
	private long roomID;
	private long fromUserID, toUserID;
	
	@Override
	public void read(int length, IoBuffer in) {
		// Field order is roomID, fromUserID, toUserID, and swapping the last two reads would
		// silently exchange the two users.
		roomID = in.getLong();
		fromUserID = in.getLong();
		toUserID = in.getLong();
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
		return "RoomKickUserResponse {roomID=" + roomID + ",fromUserID="
				+ fromUserID + ",toUserID=" + toUserID + "}";
	}
}
