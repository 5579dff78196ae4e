/*
 * Decodes a ready notice as two longs, the room ID then the user ID, 16 bytes in all; both fields
 * stay zero until read runs.
 */
package com.calvitor.fa.application.client.response;

import com.calvitor.fa.net.response.IResponse;

import org.apache.mina.core.buffer.IoBuffer;

public class UserReadyResponse implements IResponse {

	private long roomID;
	
	private long userID;
	
	@Override
	public void read(int length, IoBuffer in) {
		roomID = in.getLong();
		userID = in.getLong();
	}

	public long getRoomID() {
		return roomID;
	}

	public long getUserID() {
		return userID;
	}

	@Override
	public String toString() {
		return "UserReadyResponse {roomID=" + roomID + ",userID=" + userID + "}";
	}

}
