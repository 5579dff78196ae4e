/*
 * Computes MD5 digests of strings or files and formats them as lower-case hex. Both public methods
 * take a fresh MessageDigest from getDigest and format the 16 result bytes through toHex.
 */
package com.calvitor.fa.application.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5 digests as lower-case hex strings.
 */
public class MD5Util {

	public static String MD5(String s) {
		MessageDigest md = getDigest();
		// The string is hashed as its UTF-8 bytes.
		return toHex(md.digest(s.getBytes(StandardCharsets.UTF_8)));
	}

	public static String getMD5Checksum(File file) throws IOException {
		MessageDigest md = getDigest();
		// The file is read in 8 KB chunks, so its size does not affect memory use.
		InputStream in = new FileInputStream(file);
		try {
			byte[] buf = new byte[8192];
			int read;
			while ((read = in.read(buf)) != -1) {
				md.update(buf, 0, read);
			}
		} finally {
			// The file is closed whether reading succeeds or throws.
			in.close();
		}
		return toHex(md.digest());
	}

	private static MessageDigest getDigest() {
		try {
			// Each call gets its own instance, so the static methods never share digest state.
			return MessageDigest.getInstance("MD5");
		} catch (NoSuchAlgorithmException e) {
			// every Java platform has MD5
			throw new RuntimeException(e);
		}
	}

	private static String toHex(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			// High nibble first, then low; 0x0F gives "0f" with its leading zero, so the result is
			// always 32 characters.
			sb.append(Character.forDigit((b >> 4) & 0xF, 16));
			sb.append(Character.forDigit(b & 0xF, 16));
		}
		return sb.toString();
	}
}
