package com.calvitor.fa;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the program under Robolectric and runs it for launch.seconds (default 60), printing each
 * scene and window. Run it with the command in README.md.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {
	@Test
	public void run() throws Exception {
		GameHost host = GameHost.start();
		host.runUntil(() -> false, Long.getLong("launch.seconds", 60) * 1000);
	}
}
