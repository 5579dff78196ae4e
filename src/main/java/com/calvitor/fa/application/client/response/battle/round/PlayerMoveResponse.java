/*
 * Decodes one player's move in a round: battle, round and player IDs, a counted list of steps,
 * then the player's resulting status. Each step is two ints, and the fixed status block is read
 * straight after the last step.
 */
package com.calvitor.fa.application.client.response.battle.round;

import com.calvitor.fa.model.PlayerStatus;
import com.calvitor.fa.model.StepInfo;

import java.nio.BufferUnderflowException;
import java.util.Arrays;

import org.apache.mina.core.buffer.IoBuffer;

public class PlayerMoveResponse extends AbstractBattleRoundResponse
{
	private long battleID;
	private int roundCount;
	private long playerID;
	/**
	 * Equals data.length after a successful read, since the array is sized from it.
	 */
	private int stepCount;
	private StepInfo[] data;
	private PlayerStatus playerStatus;

	@Override
	public void read(int length, IoBuffer in)
    {
		battleID = in.getLong();
        roundCount = in.getInt();
        playerID = in.getLong();
        stepCount = in.getInt();
        // Steps are 8 bytes each, orientation then duration, so with 20 bytes left at most 20 / 8
        // = 2 steps pass. The check comes before allocation, so a bad count never sizes the array.
        if (stepCount < 0 || stepCount > in.remaining() / 8)
        {
            throw new BufferUnderflowException();
        }
		data = new StepInfo[stepCount];

		for (int index = 0; index < stepCount; index++)
        {
			int orientation = in.getInt();
			int duration = in.getInt();
			data[index] = new StepInfo(orientation, duration);
		}

        // The status block is 28 bytes: an 8-byte ID, int HP, int orientation, float x, float y,
        // int power.
        long id = in.getLong();
        int hp = in.getInt();
        int orientation = in.getInt();
        float x = in.getFloat();
        float y = in.getFloat();
        int power = in.getInt();
        playerStatus = new PlayerStatus(id, hp, orientation, x, y, power);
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

	public int getStepCount() {
		return stepCount;
	}

	public StepInfo[] getStepData() {
		return data;
	}

    public PlayerStatus getPlayerStatus()
    {
        return playerStatus;
    }

	@Override
	public String toString() {
		return "PlayerMoveResponse "
				+ "{battleID=" + battleID
                + ",roundCount=" + roundCount
                + ",playerID=" + playerID
                + ",stepCount=" + data.length
				+ ",data=" + Arrays.toString(data)
                + ",playerStatus=" + playerStatus
				+ "}";
	}
}
