/*
 * Checks MD5Util against the standard MD5 digests of the empty string and of a pangram, as 32
 * lower-case hex digits, and checks that a file holding the pangram's UTF-8 bytes gives the same
 * digest.
 */
package com.calvitor.fa.application.util;

import static org.junit.Assert.assertEquals;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;

public class MD5UtilTest {

	@Test
	public void md5OfStringAndFileIsLowerCaseHex() throws Exception {
		assertEquals("d41d8cd98f00b204e9800998ecf8427e", MD5Util.MD5(""));
		assertEquals("9e107d9d372bb6826bd81d3542a419d6", MD5Util.MD5("The quick brown fox jumps over the lazy dog"));

		File file = File.createTempFile("md5", ".txt");
		file.deleteOnExit();
		FileOutputStream out = new FileOutputStream(file);
		out.write("The quick brown fox jumps over the lazy dog".getBytes("UTF-8"));
		out.close();
		assertEquals("9e107d9d372bb6826bd81d3542a419d6", MD5Util.getMD5Checksum(file));
	}
}
