/*
 * Issues OpenGL ES 1.x draw calls for SimpleEntity objects and caches GL state in a RenderContext,
 * so repeated enables, texture binds and buffer binds are skipped. drawEntity is the main path: it
 * binds an entity's arrays from client-side buffers or from VBOs, then draws with glDrawArrays or
 * glDrawElements. Colour and scissor stacks hold nested state, and reset and setDefaultParameter
 * bring the cached flags back in line with GL. setGL must be called before any method that touches
 * GL.
 */
package com.calvitor.fa.scene.flat;

import com.calvitor.fa.base.HUB;
import com.calvitor.fa.math.Color4f;
import com.calvitor.fa.math.Rectangle;
import com.calvitor.fa.math.Vector2f;
import com.calvitor.fa.texture.Texture;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class SimpleRenderer {
	/**
	 * Set by setGL or setDefaultParameter; every GL call made by the instance methods goes through
	 * it.
	 */
	private GL10 _gl;
	
	private boolean debug = false;
	protected int vertexCount = 0;
	protected int drawCallCount = 0;
	
	/**
	 * Passed to QuadFiller as the output entity on each drawNode call instead of allocating a new
	 * one.
	 */
	SimpleEntity debugEntity = new SimpleEntity();
	Color4f debugColor = new Color4f();
	/**
	 * Largest 24-bit RGB value, used to scale a node's depth into a debug colour.
	 */
	int maxColor =  Integer.valueOf("FFFFFF", 16);
	
	/**
	 * Cached GL state; changing GL state directly rather than through these methods leaves it
	 * stale, so calls that are needed get skipped.
	 */
	public RenderContext _context;
	
	public SimpleRenderer() {
		_context = new RenderContext();
	}
	
	public void setGL(GL10 gl) {
		_gl = gl;
	}
	
	public void enableTextureArray() {
		// Texels are multiplied by the current colour (modulate mode), so setColor tints textured
		// draws.
		if (!_context.textureCoordArrayEnabled) {
			_gl.glEnable(GL10.GL_TEXTURE_2D);		
			_gl.glEnableClientState(GL11.GL_TEXTURE_COORD_ARRAY);	
			_gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, 
					GL10.GL_MODULATE);
	
			_context.textureCoordArrayEnabled = true;
		}
	}
	
	public void disableTextureArray() {
		if (_context.textureCoordArrayEnabled) {
			_gl.glDisable(GL10.GL_TEXTURE_2D);	
			_gl.glDisableClientState(GL11.GL_TEXTURE_COORD_ARRAY);	
			
			_context.textureCoordArrayEnabled = false;
		}
	}
	
	public void enableColorArray() {
		if (!_context.colorArrayEnabled) {
			_gl.glEnableClientState(GL11.GL_COLOR_ARRAY);
			_context.colorArrayEnabled = true;
		}                       
	}
	
	public void disableColorArray() {
		if (_context.colorArrayEnabled) {
			_gl.glDisableClientState(GL11.GL_COLOR_ARRAY);
			_context.colorArrayEnabled = false;
		}
	}
	
	/**
	 * Opaque colours use GL_ONE as the source factor, the same blend setDefaultParameter sets;
	 * alpha below 1 switches to GL_SRC_ALPHA so the fragment is scaled by that alpha.
	 */
	public void setColor(Color4f color) {
		_context.currColor = color;
		_gl.glColor4f(color.r, color.g, color.b, color.a);
		if (color.a < 1.0f) {
			_gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		} else {
			_gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		}
	}
	
	/**
	 * 向栈中压入颜色
	 */
	public void pushColor(Color4f color) {
		_context.colorStack.push(color);
		// A white entry is recorded on the stack but leaves the current GL colour as it is.
		if (!color.equals(Color4f.White))
			setColor(color);
	}

	public void popColor() {
		Color4f color = _context.colorStack.pop();
		// Only a non-white push changed the GL colour, so only popping one reapplies the new top.
		if (!color.equals(Color4f.White))
			setColor(_context.colorStack.peek());
	}
	
	public void pushScissor(Rectangle r) {
		// Nested rectangles replace rather than intersect: the latest one goes to glScissor as is,
		// truncated to int pixels.
		_context.scissorStack.push(r);
		
		/*
		 * 第一个scissor
		 */
		if (!_context.scissorTestEnabled) {
			_gl.glEnable(GL10.GL_SCISSOR_TEST);
			_context.scissorTestEnabled = true;
		}

		Rectangle currRect = _context.scissorStack.peek();
		_gl.glScissor((int) currRect.x, (int) currRect.y, (int) currRect.width,
				(int) currRect.height);
	}
	
	public void popScissor() {
		_context.scissorStack.pop();
		
		// With the stack empty the scissor test is switched off; otherwise the enclosing rectangle
		// is reapplied.
		if (_context.scissorStack.size() == 0) {
			_gl.glDisable(GL10.GL_SCISSOR_TEST);
			_context.scissorTestEnabled = false;
		} else {
			Rectangle topRect = _context.scissorStack.peek();
			_gl.glScissor((int) topRect.x, (int) topRect.y, (int) topRect.width,
					(int) topRect.height);
		}
	}
	
	public void bindTexture(Texture texture) {
		// A null texture leaves the current binding in place.
		if (texture == null) {
			return;
		} else {
			// Compares the GL name of the texture's file, so textures sharing one file cause a
			// single bind.
			if (_context.textureId != texture.getTextureFile().getGlBindId()) {
				_gl.glBindTexture(GL10.GL_TEXTURE_2D, texture.getTextureFile().getGlBindId());
				_context.textureId = texture.getTextureFile().getGlBindId();
			}
		}
	}
	
	public void bindVBOArrayBuffer(int handle) {
		// Handle 0 unbinds, after which pointer calls read client-side buffers.
		if (_context.vboArrayBufferHandle != handle) {
			((GL11)_gl).glBindBuffer(GL11.GL_ARRAY_BUFFER, handle);
			_context.vboArrayBufferHandle = handle;
		}
	}
	
	public void bindVBOElementArrayBuffer(int handle) {
		if (_context.vboElementBufferHandle != handle) {
			((GL11)_gl).glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, handle);
			_context.vboElementBufferHandle = handle;
		}
	}
	
	public void drawNode(FlatNode node) {
		/*
		 * 绘制外框
		 */
		Vector2f lb = Vector2f.getTemp();
		Vector2f wh = Vector2f.getTemp();
		lb.set(0f,0f);
		// The outline spans the node's local bounds from its origin.
		wh.set(node.getWidth(), node.getHeight());
		
		// Maps depth 0 to 18 onto black to white, e.g. depth 9 gives 9/18*16777215 = 8388607, hex
		// "7fffff"; depth above 18 gives more than six digits.
		String hexStr = String.format("%06x", (int)(node.getDepth()/18.0f*maxColor));
		
		debugColor.setFromHexString(hexStr);
		QuadFiller.getInstance().getDebugEntity(lb, wh, debugColor, debugEntity);
		Vector2f.releaseTemp(lb);
		Vector2f.releaseTemp(wh);
		
		// Line width stays at 2 after this draw.
		_gl.glLineWidth(2);
		this.drawEntity(debugEntity);
	}
	
	public void drawEntity(SimpleEntity entity) {
		// Empty entities are skipped and never reach the debug counters.
		if (entity.getVerticesCount() == 0)
			return;
		// 实体类型 2 使用 VBO
		if (_context.currEntity != entity) {
			// Binding runs only when the entity differs from the context's current entity; every
			// type other than 2 uses client-side arrays.
			if (entity.getEntityType() == 2) {
				bindGL11Entity(entity);
			} else {
				bindGL10Entity(entity);
			}
		}
		if (entity.getEntityType() == 2) {
			renderGL11Entity(entity);
		} else {
			renderGL10Entity(entity);
		}
		if (debug) {
			// For indexed entities this adds the index count.
			vertexCount += entity.getVerticesCount();
			drawCallCount++;
		}
	}
	
	/**
	 * Both buffers are unbound first because, with a buffer bound, GL reads pointer arguments as
	 * offsets into it rather than from the entity's own buffers.
	 */
	private void bindGL10Entity(SimpleEntity entity) {
		/*
		 * 禁用element array buffer
		 */
		bindVBOElementArrayBuffer(0);
		
		/*
		 * vertex buffer 不使用VBO
		 */
		bindVBOArrayBuffer(0);
		
		/*
		 * 纹理
		 */
		if (entity.isUseTexture()) {
			enableTextureArray();
			bindTexture(entity.getTexture());
			_gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, entity.getTextureBuffer());
		} else {
			disableTextureArray();
		}
		
		/*
		 * 顶点
		 */
		_gl.glVertexPointer(3, GL10.GL_FLOAT, 0, entity.getVerticesBuffer());
		
		/*
		 * 颜色
		 */
		if (entity.isUseVertexColor()) {
			enableColorArray();
			_gl.glColorPointer(4, GL10.GL_FLOAT, 0, entity.getColorBuffer());
		} else {
			disableColorArray();
		}
	}
	
	/**
	 * All arrays come from one VBO: positions start at offset 0, texture coordinates and colours
	 * at offsets the entity reports.
	 */
	private void bindGL11Entity(SimpleEntity entity) {
		GL11 gl = (GL11) _gl;
		
		// A handle of 0 or below means nothing is uploaded yet, so the entity loads its VBO on
		// first draw.
		if (entity.getVBOVerticesHandle() <= 0) {
			entity.loadVBO(gl);
		}
		
		//绑定顶点Buffer
		bindVBOArrayBuffer(entity.getVBOVerticesHandle());
		
		//绑定element buffer
		if (entity.isUseIndices()) {
			bindVBOElementArrayBuffer(entity.getVBOElementHandle());
		} else {
			bindVBOElementArrayBuffer(0);
		}
		
		//绑定纹理
		if (entity.isUseTexture()) {
			enableTextureArray();
			bindTexture(entity.getTexture());
			gl.glTexCoordPointer(2, GL11.GL_FLOAT, 0, entity.getVBOTextureOffset());
		} else {
			disableTextureArray();
		}
		
		//绑定顶点坐标
		gl.glVertexPointer(3, GL11.GL_FLOAT, 0, 0);
		
		//绑定颜色
		if (entity.isUseVertexColor()) {
			enableColorArray();
			gl.glColorPointer(4, GL11.GL_FLOAT, 0, entity.getVBOColorOffset());
		} else {
			disableColorArray();
		}
	}
	
	private void renderGL10Entity(SimpleEntity entity) {
		if (entity.isUseIndices()) {
			// Indices are unsigned shorts, limiting addressable vertices to 65536; the vertex
			// count serves as the index count.
			_gl.glDrawElements(entity.getRenderType(), entity.getVerticesCount(), GL10.GL_UNSIGNED_SHORT, entity.getIndicesBuffer());	
		} else {
			_gl.glDrawArrays(entity.getRenderType(), 0, entity.getVerticesCount());	
		}
	}
	
	private void renderGL11Entity(SimpleEntity entity) {
		GL11 gl = (GL11) _gl;
		if (entity.isUseIndices()) {
			((GL11)gl).glDrawElements(entity.getRenderType(), entity.getVerticesCount(), GL10.GL_UNSIGNED_SHORT, 0);
		} else {
			((GL11)gl).glDrawArrays(entity.getRenderType(), 0, entity.getVerticesCount());
		}
	}
	
	/**
	 * Returns cached state to the setDefaultParameter defaults and clears the current entity so
	 * the next drawEntity rebinds.
	 */
	public void reset() {
		disableColorArray();
		enableTextureArray();
		bindVBOArrayBuffer(0);
		bindVBOElementArrayBuffer(0);
		setColor(Color4f.White);
		_context.currEntity = null;
	}
	
	public void setDefaultParameter(GL10 gl) {
		setGL(gl);
		gl.glViewport(0, 0, HUB.graphics.getWidth(), HUB.graphics.getHeight());
		gl.glDisable(GL10.GL_DEPTH_TEST);
		gl.glDisable(GL10.GL_LIGHTING);
		gl.glDisable(GL10.GL_ALPHA_TEST);
		gl.glClearDepthf(1.0f);
		gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glEnableClientState(GL11.GL_VERTEX_ARRAY);
		gl.glEnable(GL10.GL_TEXTURE_2D);		
		gl.glEnableClientState(GL11.GL_TEXTURE_COORD_ARRAY);	
		gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, 
				GL10.GL_MODULATE);
		// Resyncs the cached flags, since the calls above set GL state directly.
		_context.reset(gl);
	}
	
	public void clear(GL10 gl) {
		gl.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		// Counters reset only in debug mode, the same condition under which drawEntity updates
		// them.
		if (this.debug) {
			this.vertexCount = 0;
			this.drawCallCount = 0;
		}
	}
}
