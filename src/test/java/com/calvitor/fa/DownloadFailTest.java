/*
 * Checks that the client reports a failed download: the server serves the PLAIN resource with a
 * mismatching md5 from the start, and the test waits up to a minute for the file_down_load_fail
 * notice.
 */
package com.calvitor.fa;

import static org.junit.Assert.assertTrue;

import com.calvitor.fa.base.HUB;
import com.calvitor.stubs.server.Downloads;
import com.calvitor.stubs.server.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DownloadFailTest {
	/** A resource whose md5 never matches fails its tries and shows the download-failure notice. */
	@Test
	public void wrongMd5ShowsNotice() throws Exception {
		GameServer server = GameServer.start(RuntimeEnvironment.getApplication());
		// Set before the client starts, so its first fetch already fails.
		server.downloads().setWrongMd5(Downloads.PLAIN, true);
		System.setProperty("fa.rpc.url", server.rpcUrl());
		GameHost host = GameHost.start();
		String notice = "window NotifyWindow: " + HUB.activity.getString(R.string.file_down_load_fail);
		assertTrue(host.runUntil(() -> host.logged(notice), 60000));
		server.stop();
	}
}
