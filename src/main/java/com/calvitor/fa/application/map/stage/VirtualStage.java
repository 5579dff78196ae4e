/*
 * A scene node whose update places it at the centre of the view each frame. It uses the camera eye
 * as its anchor and the camera scale, divided by baseScale, as its own scale. getOpenglPosition
 * maps screen points into its local space.
 */
package com.calvitor.fa.application.map.stage;

import com.calvitor.fa.base.HUB;
import com.calvitor.fa.camera.VirtualCamera;
import com.calvitor.fa.math.Vector2f;
import com.calvitor.fa.scene.flat.SceneNode;

public class VirtualStage extends SceneNode{
	
	protected VirtualCamera camera;
	
	public VirtualStage() {
		super();
		camera = new VirtualCamera();
	}
	
	public VirtualCamera getCamera() {
		return camera;
	}
	
	@Override
	public void update(long dt) {
		super.update(dt);
		setPosition(HUB.sceneViewManager.getWidth()/2.0f, HUB.sceneViewManager.getHeight()/2.0f);
		// The anchor is a fraction of the stage size, e.g. eye x 500 on width 1000 gives 0.5. A
		// width or height of zero gives an infinite or NaN anchor, so setWidthHeight must run
		// first.
		setAnchorPoint(camera.getEyeX()/getWidth(), camera.getEyeY()/getHeight());
		setScale(camera.getScale()/camera.baseScale);
	}
	
	/**
	 * Fills and returns the same result object, so callers can pass a pooled temp.
	 */
	public Vector2f getOpenglPosition(Vector2f screenPosition, Vector2f result) {
		float x = HUB.sceneViewManager.getOpenglX(screenPosition.x);
		float y = HUB.sceneViewManager.getOpenglY(screenPosition.y);
		convertParentToLocalSpace(x, y, result);
		return result;
	}
}
