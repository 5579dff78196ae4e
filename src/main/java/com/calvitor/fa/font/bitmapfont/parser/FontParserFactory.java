/*
 * Parses a font description file into an existing BitmapFont, choosing the SAX content handler
 * that matches the given FontType. The handler writes straight into the font, so the caller reads
 * the result from the object it passed in rather than from a return value.
 */
package com.calvitor.fa.font.bitmapfont.parser;

import android.util.Log;

import com.calvitor.fa.file.FileHandle;
import com.calvitor.fa.font.bitmapfont.BitmapFont;
import com.calvitor.fa.font.bitmapfont.FontType;

import java.io.IOException;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

/**
 * Parser Factory
 *
 */
public class FontParserFactory {

    public static void parse(FontType ft, BitmapFont font, FileHandle fontFile) {
        try {
            SAXParserFactory spf = SAXParserFactory.newInstance();
            SAXParser sp = spf.newSAXParser();
            XMLReader xr = sp.getXMLReader();
            AbstractFontHandler ts = null;

            switch (ft) {
                case Angle:
                    ts = new AngleHandler(font);
                    break;
                case Divo:
                    ts = new DivoHandler(font);
                    break;
                case GHL:
                    ts = new GHLHandler(font);
                    break;
            }

            xr.setContentHandler(ts);
            xr.parse(new InputSource(fontFile.read()));
        } catch (ParserConfigurationException pce) {
            Log.e("SAX XML", "sax parse error", pce);
        } catch (SAXException se) {
            Log.e("SAX XML", "sax error", se);
        } catch (IOException ioe) {
            Log.e("SAX XML", "sax parse io error", ioe);
        }
    }
}
