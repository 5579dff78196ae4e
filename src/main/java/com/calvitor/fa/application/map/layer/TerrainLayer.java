/*
 * Draws terrain with colour on, discarding fragments with alpha of 0.05 or less, with GL_LESS
 * depth testing and depth writes on, so nearer fragments hide farther ones.
 */
package com.calvitor.fa.application.map.layer;

import com.calvitor.fa.scene.flat.Layer;

import javax.microedition.khronos.opengles.GL10;

public class TerrainLayer extends Layer
{

	@Override
	protected void initDrawState(GL10 gl)
	{
		gl.glColorMask(true, true, true, true);
		gl.glDisable(GL10.GL_ALPHA_TEST);

		gl.glEnable(GL10.GL_ALPHA_TEST);
		gl.glAlphaFunc(GL10.GL_GREATER, 0.05f);

		gl.glEnable(GL10.GL_DEPTH_TEST);
		gl.glDepthFunc(GL10.GL_LESS);
		gl.glDepthMask(true);

		super.initDrawState(gl);
	}

}
