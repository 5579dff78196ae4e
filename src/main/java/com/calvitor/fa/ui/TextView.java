package com.calvitor.fa.ui;

import com.calvitor.fa.font.bitmapfont.BitmapFont;
import com.calvitor.fa.font.bitmapfont.TextController;
import com.calvitor.fa.scene.flat.SimpleEntity;

/**
 * 
 * 使用Bitmap font 的文本控件

 */
public class TextView extends AbstractWidget {
	private String mText;
	private boolean mTextDirty = false;
	private BitmapFont mFont;

	public TextView(BitmapFont font) {
		SimpleEntity entity = new SimpleEntity();
		entity.setTexture(font.fontTexture);

		setEntity(entity);

		mFont = font;

		// Centered anchor, so size changes from new text grow the view evenly around its position.
		setAnchorPoint(0.5F, 0.5F);
	}

	public void update(long dt) {
		// Deferred text is rebuilt here, once per update, however many times it was set.
		if (mTextDirty) {
			setTextImpl(mText);
			reLocate();
			mTextDirty = false;
		}
	}

	public BitmapFont getFont() {
		return mFont;
	}

	/**
	 * Set the text content to use another font
	 * 
	 * @param font
	 *            - the new font
	 */
	public void setFont(BitmapFont font) {
		mFont = font;
		getEntity().setTexture(font.fontTexture);
		// The mesh must be rebuilt with the new font's glyphs, so a rebuild is deferred to the
		// next update.
		mTextDirty = true;
	}

	/**
	 * 设置文本显示
	 * 
	 * 参见： setText(final String text, boolean isTextImpl)
	 * 
	 * @param text
	 */
	public void setText(final String text) {
		setText(text, true);
	}

	/**
	 * 设置文本显示. A Text view uses Mesh to show the text and the size of the mesh
	 * will be updated according to the text length. The mesh can either be
	 * rebuilt at once or on the next update.
	 * 
	 * @param text
	 * @param isTextImpl
	 *            - if text updated immediately
	 */
	public void setText(final String text, boolean isTextImpl) {
		// Unchanged text is skipped; the first call always builds, since no text is stored yet.
		if (mText == null || !mText.equals(text)) {
			mText = text;

			if (isTextImpl) {
				setTextImpl(mText);
				mTextDirty = false;
			} else {
				mTextDirty = true;
			}
		}
	}

	/**
	 * Set text to entity mesh directly
	 * 
	 * @param text
	 */
	protected void setTextImpl(String text) {
		TextController tc = TextController.get();
		tc.parse(mFont, text, getEntity(), false);

		float height = tc.getHeight();
		float width = tc.getWidth();
		setWidthHeight(width, height);

		float originX = tc.getVerticesOriginX();
		float originY = tc.getVerticesOriginY();
		// Offsets the vertices by the origin the parser reports, so the mesh lines up with the
		// anchor.
		setVertexOrigin(originX, originY);
	}

	/**
	 * 重新定位
	 */
	protected void reLocate() {

	}

}
