/*
 * Builds and fills SimpleEntity mesh buffers, either as textured quads made of six-vertex triangle
 * pairs or as a line outline for debug boxes. getTextureEntity sets the entity's flags and sizes
 * its buffers through ensureMesh. addOriginalQuad then clamps each quad to the texture's trimmed
 * rect and appends its vertices through addVertex with relative puts, so the buffers must have
 * room and quads land in call order. Scratch vectors, rectangles and arrays come from pools and
 * are released in the same method.
 */
package com.calvitor.fa.scene.flat;

import com.calvitor.fa.math.Color4f;
import com.calvitor.fa.math.Rectangle;
import com.calvitor.fa.math.Uv;
import com.calvitor.fa.math.Vector2f;
import com.calvitor.fa.math.Vector3f;
import com.calvitor.fa.texture.Texture;
import com.calvitor.fa.util.BufferUtils;
import com.calvitor.fa.util.FloatArrayPool;

import java.nio.Buffer;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

/**
 * Fill entity with data
 * 
 */
public class QuadFiller {

	/**
	 * Four corners per box; BOX_INDICES holds two indices per edge, so it has eight entries.
	 */
	protected static final int VERTICES_PRE_QUAD = 4;

	private static QuadFiller _instance;
	/**
	 * The indices are 0,1,1,2,2,3,3,0, with the first and last left at zero by default, pairing
	 * the corners into four edges that close the outline back at corner 0.
	 */
	private static final short[] BOX_INDICES = new short[VERTICES_PRE_QUAD * 2];
	static {
		BOX_INDICES[1] = 1;
		BOX_INDICES[2] = 1;
		BOX_INDICES[3] = 2;
		BOX_INDICES[4] = 2;
		BOX_INDICES[5] = 3;
		BOX_INDICES[6] = 3;
	}
	/**
	 * Created on the first call and shared afterwards.
	 */
	public static QuadFiller getInstance() {
		if (_instance == null)
			_instance = new QuadFiller();
		return _instance;
	}
	
	/**
	 * Fills one textured quad from (0,0) to (width,height) that samples the whole texture, given
	 * in texel units from (0,0) to the texture's width and height. For example, a 64x32 texture
	 * drawn at 128x64 is stretched twice in each direction. postionZero runs before the relative
	 * puts and again after them.
	 */
	public SimpleEntity getEntity(Texture texture, float width, float height) {
		SimpleEntity e = getTextureEntity(1, null);
		e.setTexture(texture);
		e.postionZero();
		Vector2f vlb = Vector2f.getTemp();
		Vector2f vrt = Vector2f.getTemp();
		Vector2f tlb = Vector2f.getTemp();
		Vector2f trt = Vector2f.getTemp();
		vlb.set(0, 0);
		vrt.set(width, height);
		tlb.set(0, 0);
		trt.set(texture.getWidth(), texture.getHeight());
		addOriginalQuad(vlb, vrt, tlb, trt, texture, e);
		Vector2f.releaseTemp(vlb);
		Vector2f.releaseTemp(vrt);
		Vector2f.releaseTemp(tlb);
		Vector2f.releaseTemp(trt);
		e.postionZero();
		return e;
	}
	
