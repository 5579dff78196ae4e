/*
 * Decodes a match-timeout notice carrying only the 8-byte room id, which read stores and getRoomID
 * returns.
 */
package com.calvitor.fa.application.client.response;

import com.calvitor.fa.net.response.IResponse;

import org.apache.mina.core.buffer.IoBuffer;

public class RoomMatchTimeoutResponse implements IResponse {

	private long roomID;

	@Override
	public void read(int length, IoBuffer in) {
		this.roomID = in.getLong();
	}

	public long getRoomID() {
		return roomID;
	}

	@Override
	public String toString() {
		return "RoomMatchTimeoutResponse{" + "roomID=" + roomID + "}";
	}
}
