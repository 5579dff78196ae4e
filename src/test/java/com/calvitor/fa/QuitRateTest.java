/*
 * Raises the server's current version by one before login, then checks three ways out of the Hall:
 * the version notice, Rate, and Back. The market checks read the next activity start recorded by
 * the Robolectric shadow, so each tap is checked before another activity can start. back sends a
 * whole Back press and runs one frame. ShadowProcess reports whether the process was killed.
 */
package com.calvitor.fa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Process;
import android.view.KeyEvent;

import com.calvitor.fa.application.scenes.HallScene;
import com.calvitor.fa.application.ui.window.HallWindow;
import com.calvitor.fa.application.ui.window.QuitAppWindow;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.font.ttf.frame.PlainText;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.stubs.server.GameServer;
import com.calvitor.stubs.server.PlayerState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class QuitRateTest {
	/**
	 * With a newer client released, the Hall shows notice_apk_version_low, whose OK opens the
	 * market page; so does the Rate button; Back asks quit_app: No stays, Yes ends the process.
	 */
	@Test
	public void rateAndQuit() throws Exception {
		GameServer server = GameServer.start(RuntimeEnvironment.getApplication());
		System.setProperty("fa.rpc.url", server.rpcUrl());
		// The bump happens before GameHost.start, so the version the client reads after login is
		// already newer.
		server.setVersionCur(server.versionCur() + 1);
		PlayerState player = server.players().create("i:quit", "secret");
		player.guideDone = true;
		GameHost.storeAccount(player.passport, player.password, -1);
		GameHost host = GameHost.start();
		String low = "window NotifyWindow: " + HUB.activity.getString(R.string.notice_apk_version_low);
		// The notice is found through the log line host.logged matches, made of the window name
		// and the notice_apk_version_low string.
		assertTrue(host.runUntil(() -> GameHost.inScene(HallScene.class) && host.logged(low), 60000));
		host.tap(GameHost.<AbstractWidget>field(GameHost.focusedWindow(), "sureButton"));
		assertMarketOpened(host);

		// Rate is tapped only once the Hall window is focused and _isShowingAnimation is false, so
		// the tap does not fall during the animation.
		assertTrue(host.runUntil(() -> GameHost.focusedWindow() instanceof HallWindow
				&& !GameHost.<Boolean>field(GameHost.focusedWindow(), "_isShowingAnimation"), 10000));
		host.tap(GameHost.field(GameHost.field(GameHost.focusedWindow(), "_uiBar"), "_rateButton"));
		assertMarketOpened(host);

		back(host);
		assertTrue(host.runUntil(() -> GameHost.focusedWindow() instanceof QuitAppWindow, 5000));
		assertEquals(HUB.activity.getString(R.string.quit_app),
				GameHost.<PlainText>field(GameHost.focusedWindow(), "_info").getText());
		host.tap(GameHost.<AbstractWidget>field(GameHost.focusedWindow(), "_noButton"));
		assertTrue(host.runUntil(() -> GameHost.focusedWindow() instanceof HallWindow, 5000));
		// No returns to the Hall with the process still alive. Yes is then tried on a fresh Back
		// press.
		assertFalse(ShadowProcess.wasKilled(Process.myPid()));
		back(host);
		assertTrue(host.runUntil(() -> GameHost.focusedWindow() instanceof QuitAppWindow, 5000));
		host.tap(GameHost.<AbstractWidget>field(GameHost.focusedWindow(), "_yesButton"));
		// This is checked with no wait, so the kill happens within the tap on Yes itself.
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
		server.stop();
	}

	private static void assertMarketOpened(GameHost host) {
		Intent intent = shadowOf(host.controller.get()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals("market://details?id=" + HUB.activity.getPackageName(), intent.getDataString());
	}

	/** A short press of Back, as the device sends it. */
	private static void back(GameHost host) {
		// Down and up go to the activity's own key handlers. The frame afterwards lets the game
		// act on the key before the caller starts polling.
		host.controller.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		host.controller.get().onKeyUp(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		host.frame();
	}
}
