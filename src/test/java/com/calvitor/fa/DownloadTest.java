/*
 * Checks resource downloading with external storage mounted. The client, started against a fresh
 * GameServer, should fetch the newer config's resources into DownloadManager.CACHE_DIR under
 * ExternalFileHandle's top path. Success is judged by file contents: the plain file must be
 * byte-equal to what the server serves, every zip entry byte-equal at its path under the top
 * folder, and the zip itself absent.
 */
package com.calvitor.fa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.calvitor.fa.application.download.DownloadManager;
import com.calvitor.fa.application.model.config.ConfigManager;
import com.calvitor.fa.file.ExternalFileHandle;
import com.calvitor.stubs.server.Downloads;
import com.calvitor.stubs.server.GameServer;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
	/**
	 * With an SD card, the newer config's resource rows are fetched to the card's cache folder and
	 * the zip is unzipped beside it.
	 */
	@Test
	public void newConfigDownloadsResources() throws Exception {
		// Set before the server and client start, so the client sees a mounted card from its first
		// check.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		GameServer server = GameServer.start(RuntimeEnvironment.getApplication());
		System.setProperty("fa.rpc.url", server.rpcUrl());
		GameHost host = GameHost.start();
		File top = new File(ExternalFileHandle.getTopPath());
		File plain = new File(top, DownloadManager.CACHE_DIR + "/" + Downloads.PLAIN);
		File zip = new File(top, DownloadManager.CACHE_DIR + "/" + Downloads.ZIP);
		Map<String, byte[]> entries = server.downloads().zipEntries();
		// All conditions are polled together every frame because downloading and unzipping finish
		// asynchronously.
		assertTrue(host.runUntil(() -> !zip.exists() && holds(plain, server.downloads().bytes(Downloads.PLAIN))
				&& entries.entrySet().stream()
						.allMatch(entry -> holds(new File(top, entry.getKey()), entry.getValue())), 60000));
		assertEquals(server.config().dataVersion(), ConfigManager.getInstance().getDataVersion());
		// No NotifyWindow was focused at any point, so no failure notice appeared.
		assertFalse(host.logged("window NotifyWindow"));
		server.stop();
	}

	/**
	 * True only when the file exists and holds exactly those bytes. A read error is rethrown
	 * unchecked so the method can be used inside the lambdas above.
	 */
	private static boolean holds(File file, byte[] bytes) {
		try {
			return file.exists() && Arrays.equals(bytes, Files.readAllBytes(file.toPath()));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
}
