/*
 * Builds an outgoing request of type 10100 holding a user ID and a room ID, serialized as two
 * consecutive longs.
 */
package com.calvitor.fa.application.client.request;

import com.calvitor.fa.net.request.AbstractRequest;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * <p>
 * 用户“取消匹配”
 * </p>
 * 
 * 
 */
public class UserRoomCancelMatchRequest extends AbstractRequest {

	private long userID;
	private long roomID;
	
	public UserRoomCancelMatchRequest(long userID,long roomID){
		this.userID = userID;
		this.roomID = roomID;
	}
	
	@Override
	public int type() {
		return 10100;
	}

	@Override
	public int dataLength() {
		// The value is sixteen bytes, 8 for userID plus 8 for roomID, which matches what writeData
		// writes.
		return 16;
	}

	@Override
	public void writeData(IoBuffer buffer) {
		// The wire order is the user ID first, then the room ID.
		buffer.putLong(userID);
		buffer.putLong(roomID);
	}

	@Override
	public String toString(){
		return "UserRoomCancelMatchRequest{userID="+userID+"roomID="+roomID+"}";
	}
}
