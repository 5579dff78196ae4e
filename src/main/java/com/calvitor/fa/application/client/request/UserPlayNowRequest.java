package com.calvitor.fa.application.client.request;

import com.calvitor.fa.net.request.AbstractRequest;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * user play now request.
 */
public class UserPlayNowRequest extends AbstractRequest {

	private long userID;
	private boolean matchRobot;

	/**
	 * 
	 * @param userID the id of user
	 * @param matchRobot whether to match against a robot
	 */
	public UserPlayNowRequest(long userID, boolean matchRobot) {
		this.userID = userID;
		this.matchRobot = matchRobot;
		reconnectFlag = true;
	}

	@Override
	public int type() {
		return 10170;
	}

	@Override
	public int dataLength() {
		// 9 = userID 8 + one matchRobot byte.
		return 9;
	}

	@Override
	public void writeData(IoBuffer buffer) {
		buffer.putLong(userID);
		// matchRobot is sent as one byte, 1 or 0.
		buffer.put((byte) (matchRobot ? 1 : 0));
	}

	@Override
	public String toString() {
		return "UserPlayNowRequest {userID=" + userID + ",matchRobot="
				+ matchRobot + '}';
	}

}
