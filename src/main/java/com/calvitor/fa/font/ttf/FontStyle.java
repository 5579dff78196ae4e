package com.calvitor.fa.font.ttf;

import android.graphics.Paint;
import android.graphics.Typeface;

/**
 * FontStyle describe
 * 
 * 
 *
 */
public class FontStyle {
	/**
	 * font family
	 */
    public String _font;
   
    /**
     * font body size
     */
    public int _size;
     
    /**
     * font body color
     */
    public int _color;
    
    /**
     * font underline switcher
     */
    public boolean _underline;
    
    /**
     * bold font
     */
    public boolean _bold;
    
    /**
     * italic font
     */
    public float _italics;
    
    public float _top, _bottom, _ascent, _descent;
    public int _ascentI, _heightI;
    public Typeface _fonttype;


    public FontStyle(){
    	
    }

    /**
     * init all params of {@link FontStyle}
     * @param font  font family
     * @param fsize font size
     * @param b whether bold font
     * @param i italic font 
     * @param u whether underline
     * @param c font body color
     */
    public FontStyle(String font, int fsize, boolean b, float i, boolean u, int c) {
        _font = font;
        _size = fsize;
        _bold = b;
        _italics = i;
        _underline = u;
        _color = c;
    }

    /**
     * 
     * @param font font family
     * @param size  font size
     * @param c  font body color
     */
    public FontStyle(String font, int size, int c) {
        this(font, size, false, 0.0f, false, c);
    }

    /**
     * 
     * @param f font family
     * @param s font size
     * @param bold wheter bold font (boolean)
     * @param c  font body color  (int)
     */
    public FontStyle(String f, int s, boolean bold, int c) {
        this(f, s, bold, 0.0f, false, c);
    }
    
    /**
     * with default settings of
     * <pre>
     *  bold=false
     *  italics=0
     *  underline=false 
     *  color=android.graphics.Color.BLACK
     * </pre>
     * 
     * @param font {@link FontStyle#_font}
     * @param size {@link FontStyle#_size}
     */
    public FontStyle(String font, int size) {
        this(font, size, false, 0.0f, false, android.graphics.Color.BLACK);
    }

    /**
     * copies the settings of another style
     *       
     * @param fs
     */
    public FontStyle(FontStyle fs) {
        set(fs);
    }

    /**
     * Only the style settings are copied; metrics and typeface stay as they were.
     */
    public void set(FontStyle fs) {
      
        _bold = fs._bold;
        _italics = fs._italics;
        _underline = fs._underline;
        _font = fs._font;
        _size = fs._size;
        _color = fs._color;
    }

    public FontStyle size(int fsize) {
        _size = fsize;
        return this;
    }

    public FontStyle italics(float i) {
        _italics = i;
        return this;
    }

    public FontStyle font(String f) {
        _font = f;
        return this;
    }

    public FontStyle underline(boolean u) {
        _underline = u;
        return this;
    }

    public FontStyle bold(boolean b) {
        _bold = b;
        return this;
    }

    public FontStyle color(int c) {
        _color = c;
        return this;
    }
    
    public void toString(StringBuffer stringBuffer){
    	stringBuffer.append('{');
    	stringBuffer.append("font:" + _font);
        stringBuffer.append(", size:" + _size);
        stringBuffer.append(", color:" + Integer.toString(_color));
        stringBuffer.append(", italics:" + Float.toString(_italics));
        stringBuffer.append(", bold:" + _bold);
        stringBuffer.append(", underline:" + _underline);
    	stringBuffer.append('}');
    }

    public void initTypeFace(float top, float ascent, float descent,
                                float bottom) {
        _top = top;
        _ascent = ascent;
        _descent = descent;
        _bottom = bottom;

        // ascent is negative above the baseline: -11.3 gives 12, rounded up to whole pixels.
        _ascentI =  (int) - Math.floor(ascent);
        // Pixel height = ascent plus descent rounded up: ascent 12, descent 2.4 gives 15.
        _heightI = (int) (_ascentI + Math.ceil(_descent));
    }

    public void applyTo(Paint paint) {
        paint.setTypeface(_fonttype);
        paint.setTextSize(_size);
        paint.setFakeBoldText(_bold);
        paint.setUnderlineText(_underline);
        paint.setColor( _color);
    }

    /**
     * Like applyTo, but scales the text size by dd.
     */
    public void applyScaled(Paint paint, int dd) {
        paint.setTypeface(_fonttype);
        paint.setTextSize(_size*dd);
        paint.setFakeBoldText(_bold);
        paint.setUnderlineText(_underline);
        paint.setColor(_color);
    }

    public void setTypeface(Typeface type) {
        _fonttype = type;
    }
}
