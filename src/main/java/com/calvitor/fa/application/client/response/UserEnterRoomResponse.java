/*
 * Decodes a 20-byte room-entry notice: the room ID and user ID as longs, then the slot as an int,
 * in that order; userID has no getter and shows only in toString.
 */
package com.calvitor.fa.application.client.response;

import com.calvitor.fa.net.response.IResponse;

import org.apache.mina.core.buffer.IoBuffer;

public class UserEnterRoomResponse implements IResponse {

	private long roomID;
	
	private long userID;
	
	private int slot;
	
	@Override
	public void read(int length, IoBuffer in) {
		roomID = in.getLong();
		userID = in.getLong();
		slot = in.getInt();
	}

	public long getRoomID() {
		return roomID;
	}
	
	public int getSlot() {
		return slot;
	}

	@Override
	public String toString() {
		return "UserEnterRoomResponse {roomID=" + roomID + ",userID=" + userID
				+ ",slot=" + slot + "}";
	}
}
