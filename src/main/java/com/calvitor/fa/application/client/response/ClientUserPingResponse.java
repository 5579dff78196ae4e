/*
 * Decodes a ping reply made of two 8-byte times followed by a one-byte flag, 17 bytes read in that
 * fixed order and exposed through getters.
 */
package com.calvitor.fa.application.client.response;

import com.calvitor.fa.net.response.IResponse;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * <p>Ping 返回消息，用户客户端，用于获取用户是否在战场中</p>
 *
 *
 */
public class ClientUserPingResponse implements IResponse {
	/**
	 * 请求时间
	 */
	private long requestTime;

	/**
	 * 返回时间
	 */
	private long responseTime;

	/**
	 * 是否在战场中
	 */
	private byte isInBattle;

	@Override
	public void read(int length, IoBuffer in) {
		requestTime = in.getLong();
		responseTime = in.getLong();
		isInBattle = in.get();
	}

	public long getRequestTime() {
		return requestTime;
	}

	public long getResponseTime() {
		return responseTime;
	}

	/**
	 * Only a byte of exactly 1 counts as true, so 0, 2 or any other value returns false; toString
	 * prints the raw byte instead.
	 */
	public boolean getIsInBattle() {
		return isInBattle == 1;
	}

	@Override
	public String toString() {
		return "ClientUserPingResponse {requestTime=" + requestTime + ", responseTime=" + responseTime + ", isInBattle="
				+ isInBattle + "}";
	}
}
