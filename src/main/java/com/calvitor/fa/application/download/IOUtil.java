/*
 * Closes a possibly null Closeable and prints any IOException instead of throwing it.
 */
package com.calvitor.fa.application.download;

import java.io.Closeable;
import java.io.IOException;

public class IOUtil {

	/**
	 * Closes the stream if there is one; a failure to close is ignored.
	 */
	public static void closeQuiet(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
