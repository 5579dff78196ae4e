/*
 * Checks two server answers to a mission reward claim. The first claim fails because the player's
 * equipment already fills MissionRpc.EQUIPMENT_CAPACITY. The second fails with error 2001 because
 * the server state was changed to show the reward as already taken. Server-side PlayerState is set
 * up before the app starts and changed again mid-test. Each notice is matched in the host's log as
 * "window NotifyWindow: " plus its text, taken from the same string resource or config table the
 * app uses.
 */
package com.calvitor.fa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calvitor.fa.application.model.data.ClientDataManager;
import com.calvitor.fa.application.scenes.MissionScene;
import com.calvitor.fa.application.ui.widget.TaskItemWidget;
import com.calvitor.fa.application.ui.window.LevelUpWindow;
import com.calvitor.fa.application.user.UserInfo;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.font.ttf.frame.PlainText;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.Window;
import com.calvitor.stubs.server.GameServer;
import com.calvitor.stubs.server.MissionRpc;
import com.calvitor.stubs.server.PlayerState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ServerPushTest {
	/**
	 * Task with 36 pieces of equipment: an object reward stops at package_full. A reward already taken
	 * elsewhere answers 2001, whose OK reloads the missions; that reply's eventData brings the coins
	 * and the level gained meanwhile (LevelUpWindow) and the new level's missions.
	 */
	@Test
	public void packageFullAndRewardTakenElsewhere() throws Exception {
		GameServer server = GameServer.start(RuntimeEnvironment.getApplication());
		System.setProperty("fa.rpc.url", server.rpcUrl());
		PlayerState player = server.players().create("i:push", "secret");
		player.guideDone = true;
		// The equipment count is brought to exactly EQUIPMENT_CAPACITY before anything is claimed.
		for (int i = 0; i < MissionRpc.EQUIPMENT_CAPACITY; i++) {
			player.addItem(server.config(), 1, 2);
		}
		// Missions are offered before any progress is counted; the counts bring mission 12770 to
		// DONE, as asserted after the failed claim.
		MissionRpc.offer(player, server.config());
		MissionRpc.count(player, server.config(), 2, 101, 1);
		MissionRpc.count(player, server.config(), 1, 0, 3);
		GameHost.storeAccount(player.passport, player.password, -1);
		GameHost host = GameHost.start();
		assertTrue(host.runUntil(GameHost::inHallAndStill, 60000));
		host.tap(GameHost.<AbstractWidget>field(GameHost.field(GameHost.focusedWindow(), "_uiBar"), "_taskButton"));
		assertTrue(host.runUntil(() -> GameHost.inScene(MissionScene.class), 10000));
		Window window = GameHost.focusedWindow();

		// task() picks the widget by mission id, so the claim targets 12770 whatever its place in
		// the list.
		host.tap(task(window, 12770));
		String full = "window NotifyWindow: " + HUB.activity.getString(R.string.package_full);
		host.tap(GameHost.<AbstractWidget>field(window, "receiveButton"));
		// The claim must stop at package_full; cancelling the notice leaves the mission DONE on
		// the server, not REWARDED.
		assertTrue(host.runUntil(() -> host.logged(full), 10000));
		host.tap(GameHost.<AbstractWidget>field(GameHost.focusedWindow(), "cancelButton"));
		assertEquals(MissionRpc.DONE, player.missions.get(12770).state);

		// All three changes are made inside one block synchronized on server.players(), so code
		// locking that same object sees them together.
		synchronized (server.players()) {
			player.missions.get(12771).state = MissionRpc.REWARDED;
			player.coins += 1000;
			player.gainExp(server.config(), 200);
		}
		host.tap(task(window, 12771));
		host.tap(GameHost.<AbstractWidget>field(window, "receiveButton"));
		// The expected text for code 2001 is read from cfg_errorcode_en, so the check follows the
		// config rather than a copy of it.
		String taken = "window NotifyWindow: " + server.config().row("cfg_errorcode_en", 2001).getString("text");
		assertTrue(host.runUntil(() -> host.logged(taken), 10000));
		host.tap(GameHost.<AbstractWidget>field(GameHost.focusedWindow(), "sureButton"));
		assertTrue(host.runUntil(() -> GameHost.focusedWindow() instanceof LevelUpWindow, 10000));
		// Level, coins and the mission list are all checked after the reload that OK triggers, not
		// before.
		assertEquals(2, UserInfo.getInstance().getLevel());
		assertEquals("2000", GameHost.<PlainText>field(GameHost.field(window, "_userMoney"), "_totalCoinText").getText());
		// findMissionPostionByMid returns -1 when the id is absent, so mission 12772 must be in
		// the reloaded list.
		assertTrue(ClientDataManager.getInstance().getMissionsManager().findMissionPostionByMid(12772) != -1);
		server.stop();
	}

	/**
	 * A linear scan over the window's task widgets; a missing id fails the test with that id
	 * instead of returning null.
	 */
	private static TaskItemWidget task(Window window, int mid) {
		for (TaskItemWidget task : GameHost.<List<TaskItemWidget>>field(window, "taskWidgetList")) {
			if (task.getMission().getMid() == mid) {
				return task;
			}
		}
		throw new AssertionError("no mission " + mid);
	}
}
