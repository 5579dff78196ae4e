/*
 * Extra scene node that draws another DrawableText's entity without geometry of its own. draw
 * loads the source first, and drawSelf copies the source's origin and size again whenever the
 * source's pool timestamp changes, then renders the shared entity at that origin.
 */
package com.calvitor.fa.font.ttf.frame;

import com.calvitor.fa.font.ttf.ParsedStyle;
import com.calvitor.fa.scene.flat.SceneNode;

import javax.microedition.khronos.opengles.GL10;

public class TextReffer extends SceneNode {
	private DrawableText<? extends ParsedStyle> text;
	private long key;

	public TextReffer(DrawableText<? extends ParsedStyle> text) {
		super();
		this.text = text;
		this.key = text.getPoolts();
		syncVertexOriginal();
	}

	@Override
	public void draw(GL10 gl) {
		text.load(gl);
		super.draw(gl);
	}

	@Override
	protected void drawSelf(GL10 gl) {
		if (key != text.getPoolts()) {
			key = text.getPoolts();
			syncVertexOriginal();
		}
		if (_isUseVertexOriginal) {
			gl.glTranslatef(_vertexOrigin.x, _vertexOrigin.y, 0);
		}

		text.getEntity().draw();
		if (_isUseVertexOriginal) {
			// Undoes the translation so nodes drawn afterwards are not offset.
			gl.glTranslatef(-(_vertexOrigin.x), -(_vertexOrigin.y), 0);
		}
	}

	private void syncVertexOriginal() {
		setVertexOrigin(text.getVertexOriginal().x, text.getVertexOriginal().y);
		setWidthHeight(text.getWidth(), text.getHeight());
	}
}
