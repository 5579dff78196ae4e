/*
 * Geometry and render settings for one drawable: vertex, texture coordinate, color and index
 * buffers plus a texture and primitive type, handed to HUB.renderer.drawEntity when drawn. Buffers
 * can be used directly as client arrays, or uploaded with loadVBO into one array buffer holding
 * vertices, then texture coordinates, then colors, with indices in a separate element buffer.
 * loadVBO records the handles and byte offsets, and the getters read them back. unLoadVBO deletes
 * those GL buffers and clearVBOHandle zeroes the stored handles. The bound SceneNode is the node
 * that holds this entity.
 */
package com.calvitor.fa.scene.flat;

import com.calvitor.fa.base.HUB;
import com.calvitor.fa.math.Rectangle;
import com.calvitor.fa.texture.Texture;
import com.calvitor.fa.util.BufferUtils;

import java.nio.FloatBuffer;
import java.nio.IntBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.microedition.khronos.opengles.GL11;

public class SimpleEntity implements Cloneable {

	public static final int ENTITY_TYPE_ARRAY = 1;
	public static final int ENTITY_TYPE_VBO = 2;

	/**
	 * Floats per vertex in each buffer: 3 for position, 2 for texture coordinates, 4 for RGBA; a
	 * quad uses 6 indices.
	 */
	public static final int VERTEX_COORD_PROPERTIES_PER_VERTEX = 3;
	public static final int UV_COORD_PROPERTIES_PER_VERTEX = 2;
	public static final int COLOR_COORD_PROPERTIES_PER_VERTEX = 4;
	public static final int INDEX_PROPERTIES_PER_QUAD = 6;

	protected SceneNode _node;

	protected Texture _texture;

	private Rectangle rectangle;

	protected boolean _isStatic = true;
	protected int _renderType = GL10.GL_TRIANGLE_STRIP;
	/**
	 * Number of vertices or indices to draw; 4 matches the default triangle-strip quad.
	 */
	protected int _renderVerticesCount = 4;

	public FloatBuffer verticesBuffer = null;
	public FloatBuffer textureBuffer = null;
	public FloatBuffer colorBuffer = null;
	public FloatBuffer normalBuffer = null;
	public ShortBuffer indicesBuffer = null;

	protected boolean _useVertexColor = false;

	protected boolean _useTextue = false;
	protected boolean _useNormals = false;
	protected boolean _useIndices = false;

	protected int _entityType = ENTITY_TYPE_ARRAY;

	protected int _vboVerticesHandle = 0;
	protected int _vboIndexHandle = 0;
	protected int _textureOffset = 0;
	protected int _colorOffset = 0;

	public SimpleEntity() {

	}
	
	public Rectangle getRectangle() {
		return rectangle;
	}

	public void setRectangle(Rectangle rectangle) {
		this.rectangle = rectangle;
	}

	public void setEntityType(int type) {
		_entityType = type;
	}

	public int getEntityType() {
		return _entityType;
	}

	public boolean isStatic() {
		return _isStatic;
	}

	public void isStatic(boolean s) {
		_isStatic = s;
	}

	public void setBoundNode(SceneNode node) {
		_node = node;
	}
	
	public SceneNode getBoundNode()
	{
		return _node;
	}

	public FloatBuffer getVerticesBuffer() {
		return verticesBuffer;
	}

	public FloatBuffer getTextureBuffer() {
		return textureBuffer;
	}

	public FloatBuffer getColorBuffer() {
		return colorBuffer;
	}

	public ShortBuffer getIndicesBuffer() {
		return indicesBuffer;
	}

	public void setVerticesBuffer(FloatBuffer buffer) {
		verticesBuffer = buffer;
	}

	public void setTextureBuffer(FloatBuffer buffer) {
		textureBuffer = buffer;
		// Supplying texture coordinates also turns texturing on; setUseTexture can turn it off
		// again.
		_useTextue = true;
	}

	public void setColorBuffer(FloatBuffer buffer) {
		colorBuffer = buffer;
	}

	public void setIndicesBuffer(ShortBuffer buffer) {
		indicesBuffer = buffer;

		// With indices, the draw count becomes the index count, e.g. 6 for one quad; clearing them
		// goes back to the 4-vertex strip count.
		if (indicesBuffer == null) {
			_useIndices = false;
			_renderVerticesCount = 4;
		} else {
			_useIndices = true;
			_renderVerticesCount = indicesBuffer.limit();
		}
	}

	public int getRenderType() {
		return _renderType;
	}

	public void setRenderType(int type) {
		_renderType = type;
	}

	public boolean isUseVertexColor() {
		return _useVertexColor;
	}

	public void setUseVertexColor(boolean use) {
		_useVertexColor = use;
	}

	public boolean isUseIndices() {
		return _useIndices;
	}

	/**
	 * Only toggles the flag; the draw count set by setIndicesBuffer is kept.
	 */
	public void setUseIndices(boolean use) {
		_useIndices = use;
	}

	public boolean isUseTexture() {
		return _useTextue;
	}

	public void setUseTexture(boolean use) {
		_useTextue = use;
	}

	public void setRenderCount(int count) {
		_renderVerticesCount = count;
	}

	public int getVerticesCount() {
		return _renderVerticesCount;
	}

	public int getVBOVerticesHandle() {
		return _vboVerticesHandle;
	}

