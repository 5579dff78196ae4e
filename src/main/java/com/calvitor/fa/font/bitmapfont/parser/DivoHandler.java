/*
 * Fills a BitmapFont from a Divo-style XML description during SAX parsing. The "Font" element
 * supplies size, family, height and style, and each "Char" becomes a CharGlyph keyed by its "code"
 * attribute. Texture coordinates are taken against font.fontTexture, which must be set before
 * parsing starts.
 */
package com.calvitor.fa.font.bitmapfont.parser;

import com.calvitor.fa.font.bitmapfont.BitmapFont;
import com.calvitor.fa.font.bitmapfont.CharGlyph;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * a Divo font data handle
 *
 */
public class DivoHandler extends AbstractFontHandler {

    public DivoHandler(BitmapFont font) {
        super(font);
    }

    public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
        if (localName.equals("Font")) {
            font.size = Integer.parseInt(atts.getValue("size"));
            font.family = atts.getValue("family");
            font.height = Integer.parseInt(atts.getValue("height"));
            font.style = atts.getValue("style");
        } else if (localName.equals("Char")) {
            CharGlyph g = new CharGlyph();
            g.height = font.height;
            currentChar = g;
            // In this format the "width" attribute is the horizontal advance; the drawn width
            // comes from the third value of "rect".
            g.advanceX = Integer.parseInt(atts.getValue("width"));

            String[] list = atts.getValue("offset").split(" ");
            g.bearingX = Integer.parseInt(list[0]);
            g.bearingY = Integer.parseInt(list[1]);

            // "rect" lists x, y, width and height separated by single spaces.
            String[] uvs = atts.getValue("rect").split(" ");
            g.u0 = Integer.parseInt(uvs[0]) / font.fontTexture.getWidth();
            g.v0 = Integer.parseInt(uvs[1]) / font.fontTexture.getHeight();
            g.width = Integer.parseInt(uvs[2]);
            g.height = Integer.parseInt(uvs[3]);
            g.u1 = g.width / font.fontTexture.getWidth() + g.u0;
            g.v1 = g.height / font.fontTexture.getHeight() + g.v0;

            g.charCode = getCharCode(atts.getValue("code"));
            font.chars.put(g.charCode, g);
        }
    }
}
