package com.calvitor.fa.font.bitmapfont;

import com.calvitor.fa.file.FileHandle;
import com.calvitor.fa.font.bitmapfont.parser.FontParserFactory;
import com.calvitor.fa.texture.Texture;
import com.calvitor.fa.util.IntMap;

public class BitmapFont {

	public String name;
	public String family;
	public String style;
	public int height;
	public int size;

	public IntMap<CharGlyph> chars = new IntMap<CharGlyph>();

	public Texture fontTexture;

	/**
	 * textureFile is ignored; the parser is expected to fill the fields, including fontTexture.
	 */
	public BitmapFont(FontType type, FileHandle fontDes, FileHandle textureFile) {
		FontParserFactory.parse(type, this, fontDes);
	}

	/**
	 * Builds a grid font filled row by row. Cell size is texture size divided by col and row, and UVs are
	 * divided by the wrapped sizes. For example, width 256, col 16 and wrapped 256 give a 16 px
	 * cell with u0 = i/16.
	 */
	public BitmapFont(Texture texture, String chars, float textureWidth,
			float textureHeight, float totalWidth, float totalHeight, int row,
			int col, int modWidth) {
		this.fontTexture = texture;
		this.fontTexture.load();
		int charWidth = (int) (textureWidth / col);
		int charHeight = (int) (textureHeight / row);

		int length = chars.length();
		for (int i = 0; i < length; i++) {
			CharGlyph c = new CharGlyph();
			c.bearingX = 0;
			c.bearingY = charHeight;
			c.u0 = charWidth * (i % col) / totalWidth;
			// Glyphs fill each row of col cells before moving to the next row.
			c.v0 = charHeight * (i / col) / totalHeight;
			c.width = charWidth;
			c.height = charHeight;
			c.u1 = c.u0 + c.width/totalWidth;
			c.v1 = c.v0 + c.height/totalHeight;
			// modWidth adds extra spacing after every character.
			c.advanceX = charWidth +modWidth;
			c.charCode = chars.charAt(i);
			this.chars.put(c.charCode, c);
		}
	}
	
	/**
	 * One-row grid.
	 */
	public BitmapFont(Texture texture, String chars, int col,int modWidth) {
		this(texture, chars,1,col,modWidth);
	}


	public BitmapFont(Texture texture, String chars, int row,int col,int modWidth) {
		this(texture, chars, texture.getWidth(), texture.getHeight(), texture
				.getTextureFile().getWrappedWidth(), texture.getTextureFile()
				.getWrappedHeight(),row,col,modWidth);
	}

	public CharGlyph getGlyph(int charCode) {
		CharGlyph charGlyph = chars.get(charCode);
		if (charGlyph == null) {
			// Unknown characters fall back to whichever glyph the map yields first; this throws if
			// the font has no glyphs.
			charGlyph = chars.iterator().next().getValue();
		}
		return charGlyph;
	}

}
