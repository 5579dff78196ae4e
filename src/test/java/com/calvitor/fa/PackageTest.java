/*
 * Checks the package screen reached from the Hall's Home button, for a player seeded on the server
 * with five items. Equipment and item cells are read from each tab's scroll container in display
 * order, so indexes 0, 1 and 2 mean cells as the window lays them out. A use reaches the server at
 * once. Equip and sell change only the client's package until the window is closed, which is why
 * the server's item count is compared before and after Close.
 */
package com.calvitor.fa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calvitor.fa.application.model.data.ClientDataManager;
import com.calvitor.fa.application.scenes.HallScene;
import com.calvitor.fa.application.scenes.PackageScene;
import com.calvitor.fa.application.ui.widget.PackageItemDescriptionFrame;
import com.calvitor.fa.application.ui.widget.ScrollBarView;
import com.calvitor.fa.application.ui.widget.TabView;
import com.calvitor.fa.application.ui.window.PackageWindow;
import com.calvitor.fa.application.ui.window.SellConfirmWindow;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.font.ttf.frame.PlainText;
import com.calvitor.fa.scene.flat.FlatNode;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.Window;
import com.calvitor.stubs.server.GameServer;
import com.calvitor.stubs.server.PlayerState;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PackageTest {
	/**
	 * From the Hall's Home button: equips a weapon (Equip is untouchable for a helm above the
	 * player's level), sells a cap through the confirm window, uses a buff item; Finish sends the
	 * sale and the equipment in one batch, which the stand-in applies.
	 */
	@Test
	public void equipsSellsAndUses() throws Exception {
		GameServer server = GameServer.start(RuntimeEnvironment.getApplication());
		System.setProperty("fa.rpc.url", server.rpcUrl());
		PlayerState player = server.players().create("i:package", "secret");
		player.guideDone = true;
		// addItem returns the created item. The cannon and critical items are kept so their
		// equipped flag and count can be polled later.
		PlayerState.PackageItem cannon = player.addItem(server.config(), 2, 1001);
		player.addItem(server.config(), 1, 16);
		player.addItem(server.config(), 1, 2);
		// The count is set on the returned item directly. critical gets 2, so a single use shows
		// as a drop to 1.
		player.addItem(server.config(), 3, 1).count = 3;
		PlayerState.PackageItem critical = player.addItem(server.config(), 3, 21);
		critical.count = 2;
		GameHost.storeAccount(player.passport, player.password, -1);
		GameHost host = GameHost.start();
		assertTrue(host.runUntil(GameHost::inHallAndStill, 60000));

		host.tap(GameHost.field(GameHost.field(GameHost.focusedWindow(), "_uiBar"), "_homeButton"));
		assertTrue(host.runUntil(() -> GameHost.inScene(PackageScene.class), 10000));
		PackageWindow window = (PackageWindow) GameHost.focusedWindow();
		TabView tabs = GameHost.field(window, "_tabView");
		List<FlatNode> equipments = cells(tabs, PackageWindow.EQUIPMENT_TAB);
		PackageItemDescriptionFrame frame = GameHost.field(window, "_descriptionFrame");

		host.tap(equipments.get(1));
		// Cell 1's Equip button is shown but untouchable, while cell 0 can be equipped and then
		// offers UnEquip.
		assertTrue(frame.getEquipButton().isVisible());
		assertFalse(frame.getEquipButton().isTouchable());
		host.tap(equipments.get(0));
		host.tap(frame.getEquipButton());
		assertTrue(frame.getUnEquipButton().isVisible());

		host.tap(equipments.get(2));
		host.tap(frame.getSellButton());
		assertTrue(host.runUntil(() -> GameHost.focusedWindow() instanceof SellConfirmWindow, 5000));
		Window confirm = GameHost.focusedWindow();
		assertEquals(HUB.activity.getString(R.string.sell_confirm), GameHost.<PlainText>field(confirm, "_info").getText());
		host.tap(GameHost.<AbstractWidget>field(confirm, "_yesButton"));
		assertTrue(host.runUntil(() -> GameHost.focusedWindow() == window, 5000));
		// After the confirmed sale the client lists 2 equipment cells. The server still holds all
		// 5 items because the sale waits for the batch.
		assertEquals(2, ClientDataManager.getInstance().getPackageManager().getEquipments().size());
		assertEquals(5, player.items.size());

		host.tap(tabs.getTabUnitByTag(PackageWindow.ITEM_TAB).getTabButton());
		host.tap(cells(tabs, PackageWindow.ITEM_TAB).get(1));
		host.tap(frame.getUseButton());
		// The wait ends only when critical's count has fallen from 2 to 1 and focus is back on the
		// package window. The server then holds buff 4.
		assertTrue(host.runUntil(() -> critical.count == 1 && GameHost.focusedWindow() == window, 10000));
		assertTrue(player.buffs.containsKey(4));

		// Coins are captured just before Close, so the sale's payment is measured as a difference
		// whatever the starting amount.
		int coins = player.coins;
		host.tap(GameHost.<AbstractWidget>field(window, "_closeButton"));
		// the batch sells, then equips: wait for both (and the Hall) before reading the coins
		assertTrue(host.runUntil(() -> player.items.size() == 4 && cannon.equipped && GameHost.inScene(HallScene.class),
				10000));
		// The expected gain is the sellCoins value of row 2 in cfg_equipments, read from the same
		// config the server seeded the items with.
		assertEquals(coins + server.config().row("cfg_equipments", 2).getInt("sellCoins"), player.coins);
		server.stop();
	}

	/**
	 * Each tab's content is cast to ScrollBarView, and its container's children are the cells. Any
	 * other content type fails the cast.
	 */
	private static List<FlatNode> cells(TabView tabs, String tab) {
		return ((ScrollBarView) tabs.getTabUnitByTag(tab).getContent()).getContainer().getChildren();
	}
}
