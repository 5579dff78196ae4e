/*
 * Decodes a match-start notice made of two 8-byte longs, the room id and then the match timeout,
 * which read stores for the getters.
 */
package com.calvitor.fa.application.client.response;

import com.calvitor.fa.net.response.IResponse;

import org.apache.mina.core.buffer.IoBuffer;

public class RoomMatchStartResponse implements IResponse {

	private long roomID;
	private long matchTimeout;

	@Override
	public void read(int length, IoBuffer in) {

		this.roomID = in.getLong();
		// The timeout is passed on as received, with no unit conversion.
		this.matchTimeout = in.getLong();
	}

	public long getRoomID() {
		return roomID;
	}

	public long getMatchTimeout() {
		return matchTimeout;
	}

	@Override
	public String toString() {
		return "RoomMatchStartResponse {roomID=" + roomID + "," + "matchTimeout="
				+ matchTimeout + "}";

	}
}
