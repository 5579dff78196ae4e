/*
 * Parses a text once into plain text plus a list of color ranges. Each range holds the plain-text
 * index where it starts and its color. The getters return the result of the last parseText call.
 */
package com.calvitor.fa.font.bitmapfont;

import com.calvitor.fa.math.Color4f;

import java.util.ArrayList;

/**
 * Splits color tags out of a text. A tag is "[#" + hex color + "]" (any form setFromHexString
 * reads, e.g. [#FF8000] or [#F80]) and colors the text after it up to the next tag. For example
 * "a[#FF0000]bc" gives the plain text "abc" with one range starting at 1.
 */
public class ColorTags {

	/**
	 * A range ends where the next one starts, or at the end of the text.
	 */
	public static class Range {
		public int start;
		public Color4f color;
	}

	private String plainText;
	private ArrayList<Range> tags;

	public void parseText(String text) {
		StringBuilder plain = new StringBuilder(text.length());
		// Cleared on every parse, so ranges never carry over between texts.
		tags = null;
		int i = 0;
		int len = text.length();
		while (i < len) {
			char c = text.charAt(i);
			// A '[' not followed by '#' is kept as ordinary text.
			if (c == '[' && i + 1 < len && text.charAt(i + 1) == '#') {
				int end = text.indexOf(']', i);
				// With no closing ']', the '[' is kept as text and scanning goes on from the next
				// character.
				if (end != -1) {
					Range range = new Range();
					// The index is into the plain text, after earlier tags were removed, not into
					// the source.
					range.start = plain.length();
					// The substring keeps the '#' and drops the brackets, e.g. "#FF0000".
					range.color = new Color4f().setFromHexString(text.substring(i + 1, end));
					if (tags == null)
						tags = new ArrayList<Range>();
					tags.add(range);
					i = end + 1;
					continue;
				}
			}
			plain.append(c);
			i++;
		}
		plainText = plain.toString();
	}

	public String getPlainText() {
		return plainText;
	}

	public boolean hasColor() {
		return tags != null;
	}

	/**
	 * Ranges in text order, or null when the text had no tag.
	 */
	public ArrayList<Range> getTags() {
		return tags;
	}
}
