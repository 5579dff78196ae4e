/*
 * Goes from the Hall's arena button to the profile and taps Play now, then checks both sides of
 * the match. On the server's socket side the player has a PVP battle with two fighters. On the
 * client, the load-battle window holds two player sprites. The last wait requires the server's own
 * battle object to be marked started.
 */
package com.calvitor.fa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calvitor.fa.application.scenes.LoadBattleScene;
import com.calvitor.fa.application.scenes.ProfileScene;
import com.calvitor.fa.application.ui.window.LoadBattleWindow;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.stubs.server.Battles;
import com.calvitor.stubs.server.GameServer;
import com.calvitor.stubs.server.PlayerState;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PlayNowTest {
	/** Profile's Play now connects the socket, gets a robot opponent and shows the load-battle screen. */
	@Test
	public void playNowLoadsBattle() throws Exception {
		GameServer server = GameServer.start(RuntimeEnvironment.getApplication());
		System.setProperty("fa.rpc.url", server.rpcUrl());
		PlayerState player = server.players().create("i:playnow", "secret");
		player.guideDone = true;
		GameHost.storeAccount(player.passport, player.password, -1);
		GameHost host = GameHost.start();
		assertTrue(host.runUntil(GameHost::inHallAndStill, 60000));
		host.tap(GameHost.<AbstractWidget>field(GameHost.focusedWindow(), "_arenaButton"));
		assertTrue(host.runUntil(() -> GameHost.inScene(ProfileScene.class), 10000));

		host.tap(GameHost.<AbstractWidget>field(GameHost.focusedWindow(), "_playNowButton"));
		// This wait gets 15 seconds rather than 10, since the socket connection and the match come
		// before the scene change.
		assertTrue(host.runUntil(() -> GameHost.inScene(LoadBattleScene.class), 15000));
		Battles.Battle battle = server.sockets().battles().battleOf(player.userid);
		assertEquals(Battles.TYPE_PVP, battle.type);
		// The fighter count comes from the server's battle record and the sprite count from the
		// client's window, so both sides must agree on two players.
		assertEquals(2, battle.fighters.size());
		assertEquals(2, GameHost.<List<?>>field(GameHost.focusedWindow(), "playerSpriteList").size());
		// started is polled on the server's Battle object itself, so this reflects the server's
		// view of the start.
		assertTrue(host.runUntil(() -> battle.started, 15000));
		server.stop();
	}
}
