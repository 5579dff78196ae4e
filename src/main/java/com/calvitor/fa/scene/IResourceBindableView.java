/*
 * Contract for views that accept a TextureGroup as their bound texture resource.
 */
package com.calvitor.fa.scene;

import com.calvitor.fa.texture.TextureGroup;

public interface IResourceBindableView {

	/**
	 * bind texture resource.
	 */
	public void bindTextureGroup(TextureGroup textureGroup);
	
}
