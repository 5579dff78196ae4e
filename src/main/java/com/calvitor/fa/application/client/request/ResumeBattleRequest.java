/*
 * Request to resume a battle, carrying the player ID and battle ID.
 */
package com.calvitor.fa.application.client.request;

import com.calvitor.fa.net.request.AbstractRequest;

import org.apache.mina.core.buffer.IoBuffer;

public class ResumeBattleRequest extends AbstractRequest {
 
	private long playerID;
	private long battleID;

	public ResumeBattleRequest(long playerID, long battleID) {
		this.playerID = playerID;
		this.battleID = battleID;

	}

	@Override
	public int type() {
		return 10190;
	}
 
	@Override
	public int dataLength() {
        return 16;
	}

	@Override
	public void writeData(IoBuffer buffer) {
		// Written playerID first, then battleID, 16 bytes in all; the quit request uses the
		// opposite order.
		buffer.putLong(playerID);
		buffer.putLong(battleID);
	}
	
	@Override
	public String toString() {
		return "ResumeBattleRequest {playerID="+playerID +",battleID="
				+ battleID +"}";
	}
}