	/**
	 * Writes a four-corner outline of the box into the given entity, reusing its buffers when they
	 * are large enough, and switches it to indexed, untextured, per-vertex-colored drawing.
	 */
	public SimpleEntity getDebugEntity(Vector2f leftBottom, Vector2f widthHeight, Color4f lineColor, SimpleEntity entity) {
		entity.postionZero();
		int vertexCount = 4;
		int vbFloatCount = vertexCount * 3;
		entity.verticesBuffer = ensureFloatBuffer(entity.verticesBuffer, vbFloatCount);
		// Corners go in the order left-bottom, left-top, right-top, right-bottom, each as x, y, z
		// with z zero; BOX_INDICES relies on this order.
		float[] vertex = FloatArrayPool.get().getFixed(vbFloatCount); 
		vertex[0] = leftBottom.x;
		vertex[1] = leftBottom.y;
		vertex[2] = 0;
		vertex[3] = leftBottom.x;
		vertex[4] = leftBottom.y + widthHeight.y;
		vertex[5] = 0;
		vertex[6] = leftBottom.x + widthHeight.x;
		vertex[7] = leftBottom.y + widthHeight.y;
		vertex[8] = 0;
		vertex[9] = leftBottom.x + widthHeight.x;
		vertex[10] = leftBottom.y;
		vertex[11] = 0;
		entity.verticesBuffer.put(vertex);				
		FloatArrayPool.get().release(vertex);
		((Buffer) entity.verticesBuffer).position(0);
		
		int cbFloatCount = vertexCount * 4;
		entity.colorBuffer = ensureFloatBuffer(entity.colorBuffer, cbFloatCount);
		((Buffer) entity.colorBuffer).position(0);
		// The same RGBA is repeated for all four vertices, four floats each.
		float[] color = FloatArrayPool.get().getFixed(cbFloatCount);
		color[0] = lineColor.r;
		color[1] = lineColor.g;
		color[2] = lineColor.b;
		color[3] = lineColor.a;
		color[4] = lineColor.r;
		color[5] = lineColor.g;
		color[6] = lineColor.b;
		color[7] = lineColor.a;
		color[8] = lineColor.r;
		color[9] = lineColor.g;
		color[10] = lineColor.b;
		color[11] = lineColor.a;
		color[12] = lineColor.r;
		color[13] = lineColor.g;
		color[14] = lineColor.b;
		color[15] = lineColor.a;
		entity.colorBuffer.put(color);
		FloatArrayPool.get().release(color);
		((Buffer) entity.colorBuffer).position(0);

		ShortBuffer indicesBuffer = ensureShortBuffer(entity.indicesBuffer, 8);
		indicesBuffer.put(BOX_INDICES);
		entity.setIndicesBuffer(indicesBuffer);
		
		// Flags are set after filling because this method sizes its buffers directly rather than
		// through ensureMesh.
		entity.setUseIndices(true);
		entity.setUseTexture(false);
		entity.setUseVertexColor(true);
		entity.postionZero();
		entity.setRenderType(1);
		return entity;
	}
	
	/**
	 * Ensure that the entity can bear the given numbers of vertices and indices.
	 * 
	 * @param vertexCount
	 *            , number of the vertices which will be filled to entity
	 * @param indicesCount
	 *            , number of the indices. When the entity has not used indices,
	 *            the indicesCount is no sense for the entity.
	 * @param entity
	 *            , ensureMesh() will expand the size of a buffer when the
	 *            entity can not bear the given numbers of vertices and
	 *            indices.
	 */
	public void ensureMesh(int vertexCount, int indicesCount, SimpleEntity entity) {
		// Positions take three floats per vertex, texture coordinates two and RGBA colors four;
		// e.g. 6 vertices need 18, 12 and 24 floats. Texture, color and index buffers are only
		// sized when the matching flag is on, so the flags must be set before this call.
		FloatBuffer vertexBuff = ensureFloatBuffer(entity.getVerticesBuffer(), vertexCount * 3);
		entity.setVerticesBuffer(vertexBuff);
		
		if (entity.isUseTexture()) {
			FloatBuffer textureBuff = ensureFloatBuffer(entity.getTextureBuffer(), vertexCount * 2);
			entity.setTextureBuffer(textureBuff);
		}
		
		if (entity.isUseVertexColor()) {
			FloatBuffer colorBuff = ensureFloatBuffer(entity.getColorBuffer(), vertexCount * 4);
			entity.setColorBuffer(colorBuff);
		}
		
		if (entity.isUseIndices()) {
			ShortBuffer indicesBuff = ensureShortBuffer(entity.getIndicesBuffer(), indicesCount);
			entity.setIndicesBuffer(indicesBuff);
		}
		entity.postionZero();
	}
	
