/*
 * Runs an end-to-end Robolectric test of the client against an in-process stub game server, whose
 * RPC address is published as a system property before the host starts. A player record is
 * prepared on the server and its credentials stored locally, then GameHost is driven until the
 * Hall is idle. The indicator view's vertex data is inspected, and the Profile edit flow is tapped
 * through via private widget fields read by name.
 */
package com.calvitor.fa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calvitor.fa.application.scenes.ProfileScene;
import com.calvitor.fa.application.ui.window.HallWindow;
import com.calvitor.fa.application.ui.window.SelectCharacterWindow;
import com.calvitor.fa.application.user.UserInfo;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.texture.Texture;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.NinePatch;
import com.calvitor.stubs.server.GameServer;
import com.calvitor.stubs.server.PlayerState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.FloatBuffer;

@RunWith(RobolectricTestRunner.class)
public class HallTest {
	/**
	 * A stored player whose tutorial is done logs in to the Hall, where the guide's indicator draws at
	 * any size; Profile's Edit refuses an empty name.
	 */
	@Test
	public void finishedTutorialReachesHall() throws Exception {
		GameServer server = GameServer.start(RuntimeEnvironment.getApplication());
		System.setProperty("fa.rpc.url", server.rpcUrl());
		PlayerState player = server.players().create("i:hall", "secret");
		player.name = "Hero";
		player.guideDone = true;
		GameHost.storeAccount(player.passport, player.password, -1);
		GameHost host = GameHost.start();
		assertTrue(host.runUntil(GameHost::inHallAndStill, 60000));
		assertEquals("Hero", UserInfo.getInstance().getName());

		// the guide's indicator sized as its own art still builds its quads
		Texture light = HUB.textureManager.getTextureByName("ui/guide/light");
		// The indicator is given the light texture's own width and height, placed at the origin.
		HUB.sceneManager.showIndicatorView(light.getWidth(), light.getHeight(), 0, 0);
		FloatBuffer vertices = GameHost.<NinePatch>field(HUB.sceneManager.getIndicatorView(), "indicatorColor")
				.getEntity().getVerticesBuffer();
		// The loop keeps the largest float in the buffer; because it starts at 0, an empty or
		// all-zero buffer fails the assertion, while any positive coordinate passes.
		float extent = 0;
		for (int i = 0; i < vertices.limit(); i++) {
			extent = Math.max(extent, vertices.get(i));
		}
		assertTrue(extent > 0);
		HUB.sceneManager.hideIndicatorView();

		host.tap(GameHost.<AbstractWidget>field(GameHost.focusedWindow(), "_arenaButton"));
		assertTrue(host.runUntil(() -> GameHost.inScene(ProfileScene.class), 10000));
		host.tap(GameHost.<AbstractWidget>field(GameHost.focusedWindow(), "_editButton"));
		assertTrue(host.runUntil(() -> GameHost.focusedWindow() instanceof SelectCharacterWindow
				&& HUB.activity.getMessageInputDialog().getNameInput().isShown(), 10000));
		// A single space rather than an empty string, so the refusal must also cover
		// whitespace-only names.
		HUB.activity.getMessageInputDialog().getNameInput().setText(" ");
		host.tap(GameHost.<AbstractWidget>field(GameHost.focusedWindow(), "_okButton"));
		// The expected log line is built from the app's own string resource, so it follows
		// whatever text that resource holds.
		String notice = "window NotifyWindow: " + HUB.activity.getString(R.string.name_cannot_empty);
		assertTrue(host.runUntil(() -> host.logged(notice), 10000));
		// The server-side name is still "Hero", showing the refused edit never reached the server.
		assertEquals("Hero", server.players().byPassport("i:hall").name);
		server.stop();
	}
}
