/*
 * Checks that pausing and resuming the activity keeps the game going at two points. The first is
 * right after the RPC client reports a login, while start-up is still under way. The second is
 * later, in the Hall. After the first resume the test waits for the Hall as usual. After the
 * second it runs frames briefly, then requires that the Hall is still the scene and that its arena
 * button still opens the profile.
 */
package com.calvitor.fa;

import static org.junit.Assert.assertTrue;

import com.calvitor.fa.application.client.rpc.RpcClient;
import com.calvitor.fa.application.scenes.HallScene;
import com.calvitor.fa.application.scenes.ProfileScene;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.stubs.server.GameServer;
import com.calvitor.stubs.server.PlayerState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PauseResumeTest {
	/**
	 * Paused and resumed on the cover after login, the start goes on to the Hall; paused and
	 * resumed in the Hall, it stays there and its buildings still open.
	 */
	@Test
	public void pauseAndResume() throws Exception {
		GameServer server = GameServer.start(RuntimeEnvironment.getApplication());
		System.setProperty("fa.rpc.url", server.rpcUrl());
		PlayerState player = server.players().create("i:pause", "secret");
		player.guideDone = true;
		GameHost.storeAccount(player.passport, player.password, -1);
		GameHost host = GameHost.start();
		// Waiting on isLogined instead of the Hall places the first pause between login and
		// reaching the Hall.
		assertTrue(host.runUntil(() -> RpcClient.getInstance().isLogined(), 60000));
		host.pauseAndResume();
		assertTrue(host.runUntil(GameHost::inHallAndStill, 60000));

		host.pauseAndResume();
		// The condition is never true, so runUntil just runs the game for 500 ms. Its false result
		// is deliberately not asserted.
		host.runUntil(() -> false, 500);
		assertTrue(GameHost.inScene(HallScene.class));
		host.tap(GameHost.<AbstractWidget>field(GameHost.focusedWindow(), "_arenaButton"));
		assertTrue(host.runUntil(() -> GameHost.inScene(ProfileScene.class), 10000));
		server.stop();
	}
}