	/**
	 * Compares capacity, not limit. A null or too-small buffer is replaced by a new one without
	 * its old contents, and a larger one is returned as is.
	 */
	private FloatBuffer ensureFloatBuffer(FloatBuffer buffer, int size) {
		return (buffer == null || buffer.capacity() < size ? BufferUtils.createFloatBuffer(size) : buffer);
	}
	
	private ShortBuffer ensureShortBuffer(ShortBuffer buffer, int size) {
		return (buffer == null || buffer.capacity() < size ? BufferUtils.creatShortBuffer(size) : buffer);
	}		
	
	/**
	 * Prepare an entity for textured quads, creating one when none is given.
	 * 
	 * @param quadCount
	 *            , number of quads
	 * @return the prepared entity
	 */
	public SimpleEntity getTextureEntity(int quadCount, SimpleEntity resultEntity) {
		if (null == resultEntity) {
			resultEntity = new SimpleEntity();
		}
		// Flags go first because ensureMesh reads them: texture coordinates get sized, while color
		// and index buffers are left alone.
		resultEntity.setUseIndices(false);
		resultEntity.setRenderType(4);
		resultEntity.setUseTexture(true);
		resultEntity.setUseVertexColor(false);
		// Six vertices per quad, two triangles without indices; e.g. quadCount 3 gives 18
		// vertices, 54 position floats, 36 texture floats and a render count of 18.
		ensureMesh(quadCount * 6, 0, resultEntity);
		resultEntity.setRenderCount(quadCount * 6);
		return resultEntity;
	}
	
	/**
	 * original add quad
	 * 
	 * @param rect
	 *            , position rect of quad
	 * @param textureRect
	 *            , texture rect of quad
	 * @param texture
	 *            , texture of quad
	 * @param entity
	 *            , render entity of quad
	 */
	public void addOriginalQuad(Rectangle rect, Rectangle textureRect, Texture texture, SimpleEntity entity) {

		// The corners are copied into pooled vectors, so clamping inside the other overload
		// changes these copies and leaves rect and textureRect untouched.
		Vector2f vlb = Vector2f.getTemp();
		Vector2f vrt = Vector2f.getTemp();
		Vector2f tlb = Vector2f.getTemp();
		Vector2f trt = Vector2f.getTemp();
		addOriginalQuad(rect.getLeftBottom(vlb), rect.getRightTop(vrt), textureRect.getLeftBottom(tlb), textureRect.getRightTop(trt), texture, entity);
		Vector2f.releaseTemp(vlb);
		Vector2f.releaseTemp(vrt);
		Vector2f.releaseTemp(tlb);
		Vector2f.releaseTemp(trt);
	}
	
	/**
	 * get quad from two Vector2f.
	 * 
	 * @param vertexLB
	 *            , vertex of left bottom point.
	 * @param vertexRT
	 *            , vertex of right top point.
	 * @param textureLB
	 *            , texture of left bottom point.
	 * @param textureRT
	 *            , texture of right top point.
	 * @param texture
	 *            , texture of quad.
	 * @param entity
	 *            , result entity of quad.
	 */
	public void addOriginalQuad(Vector2f vertexLB, Vector2f vertexRT, Vector2f textureLB, Vector2f textureRT, Texture texture, SimpleEntity entity) {		
		// clamp rewrites the four passed vectors in place, so callers of this overload see their
		// corners moved.
		Rectangle trimmedRect = Rectangle.getTemp();
		texture.getTrimmedRect(trimmedRect);
		clamp(trimmedRect, textureLB, textureRT, vertexLB, vertexRT);
		Rectangle.releaseTemp(trimmedRect);
		
		// Two triangles are written: left-bottom, right-bottom, left-top, then right-bottom,
		// right-top, left-top. Each texture corner is converted by the texture from texel
		// coordinates to GL UVs. Six vertices are appended per call, so the entity needs room left
		// by ensureMesh or getTextureEntity; otherwise put throws BufferOverflowException.
		Vector2f vertex = Vector2f.getTemp();
		Uv uv = Uv.getTemp();
	    vertex.set(vertexLB.x, vertexLB.y);
	    texture.getUVInGL(textureLB.x, textureLB.y, uv);
	    addVertex(vertex, uv, entity);
	    vertex.set(vertexRT.x, vertexLB.y);
	    texture.getUVInGL(textureRT.x, textureLB.y, uv);
	    addVertex(vertex, uv, entity);
	    vertex.set(vertexLB.x, vertexRT.y);
	    texture.getUVInGL(textureLB.x, textureRT.y, uv);
	    addVertex(vertex, uv, entity);
	    vertex.set(vertexRT.x, vertexLB.y);
	    texture.getUVInGL(textureRT.x, textureLB.y, uv);
	    addVertex(vertex, uv, entity);
	    vertex.set(vertexRT.x, vertexRT.y);
	    texture.getUVInGL(textureRT.x, textureRT.y, uv);
	    addVertex(vertex, uv, entity);
	    vertex.set(vertexLB.x, vertexRT.y);
	    texture.getUVInGL(textureLB.x, textureRT.y, uv);
	    addVertex(vertex, uv, entity);
		Uv.releaseTemp(uv);
		Vector2f.releaseTemp(vertex);
	}
	
