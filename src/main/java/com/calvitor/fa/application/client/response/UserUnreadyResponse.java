/*
 * Decodes an unready notice with the same 16-byte layout as the ready notice: the room ID then the
 * user ID, both longs, read in that order.
 */
package com.calvitor.fa.application.client.response;

import com.calvitor.fa.net.response.IResponse;

import org.apache.mina.core.buffer.IoBuffer;

public class UserUnreadyResponse implements IResponse {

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
		return "UserUnreadyResponse {roomID=" + roomID + ",userID=" + userID + "}";
	}
	
}
