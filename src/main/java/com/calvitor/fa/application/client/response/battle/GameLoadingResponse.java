/*
 * Decodes the loading message that opens a battle: a fixed header with the load timeout, battle
 * ID, battle type, landform mode and map ID, then a player count and that many players, each
 * parsed by PlayerUtil.readBuffer. The length argument is not used.
 */
package com.calvitor.fa.application.client.response.battle;

import com.calvitor.fa.application.client.util.PlayerUtil;
import com.calvitor.fa.model.Player;

import java.util.ArrayList;
import java.util.List;

import org.apache.mina.core.buffer.IoBuffer;

public class GameLoadingResponse extends AbstractBattleResponse
{
	private long loadReadyTimeout;
	private long battleID;
	private int battleType;
	private int landformMode;
	private int mapID;
	/**
	 * Kept as sent; after one read it matches players.size(), except that a negative count leaves
	 * the list empty.
	 */
	private int playerCount;

    private List<Player> players;

	public long getLoadReadyTimeout()
	{
		return loadReadyTimeout;
	}

    @Override
    public long getBattleID()
    {
        return battleID;
    }

    public int getBattleType()
    {
        return battleType;
    }

    public int getLandformMode()
    {
        return landformMode;
    }

    public int getMapID()
    {
        return mapID;
    }

    public int getPlayerCount()
    {
        return playerCount;
    }

    public List<Player> getPlayers()
    {
        return players;
    }

    public GameLoadingResponse()
    {
        // The list is created once here and read appends to it, so a second read on the same
        // instance keeps the earlier players.
        players = new ArrayList<Player>();
    }

    @Override
	public void read(int length, IoBuffer in)
    {
		// The header is 32 bytes: two longs, then four ints, read in this order.
		loadReadyTimeout = in.getLong();
		battleID = in.getLong();
		battleType = in.getInt();
        landformMode = in.getInt();
        mapID = in.getInt();
        playerCount = in.getInt();
		
		for (int i = 0; i < playerCount; i++)
        {
            players.add(PlayerUtil.readBuffer(in));
        }
	}

    @Override
    public String toString()
    {
        return "GameLoadingResponse {loadReadyTimeout="+loadReadyTimeout
                +",battleID="+battleID
                +",battleType="+ battleType
                +",landformMode="+ landformMode
                +",mapID="+mapID
                +",playerCount="+playerCount
                +",players="+players
                +"}";
    }
}
