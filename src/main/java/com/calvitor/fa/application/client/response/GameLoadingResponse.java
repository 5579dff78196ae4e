/*
 * Decodes the notice sent to each room member when the battle begins loading: timing, battle, type
 * and map values, then the players. read fills the fields in wire order and reads playerCount
 * players through PlayerUtil.readBuffer. getPlayers returns the list itself, so changes a caller
 * makes to it show in this object.
 */
package com.calvitor.fa.application.client.response;

import com.calvitor.fa.application.client.util.PlayerUtil;
import com.calvitor.fa.model.Player;
import com.calvitor.fa.net.response.IResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * 房主点击开始后，所有用户通知游戏开始
 */
public class GameLoadingResponse implements IResponse {

	private long loadReadyTimeout;
	private long battleID;
	private int battleType;
	private int landformMode;
	private int mapID;
	private int playerCount;
	private List<Player> players = new ArrayList<Player>();

	public long getLoadReadyTimeout() {
		return loadReadyTimeout;
	}

	public long getBattleID() {
		return battleID;
	}

	public int getBattleType() {
		return battleType;
	}

	public int getLandformMode() {
		return landformMode;
	}

	public int getMapID() {
		return mapID;
	}

	public int getPlayerCount() {
		return playerCount;
	}

	public List<Player> getPlayers() {
		return players;
	}

	@Override
	public void read(int length, IoBuffer in) {
		this.loadReadyTimeout = in.getLong();
		this.battleID = in.getLong();
		this.battleType = in.getInt();
		this.landformMode = in.getInt();
		this.mapID = in.getInt();
		this.playerCount = in.getInt();
		// PlayerUtil.readBuffer consumes one player's bytes per call, so the loop runs playerCount
		// times to keep the buffer aligned with the player records.
		for (int i = 0; i < playerCount; i++) {
			Player p = PlayerUtil.readBuffer(in);
			players.add(p);
		}
	}

	@Override
	public String toString() {
		return "GameLoadingResponse {loadReadyTimeout=" + loadReadyTimeout
				+ "," + "battleID=" + battleID + "," + "battleType="
				+ battleType + "," + "landformMode=" + landformMode + ","
				+ "mapID=" + mapID + "," + "playerCount=" + playerCount + ","
				+ "players=" + players + "}";
	}
}
