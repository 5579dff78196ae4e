/*
 * Text node over a RepaintStyle that is edited in place. update and updateTail change the parsed
 * text and mark the node dirty. load then rebinds the edited data, unless the pool reports the
 * node dirty, which forces a full load.
 */
package com.calvitor.fa.font.ttf.frame;

import com.calvitor.fa.font.ttf.DrawPrefference;
import com.calvitor.fa.font.ttf.RepaintStyle;
import com.calvitor.fa.font.ttf.TextPool;
import com.calvitor.fa.texture.Texture;

import javax.microedition.khronos.opengles.GL10;

/**
 * 固定样式的文字，有些游戏，特殊指点局部编辑，此类用于局部处理优化
 *
 */
public class FixStyleText extends DrawableText<RepaintStyle> {
	public FixStyleText(TextPool pool, Texture texture, RepaintStyle text, DrawPrefference drawpref) {
		super(pool, texture, text, drawpref);
		// Uses timestamp 0 instead of the pool's, so a first isExpired reports expiry unless the
		// pool's stamp is also 0.
		_poolts = 0;
	}

	public FixStyleText(TextPool pool, Texture texture, RepaintStyle text) {
		super(pool, texture, text);
		_poolts = 0;
	}

	public void update(String text) {
		_parsedstyle.update(text);
		_dirty = true;
	}

	public void updateTail(String tail) {
		_parsedstyle.updateTail(tail);
		_dirty = true;
	}

	@Override
	public void load(GL10 gl) {
		if (_pool.isDirty(this)) {
			_pool.load(this, _parsedstyle, gl);
		} else if (isDirty()) {
			_pool.rebind(this, _parsedstyle, gl);
		}
		_dirty = false;
	}
}
