/*
 * Scene node built empty, around a supplied entity marked predefined, or from a named texture and
 * sized to match it.
 */
package com.calvitor.fa.scene.flat;

import com.calvitor.fa.base.HUB;
import com.calvitor.fa.texture.Texture;

/**
 * 精灵类
 *
 */
public class Sprite extends SceneNode {
	public Sprite() {
		
	}
	
	/**
	 * 使用自定义的Entity
	 */
	public Sprite(SimpleEntity entity) {
		setEntity(entity);
		_usePredefinedEntity = true;
	}
	
	/**
	 * 使用默认的Entity
	 * @param tex 纹理
	 */
	public Sprite(String tex) {
		Texture texture = HUB.textureManager.getTextureByName(tex);
		setTexture(texture);
		setWidthHeight(texture.getWidth(), texture.getHeight());
	}
}
