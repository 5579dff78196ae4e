/*
 * Holds the x, y drawing position for glyph layout.
 */
package com.calvitor.fa.font.bitmapfont;

/**
 * Position where the next glyph is drawn; moved on by each glyph's advance.
 */
public class Pen {
	public float x, y;
}
