/*
 * Front end of the text system: it maps font names to typefaces and keeps named reusable texts. It
 * also owns one parser, one line wrap, one writer and one loader, all tied to a single texture.
 * The get methods parse text into a new ParsedStyle or RepaintStyle, wrap it in a frame and call
 * calcSize, which runs the writer's init and prepare. load repeats those steps and then binds
 * through the loader with a GL context. The shared helpers keep state between calls, so the parse,
 * measure, load and rebind methods are synchronized on the pool.
 */
package com.calvitor.fa.font.ttf;

import android.graphics.Paint;
import android.graphics.Typeface;

import com.calvitor.fa.font.ttf.frame.DrawableText;
import com.calvitor.fa.font.ttf.frame.FixStyleText;
import com.calvitor.fa.font.ttf.frame.PlainText;
import com.calvitor.fa.font.ttf.frame.StyledText;
import com.calvitor.fa.font.ttf.frame.TextReffer;
import com.calvitor.fa.font.ttf.listeners.DataSource;
import com.calvitor.fa.texture.Texture;

import java.util.HashMap;

import javax.microedition.khronos.opengles.GL10;

public class TextPool extends DataSource{
	private HashMap<String, Typeface> _fontMap;
	private HashMap<String, DrawableText<ParsedStyle>> _contantsText;
	private Texture _texture;
	private ParsedStyleGen _styleGen;
	private TextLoader _loader;
	
	private LocalLineWrap _linewrap;
	private TextSpanWritter _writter;
	
	private final Paint _backgroundPaint;
	
	public TextPool(Texture texture){
		super(0);
		_texture = texture;
		_fontMap = new HashMap<String, Typeface>();
		_contantsText = new HashMap<String, DrawableText<ParsedStyle>>();
		
		_styleGen = new ParsedStyleGen();
		_loader = new TextLoader(texture, this);
		_linewrap = new LocalLineWrap();
		
		_writter = new TextSpanWritter();
		
		_backgroundPaint = new Paint();
		_backgroundPaint.setColor(0x00000000);
		_backgroundPaint.setStyle(Paint.Style.FILL);

		resign();
	}
	
	public synchronized void addContant(String key,DrawableText<ParsedStyle> value){
		_contantsText.put(key, value);
	}
	
	public synchronized void addContant(String key,FontStyle style,String text){
		// The frame is built from the style first, and only then is its text replaced.
		PlainText attackText=this.getPlainText(style);
		attackText.setText(text);
		_contantsText.put(key, attackText);
	}
	
	public synchronized TextReffer createTextReffer(String key){
		DrawableText<ParsedStyle> text=_contantsText.get(key);
		// Returns null when no text is registered under key.
		return text==null?null:text.createReffer();
	}

	public void addFont(String fname, Typeface font) {
		_fontMap.put(fname, font);
	}

	
	public synchronized<E extends ParsedStyle> void load(DrawableText<E> frame,E parsedstyle,GL10 gl){
		_writter.init(parsedstyle);
		_writter.prepare(parsedstyle,frame,frame.getDrawPreffer());
		// init and prepare must run before bind; calcSize stops after prepare and never calls
		// bind.
		_writter.bind(parsedstyle,frame,_loader,gl);
	}
	
	public synchronized <E extends ParsedStyle> void calcSize(DrawableText<E> frame,E parsedstyle){
		_writter.init(parsedstyle);
		_writter.prepare(parsedstyle, frame,frame.getDrawPreffer());
	}
	
	public synchronized void rebind(FixStyleText frame,RepaintStyle ps,GL10 gl){
		_writter.updateText(ps, _loader, gl);
	}
	
	
	private LocalLineWrap createLineWrap(int local){
		LocalLineWrap wrap;
		// Every value of local returns the same shared _linewrap instance.
		switch(local){
		case 0:
			wrap=_linewrap;
			break;
		default:
			wrap=_linewrap;	
			break;
		}
		return wrap;
	}
	
	public StyledText getText(Spannable spans){
		ParsedStyle parsed=new ParsedStyle();
		this.parse(spans, parsed);
		StyledText text=new StyledText(this, _texture, parsed);
		this.calcSize(text, parsed);
		return text;
	}
	
	public PlainText getPlainText(FontStyle style,String str){
		ParsedStyle parsed=new ParsedStyle();
		this.parseSimple(style, str, parsed);
		PlainText ptext=new PlainText(this, _texture, style, parsed);
		this.calcSize(ptext, parsed);
		return ptext;
	}
	
	public PlainText getPlainText(FontStyle style){
		return this.getPlainText(style, "xxx");
	}
	
	public FixStyleText getReuseText(FontStyle style,String str){
		// A RepaintStyle is used so the text's characters can later be overwritten in place.
		RepaintStyle rs=new RepaintStyle();
		this.parseSimple(style, str, rs);
		
		FixStyleText ptext=new FixStyleText(this, _texture, rs);
		this.calcSize(ptext, rs);
		
		return ptext;
	}
	
	public StyledText getText(Spannable spans,DrawPrefference preffer){
		ParsedStyle parsed=new ParsedStyle();
		this.parse(spans, parsed);
		StyledText text=new StyledText(this, _texture, parsed, preffer);
		this.calcSize(text, parsed);
		return text;
	}
	
	public PlainText getPlainText(FontStyle style,String str,DrawPrefference preffer){
		ParsedStyle parsed=new ParsedStyle();
		this.parseSimple(style, str, parsed);
		PlainText ptext=new PlainText(this, _texture, style, parsed,preffer);
		this.calcSize(ptext, parsed);
		return ptext;
	}
	
	public PlainText getPlainText(FontStyle style,DrawPrefference preffer){
		ParsedStyle parsed=new ParsedStyle();
		this.parseSimple(style, "empty text", parsed);
		PlainText ptext=new PlainText(this, _texture, style, parsed,preffer);
		this.calcSize(ptext, parsed);
		return ptext;
	}
	
	public PlainText getPlainText(FontStyle style,String str,int local){
		ParsedStyle parsed=new ParsedStyle();
		this.parseSimple(style, str, local, parsed);
		PlainText ptext=new PlainText(this, _texture, style, parsed);
		this.calcSize(ptext, parsed);
		return ptext;
	}
	
	public synchronized void parseSimple(FontStyle style,String text,ParsedStyle ps){
		parseSimple(style, text,0,ps);
	}
	public synchronized void parseSimple(FontStyle style,String text,int local,ParsedStyle ps){
		// The typeface is looked up by the style's font name; a name never passed to addFont
		// yields null from the map.
		_styleGen.parseSimple(style,findFont(style._font) ,text,createLineWrap(local), ps);
	}
	/**
	 * Synchronized because it uses the shared generator and line wrap.
	 */
	public synchronized void parse(Spannable spans,ParsedStyle ps){
		LocalLineWrap linewrap=createLineWrap(spans._local);
		_styleGen.parseStyled(spans, this, linewrap, ps);
	}
	

	protected Typeface findFont(String font) {
		return _fontMap.get(font);
	}

	public <E extends ParsedStyle> boolean isDirty(DrawableText<E> textFrame){
		// Returns true once per change of the pool timestamp: the frame takes the new stamp, so an
		// immediate second call returns false.
		if(textFrame.getPoolts()!=_timestamp){
			textFrame.setPoolts(_timestamp);
			return true;
		}
		return false;
	}
}
