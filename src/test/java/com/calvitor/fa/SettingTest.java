/*
 * Opens the Setting scene from the Hall and checks each audio toggle in three places:
 * SettingPreferences, the "preferences" SharedPreferences file, and SoundManagerImpl's background
 * fields read through GameHost.field. The media info provider is installed before the app starts,
 * so every track the app opens gets a 10-second duration. After the audio checks, the Help tab
 * must replace the audio content, and the close button returns to the Hall.
 */
package com.calvitor.fa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.media.MediaPlayer;

import com.calvitor.fa.application.scenes.HallScene;
import com.calvitor.fa.application.scenes.SettingScene;
import com.calvitor.fa.application.ui.widget.TabView;
import com.calvitor.fa.application.util.SettingPreferences;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.Window;
import com.calvitor.sound.SoundManagerImpl;
import com.calvitor.stubs.server.GameServer;
import com.calvitor.stubs.server.PlayerState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

@RunWith(RobolectricTestRunner.class)
public class SettingTest {
	/**
	 * The Hall plays the music snd_29; the Setting button's audio tab turns music off (the track
	 * stops) and on again (it plays), turns sound and vibration off, each stored in the preferences;
	 * the Help tab shows the help page; close returns to the Hall.
	 */
	@Test
	public void togglesAudioAndShowsHelp() throws Exception {
		// every raw resource is a playable track of 10 s
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(10000, 0));
		GameServer server = GameServer.start(RuntimeEnvironment.getApplication());
		System.setProperty("fa.rpc.url", server.rpcUrl());
		PlayerState player = server.players().create("i:setting", "secret");
		player.guideDone = true;
		GameHost.storeAccount(player.passport, player.password, -1);
		GameHost host = GameHost.start();
		assertTrue(host.runUntil(GameHost::inHallAndStill, 60000));
		// The music must already be playing in the Hall before any toggle, or the on/off checks
		// below would prove nothing.
		assertTrue(musicPlaying());

		host.tap(GameHost.field(GameHost.field(GameHost.focusedWindow(), "_uiBar"), "_settingButton"));
		assertTrue(host.runUntil(() -> GameHost.inScene(SettingScene.class), 10000));
		Window window = GameHost.focusedWindow();
		TabView tabs = GameHost.field(window, "_tabView");
		AbstractWidget audio = tabs.getTabUnitByTag("AudioTab").getContent();
		// Mode 0 is Context.MODE_PRIVATE; this is the file the app is expected to write the
		// toggles to.
		SharedPreferences stored = RuntimeEnvironment.getApplication().getSharedPreferences("preferences", 0);

		// The on button is the one shown while music is on, so tapping it turns music off. Each
		// getBoolean default is the opposite of the expected value, so a missing key fails too.
		host.tap(GameHost.<AbstractWidget>field(audio, "musicOnButton"));
		assertFalse(SettingPreferences.isMusicEnabled());
		assertFalse(stored.getBoolean("music", true));
		// With music off, the sound manager holds no background player at all.
		assertNull(GameHost.field(HUB.soundManager, "background"));
		// Turning music on must store true and bring snd_29 back to the STARTED state.
		host.tap(GameHost.<AbstractWidget>field(audio, "musicOffButton"));
		assertTrue(stored.getBoolean("music", false));
		assertTrue(musicPlaying());

		host.tap(GameHost.<AbstractWidget>field(audio, "soundOnButton"));
		assertFalse(stored.getBoolean("sound", true));
		// Once sound is off, its off button is the one visible.
		assertTrue(GameHost.<AbstractWidget>field(audio, "soundOffButton").isVisible());
		host.tap(GameHost.<AbstractWidget>field(audio, "vibrationOnButton"));
		assertFalse(stored.getBoolean("vibration", true));
		assertFalse(SettingPreferences.isVibrationEnabled());

		// Switching tabs must update getCurrentTab, show the Help content and hide the audio
		// content.
		host.tap(tabs.getTabUnitByTag("HelpTab").getTabButton());
		assertEquals("HelpTab", tabs.getCurrentTab());
		assertTrue(tabs.getTabUnitByTag("HelpTab").getContent().isVisible());
		assertFalse(audio.isVisible());

		host.tap(GameHost.<AbstractWidget>field(window, "_closeButton"));
		assertTrue(host.runUntil(() -> GameHost.inScene(HallScene.class), 10000));
		server.stop();
	}

	/** SoundManagerImpl's background track is snd_29 and its player is started. */
	private static boolean musicPlaying() {
		// The checks short-circuit, so shadowOf is only reached with a non-null player.
		MediaPlayer background = GameHost.field(HUB.soundManager, "background");
		return background != null && GameHost.field(HUB.soundManager, "backgroundType") == Sounds.snd_29
				&& shadowOf(background).getState() == ShadowMediaPlayer.State.STARTED;
	}
}
