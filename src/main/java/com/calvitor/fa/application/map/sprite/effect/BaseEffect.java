/*
 * Scene node that other effects extend; bindTo sets the node they follow.
 */
package com.calvitor.fa.application.map.sprite.effect;

import com.calvitor.fa.scene.flat.SceneNode;

public abstract class BaseEffect extends SceneNode {

	protected SceneNode target;
	
	public void bindTo(SceneNode target) {
		this.target = target;
	}
}
