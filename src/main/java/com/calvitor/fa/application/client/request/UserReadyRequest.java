/*
 * Builds an outgoing request of message type 10040 that carries a user ID and a room ID, written
 * as two 8-byte longs.
 */
package com.calvitor.fa.application.client.request;

import com.calvitor.fa.net.request.AbstractRequest;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * <p>玩家请求准备</p>
 * 
 *
 */
public class UserReadyRequest extends AbstractRequest {
	private long userID;
	private long roomID;
	public UserReadyRequest(long userID, long roomID) {
		this.userID = userID;
		this.roomID = roomID;
	}
	@Override
	public int type() {
		return 10040;
	}

	@Override
	public int dataLength() {
		// The value is two longs of 8 bytes each, and it must stay equal to what writeData puts in
		// the buffer.
		return 16;
	}

	@Override
	public void writeData(IoBuffer buffer) {
		buffer.putLong(userID);
		buffer.putLong(roomID);
	}
	
	@Override
	public String toString(){
		return "UserReadyRequest {userID="+userID+",roomID="+roomID+"}";
	}

}
