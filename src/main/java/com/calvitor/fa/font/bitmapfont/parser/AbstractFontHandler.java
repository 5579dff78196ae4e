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
     * Reads a multi-digit attribute as a numeric code, so "65" yields 65; otherwise takes the
     * first UTF-16 unit of the attribute. An empty string throws.
     */
    protected int getCharCode(String c) {
        if (c.length() > 1 && Character.isDigit(c.charAt(0))) {
            return Integer.parseInt(c.trim());
        }
        return (int) c.charAt(0);
    }
}
