/*
 * Decodes a game-start message whose payload is a single 8-byte battle id, stored by read and
 * returned by getBattleID.
 */
package com.calvitor.fa.application.client.response;

import com.calvitor.fa.net.response.IResponse;

import org.apache.mina.core.buffer.IoBuffer;

public class GameStartResponse implements IResponse {

	private long battleID;

	@Override
	public void read(int length, IoBuffer in) {
		battleID = in.getLong();
	}

	public long getBattleID() {
		return battleID;
	}

	@Override
	public String toString() {
		return "GameStartResponse{" + "battleID=" + battleID + "}";
	}
}
