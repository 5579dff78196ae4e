/*
 * Starts a crystal bonus activity on the stub server before the client logs in. The test then
 * follows the notice image into the Charge scene and buys one plan through the billing service,
 * which the test switches to paid. Each step is checked on screen, in the client's UserInfo and in
 * the server's PlayerState.
 */
package com.calvitor.fa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.android.vending.billing.InAppBillingService;
import com.calvitor.fa.application.model.charge.ChargeInfo;
import com.calvitor.fa.application.scenes.ChargeScene;
import com.calvitor.fa.application.scenes.HallScene;
import com.calvitor.fa.application.ui.window.NoticeImageWindow;
import com.calvitor.fa.application.user.UserInfo;
import com.calvitor.fa.scene.flat.FlatNode;
import com.calvitor.fa.ui.ScrollView;
import com.calvitor.stubs.server.Activities;
import com.calvitor.stubs.server.GameServer;
import com.calvitor.stubs.server.PlayerState;
import com.calvitor.stubs.server.Players;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ActivityNoticeTest {
	/**
	 * A running crystal-bonus activity: its notice image, downloaded from the server, shows in the
	 * Hall; a tap opens Charge, whose plans show the bonus and pay it.
	 */
	@Test
	public void crystalBonusNoticeOpensCharge() throws Exception {
		GameServer server = GameServer.start(RuntimeEnvironment.getApplication());
		System.setProperty("fa.rpc.url", server.rpcUrl());
		// The plan checked below expects +120 shown and 720 paid in all. 120 is 20 percent of the
		// 600 that remains.
		server.activities().start(Activities.CRYSTAL_BONUS, 20, 3600);
		PlayerState player = server.players().create("i:notice", "secret");
		player.guideDone = true;
		GameHost.storeAccount(player.passport, player.password, -1);
		GameHost host = GameHost.start();
		// The test waits until the notice window both has focus and sits in the Hall. The 60 s
		// limit covers login and the image download.
		assertTrue(host.runUntil(() -> GameHost.inScene(HallScene.class)
				&& GameHost.focusedWindow() instanceof NoticeImageWindow, 60000));
		NoticeImageWindow notice = (NoticeImageWindow) GameHost.focusedWindow();
		// One running activity gives exactly one image in the notice.
		assertEquals(1, GameHost.<List<?>>field(notice, "_imageList").size());

		host.tap(notice);
		assertTrue(host.runUntil(() -> GameHost.inScene(ChargeScene.class), 10000));
		FlatNode plan = null;
		// Every plan button in the scroll view is checked. If none has this charge id, plan stays
		// null and the rebateText read below fails.
		for (FlatNode button : GameHost.<ScrollView>field(GameHost.focusedWindow(), "scrollView").getContainer().getChildren()) {
			if (GameHost.<ChargeInfo>field(button, "chargeInfo").getChargeId().equals("newcrystal1_ex")) {
				plan = button;
			}
		}
		assertEquals("+120", GameHost.field(GameHost.field(plan, "rebateText"), "mText"));
		// Makes the billing service report the purchase as paid; it is set back to false at the
		// end.
		InAppBillingService.setPaid(true);
		host.tap(plan);
		// The client's crystal total is waited for first, then the server's total is compared with
		// the same figure.
		assertTrue(host.runUntil(() -> UserInfo.getInstance().getCrystal() == Players.START_CRYSTALS + 720, 10000));
		assertEquals(Players.START_CRYSTALS + 720, player.crystals);
		InAppBillingService.setPaid(false);
		server.stop();
	}
}
