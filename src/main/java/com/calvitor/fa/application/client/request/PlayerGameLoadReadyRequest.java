/*
 * Request sent when a player has loaded a battle, carrying the player ID and battle ID.
 */
package com.calvitor.fa.application.client.request;

import com.calvitor.fa.net.request.AbstractRequest;

import org.apache.mina.core.buffer.IoBuffer;

public class PlayerGameLoadReadyRequest extends AbstractRequest
{
	private long playerID;
	private long battleID;
	
	public PlayerGameLoadReadyRequest(long playerID, long battleID)
	{
		this.playerID = playerID;
		this.battleID = battleID;
		
	}
	
	@Override
	public int type() {
		return 10180;
	}

	@Override
	public int dataLength() {
		// Two longs, 8 + 8 bytes, written playerID first and battleID second.
		return 16;
	}

	@Override
	public void writeData(IoBuffer buffer) {
		
		buffer.putLong(playerID);
		buffer.putLong(battleID);
	}
	
	@Override
	public String toString() {
		return "PlayerGameLoadReadyRequest {playerID="+playerID +",battleID: "
				+ battleID +"}";
	}
}
