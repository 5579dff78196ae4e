/*
 * Exercises the client's handling of a dropped socket session against the local GameServer, first
 * in a room and then in a battle. The player enters a team room through PveMapTest.openMap, and
 * the server's socket side is then told to disconnect him. Handshake counts prove each reconnect.
 * After the room case returns to the Hall, the arena's play-now starts a battle. Stopping the
 * sockets then makes the reconnect fail, so the network-lost notice leads back to Profile.
 */
package com.calvitor.fa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calvitor.fa.application.scenes.BattleScene;
import com.calvitor.fa.application.scenes.ProfileScene;
import com.calvitor.fa.application.scenes.RoomScene;
import com.calvitor.fa.application.ui.widget.PVEMapView;
import com.calvitor.fa.application.ui.window.RoomWindow;
import com.calvitor.fa.application.ui.window.TeamPlayWindow;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.font.ttf.frame.PlainText;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.stubs.server.GameServer;
import com.calvitor.stubs.server.PlayerState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConnectionTest {
	/**
	 * A session the server drops is reported and connected again at once; the server took the player
	 * out of his room, so Fight gets its error (ROOM_NOT_EXISTS: notice, then the Hall). In a battle,
	 * a drop shows "reconnecting", and when the server is gone the reconnect fails: network lost.
	 */
	@Test
	public void lostConnection() throws Exception {
		GameServer server = GameServer.start(RuntimeEnvironment.getApplication());
		System.setProperty("fa.rpc.url", server.rpcUrl());
		PlayerState player = server.players().create("i:lost", "secret");
		player.guideDone = true;
		// Gives the player an entry for map 10, the map whose level button the test taps below.
		player.pveLevels.put(10, 2);
		GameHost.storeAccount(player.passport, player.password, -1);
		GameHost host = GameHost.start();
		assertTrue(host.runUntil(GameHost::inHallAndStill, 60000));
		PVEMapView map = PveMapTest.openMap(host);
		assertTrue(host.runUntil(() -> GameHost.<AbstractWidget>field(map.findMapRoundWidgetByMapId(10),
				"levelButton").isTouchable(), 5000));
		host.tap(GameHost.<AbstractWidget>field(map.findMapRoundWidgetByMapId(10), "levelButton"));
		assertTrue(host.runUntil(() -> GameHost.focusedWindow() instanceof TeamPlayWindow, 5000));
		host.tap(GameHost.<AbstractWidget>field(GameHost.focusedWindow(), "creatModel"));
		assertTrue(host.runUntil(() -> GameHost.inScene(RoomScene.class), 10000));
		RoomWindow room = (RoomWindow) GameHost.focusedWindow();

		server.sockets().disconnect(player.userid);
		// Each accepted session counts as a handshake: one at login, so two means the client
		// connected again after the drop.
		assertTrue(host.runUntil(() -> server.sockets().handshakes(player.userid) == 2, 5000));
		// The new session has no room, which is why Fight below gets the room error.
		assertNull(server.sockets().rooms().roomOf(player.userid));
		host.tap(room.getFightButton());
		String gone = "window NotifyWindow: " + "The room no longer exists.";
		// Matches the line GameHost logs when a NotifyWindow takes the focus.
		assertTrue(host.runUntil(() -> host.logged(gone), 5000));
		host.tap(GameHost.<AbstractWidget>field(GameHost.focusedWindow(), "sureButton"));
		assertTrue(host.runUntil(GameHost::inHallAndStill, 10000));

		host.tap(GameHost.<AbstractWidget>field(GameHost.focusedWindow(), "_arenaButton"));
		assertTrue(host.runUntil(() -> GameHost.inScene(ProfileScene.class), 10000));
		host.tap(GameHost.<AbstractWidget>field(GameHost.focusedWindow(), "_playNowButton"));
		assertTrue(host.runUntil(() -> GameHost.inScene(BattleScene.class), 20000));
		server.sockets().disconnect(player.userid);
		// Read once; its hintText is polled until it shows the reconnecting string.
		Object hint = GameHost.field(GameHost.focusedWindow(), "msgWidget");
		String reconnecting = HUB.activity.getString(R.string.mina_reconnecting);
		assertTrue(host.runUntil(() -> reconnecting.equals(GameHost.<PlainText>field(hint, "hintText").getText()),
				5000));
		// Three handshakes: login, the reconnect in the room, and this one in battle.
		assertTrue(host.runUntil(() -> server.sockets().handshakes(player.userid) == 3, 5000));
		// With the whole socket side stopped, the next reconnect attempt cannot succeed.
		server.sockets().stop();
		String lost = "window NotifyWindow: " + HUB.activity.getString(R.string.mina_network_lost);
		assertTrue(host.runUntil(() -> host.logged(lost), 10000));
		host.tap(GameHost.<AbstractWidget>field(GameHost.focusedWindow(), "sureButton"));
		assertTrue(host.runUntil(() -> GameHost.inScene(ProfileScene.class), 10000));
		server.stop();
	}
}
