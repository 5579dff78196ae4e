/*
 * Draws colour only where a fragment's depth equals the stored depth, leaving that buffer
 * unchanged. Afterwards it turns colour writes back on and disables alpha and depth testing.
 */
package com.calvitor.fa.application.map.layer;

import com.calvitor.fa.scene.flat.Layer;

import javax.microedition.khronos.opengles.GL10;

public class DestroyColorLayer extends Layer
{
	@Override
	protected void initDrawState(GL10 gl)
	{
		gl.glDisable(GL10.GL_ALPHA_TEST);

		gl.glEnable(GL10.GL_DEPTH_TEST);
		gl.glDepthFunc(GL10.GL_EQUAL);// 只绘制深度与深度缓冲区中相应值相等的片段

		gl.glDepthMask(false);
		super.initDrawState(gl);
	}

	@Override
	protected void restoreDrawState(GL10 gl)
	{
		super.restoreDrawState(gl);
		gl.glColorMask(true, true, true, true);
		gl.glDisable(GL10.GL_ALPHA_TEST);
		gl.glDisable(GL10.GL_DEPTH_TEST);
	}
}
