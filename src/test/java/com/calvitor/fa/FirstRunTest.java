/*
 * Follows a first launch with no stored account: the client gets a new account from the server and
 * opens SelectCharacterWindow with the Android name box shown. The server record is found by the
 * passport the client saved in SettingPreferences. The test then checks the refresh button, the
 * refusal of a blank name, and the storing of a trimmed name and a gender on the server.
 */
package com.calvitor.fa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.calvitor.fa.application.ui.window.SelectCharacterWindow;
import com.calvitor.fa.application.util.SettingPreferences;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.stubs.server.GameServer;
import com.calvitor.stubs.server.PlayerState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FirstRunTest {
	/** A first run gets a new account and the character window; OK stores the typed name and gender. */
	@Test
	public void createsCharacter() throws Exception {
		GameServer server = GameServer.start(RuntimeEnvironment.getApplication());
		System.setProperty("fa.rpc.url", server.rpcUrl());
		GameHost host = GameHost.start();
		EditText input = HUB.activity.getMessageInputDialog().getNameInput();
		assertTrue(host.runUntil(() -> GameHost.focusedWindow() instanceof SelectCharacterWindow
				&& input.isShown(), 60000));
		SelectCharacterWindow window = (SelectCharacterWindow) GameHost.focusedWindow();
		PlayerState player = server.players().byPassport(SettingPreferences.getPassport());

		// _refresh fills the name box with the window's edit name, so the two must match.
		host.tap(GameHost.<AbstractWidget>field(window, "_refresh"));
		assertEquals(window.getEditName(), input.getText().toString());
		// an empty name is refused on the cover: the window stays and nothing is sent
		input.setText("  ");
		host.tap(GameHost.<AbstractWidget>field(window, "_okButton"));
		host.runUntil(() -> false, 500);
		assertTrue(GameHost.focusedWindow() == window);
		// The server still holds the account's default name, "Guest" followed by the user id.
		assertEquals("Guest" + player.userid, player.name);

		host.tap(GameHost.<AbstractWidget>field(window, "_male"));
		input.setText(" Alice ");
		host.tap(GameHost.<AbstractWidget>field(window, "_okButton"));
		// The name arrives trimmed: the spaces around the typed text are gone when the server
		// stores it.
		assertTrue(host.runUntil(() -> "Alice".equals(server.players().byPassport(player.passport).name),
				10000));
		// Gender 1 is what tapping _male leads to.
		assertEquals(1, player.gender);
		server.stop();
	}
}
