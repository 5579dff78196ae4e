/*
 * Decodes a battle-quit notice: two 8-byte ids for the battle and the user, then one byte saying
 * whether the user was kicked.
 */
package com.calvitor.fa.application.client.response;

import com.calvitor.fa.net.response.IResponse;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * 退出战斗
 */
public class QuitBattleResponse implements IResponse {

	private long battleID;
	private long userID;
	private boolean isKick;

	@Override
	public void read(int length, IoBuffer in) {
		this.battleID = in.getLong();
		this.userID = in.getLong();
		// Only a byte of exactly 1 counts as a kick; 0, 2 or any other value reads as false.
		this.isKick = in.get() == 1;
	}

	public long getBattleID() {
		return battleID;
	}

	public long getUserID() {
		return userID;
	}

	public boolean isKick() {
		return isKick;
	}

	@Override
	public String toString() {
		return "QuitBattleResponse {battleID=" + battleID + "," + "userID="
				+ userID + "," + "isKick=" + isKick + "}";
	}

}
