/*
 * Decodes the start-of-battle message, whose whole payload is the 8-byte battle ID; the length
 * argument to read is not used.
 */
package com.calvitor.fa.application.client.response.battle;

import org.apache.mina.core.buffer.IoBuffer;

public class GameStartResponse extends AbstractBattleResponse
{
    private long battleID;

	@Override
	public void read(int length, IoBuffer in)
    {
        battleID = in.getLong();
	}

	@Override
	public long getBattleID()
    {
		return battleID;
	}

    @Override
    public String toString()
    {
        return "GameStartResponse{battleID="+battleID+"}";
    }
}
