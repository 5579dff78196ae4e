/*
 * Background layer that draws with all colour channels on and with alpha and depth testing off,
 * and follows the parent stage's camera with a smaller offset and zoom for a parallax effect.
 */
package com.calvitor.fa.application.map.layer;

import com.calvitor.fa.application.map.stage.VirtualStage;
import com.calvitor.fa.camera.VirtualCamera;
import com.calvitor.fa.scene.flat.Layer;

import javax.microedition.khronos.opengles.GL10;

public class BackgroundLayer extends Layer
{
	@Override
	protected void initDrawState(GL10 gl)
	{
		gl.glColorMask(true, true, true, true);
		gl.glDisable(GL10.GL_ALPHA_TEST);
		gl.glDisable(GL10.GL_DEPTH_TEST);
		super.initDrawState(gl);
	}

	@Override
	public void update(long delta)
	{
		super.update(delta);
		final VirtualCamera camera = getCamera();
		// A camera eye x equal to the layer width moves the layer to x -400; half the width gives
		// -200.
		setPosition(camera.getEyeX()/getWidth() * -400, camera.getEyeY()/getHeight() * -200);
		// At the camera's base scale this gives 1.4; at twice the base scale it gives 1.4 + 0.4 =
		// 1.8.
		setScale(1.4f + (camera.getScale()/camera.baseScale - 1) * 0.4f);
	}

	private VirtualCamera getCamera()
	{
		// The parent must be a VirtualStage, or this cast throws ClassCastException.
		return ((VirtualStage)getParent()).getCamera();
	}
}
