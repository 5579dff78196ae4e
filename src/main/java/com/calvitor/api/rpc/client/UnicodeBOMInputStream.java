/*
 * Drops a UTF-8 byte order mark from the front of a stream. The wrapped stream goes into a
 * PushbackInputStream, so skipBOM can read ahead and put back any bytes that are not a full mark.
 * Every read, available and close call then goes to that pushback stream. skipBOM checks whatever
 * comes next, so it belongs before the first read of the body.
 */
package com.calvitor.api.rpc.client;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;

/**
 * Wraps a response stream so a UTF-8 byte order mark in front of the body can be dropped.
 */
public class UnicodeBOMInputStream extends InputStream {

	/**
	 * The length also sets the pushback capacity in the constructor.
	 */
	private static final int[] UTF8_BOM = { 0xEF, 0xBB, 0xBF };

	private PushbackInputStream in;

	public UnicodeBOMInputStream(InputStream in) {
		// Three bytes are enough: skipBOM puts back at most two matched bytes plus the byte that
		// broke the match.
		this.in = new PushbackInputStream(in, UTF8_BOM.length);
	}

	/**
	 * Drops the BOM if the stream starts with one; otherwise the bytes read are put back.
	 */
	public void skipBOM() throws IOException {
		byte[] head = new byte[UTF8_BOM.length];
		int n = 0;
		int b = in.read();
		// read() returns 0..255 or -1, so it compares directly with the int table, and end of
		// stream never matches. For "EF BB 41", n reaches 2, then 0x41 fails the test.
		while (b == UTF8_BOM[n]) {
			head[n++] = (byte) b;
			if (n == UTF8_BOM.length) {
				// All three bytes matched; returning before the unread drops them.
				return;
			}
			b = in.read();
		}
		// At end of stream nothing extra is kept. For a stream holding only "EF", just that one
		// byte is put back.
		if (b != -1) {
			head[n++] = (byte) b;
		}
		in.unread(head, 0, n);
	}

	@Override
	public int read() throws IOException {
		return in.read();
	}

	@Override
	public int read(byte[] b, int off, int len) throws IOException {
		return in.read(b, off, len);
	}

	@Override
	public int available() throws IOException {
		return in.available();
	}

	@Override
	public void close() throws IOException {
		in.close();
	}
}
