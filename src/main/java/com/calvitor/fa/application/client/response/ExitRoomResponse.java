/*
 * Decodes a leave-room message whose whole payload is one 8-byte room id, stored by read and
 * returned by getRoomID.
 */
package com.calvitor.fa.application.client.response;

import com.calvitor.fa.net.response.IResponse;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * 离开
 */
public class ExitRoomResponse implements IResponse {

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
		return "ExitRoomResponse {roomID=" + roomID + "}";
	}
}
