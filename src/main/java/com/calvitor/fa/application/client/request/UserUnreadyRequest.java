/*
 * Serializes a type-10050 request that carries a user ID and a room ID as two longs.
 */
package com.calvitor.fa.application.client.request;

import com.calvitor.fa.net.request.AbstractRequest;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * <p>用户取消准备</p>
 * 
 *
 */
public class UserUnreadyRequest extends AbstractRequest {
	private long roomID;
	private long userID;

	public UserUnreadyRequest(long userID,long roomID){
		this.roomID = roomID;
		this.userID = userID;
	}
	@Override
	public int type() {
		return 10050;
	}

	@Override
	public int dataLength() {
		return 16;
	}

	@Override
	public void writeData(IoBuffer buffer) {
		// The fields are declared and assigned room first, but the payload is written user ID
		// first, 16 bytes in all as dataLength states.
		buffer.putLong(userID);
		buffer.putLong(roomID);
	}
	
	@Override
	public String toString(){
		return "UserUnreadyRequest{roomID="+roomID+",userID="+userID+"}";
	}
}
