/*
 * Runs the app under Robolectric against a stub game server. The test seeds a player with three
 * counted battles on the server and stores his account for the client. It then drives the UI with
 * GameHost taps and reads widget fields by name to check what is shown. Each step waits with
 * runUntil and a timeout, because scenes and server replies arrive asynchronously. Finally, the
 * rewarded state and the crystal total are compared on the server and on screen.
 */
package com.calvitor.fa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calvitor.fa.application.scenes.AchievementScene;
import com.calvitor.fa.application.ui.widget.AchievementWidget;
import com.calvitor.fa.font.ttf.frame.PlainText;
import com.calvitor.fa.scene.flat.SceneNode;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.Window;
import com.calvitor.stubs.server.GameServer;
import com.calvitor.stubs.server.MissionRpc;
import com.calvitor.stubs.server.PlayerState;
import com.calvitor.stubs.server.Players;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AchievementTest {
	/**
	 * Three battles won make the first "Warrior" achievement done: the Hall marks it, its Reward pays
	 * the crystals and the next stage takes its place.
	 */
	@Test
	public void rewardAchievement() throws Exception {
		GameServer server = GameServer.start(RuntimeEnvironment.getApplication());
		// Points the client at this server through a system property, set before the host starts.
		System.setProperty("fa.rpc.url", server.rpcUrl());
		PlayerState player = server.players().create("i:achievements", "secret");
		player.guideDone = true;
		// The missions are offered before anything is counted. The count of 3 is what the widget
		// later shows as 3 / 3.
		MissionRpc.offer(player, server.config());
		MissionRpc.count(player, server.config(), 1, 0, 3);
		GameHost.storeAccount(player.passport, player.password, -1);
		GameHost host = GameHost.start();
		// achieveStar can only be read once the Hall's window has focus, so the test waits up to
		// 60 s for the Hall first.
		assertTrue(host.runUntil(GameHost::inHallAndStill, 60000));
		assertTrue(GameHost.<SceneNode>field(GameHost.focusedWindow(), "achieveStar").isVisible());

		host.tap(GameHost.<AbstractWidget>field(GameHost.focusedWindow(), "_achieveButton"));
		assertTrue(host.runUntil(() -> GameHost.inScene(AchievementScene.class), 10000));
		Window window = GameHost.focusedWindow();
		// 12801 is the mission id the widget shows before the reward; the same widget object is
		// checked for 12802 after it.
		AchievementWidget warrior = widget(window, 12801);
		AbstractWidget reward = GameHost.field(warrior, "rewardButton");
		assertTrue(reward.isVisible());
		assertEquals("3 / 3", GameHost.<PlainText>field(warrior, "progressText").getText());
		host.tap(reward);
		// Waiting on the widget's mission id rather than a fixed time ensures the reward reply has
		// come back and the next stage has been loaded into the same widget.
		assertTrue(host.runUntil(() -> warrior.getMission().getMid() == 12802, 10000));
		assertFalse(reward.isVisible());
		assertEquals("0 / 5", GameHost.<PlainText>field(warrior, "progressText").getText());
		// The server-side state must agree with the UI: the mission is stored as rewarded and 5
		// crystals were added to the starting amount.
		assertEquals(MissionRpc.REWARDED, player.missions.get(12801).state);
		assertEquals(Players.START_CRYSTALS + 5, player.crystals);
		// The money display, reached through _userMoney, shows the same total as text, for example
		// START_CRYSTALS + 5.
		assertEquals("" + (Players.START_CRYSTALS + 5),
				GameHost.<PlainText>field(GameHost.field(window, "_userMoney"), "_totalCrystalText").getText());
		server.stop();
	}

	/**
	 * Finds the achievement widget for a mission id in the window's list and fails the test when
	 * no widget has that id.
	 */
	private static AchievementWidget widget(Window window, int mid) {
		for (AchievementWidget widget : GameHost.<List<AchievementWidget>>field(window, "achievementWidgetList")) {
			if (widget.getMission().getMid() == mid) {
				return widget;
			}
		}
		throw new AssertionError("no achievement " + mid);
	}
}