	public int getVBOElementHandle() {
		return _vboIndexHandle;
	}

	public int getVBOColorOffset() {
		return _colorOffset;
	}

	public int getVBOTextureOffset() {
		return _textureOffset;
	}

	/**
	 * Rewinds each non-null buffer to position 0 so reading starts at the first element;
	 * normalBuffer is not touched.
	 */
	public void postionZero() {
		if (verticesBuffer != null) {
			verticesBuffer.position(0);
		}

		if (textureBuffer != null) {
			textureBuffer.position(0);
		}

		if (indicesBuffer != null) {
			indicesBuffer.position(0);
		}

		if (colorBuffer != null) {
			colorBuffer.position(0);
		}
	}

	public Texture getTexture() {
		return _texture;
	}

	public void setTexture(Texture texture) {
		_texture = texture;
	}

	public void draw() {

		// Without vertices nothing is sent to the renderer.
		if (verticesBuffer != null) {
			HUB.renderer.drawEntity(this);
		}
	}

	/**
	 * Requires verticesBuffer, and textureBuffer or colorBuffer whenever their flags are on. Two
	 * handles are generated on every call; the second is used only for indices.
	 */
	public void loadVBO(GL11 gl) {

		IntBuffer tmpHandle = BufferUtils.createIntBuffer(2);
		gl.glGenBuffers(2, tmpHandle);

		_vboVerticesHandle = tmpHandle.get(0);
		_vboIndexHandle = tmpHandle.get(1);

		// Vertex, texture and color data share one array buffer
		gl.glBindBuffer(GL11.GL_ARRAY_BUFFER, _vboVerticesHandle);

		// Sizes are counted in floats, so bytes are floats times 4. Example: a quad with 12
		// vertex, 8 texture and 16 color floats needs 36 floats, or 144 bytes; texture data starts
		// at byte 48 and color data at byte 80.
		int bufferSize = verticesBuffer.limit();
		bufferSize += (_useTextue) ? textureBuffer.limit() : 0;
		bufferSize += (_useVertexColor) ? colorBuffer.limit() : 0;

		// Storage is allocated empty, then filled piece by piece with glBufferSubData in vertex,
		// texture, color order.
		gl.glBufferData(GL11.GL_ARRAY_BUFFER, bufferSize * 4, null, GL11.GL_STATIC_DRAW);

		verticesBuffer.position(0);
		gl.glBufferSubData(GL11.GL_ARRAY_BUFFER, 0, verticesBuffer.limit() * 4, verticesBuffer);

		int currentOffset = verticesBuffer.limit() * 4;

		if (_useTextue) {
			textureBuffer.position(0);
			gl.glBufferSubData(GL11.GL_ARRAY_BUFFER, currentOffset, textureBuffer.limit() * 4, textureBuffer);

			this._textureOffset = currentOffset;
			currentOffset += (textureBuffer.limit() * 4);
		}

		if (_useVertexColor) {
			colorBuffer.position(0);
			gl.glBufferSubData(GL11.GL_ARRAY_BUFFER, currentOffset, colorBuffer.limit() * 4, colorBuffer);

			_colorOffset = currentOffset;
			currentOffset += (colorBuffer.limit() * 4);
		}

		// Indices
		if (_useIndices) {
			gl.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, _vboIndexHandle);
			indicesBuffer.position(0);
			// Indices are shorts, 2 bytes each.
			gl.glBufferData(GL11.GL_ELEMENT_ARRAY_BUFFER, indicesBuffer.limit() * 2, indicesBuffer, GL11.GL_STATIC_DRAW);
		}

		// Binding 0 to both targets makes later pointer calls read client memory rather than this
		// VBO.
		gl.glBindBuffer(GL11.GL_ELEMENT_ARRAY_BUFFER, 0);
		gl.glBindBuffer(GL11.GL_ARRAY_BUFFER, 0);

		// Reset buffer positions
		verticesBuffer.position(0);
		if (_useVertexColor)
			colorBuffer.position(0);
		if (_useTextue)
			textureBuffer.position(0);
		if (_useIndices)
			indicesBuffer.position(0);

	}

	public void unLoadVBO(GL11 gl) {
		IntBuffer tmpHandle = BufferUtils.createIntBuffer(2);
		// The vertex handle is always deleted, and the index handle only when indices are in use,
		// so count is 1 or 2.
		tmpHandle.put(_vboVerticesHandle);

		int count = 1;

		if (_useIndices) {
			tmpHandle.put(_vboIndexHandle);
			count++;
		}

		tmpHandle.position(0);
		gl.glDeleteBuffers(count, tmpHandle);
	}

	/**
	 * Does not delete GL buffers; unLoadVBO is what frees them.
	 */
	public void clearVBOHandle() {
		_vboIndexHandle = 0;
		_vboVerticesHandle = 0;
	}

	@Override
	public SimpleEntity clone() {

		try {
			// Object.clone is shallow: the copy shares buffers, texture, rectangle, bound node and
			// VBO handles with the original.
			SimpleEntity clone = (SimpleEntity) super.clone();

			return clone;
		} catch (CloneNotSupportedException e) {
			// Cannot happen while the class implements Cloneable; it is wrapped in an Error so
			// callers need no checked exception.
			throw new Error(e.toString());
		}
	}
}
