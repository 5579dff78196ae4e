/*
 * Decodes a server error reply of 16 bytes, read in order as an int error code, an int type and a
 * long tribe ID.
 */
package com.calvitor.fa.application.client.response;

import com.calvitor.fa.net.response.IResponse;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * <p>服务器出错消息</p>
 * 
 *
 */
public class ServerErrorResponse implements IResponse {
	
	
	/**
	 * These give names to the type values 0, 1 and 2; read stores whatever int arrives without
	 * checking it against them.
	 */
	public static final int VANNILA_ERROR_TYPE = 0;
	public static final int ROOM_ERROR_TYPE = 1;
	public static final int BATTLE_ERROR_TYPE = 2;

	public static final long DEFAULT_TRIBE_ID = 0;
	
	private int errorCode;
	private int type;
	private long tribeID;
	@Override
	public void read(int length, IoBuffer in) {
		this.errorCode = in.getInt();
		this.type = in.getInt();
		this.tribeID = in.getLong();
	}
	
	public int getErrorCode(){
		return errorCode;
	}
	
	public int getType(){
		return type;
	}
	
	public long getTribeID(){
		return tribeID;
	}
	@Override
	public String toString() {
		return "ServerErrorResponse {errorCode="+errorCode+",type="+type+",tribeID="+tribeID+"}";
	}

}
