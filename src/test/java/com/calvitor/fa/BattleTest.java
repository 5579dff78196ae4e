/*
 * Holds shared battle helpers and end-to-end battle tests. battle seeds a player on the stub
 * server, logs the client in and takes it from the Hall through the Profile into a play-now battle
 * against the robot, returning once it is his turn. The other helpers read the current
 * BattleScene, find the robot on the client, aim a shot that hits, and click through the end
 * windows. The tests drive the client with GameHost taps, presses and pinches and check both the
 * client's objects and the server's PlayerState. robotHitsAtTimes instead talks to the server over
 * a raw socket with no client at all.
 */
package com.calvitor.fa;

import static org.junit.Assert.assertEquals;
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
import com.calvitor.fa.model.StepInfo;
import com.calvitor.fa.touch.ViewController;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.stubs.server.BattleRounds;
import com.calvitor.stubs.server.Battles;
import com.calvitor.stubs.server.GameServer;
import com.calvitor.stubs.server.PlayerState;

import java.nio.ByteBuffer;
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
		// Luck 0 when the caller gives none.
		return battle(server, out, hp, 0);
	}

	/** The same with that luck (the robot, his copy, has it too). */
	static GameHost battle(GameServer server, PlayerState[] out, int hp, int luck) throws Exception {
		// Must be set before GameHost.start so the client is pointed at this server.
		System.setProperty("fa.rpc.url", server.rpcUrl());
		PlayerState player = server.players().create("i:battle", "secret");
		player.guideDone = true;
		// hp for both (the robot is his copy), some attack, and one exp short of level 2 (totalExp 100).
		player.hp = hp;
		// winAgainstRobot relies on this value to see level 2 and the LevelUpWindow after one win.
		player.exp = 99;
		player.attack = 20;
		// The luck argument goes into the player's critical value.
		player.critical = luck;
		// Handed back through out, since the method's return value is the host.
		out[0] = player;
		GameHost.storeAccount(player.passport, player.password, -1);
		GameHost host = GameHost.start();
		// The steps go Hall, then the arena button to the Profile, then play now, and each scene
		// is waited for before the next tap.
		assertTrue(host.runUntil(GameHost::inHallAndStill, 60000));
		host.tap(GameHost.<AbstractWidget>field(GameHost.focusedWindow(), "_arenaButton"));
		assertTrue(host.runUntil(() -> GameHost.inScene(ProfileScene.class), 10000));
		host.tap(GameHost.<AbstractWidget>field(GameHost.focusedWindow(), "_playNowButton"));
		// Waits for three things together: the battle scene, the PLAYER_ACT state and this player
		// as the active one, so a caller can shoot at once.
		assertTrue(host.runUntil(() -> GameHost.inScene(BattleScene.class)
				&& scene().getBattleController().getState() == BaseBattleController.BattleState.PLAYER_ACT
				&& scene().getBattleController().getActivePlayerId() == player.userid, 40000));
		return host;
	}

	/** The battle's end window, once it takes touches: from its continue hint on, after the exp count. */
	static boolean endTouchable() {
		// The end window must have focus and its isCanTouchFlag, read by name, must be true.
		return GameHost.focusedWindow() instanceof BattleEndWindow
				&& GameHost.<Boolean>field(GameHost.focusedWindow(), "isCanTouchFlag");
	}

	/** Past the battle's end: its window, a card, the level-up window if he went up; the game then leaves the battle. */
	static void leaveBattle(GameHost host) throws InterruptedException {
		assertTrue(host.runUntil(BattleTest::endTouchable, 30000));
		// One tap on the end window leads to the cards, and the first card in cardlist is taken.
		host.tap(GameHost.focusedWindow());
		assertTrue(host.runUntil(() -> GameHost.focusedWindow() instanceof CardWindow, 15000));
		host.tap(GameHost.<List<AbstractWidget>>field(GameHost.focusedWindow(), "cardlist").get(0));
		// The wait ends on either a level-up window or leaving the battle scene. If the level-up
		// window appears, it is closed with one tap.
		assertTrue(host.runUntil(() -> GameHost.focusedWindow() instanceof LevelUpWindow
				|| !GameHost.inScene(BattleScene.class), 30000));
		if (GameHost.focusedWindow() instanceof LevelUpWindow) {
			host.tap(GameHost.focusedWindow());
		}
	}

	static BattleScene scene() {
		// The cast requires a BattleScene to be current; in any other scene it throws
		// ClassCastException.
		return (BattleScene) HUB.sceneManager.getCurrentScene();
	}

	/** The robot in his play-now battle, as the client holds him. */
	static Player robot(GameServer server, PlayerState player) {
		// Fighter 1 of the server's battle is the robot, and its id finds the Player the client
		// holds for him.
		return scene().getBattleController().getPlayerById(
				server.sockets().battles().battleOf(player.userid).fighters.get(1).id);
	}

	/**
	 * His shot, at the bar's angle in this round's wind: tried on his own model, the powers that hit
	 * the target come in runs with misses between (the flight is stepped); take the longest run (a
	 * miss would give the robot his turn).
	 */
	static void shootAt(GameHost host, Player target) throws InterruptedException {
		BaseBattleController controller = scene().getBattleController();
		ChargeBarController charge = scene().getPlayStageController().getHeroById(controller.getMyId()).getChargeBarController();
		AbstractWidget shoot = GameHost.field(scene().getPlayStageController().getGameMenu(), "_shootButton");
		// The controller's own _model, read by name, is used to simulate shots without firing
		// them.
		BattleModel model = GameHost.field(controller, "_model");
		// hits holds the first and last power of the longest hitting run so far. start is the
		// first power of the current run, or -1 outside a run.
		float[] hits = { 0, 0 };
		float start = -1;
		// Tries powers from 0 to 100 in steps of 0.1, each at the bar's current angle and with an
		// empty StepInfo array.
		for (int tenths = 0; tenths <= 1000; tenths++) {
			float power = tenths / 10f;
			boolean hit = false;
			for (BattleModel.DamageInfo damage : model.simulateAIShoot(controller.getMyId(), power,
					charge.getShootAngle(), new StepInfo[0]).getDamageInfo()) {
				// A shot counts as a hit if any of its damage records names the target.
				hit |= damage.getPlayerId() == target.getId();
			}
			// A miss resets start to -1, the first hit of a run sets it, and later hits keep it.
			// For example, hits from 41.0 to 44.5 followed by a miss make a run of 3.5.
			start = !hit ? -1 : start < 0 ? power : start;
			// Only a strictly longer run replaces the stored one, so of two equal runs the
			// lower-powered one is kept.
			if (hit && power - start > hits[1] - hits[0]) {
				hits[0] = start;
				hits[1] = power;
			}
		}
		// A run shorter than 2 fails the test here. That guarantees the release window below is at
		// least 0.5 wide on each side.
		assertTrue(hits[1] - hits[0] >= 2);
		// the bar rises, then falls, by frame time (a slow frame can jump it past a power): let go at the
		// first frame in the middle half of that run
		host.pressUntil(shoot, () -> Math.abs(charge.getShootPower() - (hits[0] + hits[1]) / 2) <= (hits[1] - hits[0]) / 4,
				5000);
	}

	/**
	 * Play now: a pinch zooms out and a spread back in, within the view's range; shoot the robot with
	 * the power its distance and the wind need (a luck that makes every hit critical): he falls, win,
	 * cards, level-up, back to the Profile.
	 */
	@Test
	public void winAgainstRobot() throws Exception {
		PlayerState[] player = new PlayerState[1];
		server = GameServer.start(RuntimeEnvironment.getApplication());
		// hp 1 and luck 10000, so one hit ends the battle.
		GameHost host = battle(server, player, 1, 10000);
		ViewController view = scene().getPlayStageController().getViewController();
		// pinch(200, 50) must lower the zoom and pinch(50, 200) raise it again, each staying
		// within the view's limits.
		float zoom = view.getCurrZoom();
		host.pinch(200, 50);
		float zoomedOut = view.getCurrZoom();
		assertTrue(zoomedOut < zoom && zoomedOut >= view.getZoomMin());
		host.pinch(50, 200);
		assertTrue(view.getCurrZoom() > zoomedOut && view.getCurrZoom() <= view.getZoomMax());

		BaseBattleController controller = scene().getBattleController();
		Player robot = robot(server, player[0]);
		// Coins before the battle, kept for the card reward check below.
		int coins = player[0].coins;
		shootAt(host, robot);
		// The game first reaches GAME_OVER and then shows its end window.
		assertTrue(host.runUntil(() -> controller.getState() == BaseBattleController.BattleState.GAME_OVER, 40000));
		assertTrue(host.runUntil(() -> GameHost.focusedWindow() instanceof BattleEndWindow, 30000));
		assertEquals(0, robot.getHp());
		// The first damage record of the battle must be a critical hit.
		assertTrue(controller.getDamageInfo(0).isCritical());
		// The client's own flight made the server's craters and statuses: no "inconsistent", no resume.
		assertTrue(ShadowLog.getLogsForTag("NetBattleController").isEmpty());
		// The server has closed the battle, so no battle is found for this player.
		assertNull(server.sockets().battles().battleOf(player[0].userid));
		assertEquals(2, player[0].level);
		// The win is counted once in winsByDay and once in pvpWin.
		assertEquals(1, player[0].winsByDay.size());
		assertEquals(1, player[0].pvpWin);
		// The card turned first shows the last of the 8 (10 x (i + 1) x level coins): 10 x 8 x 2.
		assertEquals(coins + 160, player[0].coins);

		// These are leaveBattle's steps, but here the level-up window is required and the game
		// must end in the Profile.
		assertTrue(host.runUntil(BattleTest::endTouchable, 30000));
		host.tap(GameHost.focusedWindow());
		assertTrue(host.runUntil(() -> GameHost.focusedWindow() instanceof CardWindow, 15000));
		host.tap(GameHost.<List<AbstractWidget>>field(GameHost.focusedWindow(), "cardlist").get(0));
		assertTrue(host.runUntil(() -> GameHost.focusedWindow() instanceof LevelUpWindow, 30000));
		host.tap(GameHost.focusedWindow());
		assertTrue(host.runUntil(() -> GameHost.inScene(ProfileScene.class), 15000));
	}

	/** Play now: the robot aims at the player with an error, so some of its shots hit him and some miss. */
	@Test
	public void robotHitsAtTimes() throws Exception {
		// No GameHost is started; SocketPlayer speaks the socket protocol directly.
		server = GameServer.start(RuntimeEnvironment.getApplication());
		PlayerState player = server.players().create("i:target", "secret");
		// A large hp so the battle can run through the 30 shots counted.
		player.hp = 100000;
		player.attack = 20;
		SocketPlayer me = new SocketPlayer(server.socketPort(), player.userid, server.players().newSession(player));
		// Waits for the server's frame of type 10001 before sending anything.
		me.await(10001);
		me.send(Battles.PLAY_NOW, SocketPlayer.body().putLong(player.userid).put((byte) 1));
		ByteBuffer loading = me.await(Battles.GAME_LOADING);
		// The first long is skipped and the second is the battle id, which LOAD_READY sends back.
		loading.getLong();
		long battleId = loading.getLong();
		me.send(Battles.LOAD_READY, SocketPlayer.body().putLong(player.userid).putLong(battleId));
		// his turns he passes; the robot's shots (when his target is in reach) hit him or not
		int shots = 0;
		int hits = 0;
		while (shots < 30) {
			// Takes whichever of ROUND_START and SHOOT_DONE arrives next; both begin with a long
			// followed by the round number.
			ByteBuffer frame = me.await(BattleRounds.ROUND_START, BattleRounds.SHOOT_DONE);
			frame.getLong();
			int round = frame.getInt();
			// getInt(0) reads at absolute index 0 without moving the position, so the reads above
			// are kept and the frame type can still be compared.
			if (frame.getInt(0) == BattleRounds.ROUND_START) {
				frame.getLong();
				// When this long is his userid it is his turn and he passes; other rounds need no
				// reply.
				if (frame.getLong() == player.userid) {
					// PASS carries the battle id, the round, his userid and a 0 byte.
					me.send(BattleRounds.PASS, SocketPlayer.body().putLong(battleId).putInt(round)
							.putLong(player.userid).put((byte) 0));
				}
				continue;
			}
			// Skips 16 bytes, then the crater list: a count followed by 8 bytes per crater.
			frame.position(frame.position() + 16);
			int craters = frame.getInt();
			frame.position(frame.position() + 8 * craters);
			// Each damage entry is a byte, a player id and an int. Only the id is used, to count
			// the entries that name him.
			for (int n = frame.getInt(); n > 0; n--) {
				frame.get();
				hits += frame.getLong() == player.userid ? 1 : 0;
				frame.getInt();
			}
			shots++;
		}
		// Over 30 shots, at least one must hit him and at least one must miss.
		assertTrue(hits > 0 && hits < shots);
		me.close();
	}

	/** Exit -> QuitBattleWindow -> yes: PlayerQuitBattleRequest, the server drops him from the battle, back to the Profile. */
	@Test
	public void quitBattle() throws Exception {
		PlayerState[] player = new PlayerState[1];
		server = GameServer.start(RuntimeEnvironment.getApplication());
		// hp 1 as in the other tests; quitting needs no shot.
		GameHost host = battle(server, player, 1);
		host.tap(GameHost.<AbstractWidget>field(scene().getPlayStageController().getGameMenu(), "_exitButton"));
		assertTrue(host.runUntil(() -> GameHost.focusedWindow() instanceof QuitBattleWindow, 5000));
		host.tap(GameHost.<AbstractWidget>field(GameHost.focusedWindow(), "_yesButton"));
		assertTrue(host.runUntil(() -> GameHost.inScene(ProfileScene.class), 15000));
		// The server's removal of the player gets its own wait of up to 5 s after the Profile
		// shows.
		assertTrue(host.runUntil(() -> server.sockets().battles().battleOf(player[0].userid) == null, 5000));
	}
}
