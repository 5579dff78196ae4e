/*
 * Fills a BitmapFont from an Angle-style XML font description as SAX start-element events arrive.
 * "info" sets size, family and style, "pages" and "common" are read but ignored, and each "char"
 * becomes a CharGlyph stored in font.chars under its id. font.fontTexture must already be set,
 * since every glyph divides by its size.
 */
package com.calvitor.fa.font.bitmapfont.parser;

import com.calvitor.fa.font.bitmapfont.BitmapFont;
import com.calvitor.fa.font.bitmapfont.CharGlyph;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * a Angle font data handler
 *
 */
public class AngleHandler extends AbstractFontHandler {

    public AngleHandler(BitmapFont font) {
        super(font);
    }

    public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
        if (localName.equals("info")) {
            font.size = Integer.parseInt(atts.getValue("size"));
            font.family = atts.getValue("face");
            font.style = atts.getValue("style");
        } else if (localName.equals("pages")) {

        } else if (localName.equals("common")) {

        } else if (localName.equals("char")) {
            CharGlyph g = new CharGlyph();
            g.height = font.height;
            currentChar = g;

            // "offset" holds two integers split on a single space, so "3 -2" gives bearingX 3 and
            // bearingY -2; a missing attribute or a doubled space throws an unchecked exception
            // out of the parse.
            String[] list = atts.getValue("offset").split(" ");
            g.bearingX = Integer.parseInt(list[0]);
            g.bearingY = Integer.parseInt(list[1]);

            g.u0 = Integer.parseInt(atts.getValue("x")) / font.fontTexture.getWidth();
            g.v0 = Integer.parseInt(atts.getValue("y")) / font.fontTexture.getHeight();
            g.width = Integer.parseInt(atts.getValue("width"));
            g.height = Integer.parseInt(atts.getValue("height"));
            g.u1 = g.width / font.fontTexture.getWidth() + g.u0;
            g.v1 = g.height / font.fontTexture.getHeight() + g.v0;

            g.advanceX = Integer.parseInt(atts.getValue("xadvance"));

            g.charCode = getCharCode(atts.getValue("id"));
            font.chars.put(g.charCode, g);
        }
    }
}
