/*
 * Plain mutable record of seven int fields with no behavior.
 */
package com.calvitor.fa.font.ttf;

public class TextPart{
	public int x;
	public int y;
	public int from;
	public int to;
	public int style;
	public int width;
	public int height;
}
