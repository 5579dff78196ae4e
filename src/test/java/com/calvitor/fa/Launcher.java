/*
 * A manual run rather than an assertion test: it starts the client against a fresh GameServer, may
 * seed an account, and lets frames run for the requested time so the scene and window log can be
 * watched.
 */
package com.calvitor.fa;

import com.calvitor.fa.application.user.GuideManager;
import com.calvitor.stubs.server.GameServer;
import com.calvitor.stubs.server.PlayerState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the game-server stand-in and the program under Robolectric, pointed at it, and runs it for
 * launch.seconds (default 60), printing each scene and window. Run it with the command in README.md;
 * -Dlaunch.guidestep=-1 first stores an account whose tutorial is done.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
	@Test
	public void run() throws Exception {
		GameServer server = GameServer.start(RuntimeEnvironment.getApplication());
		System.setProperty("fa.rpc.url", server.rpcUrl());
		Integer guideStep = Integer.getInteger("launch.guidestep");
		if (guideStep != null) {
			PlayerState player = server.players().create("i:launcher", "launcher");
			// True only when the chosen step equals GuideManager.GUIDE_FINISH.
			player.guideDone = guideStep == GuideManager.GUIDE_FINISH;
			GameHost.storeAccount(player.passport, player.password, guideStep);
		}
		GameHost host = GameHost.start();
		// A condition that never holds makes runUntil run to its timeout; launch.seconds 120 gives
		// 120000 ms.
		host.runUntil(() -> false, Long.getLong("launch.seconds", 60) * 1000);
		server.stop();
	}
}