	public void addVertex(Vector2f point, Uv uv, SimpleEntity entity) {
		Vector3f temp = Vector3f.getTemp();
		// Flattened to z zero and passed without normal or color, so only position and texture
		// coordinates are written.
		temp.set(point.x, point.y, 0.0f);
		addVertex(temp, uv, (Vector3f)null, (Color4f)null, entity);
		Vector3f.releaseTemp(temp);
	}

	public void addVertex(Vector3f point, Uv uv, Vector3f normal, Color4f color, SimpleEntity entity) {
		FloatBuffer verticesBuff = entity.getVerticesBuffer();
		verticesBuff.put(point.x);
		verticesBuff.put(point.y);
		verticesBuff.put(point.z);
		
		// Texture coordinates are always written, so the entity needs a texture buffer with room
		// even when a color is also given.
		FloatBuffer textureBuff = entity.getTextureBuffer();
		textureBuff.put(uv.u);
		textureBuff.put(uv.v);
		
		// A color is only appended when one is given, and then it needs a color buffer sized by
		// ensureMesh.
		if (null != color) {
			FloatBuffer colorBuff = entity.getColorBuffer();
			colorBuff.put(color.r);
			colorBuff.put(color.g);
			colorBuff.put(color.b);
			colorBuff.put(color.a);
		}
	}
	
