/*
 * Single-style text node: setText reparses the string with the kept FontStyle into the parsed
 * style, recomputes the size through the pool and marks the node dirty.
 */
package com.calvitor.fa.font.ttf.frame;

import com.calvitor.fa.font.ttf.DrawPrefference;
import com.calvitor.fa.font.ttf.FontStyle;
import com.calvitor.fa.font.ttf.ParsedStyle;
import com.calvitor.fa.font.ttf.TextPool;
import com.calvitor.fa.texture.Texture;

/**
 * 这个类只能初始化样式一致的文本，不考虑文字特殊渲染
 *
 */
public class PlainText extends StyledText {
	private String _text = "";
	private FontStyle _style;
	
	public PlainText(TextPool pool, Texture texture, FontStyle style, ParsedStyle text) {
		super(pool, texture, text);
		_style = style;
	}

	public PlainText(TextPool pool, Texture texture, FontStyle style, ParsedStyle text, DrawPrefference drawpref) {
		super(pool, texture, text, drawpref);
		_style = style;
	}

	public void setText(String text) {
		_text = text;
		_pool.parseSimple(_style, text, _parsedstyle);
		_pool.calcSize(this, _parsedstyle);
		_dirty = true;
	}

	public String getText() {
		return _text;
	}

	public void setColor(int color) {
		// Both the kept style and the parsed style's first entry change, so the current parse and
		// any later setText agree.
		_style.color(color);
		_parsedstyle._styles[0].color(color);

		_dirty = true;
	}

	public void setFontSize(int size) {
		_style.size(size);
		_parsedstyle._styles[0].size(size);

		_dirty = true;
	}
}
