/*
 * Holds one parsed text ready for drawing: its chars, per-char widths, the styles they refer to,
 * draw records of [CMD_DRAW, style index, start, count] and line wrap entries. It also measures
 * widths, searches for a break point at a Chinese char, tests bounds overlap against another
 * parsed text, and draws a char range with one style.
 */
package com.calvitor.fa.font.ttf;

import android.graphics.Canvas;
import android.graphics.Paint;

public class ParsedStyle {
	public static final int CMD_DRAW = 0x10;
	
	public static final int CMD_POSITION = 0x12;
	
	public static final int LOCALE_US = 0x00;
	public static final int LOCALE_CN = 0x01;
	
	/**
	 * Read only by the _locale field initializer, so changing it affects instances created
	 * afterwards.
	 */
	public static int DEF_LOCALE = LOCALE_US;
	
	private static final int DRAW_OFFSET = 4;

	public boolean _dirty;

	/**
	 * <pre>  [commands] specific style of charSequence</pre>
	 * [ CMD_DRAW , style index , start char index , count of chars ]
	 */
	public int _commands[];
	
	/** charSequence count */
	public int _parts;
	
	/**
	 * parsed charSequence
	 */
	public char[] _chars;
	
	/**
	 * charWidth of chars
	 */
	public float[] _widths;
	/**
	 * <pre>[commands] line wrap info  </pre>
	 */
	public int[] _lineWraps;
	
	/**
	 * count of line wrap
	 */
	public int _wrapcount;

	public int _startx,_starty,_endx,_endy, _starty2, _endy2;
	public int _rectCount;
	public int _charsCount;
	public FontStyle[] _styles;
	
	public int _locale = DEF_LOCALE;

    public  void init(FontStyle[] styles, char[] cs, float[] width, int chars, int[] cmd, int partsCount, int[] linewraps, int wrapcount) {
		this._chars = cs;
		this._commands = cmd;
		this._parts = partsCount;
		this._widths = width;
		
		this._styles = styles;
		
		this._lineWraps = linewraps;
		this._wrapcount = wrapcount;
		
	}

	/**
	 * Writes one draw record and returns the offset for the next; offset 8 fills slots 8 to 11 and
	 * returns 12.
	 */
	public static int addTextPart(int[] cmds, int offset, int style, int cindex, int charsLen) {
		cmds[offset] = CMD_DRAW;
		cmds[offset + 1] = style;
		cmds[offset + 2] = cindex;
		cmds[offset + 3] = charsLen;
		return offset + DRAW_OFFSET;
	}
	
	/**
	 * called with the TextLoader for binding after parsing
	 */
	public void onBinding(TextLoader tp){
		
	}
	
	/**
	 * Tries both orders, since the helper only checks whether the first text's end reaches into
	 * the second's start.
	 */
	public boolean isOverride(ParsedStyle pts) {
		if(ifEndStarOverlap(pts, this)|| ifEndStarOverlap(this, pts) ) {
			return true;
		}
		return false;
	}

	private static boolean ifEndStarOverlap(ParsedStyle pts1, ParsedStyle pts2) {
		// False when pts1._endy2 < pts2._starty; true when pts1._endy2 >= pts2._starty2 or
		// pts1._endy >= pts2._starty; otherwise decided by whether pts1._endx reaches
		// pts2._startx.
		if(pts1._endy2 >= pts2._starty) {
			if(pts1._endy2 < pts2._starty2 && pts1._endy < pts2._starty) {
				if(pts1._endx >= pts2._startx) {
					return true;
				}else {
					return false;
				}
			}else{
				return true;
			}
		}
		return false;
	}

	public String toString() {
		StringBuffer stringBuffer = new StringBuffer();
		// The loop only moves past CMD_DRAW records; any other value ends the loop.
		for(int i = 0 , length = this._commands.length; i < length;) {
			switch(this._commands[i]) {
				case CMD_DRAW: drawCmdToString(i, stringBuffer); i += DRAW_OFFSET; continue;
				default: i = length; continue;
			}
		}
		return stringBuffer.toString();
	}
	
	private void drawCmdToString(int cindex, StringBuffer stringBuffer) {
		stringBuffer.append("CMD_DRAW:{\n");
		stringBuffer.append("    ");
		int chindex = this._commands[cindex+2];
		int chlen = this._commands[cindex+3];
		stringBuffer.append("chars["+chindex+"," + (chindex+chlen)+"]:{");
		for(int i = 0 ; i < chlen ; i++) {
			stringBuffer.append(this._chars[chindex+i]);
		}
		stringBuffer.append("}\n");
		
		stringBuffer.append("    ");
		stringBuffer.append("style:");
		this._styles[this._commands[cindex+1]].toString(stringBuffer);
		stringBuffer.append('\n');
		
		stringBuffer.append("    ");
		stringBuffer.append("style:");
		this._styles[this._commands[cindex+1]].toString(stringBuffer);
		stringBuffer.append('\n');
		stringBuffer.append("}\n");
	}

	public float measureTextWidth(int start, int end) {
		float width = 0;
		for(int i = start ; i< end ; i++) {
			width += this._widths[i];
		}
		return width;
	}
	
	public void printwidths() {
		for(int i = 0 ; i < this._charsCount ; i++) {
		}
	}

	/**
	 * Returns the last char accepted by checkChar before the running width passes width, checking
	 * each char before adding its width; with widths of 10, three such chars from index 0 and
	 * width 15, it returns 1. A result of 0 also means none was found.
	 */
	public int findChineseSplit(int start, int end, float width) {
		float liner = 0;
		int result = 0;
		for(int i = start ; i < end ; i++) {
			if(checkChar(this._chars[i])) {
				result = i;
			}
			liner += this._widths[i];
			if(liner > width && result != 0) {
				break;
			}
		}
		return result;
	}
	
	public static boolean checkChar(char oneChar) {
		if((oneChar >= 0xF900 && oneChar <= 0xFA2D) 
			|| (oneChar >= 0x4E00 && oneChar <= 0x9FA5))	{
			return true;
		}else {
			return false;
		}
	}

	public void drawChars(Canvas canvas, Paint paint, int style, int from, int end) {
		this._styles[style].applyTo(paint);
		// y is _ascentI, the floored ascent made positive, so glyph tops sit at y 0; for ascent
		// -11.3 it is 12. It stays 0 until initTypeFace is called on that style.
		canvas.drawText(this._chars, from, end - from, 0,this._styles[style]._ascentI, paint);
	}

	public FontStyle getFontStyle(int style) {
		return this._styles[style];
	}
	
	public String print(int cstart, int cend){
		return new String(this._chars, cstart, cend - cstart);
	}
	
	public char[] getChars(){
		return this._chars;
	}

	public void applyPaint(Paint p, int style) {
		this._styles[style].applyTo(p);
	}	
}