	/**
	 * cut off the outside of quad to inside
	 * 
	 * @param clampRect
	 *            , range of trimmed rect of texture
	 * @param textureLB
	 *            , left bottom point of texture
	 * @param textureRT
	 *            , right top point of texture
	 * @param vertexLB
	 *            , left bottom point of vertex
	 * @param vertexRT
	 *            , right top point of vertex
	 */
	private void clamp(Rectangle clampRect, Vector2f textureLB, Vector2f textureRT, Vector2f vertexLB, Vector2f vertexRT) {
		// Both temps are released on every path, including the early return.
		Rectangle oldTextureRect = Rectangle.getTemp();
		Rectangle oldVertexRect = Rectangle.getTemp();
		oldTextureRect.setFromVertices(textureLB, textureRT);
		oldVertexRect.setFromVertices(vertexLB, vertexRT);

		// A texture rect already inside the trimmed rect leaves all four corners unchanged.
		if (clampRect.containsWithGrid(oldTextureRect)) {
			Rectangle.releaseTemp(oldVertexRect);
			Rectangle.releaseTemp(oldTextureRect);
			return;
		}

		// With no overlap the quad is collapsed. On each axis where the texture rect lies wholly
		// beyond one side, both texture coordinates snap to that side and both vertex coordinates
		// to the vertex edge on the far side, giving zero width or height. The four lines after
		// that keep the remaining texture coordinates inside the trimmed rect.
		if (!clampRect.overlaps(oldTextureRect)) {
			if (oldTextureRect.getRight() <= clampRect.getLeft()) {
				textureLB.x = textureRT.x = clampRect.getLeft();
				vertexLB.x = vertexRT.x = oldVertexRect.getRight();
		    } else if (oldTextureRect.getLeft() >= clampRect.getRight()) {
		    	textureLB.x = textureRT.x = clampRect.getRight();
		    	vertexLB.x = vertexRT.x = oldVertexRect.getLeft();
		    }

			if (oldTextureRect.getBottom() >= clampRect.getTop()) {
				textureLB.y = textureRT.y = clampRect.getTop();
				vertexLB.y = vertexRT.y = oldVertexRect.getBottom();
		    } else if (oldTextureRect.getTop() <= clampRect.getBottom()) {
		    	textureLB.y = textureRT.y = clampRect.getBottom();
		    	vertexLB.y = vertexRT.y = oldVertexRect.getTop();
			}

			if (textureLB.x < clampRect.getLeft()) textureLB.x = clampRect.getLeft();
			if (textureLB.y < clampRect.getBottom()) textureLB.y = clampRect.getBottom();
			if (textureRT.x > clampRect.getRight()) textureRT.x = clampRect.getRight();
			if (textureRT.y > clampRect.getTop()) textureRT.y = clampRect.getTop();
		} else {
			// Each side that sticks out is moved to the trimmed edge, and its vertex edge moves by
			// the same amount scaled by vertex size over texture size. For example, with texture x
			// 0..100, vertex x 0..50 and trimmed 20..80, the scale is 0.5, the vertex left becomes
			// (20-0)*0.5+0 = 10 and the vertex right becomes (80-100)*0.5+50 = 40.
			Rectangle newTextureRect = Rectangle.getTemp();
			newTextureRect.set(oldTextureRect);

			if (oldTextureRect.getLeft() < clampRect.getLeft()) {
				newTextureRect.setLeft(clampRect.getLeft());
				textureLB.x = newTextureRect.getLeft();
				vertexLB.x = (newTextureRect.getLeft() - oldTextureRect.getLeft())
						* (oldVertexRect.getWidth() / oldTextureRect.getWidth()) + oldVertexRect.getLeft();
				// The working rects follow each cut so later sides compute from updated edges;
				// both shrink by the same ratio, so the scale stays the same.
				oldTextureRect.setLeft(newTextureRect.getLeft());
				oldVertexRect.setLeft(vertexLB.x);
			}
			if (oldTextureRect.getRight() > clampRect.getRight()) {
				newTextureRect.setRight(clampRect.getRight());
				textureRT.x = newTextureRect.getRight();
				vertexRT.x = (newTextureRect.getRight() - oldTextureRect.getRight())
						* (oldVertexRect.getWidth() / oldTextureRect.getWidth()) + oldVertexRect.getRight();
				oldTextureRect.setRight(newTextureRect.getRight());
				oldVertexRect.setRight(vertexRT.x);
			}
			if (oldTextureRect.getTop() > clampRect.getTop()) {
				newTextureRect.setTop(clampRect.getTop());
				textureRT.y = newTextureRect.getTop();
				vertexRT.y = (newTextureRect.getTop() - oldTextureRect.getTop())
						* (oldVertexRect.getHeight() / oldTextureRect.getHeight()) + oldVertexRect.getTop();
				oldTextureRect.setTop(newTextureRect.getTop());
				oldVertexRect.setTop(vertexRT.y);
			}
			if (oldTextureRect.getBottom() < clampRect.getBottom()) {
				newTextureRect.setBottom(clampRect.getBottom());
				textureLB.y = newTextureRect.getBottom();
				vertexLB.y = (newTextureRect.getBottom() - oldTextureRect.getBottom()) 
						* (oldVertexRect.getHeight() / oldTextureRect.getHeight()) + oldVertexRect.getBottom();
				oldTextureRect.setBottom(newTextureRect.getBottom());
				oldVertexRect.setBottom(vertexLB.y);
			}

			Rectangle.releaseTemp(newTextureRect);
		}

		Rectangle.releaseTemp(oldVertexRect);
		Rectangle.releaseTemp(oldTextureRect);
	}
}
