/*
 * Decodes the server's round-start message from a MINA IoBuffer into fields that callers read
 * through the getters once read has run. read takes fixed-width values in a strict sequence: a
 * scalar header, a counted block of player status records, a critical flag, then a counted block
 * of effect pairs. The nested PlayerEffect holds one decoded effect pair. Until read is called,
 * every field keeps its Java default and both lists are null.
 */
package com.calvitor.fa.application.client.response;

import com.calvitor.fa.model.PlayerStatus;
import com.calvitor.fa.net.response.IResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.mina.core.buffer.IoBuffer;

public class RoundStartResponse implements IResponse {

	private long battleID;

	private int roundCount;

	private long roundPeriod;
	
	//uid for player who need control
	private long activeUid;
	
	private int wind;
	
	//player status
	private List<PlayerStatus> playerUpdates;
	
	private int isCritical;
	
	//player effects
	private List<PlayerEffect> effects;
	
	public long getBattleID() {
		return battleID;
	}

	public int getRoundCount() {
		return roundCount;
	}

	public long roundPeriod() {
		return roundPeriod;
	}

	public long getActiveUid() {
		return activeUid;
	}

	public int getWind() {
		return wind;
	}

	public List<PlayerStatus> getPlayerUpdates() {
		return playerUpdates;
	}
	
	public int isCritical() {
		return isCritical;
	}
	
	public List<PlayerEffect> getEffects() {
		return effects;
	}

	/**
	 * Values are read back to back with nothing in the stream to mark where one ends, so this
	 * order must match the sender's layout exactly.
	 */
	@Override
	public void read(int length, IoBuffer in) {
		battleID = in.getLong();
		roundCount = in.getInt();
		roundPeriod = in.getLong();
		activeUid = in.getLong();
		wind = in.getInt();
		
		// Each status record takes 28 bytes (one long plus five 4-byte values), so a count of 3
		// consumes 84 bytes; a zero or negative count leaves the list empty.
		int statusLength = in.getInt();
		playerUpdates = new ArrayList<PlayerStatus>();
		for (int i = 0; i < statusLength; i++) {
			long id = in.getLong();
			int hp = in.getInt();
			int orientation = in.getInt();
			float x = in.getFloat();
			float y = in.getFloat();
			int power = in.getInt();
			playerUpdates.add(new PlayerStatus(id, hp, orientation, x, y, power));
		}
		
		isCritical = in.getInt();
		
		// Each read builds new lists, so a reused instance never mixes entries from two messages;
		// each effect record is two ints, 8 bytes.
		effects = new ArrayList<PlayerEffect>();
		int effectCount = in.getInt();
		for (int i = 0; i < effectCount; i++) {
			int effectType = in.getInt();
			int state = in.getInt();
			effects.add(new PlayerEffect(effectType, state));
		}
	}

	@Override
	public String toString() {
		return "RoundStartResponse {battleID=" + battleID + ", roundCount="
				+ roundCount + ", roundPeriod=" + roundPeriod + ", activeUid="
				+ activeUid + ", wind=" + wind + ", playerUpdates=" + playerUpdates
				+ ", isCritical=" + isCritical + ", effects=" + effects + "}";
	}



	/**
	 * Immutable pair of an effect type code and its state, decoded from one effect record.
	 */
	public static class PlayerEffect {
		private int effectType;
		private int state;
		public PlayerEffect(int effectType, int state) {
			this.effectType = effectType;
			this.state = state;
		}
		public int getEffectType() {
			return effectType;
		}
		public int getState() {
			return state;
		}
		
		@Override
		public String toString() {
			return "{effectType="+ effectType + ",state=" + state + "}";
		}
		
	}
}
