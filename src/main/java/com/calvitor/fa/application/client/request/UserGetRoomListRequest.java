/*
 * Room list request; the body is userID as a long followed by roomType as an int, 12 bytes.
 */
package com.calvitor.fa.application.client.request;

import com.calvitor.fa.net.request.AbstractRequest;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * 获取房间列表请求
 */
public class UserGetRoomListRequest extends AbstractRequest {
 
	private int roomType;
	private long userID;
	
	
	@Override
	public int type() {
		return 10010;
	}

	@Override
	public int dataLength() {
		return 12;
	}

	@Override
	public void writeData(IoBuffer buffer) {
		buffer.putLong(userID);
		buffer.putInt(roomType);
	}
}
