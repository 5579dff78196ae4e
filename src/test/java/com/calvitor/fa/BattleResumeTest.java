/*
 * Puts the client's hero one unit away from the server's position and then shoots. The test
 * expects the client to log the mismatch and then move the hero back to the server's exact x while
 * the battle scene stays open.
 */
package com.calvitor.fa;

import static org.junit.Assert.assertTrue;

import com.calvitor.fa.application.model.BaseBattleController;
import com.calvitor.fa.application.scenes.BattleScene;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.stubs.server.Battles;
import com.calvitor.stubs.server.GameServer;
import com.calvitor.stubs.server.PlayerState;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class BattleResumeTest {
	private GameServer server;

	@After
	public void stop() {
		if (server != null) {
			server.stop();
		}
	}

	/**
	 * The client's state drifts from the server's (his hero a step off): after his shot the next round
	 * finds other craters, the client sends 10190 and the 10191 reply puts him back where the server has him.
	 */
	@Test
	public void resumeRestoresBattle() throws Exception {
		PlayerState[] player = new PlayerState[1];
		server = GameServer.start(RuntimeEnvironment.getApplication());
		GameHost host = BattleTest.battle(server, player, 500);
		// The server's battle object is kept so its fighter position can be compared after the
		// resume.
		Battles.Battle battle = server.sockets().battles().battleOf(player[0].userid);
		BaseBattleController controller = BattleTest.scene().getBattleController();
		// Fighter 0 of the server's battle is this player. Only the client's copy is moved by 1,
		// so the two states differ.
		controller.getPlayerById(controller.getMyId()).setX(battle.fighters.get(0).x + 1);
		// Holds the shoot button for 600 ms; whether the shot hits does not matter, only that a
		// round follows it.
		host.press(GameHost.<AbstractWidget>field(BattleTest.scene().getPlayStageController().getGameMenu(), "_shootButton"), 600);
		// The first log under NetBattleController marks the client finding the mismatch.
		assertTrue(host.runUntil(() -> !ShadowLog.getLogsForTag("NetBattleController").isEmpty(), 20000));
		// The test waits for the server's exact x, not x + 1, so a match shows the reply was
		// applied to the client's player.
		assertTrue(host.runUntil(() -> BattleTest.scene().getBattleController().getPlayerById(player[0].userid).getX()
				== battle.fighters.get(0).x, 10000));
		assertTrue(GameHost.inScene(BattleScene.class));
	}
}
