/*
 * Names the description formats BitmapFont hands to its parser factory.
 */
package com.calvitor.fa.font.bitmapfont;

public enum FontType {
	Divo,
	GHL,
	Angle,
}
