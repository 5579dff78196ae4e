/*
 * Starts the app with its RPC URL on port 1 of localhost, an address expected to refuse
 * connections. It then checks that the start still shows the cover, loads the config and every
 * image of the texture lists before the failed login's notice.
 */
package com.calvitor.fa;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.calvitor.fa.application.model.config.ConfigManager;
import com.calvitor.fa.base.HUB;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	/** With no game server to answer, the start loads the config, parses every texture list and tries to log in. */
	@Test
	public void startShowsCoverLoadsAndTriesToLogIn() throws Exception {
		// Login fails, so the run ends at the network-error notice instead of the Hall.
		System.setProperty("fa.rpc.url", "http://127.0.0.1:1/web/index.php");
		GameHost host = GameHost.start();
		String networkError = HUB.activity.getString(R.string.php_network_error);
		assertTrue(host.runUntil(() -> host.logged("window NotifyWindow: " + networkError), 60000));
		assertTrue(host.logged("scene CoverScene"));
		assertNotNull(ConfigManager.getInstance().getATip());
		String[][] lists = { TextureGroups.COVER_TEXTURES, TextureGroups.MAIN_TEXTURES, TextureGroups.VS_TEXTURES,
				TextureGroups.BATTLE_TEXTURES, DefaultTextures.value };
		assertTrue(host.runUntil(() -> {
			for (String[] list : lists) {
				for (String path : list) {
					// .json and .plist entries are skipped; a texture's key is its path up to the
					// first dot, so "ui/bar.png" is looked up as "ui/bar".
					if (!path.endsWith(".json") && !path.endsWith(".plist")
							&& !HUB.textureManager.containTexture(path.substring(0, path.indexOf('.')))) {
						return false;
					}
				}
			}
			return true;
		}, 60000));
	}
}
