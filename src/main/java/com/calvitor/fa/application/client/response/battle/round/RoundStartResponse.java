/*
 * Decodes the start of a round: battle and round, round period, the active player's ID and the
 * wind. Then come two counted lists, player status updates and player effects, with a critical int
 * between them. The length argument is not used.
 */
package com.calvitor.fa.application.client.response.battle.round;

import com.calvitor.fa.model.PlayerStatus;

import java.util.ArrayList;
import java.util.List;

import org.apache.mina.core.buffer.IoBuffer;

public class RoundStartResponse extends AbstractBattleRoundResponse
{
	private long battleID;
	private int roundCount;
	/**
	 * Declared before roundPeriod but read after it on the wire; the order of the reads in read is
	 * what matters, not this field order.
	 */
	private long activeUid;
    private long roundPeriod;
	private int wind;
	private List<PlayerStatus> playerUpdates;

	/**
	 * Holds the raw int as sent; the getter returns it unchanged rather than as a boolean.
	 */
	private int isCritical;
	private List<PlayerEffect> effects;

	@Override
	public long getBattleID() {
		return battleID;
	}

	@Override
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
	
	@Override
	public void read(int length, IoBuffer in)
    {
		// The header is 32 bytes: long, int, long, long, int, in the order below.
		battleID = in.getLong();
		roundCount = in.getInt();
        roundPeriod = in.getLong();
		activeUid = in.getLong();
		wind = in.getInt();

        // Each status is 28 bytes (ID, HP, orientation, x, y, power), the same layout
        // PlayerMoveResponse reads. A count of zero or below adds nothing.
        int slen = in.getInt();
        playerUpdates = new ArrayList<PlayerStatus>();

        for (int i = 0; i < slen; i++) 
		{
            long id = in.getLong();
            int hp = in.getInt();
            int orientation = in.getInt();
            float x = in.getFloat();
            float y = in.getFloat();
            int power = in.getInt();
			playerUpdates.add(new PlayerStatus(id, hp, orientation, x, y, power));
		}

		isCritical = in.getInt();
		effects = new ArrayList<PlayerEffect>();
		int effectCount = in.getInt();
		
		// Each effect is two ints, 8 bytes, type then state.
		for (int i = 0; i < effectCount; i++)
        {
			int effectType = in.getInt();
			int state = in.getInt();
			effects.add(new PlayerEffect(effectType, state));
		}
	}
	
	@Override
	public String toString() {
		return "RoundStartResponse "
				+ "{battleID=" + battleID
				+ ",roundCount=" + roundCount
				+ ",roundPeriod=" + roundPeriod
				+ ",activeUid=" + activeUid
				+ ",wind=" + wind
				+ ",playerUpdates=" + playerUpdates
				+ ",isCritical=" + isCritical
				+ ",effects=" + effects
				+ "}";
	}
	
	/**
	 * Holds the effect type and state from one effect entry; there are no setters, so the values
	 * are fixed at construction.
	 */
	public static class PlayerEffect{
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
			return "{effectType=" + effectType
					+ ",state=" + state
					+ "}";
		}
	}
}
