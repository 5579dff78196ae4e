/*
 * Mirrors OpenGL ES fixed-function state in public fields, along with color and scissor stacks and
 * the entity last drawn. reset puts GL into one known baseline and sets every field to match it,
 * so the mirror and the driver agree when it returns.
 */
package com.calvitor.fa.scene.flat;

import com.calvitor.fa.math.Color4f;
import com.calvitor.fa.math.Rectangle;

import java.util.Stack;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class RenderContext {

	public int vboArrayBufferHandle;
	public int vboElementBufferHandle;
	public int textureId;
	public boolean normalArrayEnabled = false;
	public boolean colorArrayEnabled = false;
	public boolean textureCoordArrayEnabled = false;
	public boolean vertexArrayEnabled = false;
	public Color4f currColor = new Color4f();
	public SimpleEntity currEntity = null;
	public Stack<Color4f> colorStack = new Stack<Color4f>();
	public Stack<Rectangle> scissorStack = new Stack<Rectangle>();
	public boolean scissorTestEnabled = false;
	
	public void reset(GL10 gl) {
		// set native state
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
		textureCoordArrayEnabled = true;
		
		gl.glBindTexture(GL10.GL_TEXTURE_2D, 0);
		textureId = 0;
		
		gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
		colorArrayEnabled = false;
		gl.glDisableClientState(GL10.GL_NORMAL_ARRAY);
		normalArrayEnabled = false;
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		vertexArrayEnabled = true;
	    
	    ((GL11)gl).glBindBuffer(GL11.GL_ARRAY_BUFFER, 0);
		vboArrayBufferHandle = 0;
		((GL11)gl).glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, 0);
		vboElementBufferHandle = 0;
		
		currColor.set(Color4f.White);
		gl.glColor4f(currColor.r, currColor.g, currColor.b, currColor.a);
		colorStack.clear();
		// The stack's base entry is the same object as currColor, so later changes made through
		// currColor.set also change it.
		colorStack.push(currColor);
		scissorStack.clear();
		scissorTestEnabled = false;
		gl.glDisable(GL10.GL_SCISSOR_TEST);
		
		currEntity = null;
	}
}
