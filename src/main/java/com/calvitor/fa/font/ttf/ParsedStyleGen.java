/*
 * Turns plain or span-styled text into the flat arrays a ParsedStyle holds: copied characters,
 * per-character widths measured with one shared Paint, one pooled FontStyle per span, text-part
 * entries and line-wrap commands. Both public entry points run the same steps in order. First the
 * target's old styles go back to the pool and the counters are reset. Then spanBegin, addSpanChars
 * and spanEnd run for each span. Finally the used prefix of every buffer is copied into the
 * target. The working buffers are reused across calls, so one instance must not parse two texts at
 * once.
 */
package com.calvitor.fa.font.ttf;

import android.graphics.Paint;
import android.graphics.Typeface;

import java.util.ArrayList;

public class ParsedStyleGen{
	private final Paint _parsePaint;

	//textchar
	private ArrayQueue<FontStyle> _stylepool;
	private FontStyle[] _styles;
	private char[] _chars;
	/**
	 * Scratch copy of one span's characters, so a single span or plain string must fit in 1024
	 * chars.
	 */
	private char[] _tempchars;
	private float[] _charswidths;
	private float[] _tempwidth;
	private int[] _textpieces;
	private int _charCount;
	private int _partsCount;
	/**
	 * Index of the span being parsed; it only advances in spanEnd, so every part added between
	 * spanBegin and spanEnd carries the same style index.
	 */
	private int _styleCount;
	
	public ParsedStyleGen(){
		_parsePaint=new Paint();
		_parsePaint.setAntiAlias(true);
		
		_styles=new FontStyle[64];
		_textpieces=new int[512];
		_charswidths=new float[1024];
		_tempwidth=new float[1024];
		_chars=new char[1024];
		_tempchars=new char[1024];
		
		FontStyle[] stylesPool=new FontStyle[32];
		for(int i=stylesPool.length-1;i>-1;i--){
			stylesPool[i]=new FontStyle();
		}
		
		_stylepool=new ArrayQueue<FontStyle>(stylesPool,true);
	}
	
	private void startParse(){
		_styleCount=0;
		_charCount=0;
		_partsCount=0;
	}
	
	
	private void addSpan(Span span,Typeface tf,LocalLineWrap linewrap){
		// Empty spans get no style slot, so later style indices count only non-empty spans.
		if(span.length()>0){
			int len=span.read(_tempchars);
			spanBegin(span, tf, linewrap);
			addSpanChars(_tempchars, 0, len,  linewrap);
			spanEnd();
		}
	}
	
	private void endParse(LocalLineWrap linewrap,ParsedStyle ps){
		FontStyle[] styles=new FontStyle[_styleCount];
		System.arraycopy(_styles, 0, styles, 0, _styleCount);
		
		char[] cs=new char[_charCount];
		System.arraycopy(_chars, 0, cs, 0, _charCount);
		
		float[] width=new float[_charCount];
		System.arraycopy(_charswidths, 0, width, 0, _charCount);
		
		final int[] cmd=new int[_partsCount];
		System.arraycopy(_textpieces, 0, cmd, 0, _partsCount);
		
		final int[] lineWrap=new int[linewrap._wrapcount];
		System.arraycopy(linewrap._commands, 0, lineWrap, 0, linewrap._wrapcount);
		
		ps.init(styles, cs, width, _charCount, cmd,_partsCount,lineWrap,linewrap._wrapcount);
	}
	
	public void parseSimple(FontStyle style,Typeface tf,String str,LocalLineWrap filter,ParsedStyle ps){
		// Styles from the previous parse go back to the pool before this parse takes new ones.
		releaseStyle(ps._styles);
		filter.startParse();
		startParse();
		
		int len=str.length();
		str.getChars(0, len, _tempchars, 0);
		
		spanBegin(style,tf, filter);
		addSpanChars(_tempchars, 0, len, filter);
		spanEnd();
		
		filter.endParse();
		
		endParse(filter, ps);
	}
	
	public void parseStyled(Spannable spans,TextPool pool,LocalLineWrap linewrap,ParsedStyle ps){
		releaseStyle(ps._styles);
		
		linewrap.startParse();
		startParse();
		
		ArrayList<Span> spanlist=spans._spans;
		
		int size=spanlist.size();
		Span span;
		for(int i=0;i<size;i++){
			span=spanlist.get(i);
			addSpan(span,pool.findFont(span._font), linewrap);
		}
		
		linewrap.endParse();
		endParse(linewrap,ps);
	}
	
	
	/**
	 * Splits the range on '\n'; the newline is neither stored nor measured, only reported to the
	 * wrap, e.g. "ab\ncd" gives parts (0,2) and (3,2) with addNewLine between them.
	 */
	private void addSpanChars(char[] chars,int start,int length,LocalLineWrap filder){
		int cindex=start;
		int end=start+length;
		
		int parsed=start;
		
		for(;cindex<length;cindex++){
			if(chars[cindex]=='\n'){
				addSpanPart(chars, parsed, cindex-parsed,filder);
				filder.addNewLine();
				parsed=cindex+1;
			}
		}
		
		addSpanPart(chars, parsed, end-parsed, filder);
	}
	
	private void spanBegin(FontStyle style,Typeface type,LocalLineWrap filter){
		FontStyle fontstyle=createStyle(style);
		
		fontstyle.setTypeface(type);
		// The paint must carry this span's font before addSpanPart measures widths, and its
		// metrics are kept on the style for later layout.
		fontstyle.applyTo(_parsePaint);
		
		Paint.FontMetrics fm=_parsePaint.getFontMetrics();
		fontstyle.initTypeFace(fm.top, fm.ascent, fm.descent, fm.bottom);
		
		_styles[_styleCount]=fontstyle;
		filter.usetStyle(_styleCount);
	}
	private void spanEnd(){
		_styleCount+=1;
	}
	
	private void addSpanPart(char[] chars,int start,int length,LocalLineWrap linewrap){
		if(length>0){
			System.arraycopy(chars, start, _chars, _charCount, length);
			
			linewrap.parse(chars, start, length);
			
			_parsePaint.getTextWidths(chars, start, length, _tempwidth);
			System.arraycopy(_tempwidth, 0, _charswidths, _charCount, length);
			
			_partsCount=ParsedStyle.addTextPart(_textpieces, _partsCount, _styleCount, _charCount, length);
			
			_charCount+=length;
		}
	}
	
	
	public void releaseStyle(FontStyle[] styles){
		if(styles!=null){
			for(int i=styles.length-1;i>-1;i--){
				// Stops at the first style the pool refuses, leaving that one and all earlier
				// entries out of the pool.
				if(!_stylepool.put(styles[i])){
					return;
				}
			}
		}
	}

	
	private FontStyle createStyle(FontStyle s){
		// Falls back to a new FontStyle when the pool returns null; either way the fields are
		// copied from s, so the caller's object is never stored.
		FontStyle style=_stylepool.get();
		if(style==null){
			style=new FontStyle();
		}
		style.set(s);
		return style;
	}
}
