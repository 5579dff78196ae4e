package com.calvitor.fa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calvitor.fa.application.map.sprite.controller.ChargeBarController;
import com.calvitor.fa.application.model.BaseBattleController;
import com.calvitor.fa.application.scenes.BattleScene;
import com.calvitor.fa.application.scenes.ProfileScene;
import com.calvitor.fa.application.ui.window.BattleEndWindow;
import com.calvitor.fa.application.ui.window.CardWindow;
import com.calvitor.fa.application.ui.window.LevelUpWindow;
import com.calvitor.fa.application.ui.window.QuitBattleWindow;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.model.BattleModel;
import com.calvitor.fa.model.Player;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.stubs.server.Battles;
import com.calvitor.stubs.server.GameServer;
import com.calvitor.stubs.server.PlayerState;

import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class BattleTest {
	private GameServer server;

	@After
	public void stop() {
		if (server != null) {
			server.stop();
		}
	}

	/** Logs a player in, plays now from the Profile and waits until it is his turn in the battle. */
	static GameHost battle(GameServer server, PlayerState[] out, int hp) throws Exception {
		System.setProperty("fa.rpc.url", server.rpcUrl());
		PlayerState player = server.players().create("i:battle", "secret");
		player.guideDone = true;
		// hp for both (the robot is his copy), some attack, and one exp short of level 2 (totalExp 100).
		player.hp = hp;
		player.exp = 99;
		player.attack = 20;
		out[0] = player;
		GameHost.storeAccount(player.passport, player.password, -1);
		GameHost host = GameHost.start();
		assertTrue(host.runUntil(GameHost::inHallAndStill, 60000));
		host.tap(GameHost.<AbstractWidget>field(GameHost.focusedWindow(), "_arenaButton"));
		assertTrue(host.runUntil(() -> GameHost.inScene(ProfileScene.class), 10000));
		host.tap(GameHost.<AbstractWidget>field(GameHost.focusedWindow(), "_playNowButton"));
		assertTrue(host.runUntil(() -> GameHost.inScene(BattleScene.class)
				&& scene().getBattleController().getState() == BaseBattleController.BattleState.PLAYER_ACT
				&& scene().getBattleController().getActivePlayerId() == player.userid, 40000));
		return host;
	}

	static BattleScene scene() {
		return (BattleScene) HUB.sceneManager.getCurrentScene();
	}

	/** Play now, shoot the robot with the power its distance and the wind need until he falls, win, cards, level-up, back to the Profile. */
	@Test
	public void winAgainstRobot() throws Exception {
		PlayerState[] player = new PlayerState[1];
		server = GameServer.start(RuntimeEnvironment.getApplication());
		GameHost host = battle(server, player, 1);
		Battles.Battle battle = server.sockets().battles().battleOf(player[0].userid);
		BaseBattleController controller = scene().getBattleController();
		Player robot = controller.getPlayerById(battle.fighters.get(1).id);
		ChargeBarController charge = scene().getPlayStageController().getHeroById(controller.getMyId()).getChargeBarController();
		AbstractWidget shoot = GameHost.field(scene().getPlayStageController().getGameMenu(), "_shootButton");
		int coins = player[0].coins;
		// each of his turns: the power that lands on the robot at the bar's angle in this round's wind
		// (the robot, aiming short by rule, misses)
		for (int turn = 0; turn < 5 && controller.getState() != BaseBattleController.BattleState.GAME_OVER; turn++) {
			Player me = controller.getPlayerById(controller.getMyId());
			float[] aim = BattleModel.getPowAngleByTwoPoints(me.getX() + me.getLaunchOffsetX(),
					me.getY() + me.getLaunchOffsetY(), robot.getX(), robot.getY(),
					GameHost.<BattleModel>field(controller, "_model").getWind(), charge.getShootAngle());
			assertNotNull(aim);
			// the bar rises by frame time: let go at the frame that comes nearest the power needed
			float[] last = new float[2];
			host.pressUntil(shoot, () -> {
				float power = charge.getShootPower();
				last[1] = power - last[0];
				last[0] = power;
				return power >= aim[0] - last[1] / 2;
			}, 5000);
			assertTrue(host.runUntil(() -> controller.getState() != BaseBattleController.BattleState.PLAYER_ACT, 10000));
			assertTrue(host.runUntil(() -> controller.getState() == BaseBattleController.BattleState.GAME_OVER
					|| controller.getState() == BaseBattleController.BattleState.PLAYER_ACT
					&& controller.getActivePlayerId() == controller.getMyId(), 40000));
		}
		assertTrue(host.runUntil(() -> GameHost.focusedWindow() instanceof BattleEndWindow, 30000));
		assertEquals(0, robot.getHp());
		// The client's own flight made the server's craters and statuses: no "inconsistent", no resume.
		assertTrue(ShadowLog.getLogsForTag("NetBattleController").isEmpty());
		assertNull(server.sockets().battles().battleOf(player[0].userid));
		assertEquals(2, player[0].level);
		assertEquals(1, player[0].winsByDay.size());
		assertEquals(1, player[0].pvpWin);
		// The card turned first shows the last of the 8 (10 x (i + 1) x level coins): 10 x 8 x 2.
		assertEquals(coins + 160, player[0].coins);

		host.tap(GameHost.focusedWindow());
		assertTrue(host.runUntil(() -> GameHost.focusedWindow() instanceof CardWindow, 15000));
		host.tap(GameHost.<List<AbstractWidget>>field(GameHost.focusedWindow(), "cardlist").get(0));
		assertTrue(host.runUntil(() -> GameHost.focusedWindow() instanceof LevelUpWindow, 30000));
		host.tap(GameHost.focusedWindow());
		assertTrue(host.runUntil(() -> GameHost.inScene(ProfileScene.class), 15000));
	}

	/** Exit -> QuitBattleWindow -> yes: PlayerQuitBattleRequest, the server drops him from the battle, back to the Profile. */
	@Test
	public void quitBattle() throws Exception {
		PlayerState[] player = new PlayerState[1];
		server = GameServer.start(RuntimeEnvironment.getApplication());
		GameHost host = battle(server, player, 1);
		host.tap(GameHost.<AbstractWidget>field(scene().getPlayStageController().getGameMenu(), "_exitButton"));
		assertTrue(host.runUntil(() -> GameHost.focusedWindow() instanceof QuitBattleWindow, 5000));
		host.tap(GameHost.<AbstractWidget>field(GameHost.focusedWindow(), "_yesButton"));
		assertTrue(host.runUntil(() -> GameHost.inScene(ProfileScene.class), 15000));
		assertTrue(host.runUntil(() -> server.sockets().battles().battleOf(player[0].userid) == null, 5000));
	}
}
