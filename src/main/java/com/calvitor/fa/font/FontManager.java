/*
 * Lazily created singleton that keeps the registered bitmap fonts and a single text pool; fonts
 * are looked up by name, and their textures can be reloaded together.
 */
package com.calvitor.fa.font;

import com.calvitor.fa.font.bitmapfont.BitmapFont;
import com.calvitor.fa.font.ttf.TextPool;
import com.calvitor.fa.texture.Texture;

import java.util.ArrayList;

public class FontManager {

	private ArrayList<BitmapFont> mRegistedFonts;
	private static FontManager _instance;

	private TextPool _textPool;

	private FontManager() {
		mRegistedFonts = new ArrayList<BitmapFont>();
	}

	public static FontManager getInstance() {
		if (_instance == null) {
			synchronized (FontManager.class) {
				if (_instance == null) {
					_instance = new FontManager();
				}
			}
		}
		return _instance;
	}

	public BitmapFont getFont(String fontName) {
		// Searching from the end means the most recently registered font wins when names repeat;
		// the result is null when no name matches.
		for (int i = mRegistedFonts.size() - 1; i > -1; i--) {
			BitmapFont font = mRegistedFonts.get(i);
			if (font.name.equals(fontName)) {
				return font;
			}
		}
		return null;
	}

	public void registFont(BitmapFont font) {
		mRegistedFonts.add(font);
	}

	public TextPool getTextPool() {
		return _textPool;
	}

	public TextPool creatTextPool(Texture texture) {
		_textPool = new TextPool(texture);
		return _textPool;
	}
	
	public void reloadFontTexture(){
		for(int i=0;i<mRegistedFonts.size();i++){
			mRegistedFonts.get(i).fontTexture.load();
		}
	}
	
	/**
	 * Drops the instance, so the next getInstance starts with no fonts and no text pool.
	 */
	public static void reset(){
		_instance = null;
	}
}
