/*
 * Contract for a battle controller: a one-time init with battle id, players and map data, then a
 * per-frame update, turn starts, passing and shot requests.
 */
package com.calvitor.fa.application.model;

import com.calvitor.fa.application.util.MapLoadUtil;
import com.calvitor.fa.model.Player;
import com.calvitor.fa.model.PlayerStatus;

import java.util.List;

public interface IBattleController
{
	void update(long delta);

	void pass();

	void init(long battleId, int timeLimit, long timestamp,
			long activePlayerId, List<Player> players, MapLoadUtil.MapData mapData,
			int eachTurnPower);

	void startTurn(long playerId, int currRound, List<PlayerStatus> playerPowers, int eachTurnPower, int wind, long timeLimit);

	void requestLanchBullet(long activePlayerId, float p, float angle);
}
