/*
 * Runs one crystal purchase through the client and the local GameServer: log in to the Hall with a
 * finished tutorial, open ChargeScene, tap the newcrystal1 plan while InAppBillingService reports
 * unpaid, then tap it again with payment on. Balances are checked on both the server's PlayerState
 * and the client's UserInfo. The token the server credited is then used to see the purchase
 * consumed on the client.
 */
package com.calvitor.fa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.vending.billing.InAppBillingService;
import com.calvitor.fa.application.model.charge.ChargeInfo;
import com.calvitor.fa.application.scenes.ChargeScene;
import com.calvitor.fa.application.user.UserInfo;
import com.calvitor.fa.scene.flat.FlatNode;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.ScrollView;
import com.calvitor.stubs.server.GameServer;
import com.calvitor.stubs.server.PlayerState;
import com.calvitor.stubs.server.Players;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChargeTest {
	/**
	 * A crystal plan the store does not get paid for buys nothing; once the store is paid the server
	 * verifies the purchase, credits its crystals, and the client consumes it.
	 */
	@Test
	public void unpaidThenPaidPurchase() throws Exception {
		GameServer server = GameServer.start(RuntimeEnvironment.getApplication());
		System.setProperty("fa.rpc.url", server.rpcUrl());
		PlayerState player = server.players().create("i:charge", "secret");
		player.guideDone = true;
		GameHost.storeAccount(player.passport, player.password, -1);
		GameHost host = GameHost.start();
		assertTrue(host.runUntil(GameHost::inHallAndStill, 60000));

		host.tap(GameHost.<AbstractWidget>field(GameHost.field(GameHost.focusedWindow(), "_uiBar"), "_chargeButton"));
		assertTrue(host.runUntil(() -> GameHost.inScene(ChargeScene.class), 10000));
		FlatNode plan = plan(GameHost.field(GameHost.focusedWindow(), "scrollView"), "newcrystal1");
		host.tap(plan);
		// Nothing signals that an unpaid tap was refused, so frames just run for two seconds
		// before the unchanged balances are checked.
		host.runUntil(() -> false, 2000);
		assertEquals(Players.START_CRYSTALS, player.crystals);
		assertEquals(Players.START_CRYSTALS, UserInfo.getInstance().getCrystal());

		InAppBillingService.setPaid(true);
		host.tap(plan);
		// The plan credits 600 crystals. The client balance is polled because it changes
		// asynchronously, after the server answers.
		assertTrue(host.runUntil(() -> UserInfo.getInstance().getCrystal() == Players.START_CRYSTALS + 600, 10000));
		assertEquals(Players.START_CRYSTALS + 600, player.crystals);
		// Only one purchase was credited, so the first token is this one.
		String token = player.creditedPurchases.iterator().next();
		assertTrue(host.runUntil(() -> !InAppBillingService.isOwned("newcrystal1", token), 10000));
		assertTrue(GameHost.inScene(ChargeScene.class));
		// setPaid is static, so it is set back to false before the next test.
		InAppBillingService.setPaid(false);
		server.stop();
	}

	/**
	 * Scans the scroll view's children in order for the button whose chargeInfo has that product
	 * id; no match fails the test.
	 */
	private static FlatNode plan(ScrollView plans, String productId) {
		for (FlatNode button : plans.getContainer().getChildren()) {
			if (GameHost.<ChargeInfo>field(button, "chargeInfo").getChargeId().equals(productId)) {
				return button;
			}
		}
		throw new AssertionError("no plan " + productId);
	}
}
