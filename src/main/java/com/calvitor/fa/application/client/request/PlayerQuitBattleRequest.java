/*
 * Request for a player to leave a battle, carrying two IDs.
 */
package com.calvitor.fa.application.client.request;

import com.calvitor.fa.net.request.AbstractRequest;

import org.apache.mina.core.buffer.IoBuffer;

/*
 * user quit battle request
 */
public class PlayerQuitBattleRequest extends AbstractRequest {
	private long playerID;
	private long battleID;

	public PlayerQuitBattleRequest(long playerID, long battleID) {
		this.playerID = playerID;
		this.battleID = battleID;

	}

	@Override
	public int type() {
		return 10200;
	}

	@Override
	public int dataLength() {
		return 16;
	}

	@Override
	public void writeData(IoBuffer buffer) {
		// Wire order is battleID then playerID, the reverse of the constructor's argument order;
		// keep this order when changing either side.
		buffer.putLong(battleID);
		buffer.putLong(playerID);
	}

	@Override
	public String toString() {
		return "PlayerQuitBattleRequest {battleID=" + battleID + ",playerID="
				+ playerID + '}';
	}
}
