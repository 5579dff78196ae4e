/*
 * Decodes one player's move in a battle: header ids and round, a list of steps each with an
 * orientation and a duration, then the player's resulting status. read must consume the steps
 * before the status because the status bytes follow the last step directly.
 */
package com.calvitor.fa.application.client.response;

import com.calvitor.fa.model.PlayerStatus;
import com.calvitor.fa.model.StepInfo;
import com.calvitor.fa.net.response.IResponse;

import java.nio.BufferUnderflowException;
import java.util.Arrays;

import org.apache.mina.core.buffer.IoBuffer;

public class PlayerMoveResponse implements IResponse {

	private long battleID;
	private int roundCount;
	private long playerID;
	private int stepCount;
	private StepInfo[] data;
	private PlayerStatus playerStatus;

	@Override
	public void read(int length, IoBuffer in) {
		battleID = in.getLong();
		roundCount = in.getInt();
		playerID = in.getLong();
		stepCount = in.getInt();
		// Each step is two ints, 8 bytes, so with 40 bytes left any count above 5 throws before
		// allocation.
		if (stepCount < 0 || stepCount > in.remaining() / 8) {
			throw new BufferUnderflowException();
		}
		data = new StepInfo[stepCount];
		for (int index = 0; index < stepCount; index++) {
			int orientation = in.getInt();
			int duration = in.getInt();
			data[index] = new StepInfo(orientation, duration);
		}
		// The status is 28 bytes: an 8-byte id, hp and orientation ints, x and y floats, and a
		// power int.
		long id = in.getLong();
		int hp = in.getInt();
		int orientation = in.getInt();
		float x = in.getFloat();
		float y = in.getFloat();
		int power = in.getInt();
		playerStatus = new PlayerStatus(id, hp, orientation, x, y, power);
	}

	public long getBattleID() {
		return battleID;
	}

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

	public PlayerStatus getPlayerStatus() {
		return playerStatus;
	}

	@Override
	public String toString() {
		// data.length equals stepCount once read has run.
		return "PlayerMoveResponse {battleID=" + battleID + ",playerID="
				+ playerID + ",stepCount=" + data.length + ",data=["
				+ Arrays.toString(data) + "],playerStatus="
				+ playerStatus + "}";
	}
}
