/*
 * Starts a battle with 10000 hp on both sides through BattleTest's helpers and fires one aimed
 * shot at the robot. It then checks that the turn passed to the robot, that the robot lost hp, and
 * that the shooter now holds HIT_POWER. Nothing may be logged under NetBattleController.
 */
package com.calvitor.fa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calvitor.fa.application.model.BaseBattleController;
import com.calvitor.fa.model.BattleModel;
import com.calvitor.fa.model.Player;
import com.calvitor.stubs.server.GameServer;
import com.calvitor.stubs.server.PlayerState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class BattlePowerTest {
	/**
	 * A hit for less than 1/120 of the robot's max hp (20 of 10000) is still a hit: the shooter gets
	 * HIT_POWER, on the client as on the server.
	 */
	@Test
	public void smallHitGivesHitPower() throws Exception {
		// A one-element array lets battle hand back the PlayerState it created.
		PlayerState[] player = new PlayerState[1];
		GameServer server = GameServer.start(RuntimeEnvironment.getApplication());
		GameHost host = BattleTest.battle(server, player, 10000);
		BaseBattleController controller = BattleTest.scene().getBattleController();
		Player robot = BattleTest.robot(server, player[0]);
		BattleTest.shootAt(host, robot);
		// The robot becoming the active player shows that the shot was resolved and the turn moved
		// on.
		assertTrue(host.runUntil(() -> controller.getActivePlayerId() == robot.getId(), 40000));
		assertTrue(robot.getHp() < 10000);
		assertEquals(BattleModel.HIT_POWER, controller.getPlayerById(controller.getMyId()).getPower());
		// As in BattleTest, an empty log under this tag means no mismatch with the server was
		// found.
		assertTrue(ShadowLog.getLogsForTag("NetBattleController").isEmpty());
		server.stop();
	}
}
