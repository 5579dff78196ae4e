/*
 * Checks that StringCompresser.encode yields only Base64 characters and that decode restores the
 * exact text, including non-ASCII characters and a trailing line break, while text decode cannot
 * read gives null.
 */
package com.calvitor.fa.application.model.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class StringCompresserTest {

	@Test
	public void encodeIsTextSafeAndDecodesBack() throws Exception {
		String json = "{\"cfg_loading_tips_en\":{\"1\":{\"id\":1,\"tips\":\"Héllo 你好 ✓\",\"validate\":1}}}";
		String encoded = StringCompresser.encode(json);
		assertTrue(encoded.matches("[A-Za-z0-9+/=]+"));
		assertEquals(json, StringCompresser.decode(encoded));
		// a text file may end with a line break
		assertEquals(json, StringCompresser.decode(encoded + "\n"));
		assertEquals("", StringCompresser.decode(StringCompresser.encode("")));
	}

	@Test
	public void decodeOfNonEncodedTextGivesNull() {
		// An empty input gives null, yet the encoded form of an empty string decodes back to an
		// empty string.
		assertNull(StringCompresser.decode(""));
		assertNull(StringCompresser.decode("{\"a\":1}"));
		assertNull(StringCompresser.decode("bm90IGd6aXA="));
	}
}
