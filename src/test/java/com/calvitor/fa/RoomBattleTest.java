/*
 * Runs a two-player boss room in which Bob is a raw socket connection driven by SocketPlayer and
 * the client joins as the second player. Bob's messages follow a fixed order: create the room,
 * wait for the joiner's ready, start the match, read the battle id from the loading message and
 * report loaded. Only then does the client reach the battle. Bob then quits on his own turn. The
 * test checks that the client drops his player and hero, passes the turn to the joiner, and after
 * the win shows the boss cooldown and its end.
 */
package com.calvitor.fa;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calvitor.fa.application.model.BaseBattleController;
import com.calvitor.fa.application.scenes.BattleScene;
import com.calvitor.fa.application.scenes.PveMapScene;
import com.calvitor.fa.application.scenes.RoomScene;
import com.calvitor.fa.application.ui.widget.MapLevelWidget;
import com.calvitor.fa.application.ui.widget.PVEMapView;
import com.calvitor.fa.application.ui.window.RoomWindow;
import com.calvitor.fa.application.ui.window.TeamPlayWindow;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.stubs.server.BattleRounds;
import com.calvitor.stubs.server.Battles;
import com.calvitor.stubs.server.GameServer;
import com.calvitor.stubs.server.PlayerState;
import com.calvitor.stubs.server.Rooms;

import java.nio.ByteBuffer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RoomBattleTest {
	/**
	 * A boss 10 room made by Bob (another connection) and joined from the team window: in its battle
	 * Bob, who has the first turn, quits on it. The battle goes on without his hero, the turn with the
	 * player, who wins it against the monsters; back on the PVE map boss 10 counts down untouchable,
	 * then is touchable again.
	 */
	@Test
	public void quitOnHisTurnThenBossCoolsDown() throws Exception {
		GameServer server = GameServer.start(RuntimeEnvironment.getApplication());
		System.setProperty("fa.rpc.url", server.rpcUrl());
		PlayerState player = server.players().create("i:joiner", "secret");
		player.guideDone = true;
		player.attack = 3000;
		PlayerState guest = server.players().create("i:bob", "secret");
		// Both players get 101, 102, 103 and boss 10 stored as 2, the state a boss is opened from.
		for (int lid : new int[] { 101, 102, 103, 10 }) {
			player.pveLevels.put(lid, 2);
			guest.pveLevels.put(lid, 2);
		}
		// Bob connects on the server's socket port with a session the server makes for his
		// account. await(10001) takes the first message before any room request is sent.
		SocketPlayer bob = new SocketPlayer(server.socketPort(), guest.userid, server.players().newSession(guest));
		bob.await(10001);
		bob.send(Rooms.CREATE, SocketPlayer.body().putInt(4).putInt(10).putLong(guest.userid));
		// The reply's first long is the room id, which Bob sends again with START_MATCH.
		long roomId = bob.await(Rooms.ENTER_REPLY).getLong();

		GameHost.storeAccount(player.passport, player.password, -1);
		GameHost host = GameHost.start();
		assertTrue(host.runUntil(GameHost::inHallAndStill, 60000));
		PVEMapView map = PveMapTest.openMap(host);
		MapLevelWidget boss = map.findMapRoundWidgetByMapId(10);
		assertTrue(host.runUntil(() -> GameHost.<AbstractWidget>field(boss, "levelButton").isTouchable(), 5000));
		host.tap(GameHost.<AbstractWidget>field(boss, "levelButton"));
		assertTrue(host.runUntil(() -> GameHost.focusedWindow() instanceof TeamPlayWindow, 5000));
		host.tap(GameHost.<AbstractWidget>field(GameHost.focusedWindow(), "joinModel"));
		assertTrue(host.runUntil(() -> GameHost.inScene(RoomScene.class), 10000));
		// The joiner's Ready must reach Bob as READY_REPLY before he may start the match.
		host.tap(((RoomWindow) GameHost.focusedWindow()).getReadyButton());
		bob.await(Rooms.READY_REPLY);
		bob.send(Rooms.START_MATCH, SocketPlayer.body().putLong(guest.userid).putLong(roomId));
		ByteBuffer loading = bob.await(Battles.GAME_LOADING);
		// The first long of GAME_LOADING is skipped. The second is the battle id Bob echoes in
		// LOAD_READY and QUIT.
		loading.getLong();
		long battleId = loading.getLong();
		bob.send(Battles.LOAD_READY, SocketPlayer.body().putLong(guest.userid).putLong(battleId));
		assertTrue(host.runUntil(() -> GameHost.inScene(BattleScene.class)
				&& BattleTest.scene().getBattleController().getActivePlayerId() == guest.userid, 40000));
		ByteBuffer round = bob.await(BattleRounds.ROUND_START);
		// Skipping 20 bytes makes the next long the id compared with Bob's userid, proving the
		// quit comes on his turn.
		round.position(round.position() + 20);
		assertTrue(round.getLong() == guest.userid);
		bob.send(BattleRounds.QUIT, SocketPlayer.body().putLong(battleId).putLong(guest.userid));
		BaseBattleController controller = BattleTest.scene().getBattleController();
		// After the quit the client's controller drops Bob's player and the stage has no hero for
		// him.
		assertTrue(host.runUntil(() -> controller.getPlayerById(guest.userid) == null, 20000));
		assertNull(BattleTest.scene().getPlayStageController().getHeroById(guest.userid));
		// The battle continues with the joiner acting: the state becomes PLAYER_ACT with the
		// joiner's id as the active player.
		assertTrue(host.runUntil(() -> controller.getState() == BaseBattleController.BattleState.PLAYER_ACT
				&& controller.getActivePlayerId() == player.userid, 20000));
		TutorialHallTest.winBattle(host);

		BattleTest.leaveBattle(host);
		assertTrue(host.runUntil(() -> GameHost.inScene(PveMapScene.class), 15000));
		// Back on the map, the boss shows its cooldown widget with the button untouchable. The
		// next wait allows BOSS_COOLDOWN_MILLIS plus 5 seconds for it to open again.
		assertTrue(host.runUntil(() -> GameHost.<AbstractWidget>field(boss, "cdWidget").isVisible()
				&& !GameHost.<AbstractWidget>field(boss, "levelButton").isTouchable(), 5000));
		assertTrue(host.runUntil(() -> GameHost.<AbstractWidget>field(boss, "levelButton").isTouchable(),
				BattleRounds.BOSS_COOLDOWN_MILLIS + 5000));
		assertFalse(GameHost.<AbstractWidget>field(boss, "cdWidget").isVisible());
		// Bob's socket is closed before the server stops.
		bob.close();
		server.stop();
	}
}
