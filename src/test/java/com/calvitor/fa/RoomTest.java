/*
 * Drives a whole room session against an in-process GameServer. The app logs in as the master,
 * opens the PVE map and creates a room from level 10, while a SocketPlayer logs the guest in over
 * a raw socket and speaks the room protocol directly. App-side effects are awaited with
 * host.runUntil polls, and socket-side effects with blocking SocketPlayer.await calls, each with a
 * timeout, before the next step relies on them. The server's Rooms and Battles state is read
 * directly to check the room's stage and the battle's members.
 */
package com.calvitor.fa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calvitor.fa.application.model.data.RoomController;
import com.calvitor.fa.application.scenes.LoadBattleScene;
import com.calvitor.fa.application.scenes.RoomScene;
import com.calvitor.fa.application.ui.widget.PVEMapView;
import com.calvitor.fa.application.ui.widget.RoomUnitButton;
import com.calvitor.fa.application.ui.window.RoomWindow;
import com.calvitor.fa.application.ui.window.TeamPlayWindow;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.model.ChatLogInfo;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.stubs.server.Battles;
import com.calvitor.stubs.server.GameServer;
import com.calvitor.stubs.server.PlayerState;
import com.calvitor.stubs.server.Rooms;

import java.nio.ByteBuffer;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RoomTest {
	/**
	 * A passed boss level opens the team window; Create makes a room. A second player (another
	 * connection) joins and shows in a slot; chat goes both ways (an empty line is not sent, a long one
	 * is shown); Fight
	 * waits for the guest to be ready, then both get the battle.
	 */
	@Test
	public void createJoinChatReadyStart() throws Exception {
		GameServer server = GameServer.start(RuntimeEnvironment.getApplication());
		// Set before GameHost.start, so the app started below sends its RPC calls to this server.
		System.setProperty("fa.rpc.url", server.rpcUrl());
		PlayerState master = server.players().create("i:master", "secret");
		master.guideDone = true;
		PlayerState guest = server.players().create("i:guest", "secret");
		guest.name = "Bob";
		// Both accounts get the same entry for levels 101, 102, 103 and 10, so the master can open
		// level 10 and the guest can enter a room on that stage.
		for (int lid : new int[] { 101, 102, 103, 10 }) {
			master.pveLevels.put(lid, 2);
			guest.pveLevels.put(lid, 2);
		}
		// Only the master's account is stored for the app; the guest never runs the app and exists
		// here only through the socket.
		GameHost.storeAccount(master.passport, master.password, -1);
		GameHost host = GameHost.start();
		assertTrue(host.runUntil(GameHost::inHallAndStill, 60000));
		PVEMapView map = PveMapTest.openMap(host);
		// The level button is looked up again on every poll and tapped only once it accepts
		// touches.
		assertTrue(host.runUntil(() -> GameHost.<AbstractWidget>field(map.findMapRoundWidgetByMapId(10),
				"levelButton").isTouchable(), 5000));
		host.tap(GameHost.<AbstractWidget>field(map.findMapRoundWidgetByMapId(10), "levelButton"));
		assertTrue(host.runUntil(() -> GameHost.focusedWindow() instanceof TeamPlayWindow, 5000));
		host.tap(GameHost.<AbstractWidget>field(GameHost.focusedWindow(), "creatModel"));
		assertTrue(host.runUntil(() -> GameHost.inScene(RoomScene.class), 10000));
		// The server's room for the master supplies the id the guest's ENTER reply must match.
		Rooms.Room room = server.sockets().rooms().roomOf(master.userid);
		assertEquals(10, room.stage);

		// The constructor sends the handshake; await(10001) blocks until a frame of that type
		// arrives and drops any earlier frames of other types.
		SocketPlayer bob = new SocketPlayer(server.socketPort(), guest.userid, server.players().newSession(guest));
		bob.await(10001);
		// The ENTER body is the guest id, an int, a long and stage 10; the reply's first long must
		// be the master's room id.
		bob.send(Rooms.ENTER, SocketPlayer.body().putLong(guest.userid).putInt(4).putLong(-1).putInt(10));
		assertEquals(room.id, bob.await(Rooms.ENTER_REPLY).getLong());
		RoomWindow window = (RoomWindow) GameHost.focusedWindow();
		// The guest is expected in the list's second entry, and the poll waits until its name
		// label shows the guest's name.
		RoomUnitButton slot = (RoomUnitButton) window.getRoomUnitList().get(1);
		assertTrue(host.runUntil(() -> "Bob".equals(slot.getPlayerName().getText()), 10000));

		host.tap(GameHost.<AbstractWidget>field(window, "chatButton"));
		// A condition that is never true just advances the app for one full second so the chat
		// widget can open.
		host.runUntil(() -> false, 1000);
		Object chat = GameHost.field(window.getRoomChatWidget(), "chatWidget");
		// OK with nothing typed must send nothing: the first CHAT_REPLY awaited below has to carry
		// the fast-chat phrase, not an empty line.
		host.tap(GameHost.<AbstractWidget>field(chat, "chatOk"));
		Object phrase = GameHost.<List<?>>field(chat, "fastChatItems").get(0);
		host.tap(GameHost.<AbstractWidget>field(phrase, "fastChatView"));
		host.tap(GameHost.<AbstractWidget>field(chat, "chatOk"));
		// The reply body holds an int that must be 0, the sender's user id, a long that is
		// skipped, then zero-terminated text.
		ByteBuffer line = bob.await(Rooms.CHAT_REPLY);
		assertEquals(0, line.getInt());
		assertEquals(master.userid, line.getLong());
		line.getLong();
		assertEquals("Nice to meet you too!", string(line));
		// Index 0 of the chat log is the master's phrase, so the guest's line must arrive as the
		// second entry.
		bob.send(Rooms.CHAT, SocketPlayer.string(SocketPlayer.body().putInt(0).putLong(guest.userid).putLong(-1),
				"Hi"));
		List<ChatLogInfo> log = RoomController.getInstance().getChatLogInfos();
		assertTrue(host.runUntil(() -> log.size() == 2, 5000));
		assertEquals("Hi", log.get(1).getUserChat());
		assertEquals("Bob", log.get(1).getUserName());
		// a line with more word breaks (149) than the line wrap's first 128 records
		String words = String.join(" ", Collections.nCopies(150, "a"));
		// The text is 150 letters plus 149 spaces, 299 bytes; with the 20-byte header and the
		// terminator that makes 320, more than body()'s 256, so a larger buffer is used.
		bob.send(Rooms.CHAT, SocketPlayer.string(ByteBuffer.allocate(512).putInt(0).putLong(guest.userid).putLong(-1),
				words));
		assertTrue(host.runUntil(() -> log.size() == 3, 5000));
		assertEquals(words, log.get(2).getUserChat());
		// Tapping each fast-chat item must copy its textValue into the message dialog's room
		// message.
		for (Object item : GameHost.<List<?>>field(chat, "fastChatItems")) {
			host.tap(GameHost.<AbstractWidget>field(item, "fastChatView"));
			assertEquals(GameHost.field(item, "textValue"), HUB.activity.getMessageInputDialog().getRoomMsg());
		}

		// Fight stays untouchable until the READY frame, which carries the guest id and the room
		// id.
		assertFalse(window.getFightButton().isTouchable());
		bob.send(Rooms.READY, SocketPlayer.body().putLong(guest.userid).putLong(room.id));
		assertTrue(host.runUntil(() -> window.getFightButton().isTouchable(), 5000));
		host.tap(window.getFightButton());
		assertTrue(host.runUntil(() -> GameHost.inScene(LoadBattleScene.class), 10000));
		// The first long of GAME_LOADING is skipped; the second must be the master's battle id, so
		// both players are in the same battle.
		ByteBuffer loading = bob.await(Battles.GAME_LOADING);
		loading.getLong();
		assertEquals(server.sockets().battles().battleOf(master.userid).id, loading.getLong());
		assertEquals(4, server.sockets().battles().battleOf(guest.userid).fighters.size());
		bob.close();
		server.stop();
	}

	/**
	 * Reads bytes up to and including the zero terminator, one byte per char, so only single-byte
	 * text comes back unchanged; a buffer without a terminator throws BufferUnderflowException.
	 */
	private static String string(ByteBuffer buffer) {
		StringBuilder text = new StringBuilder();
		for (byte b = buffer.get(); b != 0; b = buffer.get()) {
			text.append((char) b);
		}
		return text.toString();
	}
}
