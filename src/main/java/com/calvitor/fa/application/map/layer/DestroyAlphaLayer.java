/*
 * Draws its children into the depth buffer only: colour writes are masked off, and only fragments
 * with alpha above 0.01 that pass the GL_LESS depth test write depth.
 */
package com.calvitor.fa.application.map.layer;

import com.calvitor.fa.scene.flat.Layer;

import javax.microedition.khronos.opengles.GL10;

public class DestroyAlphaLayer extends Layer
{
	@Override
	protected void initDrawState(GL10 gl)
	{
		gl.glEnable(GL10.GL_ALPHA_TEST);
		gl.glAlphaFunc(GL10.GL_GREATER, 0.01f);

		gl.glEnable(GL10.GL_DEPTH_TEST);
		gl.glDepthMask(true);
		gl.glDepthFunc(GL10.GL_LESS);
		
		gl.glColorMask(false, false, false, false);
		super.initDrawState(gl);
	}
}
