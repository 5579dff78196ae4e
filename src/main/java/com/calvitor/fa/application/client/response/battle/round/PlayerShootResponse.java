/*
 * Decodes a shot in a round: the shooter, power and angle as floats, then two counted lists read
 * back to back, crater positions and damage entries. Neither count is checked against the bytes
 * left, and a count of zero or below reads no entries. The length argument is not used.
 */
package com.calvitor.fa.application.client.response.battle.round;

import com.calvitor.fa.math.Vector2f;
import com.calvitor.fa.model.BattleModel;

import java.util.ArrayList;
import java.util.List;

import org.apache.mina.core.buffer.IoBuffer;

public class PlayerShootResponse extends AbstractBattleRoundResponse
{
    private long battleID;
	private int roundCount;
	private long playerID;
	/**
	 * Read as a float and returned by getPower.
	 */
	private float pow;
	private float angle;
	private List<Vector2f> craterPositions;
	private List<BattleModel.DamageInfo> damageInfo;

    @Override
    public void read(int length, IoBuffer in)
    {
        battleID = in.getLong();
	    roundCount = in.getInt();
        playerID = in.getLong();
        pow = in.getFloat();
        angle = in.getFloat();

        // Each crater is 8 bytes: two floats giving x, then y.
        int len = in.getInt();
        craterPositions = new ArrayList<Vector2f>();

        for (int i = 0; i < len; i++)
        {
            float x = in.getFloat();
            float y = in.getFloat();
            craterPositions.add(new Vector2f(x, y));
        }

        // len is reused for the second list, whose count follows directly after the last crater.
        len = in.getInt();
        damageInfo = new ArrayList<BattleModel.DamageInfo>();
        for (int i = 0; i < len; i++)
        {
            // Each damage entry is 13 bytes: one flag byte, an 8-byte ID and a 4-byte value. The
            // flag is true only for a byte of exactly 1.
            boolean isPlayer = in.get() == 1;
            long playerId = in.getLong();
            int damageValue = in.getInt();
            damageInfo.add(new BattleModel.DamageInfo(isPlayer, playerId, damageValue));
        }
    }

	@Override
	public long getBattleID() {
		return battleID;
	}

	@Override
	public int getRoundCount() {
		return roundCount;
	}

    public long getPlayerID() {
        return playerID;
    }

	public float getPower() {
		return pow;
	}

	public float getAngle() {
		return angle;
	}

    public List<Vector2f> getCraterPositions()
    {
        return craterPositions;
    }

    public List<BattleModel.DamageInfo> getDamageInfo()
    {
        return damageInfo;
    }

	@Override
	public String toString() {
		return "PlayerShootResponse "
				+ "{battleID=" + battleID
			    + ",roundCount=" + roundCount
                + ",playerID=" + playerID
                + ",pow=" + pow
                + ",angle="+angle
                + ",craterPositions="+craterPositions
                + ",damageInfo="+damageInfo
				+ "}";
	}
}
