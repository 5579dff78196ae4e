/*
 * Fills a BitmapFont from a GHL-style XML description during SAX parsing, including per-glyph
 * kerning. It takes texture dimensions from the file's own "texture" element and keeps them in
 * fields, so that element must come before any "char". Each "char" becomes the current glyph, and
 * the "kerning" elements after it attach to that glyph.
 */
package com.calvitor.fa.font.bitmapfont.parser;

import com.calvitor.fa.font.bitmapfont.BitmapFont;
import com.calvitor.fa.font.bitmapfont.CharGlyph;
import com.calvitor.fa.font.bitmapfont.KerningPair;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * a GHL font data handler
 *
 */
public class GHLHandler extends AbstractFontHandler {

    /**
     * Floats so that the UV divisions below use floating-point division.
     */
    protected float textureWidth, textureHeight;

    protected String fontTexture;

    public GHLHandler(BitmapFont font) {
        super(font);
    }

    public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException {
        if (localName.equals("description")) {
            font.size = Integer.parseInt(atts.getValue("size"));
            font.family = atts.getValue("family");
            font.style = atts.getValue("style");
        } else if (localName.equals("metrics")) {
            font.height = Integer.parseInt(atts.getValue("height"));
        } else if (localName.equals("texture")) {
            textureWidth = Integer.parseInt(atts.getValue("width"));
            textureHeight = Integer.parseInt(atts.getValue("height"));
            fontTexture = atts.getValue("file");
        } else if (localName.equals("char")) {
            CharGlyph g = new CharGlyph();
            g.height = font.height;
            currentChar = g;

            String[] list = atts.getValue("offset").split(" ");
            g.bearingX = Integer.parseInt(list[0]);
            g.bearingY = Integer.parseInt(list[1]);

            String[] uvs = atts.getValue("rect").split(" ");
            // With a 256x128 texture and rect "32 64 16 20", u0 = 0.125, v0 = 0.5, u1 = 16/256 +
            // 0.125 = 0.1875 and v1 = 20/128 + 0.5 = 0.65625.
            g.u0 = Integer.parseInt(uvs[0]) / textureWidth;
            g.v0 = Integer.parseInt(uvs[1]) / textureHeight;
            g.width = Integer.parseInt(uvs[2]);
            g.height = Integer.parseInt(uvs[3]);
            g.u1 = g.width / textureWidth + g.u0;
            g.v1 = g.height / textureHeight + g.v0;

            g.advanceX = Integer.parseInt(atts.getValue("advance"));
            g.charCode = getCharCode(atts.getValue("id"));
            font.chars.put(g.charCode, g);
        } else if (localName.equals("kerning")) {
            KerningPair kp = new KerningPair();
            kp.kerning = Float.parseFloat(atts.getValue("advance"));
            kp.charCode = getCharCode(atts.getValue("id"));
            // Kerning belongs to the most recently parsed char, so a "kerning" element before any
            // "char" finds currentChar null and throws.
            currentChar.addKerningPair(kp);
        }
    }
}
