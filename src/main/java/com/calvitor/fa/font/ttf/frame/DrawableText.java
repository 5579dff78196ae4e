/*
 * Scene node that shows one piece of parsed text through a shared TextPool. The pool builds the
 * glyph data and returns it through rebind, which points the node's textured triangle entity at
 * float texture-coordinate and vertex buffers. Each draw first calls load, which asks the pool to
 * rebuild when the node is dirty or the pool reports it dirty, then clears the flag. _poolts holds
 * the pool timestamp the node last saw.
 */
package com.calvitor.fa.font.ttf.frame;

import com.calvitor.fa.font.ttf.DrawPrefference;
import com.calvitor.fa.font.ttf.ParsedStyle;
import com.calvitor.fa.font.ttf.TextPool;
import com.calvitor.fa.font.ttf.listeners.IDataReceiver;
import com.calvitor.fa.font.ttf.listeners.IDataSource;
import com.calvitor.fa.scene.flat.SceneNode;
import com.calvitor.fa.scene.flat.SimpleEntity;
import com.calvitor.fa.texture.Texture;

import java.nio.ByteBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * 将渲染文字的功能与渲染数据分离，节省资源
 *
 */
public class DrawableText<E extends ParsedStyle> extends SceneNode implements IDataReceiver {
	protected TextPool _pool;
	protected long _poolts;
	protected E _parsedstyle;
	protected boolean _dirty = true;
	/**
	 * One shared instance for every text built without a preference (no line wrap, aline 0), so
	 * changing it changes all of them.
	 */
	private static final DrawPrefference DEFAULT_PREFFER = getDefault();
	protected DrawPrefference _drawPrep = DEFAULT_PREFFER;

	private static DrawPrefference getDefault() {
		DrawPrefference pref = new DrawPrefference();
		pref.setLineWrap(false);
		pref.setAline(0.0F);
		return pref;
	}

	public DrawableText(TextPool pool, Texture texture, E text) {
		super();
		_pool = pool;
		// Starting from the pool's current timestamp, the node counts as current until that stamp
		// changes.
		_poolts = pool.getTimeStamp();
		_parsedstyle = text;
		setEntity(getFontEntity());
		setTexture(texture);
	}

	public DrawableText(TextPool pool, Texture texture, E text, DrawPrefference drawpref) {
		super();
		_pool = pool;
		_poolts = pool.getTimeStamp();
		_parsedstyle = text;
		setEntity(getFontEntity());
		setTexture(texture);
		_drawPrep = drawpref;
	}

	public DrawableText(DrawableText<E> text) {
		_pool = text._pool;
		_poolts = text._poolts;
		_parsedstyle = text._parsedstyle;
		setEntity(getFontEntity());
		setTexture(text.getTexture());
		_drawPrep = text._drawPrep;
		_dirty = true;
	}

	public DrawableText(DrawableText<E> text, DrawPrefference drawpref) {
		_pool = text._pool;
		_poolts = text._poolts;
		_parsedstyle = text._parsedstyle;
		setEntity(getFontEntity());
		setTexture(text.getTexture());
		_drawPrep = drawpref;
		_dirty = true;
		// Unlike the other copy constructor, this one also asks the pool to recompute the size
		// under the new preference.
		_pool.calcSize(this, _parsedstyle);
	}

	private SimpleEntity getFontEntity() {
		SimpleEntity entity = new SimpleEntity();
		entity.setUseIndices(false);
		entity.setUseVertexColor(false);
		entity.setUseTexture(true);
		entity.setRenderType(GL10.GL_TRIANGLES);
		return entity;
	}

	@Override
	public void draw(GL10 gl) {
		load(gl);
		super.draw(gl);
	}

	/**
	 * 载入
	 */
	public void load(GL10 gl) {
		if (isDirty() || _pool.isDirty(this)) {
			_pool.load(this, _parsedstyle, gl);
			_dirty = false;
		}
	}

	public TextReffer createReffer() {
		return new TextReffer(this);
	}

	/**
	 * Goes through isExpired, so a call that sees a new pool timestamp also records it, and the
	 * next call returns false unless the node is dirty.
	 */
	public boolean needReload() {
		return isDirty() || isExpired(_pool);
	}

	public boolean isDirty() {
		return _dirty;
	}

	public void setDirty(boolean dirty) {
		_dirty = dirty;
	}

	/**
	 * 重新绑定数据缓冲
	 */
	public void rebind(ByteBuffer deflateBuffer, ByteBuffer rectanglebuffer, int drawCount) {
		SimpleEntity spriteSheetEntity = getEntity();
		spriteSheetEntity.setTextureBuffer(deflateBuffer.asFloatBuffer());
		spriteSheetEntity.setVerticesBuffer(rectanglebuffer.asFloatBuffer());
		spriteSheetEntity.setRenderCount(drawCount);
		spriteSheetEntity.postionZero();
	}

	public void setSize(float displayw, float displayh, float orginx, float origniy) {
		setVertexOrigin(orginx, origniy);
		setWidthHeight(displayw, displayh);
	}

	public DrawPrefference getDrawPreffer() {
		return _drawPrep;
	}

	public void setDrawPreffer(DrawPrefference pref) {
		_drawPrep = pref;
	}

	public E getParsedStyle() {
		return _parsedstyle;
	}
	public long getPoolts() {
		return _poolts;
	}
	public void setPoolts(long ts) {
		_poolts = ts;
	}
	@Override
	public boolean isExpired(IDataSource sourcer) {
		long dts = sourcer.getTimeStamp();
		// Adopts the new timestamp as soon as it sees it, so expiry is reported once per change.
		if (dts != _poolts) {
			_poolts = dts;
			return true;
		} else {
			return false;
		}
	}
}
