package com.calvitor.fa.font.bitmapfont.parser;

import com.calvitor.fa.font.bitmapfont.BitmapFont;
import com.calvitor.fa.font.bitmapfont.CharGlyph;

import org.xml.sax.helpers.DefaultHandler;

/**
 * a font file data handler
 *
 */
public abstract class AbstractFontHandler extends DefaultHandler {

    protected BitmapFont font;

    protected CharGlyph currentChar;

    public AbstractFontHandler(BitmapFont font){
        this.font = font;
    }

    public BitmapFont getParsedFont(){
        return font;
    }

    /**
     * Takes the first UTF-16 unit of the attribute, so "65" yields '6' (54), not 65; an empty
     * string throws.
     */
    protected int getCharCode(String c) {
        return (int) c.charAt(0);
    }
}
