/*
 * A FontStyle that also carries a slice of text as array, start and length; setValue(String)
 * copies the string into a new array, while setValue(char[],...) keeps the caller's array.
 */
package com.calvitor.fa.font.ttf;

import android.graphics.Color;

public class Span extends FontStyle {
	//text
	public int _start;
	public int _length;
	private char[] _chars;
	public boolean _parsed;
	
	public Span(int start,int end){
		this._start=start;
		this._length=end;
	}
	
	public Span(String str,String font,int size,boolean bold,float italics,boolean underline,int color){
		super(font, size, bold, italics, underline, color);
		setValue(str);
	}
	
	public Span(String str,String font,int size,int color){
		super(font, size, false, 0f, false, color);
		setValue(str);
	}
	
	public Span(String str,String font,int size){
		super(font, size, false, 0f, false, Color.BLACK);
		setValue(str);
	}
	
	public Span(String str,FontStyle style){
		set(style);
		setValue(str);
	}
	
	public Span(char[] str,int start,int len,FontStyle style){
		set(style);
		setValue(str, start, len);
	}
	
	public Span(FontStyle style){
		set(style);
	}
	
	
	public void setValue(String str){
		_chars=str.toCharArray();
		_start=0;
		_length=_chars.length;	
	}
	
	public void setValue(char[] cs,int start,int length){
		_chars=cs;
		_start=start;
		_length=length;
	}
	
	public Span copy(){
		// The copy shares this span's character array and copies only its style and bounds.
		return new Span(_chars, _start, _length, this);
	}
	
	public int read(StringBuffer sb){
		sb.append(_chars, _start, _length);
		return _length;
	}
	
	public int read(char[] carr){
		// Writes into carr from index 0, so carr must hold at least _length chars.
		System.arraycopy(_chars, _start, carr, 0, _length);
		return _length;
	}
	
	public int length(){
		return _length;
	}
	
}
