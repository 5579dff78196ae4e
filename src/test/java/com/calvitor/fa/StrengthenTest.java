/*
 * Runs the smithy against a server whose every nextInt returns its top value, which makes each
 * strengthen roll fixed. The 500 coins are spent in two steps of 200: a failed coin strengthen
 * brings them to 300, and learning Bash brings them to 100. A later coin strengthen then cannot be
 * paid. Server-side state (item strength, gs, crystals, coins, skills) is read directly from
 * PlayerState, and client-side state from UserInfo and ClientDataManager.
 */
package com.calvitor.fa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.calvitor.fa.application.model.data.ClientDataManager;
import com.calvitor.fa.application.scenes.StrengthenScene;
import com.calvitor.fa.application.ui.widget.SkillUpgradeFrame;
import com.calvitor.fa.application.ui.window.StrengthenWindow;
import com.calvitor.fa.application.user.UserInfo;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.font.ttf.frame.PlainText;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.stubs.server.GameServer;
import com.calvitor.stubs.server.PlayerState;

import java.util.List;
import java.util.Random;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StrengthenTest {
	/**
	 * From the Hall's smithy, with the stand-in's dice always at their top: strengthening a Cannon +1
	 * for coins (95%) fails and only costs, for crystals (100%) it succeeds (+2, new gear score);
	 * the skill tab learns Bash, whose next level needs level 6; a strengthen the coins cannot pay
	 * shows the coin notice.
	 */
	@Test
	public void strengthensAndUpgradesSkill() throws Exception {
		GameServer server = GameServer.start(RuntimeEnvironment.getApplication());
		System.setProperty("fa.rpc.url", server.rpcUrl());
		// nextInt(100), for example, always returns 99.
		server.setRandom(new Random() {
			@Override
			public int nextInt(int bound) {
				return bound - 1;
			}
		});
		PlayerState player = server.players().create("i:smithy", "secret");
		player.guideDone = true;
		player.coins = 500;
		// addItem returns the server's own item, so its strength and gs are checked directly after
		// each reply.
		PlayerState.PackageItem cannon = player.addItem(server.config(), 2, 1001);
		GameHost.storeAccount(player.passport, player.password, -1);
		GameHost host = GameHost.start();
		assertTrue(host.runUntil(GameHost::inHallAndStill, 60000));

		host.tap(GameHost.<AbstractWidget>field(GameHost.focusedWindow(), "_smithyButton"));
		assertTrue(host.runUntil(() -> GameHost.inScene(StrengthenScene.class), 10000));
		StrengthenWindow window = (StrengthenWindow) GameHost.focusedWindow();
		List<AbstractWidget> cells = GameHost.field(window, "_equipmentCells");
		PlainText name = GameHost.field(window, "_equipmentName");
		// _anime gains one entry per strengthen result shown; the first wait needs that entry and
		// coins at 300.
		List<?> results = GameHost.field(window, "_anime");
		host.tap(cells.get(0));
		assertEquals("Cannon +1", name.getText());
		host.tap(GameHost.<AbstractWidget>field(window, "_coinStrengthenButton"));
		assertTrue(host.runUntil(() -> results.size() == 1 && UserInfo.getInstance().getCoin() == 300, 10000));
		// The failed roll costs 200 coins but leaves the strength at 1 and the name unchanged.
		assertEquals(1, cannon.strength);
		assertEquals("Cannon +1", name.getText());

		host.tap(GameHost.<AbstractWidget>field(window, "_crystalStrengthenButton"));
		assertTrue(host.runUntil(() -> "Cannon +2".equals(name.getText()), 10000));
		assertEquals(2, cannon.strength);
		assertEquals(18, player.crystals);
		assertEquals(16, cannon.gs);
		// The client's first equipment must show the same gs, proving the reply updated the
		// client's copy.
		assertEquals(16, ClientDataManager.getInstance().getPackageManager().getEquipments().get(0).getGs());

		host.tap(GameHost.<AbstractWidget>field(window, "_upgradeTab"));
		SkillUpgradeFrame bash = GameHost.field(window, "_powerupFrame");
		host.tap(GameHost.<AbstractWidget>field(bash, "_learnButton"));
		assertTrue(host.runUntil(() -> UserInfo.getInstance().getSkill(1) != null, 10000));
		assertEquals(1, (int) player.skills.get(1));
		assertEquals(100, player.coins);
		AbstractWidget upgrade = GameHost.field(bash, "_upgradeButton");
		// The upgrade button is visible but not touchable at the current level.
		assertTrue(upgrade.isVisible());
		assertFalse(upgrade.isTouchable());

		// Returning to the strengthen tab, the cannon is selected again before the coin button is
		// tapped.
		host.tap(GameHost.<AbstractWidget>field(window, "_strengthenTab"));
		host.tap(cells.get(0));
		host.tap(GameHost.<AbstractWidget>field(window, "_coinStrengthenButton"));
		String poor = "window NotifyWindow: " + HUB.activity.getString(R.string.notice_coin_not_enough);
		assertTrue(host.runUntil(() -> host.logged(poor), 10000));
		// Half a second more lets any late reply arrive before the server state is checked as
		// unchanged.
		host.runUntil(() -> false, 500);
		assertEquals(100, player.coins);
		assertEquals(2, cannon.strength);
		server.stop();
	}
}
