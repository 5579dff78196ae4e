/*
 * An ordered list of styled spans that the parser walks front to back; _local selects the line
 * wrap in TextPool. Only the FontStyle constructor sets the default style that the String and
 * char-range append methods apply.
 */
package com.calvitor.fa.font.ttf;

import java.util.ArrayList;

public class Spannable {
	public ArrayList<Span> _spans;
	public int _local;
	
	private FontStyle _defStyle;
	
	public Spannable(FontStyle defStyle){
		this._defStyle=defStyle;
		_spans=new ArrayList<Span>();
	}
	
	public Spannable(Span span){
		_spans=new ArrayList<Span>();
		_spans.add(span);
	}
	
	public Spannable(String str,String font,int size){
		_spans=new ArrayList<Span>();
		_spans.add(new Span(str, font, size));
	}
	
	public Spannable(String str,String font,int size,boolean bold,float italics,boolean underline,int color){
		_spans=new ArrayList<Span>();
		_spans.add(new Span(str, font, size,bold,italics,underline,color));
	}
	
	public Span append(String str){
		Span span=new Span(str,_defStyle);
		_spans.add(span);
		return span;
	}
	public Span append(char[] cs,int start,int length){
		// The span keeps a reference to cs, so later changes to cs change its text.
		Span span=new Span(cs, start, length, _defStyle);
		_spans.add(span);
		return span;
	}
	
	public Span append(Span span){
		// Adds the span to _spans and returns it.
		_spans.add(span);
		return span;
	}
}
