/*
 * Walks through the store from the Hall with a player seeded with 3000 coins and two mall offers.
 * The equipment tab's slots are read from MallWindow and compared with the server's offers.
 * Purchases are checked on the server's coins and items and in the client's package. Each success
 * notice is dismissed with its sureButton before the next step.
 */
package com.calvitor.fa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calvitor.fa.application.model.data.ClientDataManager;
import com.calvitor.fa.application.scenes.MallScene;
import com.calvitor.fa.application.ui.widget.MallEquipment;
import com.calvitor.fa.application.ui.widget.ScrollBarView;
import com.calvitor.fa.application.ui.widget.TabView;
import com.calvitor.fa.application.ui.window.MallWindow;
import com.calvitor.fa.application.ui.window.NotifyWindow;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.scene.flat.FlatNode;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.stubs.server.GameServer;
import com.calvitor.stubs.server.MallRpc;
import com.calvitor.stubs.server.PlayerState;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MallTest {
	/**
	 * From the Hall's store: buys the offered weapon for coins (slot shown sold, notice, package),
	 * refreshes the offers for crystals (a selected offer is let go), buys a pack of potions; a pack it cannot pay shows the coin
	 * notice and sends nothing.
	 */
	@Test
	public void buysAndRefreshes() throws Exception {
		GameServer server = GameServer.start(RuntimeEnvironment.getApplication());
		System.setProperty("fa.rpc.url", server.rpcUrl());
		PlayerState player = server.players().create("i:mall", "secret");
		player.guideDone = true;
		player.coins = 3000;
		// Offers as the server keeps them, a type, an item id and a curType per slot: slot 0 is
		// item 1002, slot 1 is item 13.
		player.mallOffers.add(new JSONObject().put("type", 2).put("id", 1002).put("curType", 0));
		player.mallOffers.add(new JSONObject().put("type", 1).put("id", 13).put("curType", 1));
		player.mallRefreshAt = System.currentTimeMillis() + MallRpc.REFRESH_MILLIS;
		GameHost.storeAccount(player.passport, player.password, -1);
		GameHost host = GameHost.start();
		assertTrue(host.runUntil(GameHost::inHallAndStill, 60000));

		host.tap(GameHost.<AbstractWidget>field(GameHost.focusedWindow(), "_storeButton"));
		assertTrue(host.runUntil(() -> GameHost.inScene(MallScene.class), 10000));
		MallWindow mall = (MallWindow) GameHost.focusedWindow();
		TabView tabs = GameHost.field(mall, "_tabView");
		MallEquipment[] slots = ((MallWindow.MallEquipmentPanel) tabs.getTabUnitByTag(MallWindow.EQUIPMENT_TAB)
				.getContent()).getEquipmentsViews();
		assertEquals(1002, slots[0].getEquipment().getId());
		host.tap(slots[0]);
		host.tap(GameHost.<AbstractWidget>field(mall, "_buyButton"));
		String bought = "window NotifyWindow: " + HUB.activity.getString(R.string.notice_buy_success);
		assertTrue(host.runUntil(() -> host.logged(bought), 10000));
		// 3000 - 1200 = 1800, so the weapon cost 1200 coins.
		assertEquals(1800, player.coins);
		assertEquals(1002, player.items.get(0).id);
		// The bought slot empties in place. slots stays the same array, so the later asserts see
		// the refreshed offers in it.
		assertTrue(slots[0].isEmpty());
		assertEquals(1002, ClientDataManager.getInstance().getPackageManager().getEquipments().get(0).getId());
		host.tap(GameHost.<AbstractWidget>field(GameHost.focusedWindow(), "sureButton"));

		host.tap(slots[1]);
		host.tap(GameHost.<AbstractWidget>field(mall, "_refreshButton"));
		// The server's crystal balance and a refilled slot 0 are both polled, because the refresh
		// is paid and shown asynchronously.
		assertTrue(host.runUntil(() -> player.crystals == 10 && !slots[0].isEmpty(), 10000));
		// Every slot, up to MallRpc.SLOTS, must show the offer the server now holds at the same
		// index.
		for (int i = 0; i < MallRpc.SLOTS; i++) {
			assertEquals(player.mallOffers.get(i).getInt("id"), slots[i].getEquipment().getId());
		}
		// the new offers drop the old selection
		assertNull(GameHost.field(mall, "_selectedItem"));
		assertFalse(slots[1].isSelected());

		host.tap(tabs.getTabUnitByTag(MallWindow.ITEM_TAB).getTabButton());
		ScrollBarView items = (ScrollBarView) tabs.getTabUnitByTag(MallWindow.ITEM_TAB).getContent();
		FlatNode smallLife = items.getContainer().getChildren().get(0);
		host.tap(smallLife);
		host.tap(GameHost.<AbstractWidget>field(mall, "_buyButton"));
		// Cleared so that only a notice from this purchase matches, since logged searches every
		// past line.
		host.log.clear();
		assertTrue(host.runUntil(() -> host.logged(bought), 10000));
		// 1800 - 1300 = 500 coins for the first potion entry, which adds item 1 with a count of 5
		// as the second package item.
		assertEquals(1300, player.coins);
		PlayerState.PackageItem potions = player.items.get(1);
		assertEquals(1, potions.id);
		assertEquals(5, potions.count);
		host.tap(GameHost.<AbstractWidget>field(GameHost.focusedWindow(), "sureButton"));

		// Big Life Potion: 5 x 300 coins
		host.tap(items.getContainer().getChildren().get(2));
		host.tap(GameHost.<AbstractWidget>field(mall, "_buyButton"));
		String poor = "window NotifyWindow: " + HUB.activity.getString(R.string.notice_coin_not_enough);
		assertTrue(host.runUntil(() -> host.logged(poor), 10000));
		// Half a second more, so that any request sent would reach the server before the checks
		// below.
		host.runUntil(() -> false, 500);
		assertEquals(1300, player.coins);
		// Still two package items: the weapon and the potions.
		assertEquals(2, player.items.size());
		server.stop();
	}
}
