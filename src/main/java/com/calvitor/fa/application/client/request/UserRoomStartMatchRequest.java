/*
 * Encodes a request of type 10090 with a user ID and a room ID, packed as two 8-byte longs in that
 * order.
 */
package com.calvitor.fa.application.client.request;

import com.calvitor.fa.net.request.AbstractRequest;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * <p>用户“请求匹配”</p>
 * 
 */
public class UserRoomStartMatchRequest extends AbstractRequest {

	private long userID;
	private long roomID;
	
	public UserRoomStartMatchRequest(long userID,long roomID){
		this.userID =userID;
		this.roomID = roomID;
	}
	
	@Override
	public int type() {
		return 10090;
	}

	@Override
	public int dataLength() {
		// This equals the bytes writeData emits, 2 longs × 8 = 16, so adding a field means
		// updating this value too.
		return 16;
	}

	@Override
	public void writeData(IoBuffer buffer) {
		buffer.putLong(userID);
		buffer.putLong(roomID);
	}
	@Override
	public String toString(){
		return "UserRoomStartMatchRequest{userID="+userID+",roomID="+roomID+"}";
	}
}
