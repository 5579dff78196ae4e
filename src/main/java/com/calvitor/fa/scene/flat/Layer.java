/*
 * Draws each child in list order as a SceneNode, skipping any that checkChildrenVisibility
 * rejects.
 */
package com.calvitor.fa.scene.flat;

import javax.microedition.khronos.opengles.GL10;

public class Layer extends SceneNode {

	@Override
	public void drawChildren(GL10 gl) {
		if (_children != null) {
			int size = _children.size();
			for (int i = 0; i < size; i++) {
				SceneNode child = (SceneNode) _children.get(i);
				if (checkChildrenVisibility(child)) {
					child.draw(gl);
				}
			}
		}
	}
}
