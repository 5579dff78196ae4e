/*
 * Tests ColorTags, which strips [#RRGGBB] and [#RRGGBBAA] colour tags from text, records where
 * each colour starts in the stripped text, and leaves untagged text as it is.
 */
package com.calvitor.fa.font.bitmapfont;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calvitor.fa.math.Color4f;

import org.junit.Test;

public class ColorTagsTest {

	@Test
	public void tagsAreStrippedAndStartWherePlainTextResumes() {
		ColorTags tags = new ColorTags();
		tags.parseText("a[#FF0000]bc[#00FF0080]d");
		assertEquals("abcd", tags.getPlainText());
		assertTrue(tags.hasColor());
		assertEquals(2, tags.getTags().size());
		// Starts count plain characters: the first tag follows "a" so it starts at 1, and the
		// second follows "abc" so it starts at 3.
		assertEquals(1, tags.getTags().get(0).start);
		assertEquals(new Color4f(1f, 0f, 0f, 1f), tags.getTags().get(0).color);
		assertEquals(3, tags.getTags().get(1).start);
		// The alpha digits 80 are 128, which gives 128/255.
		assertEquals(128 / 255f, tags.getTags().get(1).color.a, 1e-6f);
	}

	@Test
	public void textWithoutTagsIsKeptAndHasNoRanges() {
		ColorTags tags = new ColorTags();
		tags.parseText("a[#FF0000]b");
		// A second parse replaces the first one's result, and "[1]" and the unclosed "[#y" stay as
		// text.
		tags.parseText("[1] x[#y");
		assertEquals("[1] x[#y", tags.getPlainText());
		assertFalse(tags.hasColor());
		assertNull(tags.getTags());
	}
}
