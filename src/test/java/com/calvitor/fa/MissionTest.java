/*
 * Drives the mission flow end to end against an in-process game server. The server starts, its RPC
 * URL goes to the client through a system property, and a player is created with guideDone set and
 * its account stored so the client logs in by itself. From the Hall's task button the test enters
 * the mission scene, finishes one target of mission 12771 with crystals, collects the reward, and
 * dismisses the level-up window. After each step it compares the server's PlayerState with what
 * the client shows. The helpers find a task widget by mission id and read a label from the
 * window's money panel.
 */
package com.calvitor.fa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calvitor.fa.application.mission.MissionData;
import com.calvitor.fa.application.model.data.ClientDataManager;
import com.calvitor.fa.application.scenes.MissionScene;
import com.calvitor.fa.application.scenes.StrengthenScene;
import com.calvitor.fa.application.ui.widget.TaskItemWidget;
import com.calvitor.fa.application.ui.window.LevelUpWindow;
import com.calvitor.fa.application.user.UserInfo;
import com.calvitor.fa.font.ttf.frame.PlainText;
import com.calvitor.fa.scene.flat.FlatNode;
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
public class MissionTest {
	/**
	 * Task: a target finished for crystals makes the mission done, its reward pays coins and exp (a
	 * level up), the new level's missions arrive, and a target's Go button opens its scene.
	 */
	@Test
	public void skipTargetRewardAndGo() throws Exception {
		GameServer server = GameServer.start(RuntimeEnvironment.getApplication());
		// The client gets this server's address only through this property, so it is set before
		// GameHost.start.
		System.setProperty("fa.rpc.url", server.rpcUrl());
		PlayerState player = server.players().create("i:missions", "secret");
		player.guideDone = true;
		GameHost.storeAccount(player.passport, player.password, -1);
		GameHost host = GameHost.start();
		// Login and loading get up to 60 seconds and later waits get 10. A false runUntil result
		// fails the assertion instead of blocking the test.
		assertTrue(host.runUntil(GameHost::inHallAndStill, 60000));

		host.tap(GameHost.<AbstractWidget>field(GameHost.field(GameHost.focusedWindow(), "_uiBar"), "_taskButton"));
		assertTrue(host.runUntil(() -> GameHost.inScene(MissionScene.class), 10000));
		Window window = GameHost.focusedWindow();
		host.tap(task(window, 12771));
		// The list is fetched once. After task 12772 is selected below, its first entry is tapped
		// again as that mission's target, so the test relies on the window refilling this same
		// list for the selected task.
		List<?> targets = GameHost.field(window, "targetWidgetList");
		host.tap(GameHost.<FlatNode>field(targets.get(0), "crystalButton"));
		AbstractWidget receive = GameHost.field(window, "receiveButton");
		assertTrue(host.runUntil(receive::isVisible, 10000));
		// The crystal skip costs exactly 5. The server marks 12771 DONE, and both its crystal
		// count and the client's total label drop by 5 from the starting amount.
		assertEquals(MissionRpc.DONE, player.missions.get(12771).state);
		assertEquals(Players.START_CRYSTALS - 5, player.crystals);
		assertEquals("" + (Players.START_CRYSTALS - 5), money(window, "_totalCrystalText"));

		// Collecting the reward leaves the coins at exactly 2000 on both the server and the label.
		// Both client and server then put the player on level 2.
		host.tap(receive);
		assertTrue(host.runUntil(() -> GameHost.focusedWindow() instanceof LevelUpWindow, 10000));
		assertEquals(2, UserInfo.getInstance().getLevel());
		assertEquals(2, player.level);
		assertEquals(MissionRpc.REWARDED, player.missions.get(12771).state);
		assertEquals(2000, player.coins);
		assertEquals("2000", money(window, "_totalCoinText"));
		// A tap dismisses the level-up window. Focus has to come back to the same mission window
		// before its lists are read again.
		host.tap(GameHost.focusedWindow());
		assertTrue(host.runUntil(() -> GameHost.focusedWindow() == window, 10000));
		StringBuilder mids = new StringBuilder();
		for (MissionData mission : ClientDataManager.getInstance().getMissionsManager().getMissionList()) {
			mids.append(mission.getMid()).append(' ');
		}
		// Every id is followed by a space, which gives the trailing space. 12771 has left the list
		// once it is rewarded, and 12774 is still absent on the server.
		assertEquals("12770 12772 12773 ", mids.toString());
		assertFalse(player.missions.containsKey(12774));

		host.tap(task(window, 12772));
		host.tap(GameHost.<FlatNode>field(targets.get(0), "goTargetButton"));
		assertTrue(host.runUntil(() -> GameHost.inScene(StrengthenScene.class), 10000));
		server.stop();
	}

	/**
	 * Walks taskWidgetList in order and returns the first widget whose mission has the given id.
	 * An absent id fails the test with an AssertionError naming it, so the method never returns
	 * null.
	 */
	private static TaskItemWidget task(Window window, int mid) {
		for (TaskItemWidget task : GameHost.<List<TaskItemWidget>>field(window, "taskWidgetList")) {
			if (task.getMission().getMid() == mid) {
				return task;
			}
		}
		throw new AssertionError("no mission " + mid);
	}

	/**
	 * Reads the named PlainText from the window's _userMoney panel, so coins and crystals are
	 * checked as the player sees them.
	 */
	private static String money(Window window, String text) {
		return GameHost.<PlainText>field(GameHost.field(window, "_userMoney"), text).getText();
	}
}
