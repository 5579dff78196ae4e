/*
 * Decodes a match-start notice made of the room ID followed by a match timeout, both read as
 * 8-byte longs.
 */
package com.calvitor.fa.application.client.response.room;

import org.apache.mina.core.buffer.IoBuffer;

public class RoomMatchStartResponse extends AbstractRoomResponse {
	private long roomID;
	private long matchTimeout;
	
	@Override
	public void read(int length, IoBuffer in) {
		roomID = in.getLong();
		// The timeout is stored as received, with no unit conversion here.
		matchTimeout = in.getLong();
	}
	
	public long getRoomID() {
		return roomID;
	}
	
	public long getMatchTimeout() {
		return matchTimeout;
	}
	
	@Override
	public String toString() {
		return "RoomMatchStartResponse {roomID=" + roomID + ",matchTimeout=" + matchTimeout + "}";
	}
}
