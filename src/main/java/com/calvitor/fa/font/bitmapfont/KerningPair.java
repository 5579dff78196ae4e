/*
 * Pairs a character code with the kerning value CharGlyph.getKerning returns.
 */
package com.calvitor.fa.font.bitmapfont;

public class KerningPair {
	public int charCode;
	public float kerning;
}
