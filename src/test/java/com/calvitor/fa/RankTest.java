/*
 * Creates three players with wins on yesterday's day number (Alice 6, Hero 3, Bob 1) and gives
 * only Alice equipped gear, then logs in as Hero and checks the rank screen. Rows are read from a
 * tab's scroll container. names joins each row's user name with a trailing space, so an order
 * compares as one string, and it returns an empty string while the container has no rows. The
 * reward is checked on the client's labels, on the server's coins, crystals and rewarded days, and
 * in the client's rank manager.
 */
package com.calvitor.fa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calvitor.fa.application.model.data.ClientDataManager;
import com.calvitor.fa.application.scenes.RankScene;
import com.calvitor.fa.application.ui.widget.HorizontalUpTabView;
import com.calvitor.fa.application.ui.widget.ScrollBarView;
import com.calvitor.fa.application.ui.window.RankEquipmentDetialWindow;
import com.calvitor.fa.font.ttf.frame.PlainText;
import com.calvitor.fa.model.RankUserInfo;
import com.calvitor.fa.scene.flat.FlatNode;
import com.calvitor.fa.scene.flat.SceneNode;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.Window;
import com.calvitor.stubs.server.GameServer;
import com.calvitor.stubs.server.PlayerState;
import com.calvitor.stubs.server.Players;
import com.calvitor.stubs.server.RankRpc;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RankTest {
	/**
	 * Second in yesterday's wins: the Hall marks the reward, Rank opens on Yesterday with the gift,
	 * its reward is paid once; the gear-score list's details show what the leader wears.
	 */
	@Test
	public void yesterdayRewardAndEquipmentDetails() throws Exception {
		GameServer server = GameServer.start(RuntimeEnvironment.getApplication());
		System.setProperty("fa.rpc.url", server.rpcUrl());
		// Yesterday is today() minus one in RankRpc's day numbering, which is also the key used in
		// every winsByDay entry below.
		long yesterday = RankRpc.today() - 1;
		PlayerState alice = server.players().create("i:alice", "a");
		alice.name = "Alice";
		alice.winsByDay.put(yesterday, 6);
		// Both of Alice's items are created and marked equipped, and the detail window later lists
		// exactly these two.
		alice.addItem(server.config(), 2, 1002).equipped = true;
		alice.addItem(server.config(), 1, 9).equipped = true;
		PlayerState bob = server.players().create("i:bob", "b");
		bob.name = "Bob";
		bob.winsByDay.put(yesterday, 1);
		PlayerState player = server.players().create("i:rank", "secret");
		player.name = "Hero";
		player.guideDone = true;
		player.winsByDay.put(yesterday, 3);
		GameHost.storeAccount(player.passport, player.password, -1);
		GameHost host = GameHost.start();
		assertTrue(host.runUntil(GameHost::inHallAndStill, 60000));
		// giftSprite is already visible in the Hall, before Rank is opened.
		assertTrue(GameHost.<SceneNode>field(GameHost.focusedWindow(), "giftSprite").isVisible());

		host.tap(GameHost.<AbstractWidget>field(GameHost.focusedWindow(), "_warehouseButton"));
		assertTrue(host.runUntil(() -> GameHost.inScene(RankScene.class), 10000));
		Window window = GameHost.focusedWindow();
		HorizontalUpTabView tabs = GameHost.field(window, "tabView");
		// The order follows yesterday's wins: 6, 3 and 1 give Alice Hero Bob. Hero is second,
		// hence the rank number "2" below.
		assertTrue(host.runUntil(() -> names(tabs, "yesterday").equals("Alice Hero Bob "), 10000));
		Object myRank = GameHost.field(window, "myRankItemWidget");
		assertEquals("2", GameHost.<PlainText>field(myRank, "rankNumberText").getText());
		host.tap(GameHost.<AbstractWidget>field(myRank, "giftButton"));
		AbstractWidget reward = GameHost.field(myRank, "rewardButton");
		assertTrue(reward.isVisible());
		// Second place offers "+ 2000" coins and "+ 20" crystals on the gift, and the same amounts
		// are expected on the server after the tap.
		assertEquals("+ 2000", GameHost.<PlainText>field(myRank, "goldText").getText());
		assertEquals("+ 20", GameHost.<PlainText>field(myRank, "crystalText").getText());
		host.tap(reward);
		// Once paid, the reward button hides. The server then records yesterday as rewarded and
		// adds exactly 2000 and 20 to the starting amounts.
		assertTrue(host.runUntil(() -> !reward.isVisible(), 10000));
		assertTrue(player.rankRewardedDays.contains(yesterday));
		assertEquals(Players.START_COINS + 2000, player.coins);
		assertEquals(Players.START_CRYSTALS + 20, player.crystals);
		// The client's own yesterday-reward flag is cleared too, so the reward cannot be offered
		// again.
		assertFalse(ClientDataManager.getInstance().getRankManager().isHaveYesterdayReward());

		host.tap(tabs.getTabUnitByTag("equipment").getTabButton());
		// Only Alice has equipped gear, so she is the only name in this list.
		assertTrue(host.runUntil(() -> names(tabs, "equipment").equals("Alice "), 10000));
		Object leader = rows(tabs, "equipment").get(0);
		assertEquals(50, GameHost.<RankUserInfo>field(leader, "rankInfo").getGs());
		// A row's widget stays null for a while after the row appears, so the test waits for it
		// before tapping its detail button.
		assertTrue(host.runUntil(() -> GameHost.field(leader, "widget") != null, 10000));
		host.tap(GameHost.<FlatNode>field(GameHost.field(leader, "widget"), "detailButton"));
		assertTrue(host.runUntil(() -> GameHost.focusedWindow() instanceof RankEquipmentDetialWindow
				&& GameHost.focusedWindow().isVisible(), 10000));
		List<?> worn = GameHost.field(GameHost.focusedWindow(), "equipmentItemList");
		assertEquals(2, worn.size());
		// The first worn item's title reads Steel Cannon +1.
		assertEquals("Steel Cannon +1", GameHost.<PlainText>field(worn.get(0), "titleText").getText());
		server.stop();
	}

	/**
	 * Both tabs hold a ScrollBarView, and its container's children are the rank rows.
	 */
	private static List<FlatNode> rows(HorizontalUpTabView tabs, String tab) {
		return ((ScrollBarView) tabs.getTabUnitByTag(tab).getContent()).getContainer().getChildren();
	}

	private static String names(HorizontalUpTabView tabs, String tab) {
		StringBuilder names = new StringBuilder();
		List<FlatNode> rows = rows(tabs, tab);
		// The rows != null test lets names return an empty string while a tab has no rows yet, so
		// the polling above keeps going instead of failing.
		for (int i = 0; rows != null && i < rows.size(); i++) {
			names.append(GameHost.<RankUserInfo>field(rows.get(i), "rankInfo").getUserName()).append(' ');
		}
		return names.toString();
	}
}
