/*
 * Widget that shows one texture, given by name or as an object, or no texture at all, at a chosen
 * size; it can also be set to accept every touch down.
 */
package com.calvitor.fa.ui;

import com.calvitor.fa.base.HUB;
import com.calvitor.fa.texture.Texture;

public class ImageView extends AbstractWidget {

	public ImageView(float width, float height) {
		this.setWidthHeight(width, height);
	}
	
	public ImageView(String tex) {
		Texture texture = HUB.textureManager.getTextureByName(tex);
		setTexture(texture);
		setWidthHeight(texture.getWidth(), texture.getHeight());
	}
	
	public ImageView(Texture texture) {
		this(texture.getWidth(), texture.getHeight(), texture);
	}

	public ImageView(float width, float height, Texture texture) {
		setTexture(texture);
		setWidthHeight(width, height);
	}
	
	
	/**
	 * Each call adds another listener, and its onTouchDown returns true for every event, whatever
	 * the touch.
	 */
	public void blockTouchDown() {
		ImageViewListener listener = new ImageViewListener(this);
		this.addOnTouchListener(listener);
	}
	
	protected class ImageViewListener extends BaseTouchListener {
		public ImageViewListener(AbstractWidget source) {
			super(source);
		}

		@Override
		public boolean onTouchDown(WidgetTouchEvent event, AbstractWidget view) {
			return true;
		}
	}

}
