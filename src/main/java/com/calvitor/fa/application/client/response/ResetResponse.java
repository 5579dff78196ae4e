/*
 * Decodes a reply whose payload is a single 8-byte user ID, available through getUserID.
 */
package com.calvitor.fa.application.client.response;

import com.calvitor.fa.net.response.IResponse;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * <p>Reset Response，携带用户 ID</p>
 *
 *
 */
public class ResetResponse implements IResponse {
	private long userID;
	@Override
	public void read(int length, IoBuffer in) {
		// This reads exactly 8 bytes whatever the length argument is.
		this.userID = in.getLong();
	}

	public long getUserID(){
		return userID;
	}
	@Override
	public String toString() {
		return "ResetResponse{}";
	}

}
