/*
 * Seeds one player with a fixed name, level, exp, wins, score, attack, coins and crystals, 36
 * copies of one item, and a single mall offer. It then checks the profile's labels and renames the
 * player through the activity's name dialog. It also meets the full-package check in two places:
 * Play now and the mall's Buy. The private text helper reads a PlainText field from any owner, so
 * nested panels are reached by chaining GameHost.field. Server state is read straight from the
 * PlayerState object after each step.
 */
package com.calvitor.fa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calvitor.fa.application.scenes.HallScene;
import com.calvitor.fa.application.scenes.MallScene;
import com.calvitor.fa.application.scenes.PackageScene;
import com.calvitor.fa.application.scenes.ProfileScene;
import com.calvitor.fa.application.ui.widget.MallEquipment;
import com.calvitor.fa.application.ui.widget.TabView;
import com.calvitor.fa.application.ui.window.MallBuyNoticeWindow;
import com.calvitor.fa.application.ui.window.MallWindow;
import com.calvitor.fa.application.ui.window.SelectCharacterWindow;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.font.ttf.frame.PlainText;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.Window;
import com.calvitor.stubs.server.GameServer;
import com.calvitor.stubs.server.MallRpc;
import com.calvitor.stubs.server.PlayerState;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {
	/**
	 * Profile shows the stored player's name, level, wins, PTS, exp in the level, stats and money;
	 * Edit renames the player; with 36 pieces of equipment Play now first warns package_full (OK opens the package), and the
	 * Mall's Buy shows mall_full instead of buying.
	 */
	@Test
	public void showsPlayerAndWarnsFullPackage() throws Exception {
		GameServer server = GameServer.start(RuntimeEnvironment.getApplication());
		System.setProperty("fa.rpc.url", server.rpcUrl());
		PlayerState player = server.players().create("i:profile", "secret");
		player.guideDone = true;
		player.name = "Hero";
		player.level = 3;
		player.exp = 350;
		player.pvpWin = 7;
		player.battleScore = 120;
		player.attack = 30;
		player.coins = 1234;
		player.crystals = 56;
		// Each call adds one more item with the same arguments, giving 36 items. The end of the
		// test expects that count unchanged.
		for (int i = 0; i < 36; i++) {
			player.addItem(server.config(), 1, 2);
		}
		// A single offer with type 1, id 5 and curType 0 is stored. mallRefreshAt is set one
		// REFRESH_MILLIS after now.
		player.mallOffers.add(new JSONObject().put("type", 1).put("id", 5).put("curType", 0));
		player.mallRefreshAt = System.currentTimeMillis() + MallRpc.REFRESH_MILLIS;
		GameHost.storeAccount(player.passport, player.password, -1);
		GameHost host = GameHost.start();
		assertTrue(host.runUntil(GameHost::inHallAndStill, 60000));

		host.tap(GameHost.<AbstractWidget>field(GameHost.focusedWindow(), "_arenaButton"));
		assertTrue(host.runUntil(() -> GameHost.inScene(ProfileScene.class), 10000));
		Window profile = GameHost.focusedWindow();
		assertEquals("Hero", text(profile, "_name"));
		assertEquals(HUB.activity.getString(R.string.lv) + 3, text(profile, "_level"));
		assertEquals("7 " + HUB.activity.getString(R.string.win), text(profile, "_career"));
		assertEquals("120", text(profile, "_PTS"));
		// The stored exp of 350 shows as 50/300, so the label does not show the raw total.
		assertEquals("50/300", text(profile, "_exp"));
		assertEquals("30", text(GameHost.field(GameHost.field(profile, "_userProperty"), "_attackFrame"), "_valueText"));
		assertEquals("1234", text(GameHost.field(profile, "_userMoney"), "_totalCoinText"));
		assertEquals("56", text(GameHost.field(profile, "_userMoney"), "_totalCrystalText"));

		host.tap(GameHost.<AbstractWidget>field(profile, "_editButton"));
		assertTrue(host.runUntil(() -> GameHost.focusedWindow() instanceof SelectCharacterWindow
				&& HUB.activity.getMessageInputDialog().getNameInput().isShown(), 10000));
		// The spaces around Zed must not survive, because both the label and the server's name are
		// expected to read exactly Zed.
		HUB.activity.getMessageInputDialog().getNameInput().setText(" Zed ");
		host.tap(GameHost.<AbstractWidget>field(GameHost.focusedWindow(), "_okButton"));
		assertTrue(host.runUntil(() -> "Zed".equals(text(profile, "_name")) && GameHost.focusedWindow() == profile,
				10000));
		assertEquals("Zed", player.name);

		host.tap(GameHost.<AbstractWidget>field(profile, "_playNowButton"));
		// The notice is detected through a log line that host.logged looks for. The line is the
		// window class name followed by the package_full string.
		String full = "window NotifyWindow: " + HUB.activity.getString(R.string.package_full);
		assertTrue(host.runUntil(() -> host.logged(full), 10000));
		// sureButton on the notice leads to the package scene rather than to a battle.
		host.tap(GameHost.<AbstractWidget>field(GameHost.focusedWindow(), "sureButton"));
		assertTrue(host.runUntil(() -> GameHost.inScene(PackageScene.class), 10000));

		host.tap(GameHost.<AbstractWidget>field(GameHost.focusedWindow(), "_closeButton"));
		assertTrue(host.runUntil(() -> GameHost.inScene(HallScene.class), 10000));
		// Closing the package returns to the Hall, and Store then opens the mall.
		host.tap(GameHost.<AbstractWidget>field(GameHost.focusedWindow(), "_storeButton"));
		assertTrue(host.runUntil(() -> GameHost.inScene(MallScene.class), 10000));
		TabView tabs = GameHost.field(GameHost.focusedWindow(), "_tabView");
		// The equipment tab's content is a MallEquipmentPanel. Slot 0 is the one tapped for the
		// seeded offer.
		MallEquipment[] slots = ((MallWindow.MallEquipmentPanel) tabs.getTabUnitByTag(MallWindow.EQUIPMENT_TAB)
				.getContent()).getEquipmentsViews();
		host.tap(slots[0]);
		host.tap(GameHost.<AbstractWidget>field(GameHost.focusedWindow(), "_buyButton"));
		assertTrue(host.runUntil(() -> GameHost.focusedWindow() instanceof MallBuyNoticeWindow, 10000));
		assertEquals(HUB.activity.getString(R.string.mall_full), text(GameHost.focusedWindow(), "info"));
		// Another half second of frames gives any purchase time to reach the server before the 36
		// items and 1234 coins are checked as unchanged.
		host.runUntil(() -> false, 500);
		assertEquals(36, player.items.size());
		assertEquals(1234, player.coins);
		server.stop();
	}

	private static String text(Object owner, String field) {
		return GameHost.<PlainText>field(owner, field).getText();
	}
}
