/*
 * Logout request for one user; the body is the user ID as an 8-byte long, which is why dataLength
 * returns 8.
 */
package com.calvitor.fa.application.client.request;

import com.calvitor.fa.net.request.AbstractRequest;

import org.apache.mina.core.buffer.IoBuffer;

public class LogoutRequest extends AbstractRequest {

	private long userID;

	public LogoutRequest(long userID) {
		this.userID = userID;
	}

	@Override
	public int type() {
		return 10210;
	}

	@Override
	public int dataLength() {
		return 8;
	}

	@Override
	public void writeData(IoBuffer buffer) {
		buffer.putLong(userID);
	}

	@Override
	public String toString() {
		return "LogoutRequest{" + "userID=" + userID + '}';
	}

}
