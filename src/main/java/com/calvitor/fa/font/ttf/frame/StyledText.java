/*
 * DrawableText fixed to ParsedStyle that only forwards constructors; its copy forms share the
 * source's pool, parsed style and texture, and the form taking a DrawPrefference also recomputes
 * the size.
 */
package com.calvitor.fa.font.ttf.frame;

import com.calvitor.fa.font.ttf.DrawPrefference;
import com.calvitor.fa.font.ttf.ParsedStyle;
import com.calvitor.fa.font.ttf.TextPool;
import com.calvitor.fa.texture.Texture;

/**
 * 解析过的文本，但是可以复用（改变 了复用，则需要重新解析)
 *
 */
public class StyledText extends DrawableText<ParsedStyle> {
	public StyledText(TextPool pool, Texture texture, ParsedStyle text,DrawPrefference drawpref) {
		super(pool, texture, text, drawpref);
	}

	public StyledText(TextPool pool, Texture texture, ParsedStyle text) {
		super(pool, texture, text);
	}

	public StyledText(DrawableText<ParsedStyle> text, DrawPrefference drawPrep) {
		super(text, drawPrep);
	}

	public StyledText(DrawableText<ParsedStyle> text) {
		super(text);
	}
}
