/*
 * Builds and fills the render buffers of a SimpleEntity that draws each particle as a textured,
 * vertex-colored quad. initEntity sizes every buffer for a fixed particle count and prefills
 * texture coordinates and triangle indices. The putParticle overloads then append one particle at
 * the buffers' current positions, so callers write particles in order and rewind the buffers
 * themselves.
 */
package com.calvitor.fa.particle.filler;

import com.calvitor.fa.math.Vector2f;
import com.calvitor.fa.particle.Particle;
import com.calvitor.fa.scene.flat.SimpleEntity;
import com.calvitor.fa.util.BufferUtils;
import com.calvitor.fa.util.FloatArrayPool;

public class SimpleEntityFiller {
	
	/**
	 * Each particle takes 4 vertices, each with 3 position floats, 4 color floats and 2 texture
	 * floats, plus 6 indices.
	 */
	public static SimpleEntity initEntity(int particeCount) {
		SimpleEntity entity = new SimpleEntity();
		
		// init buffers
		entity.verticesBuffer = BufferUtils.createFloatBuffer(particeCount * 4 * 3);
		
		entity.colorBuffer = BufferUtils.createFloatBuffer(particeCount * 4 * 4);
		entity.setUseVertexColor(true);
		

		
		entity.textureBuffer = BufferUtils.createFloatBuffer(particeCount * 4 * 2);
		// Default coordinates covering the whole texture, one pair per corner, in the same corner
		// order putParticle writes positions.
		float[] tc = new float[] {0.0f, 1.0f, 1.0f, 1.0f, 1.0f, 0.0f, 0.0f, 0.0f};
		for (int i = 0; i < particeCount; i++) {
			entity.textureBuffer.put(tc, 0, 8);
		}
		entity.textureBuffer.position(0);
		
		entity.indicesBuffer = BufferUtils.creatShortBuffer(particeCount * 6);
		// Two triangles per quad, corners 0-1-2 and 2-3-0. Indices are cast to short, so vertex
		// numbers past 32767 (more than 8192 particles) wrap.
		for (int i = 0; i < particeCount; i++) {
			entity.indicesBuffer.put((short)(i * 4 + 0));
			entity.indicesBuffer.put((short)(i * 4 + 1));
			entity.indicesBuffer.put((short)(i * 4 + 2));
			entity.indicesBuffer.put((short)(i * 4 + 2));
			entity.indicesBuffer.put((short)(i * 4 + 3));
			entity.indicesBuffer.put((short)(i * 4 + 0));
		}
		entity.indicesBuffer.position(0);
		// set render elements.
		entity.setRenderCount(entity.getIndicesBuffer().capacity());
		entity.setRenderType(4); // GL_TRIANGLES
		entity.setUseIndices(true);
		entity.setUseVertexColor(true);
		entity.setUseTexture(true);
		
		return entity;
	}
	
	public static void putParticle(Particle particle, Vector2f up, Vector2f left,
			int frameU, int frameV, SimpleEntity entity) {
		putParticle(particle, up, left, entity);
		
		// Picks a cell of a row-major sprite sheet with frameU columns and frameV rows. For
		// example, frameIndex 5 on a 4×2 sheet gives column 1, row 1, so u runs from 0.25 to 0.5
		// and v from 0.5 to 1.0.
		int xIndex = particle.frameIndex % frameU;
		int yIndex = particle.frameIndex / frameU;
		float startX = (float)xIndex / frameU;
		float startY = (float)yIndex / frameV;

		float endX = startX +  1f/ frameU;
		float endY = startY + 1f / frameV;
		
		entity.textureBuffer.put(startX).put(endY);
		entity.textureBuffer.put(endX).put(endY);
		entity.textureBuffer.put(endX).put(startY);
		entity.textureBuffer.put(startX).put(startY);	
	}

	/**
	 * Each corner is the position plus or minus the left and up half-extent vectors, with z fixed
	 * at 0. All four corners get the same color, and the pooled arrays are released right after
	 * they are copied into the buffers.
	 */
	public static void putParticle(Particle particle, Vector2f up, Vector2f left, SimpleEntity entity) {
		
		float[] array = FloatArrayPool.get().getFixed(12);
		array[0] = particle.position.x + left.x - up.x;
		array[1] = particle.position.y + left.y - up.y;
		array[2] = 0f;
		array[3] = particle.position.x - left.x - up.x;
		array[4] = particle.position.y - left.y - up.y;
		array[5] = 0f;
		array[6] = particle.position.x - left.x + up.x;
		array[7] = particle.position.y - left.y + up.y;
		array[8] = 0f;
		array[9] = particle.position.x + left.x + up.x;
		array[10] = particle.position.y + left.y + up.y;
		array[11] = 0f;
		
		entity.verticesBuffer.put(array, 0, 12);
		FloatArrayPool.get().release(array);
		
		float[] colors = FloatArrayPool.get().getFixed(16);
		colors[0] = particle.color.r;
		colors[1] = particle.color.g;
		colors[2] = particle.color.b;
		colors[3] = particle.color.a;
		colors[4] = particle.color.r;
		colors[5] = particle.color.g;
		colors[6] = particle.color.b;
		colors[7] = particle.color.a;
		colors[8] = particle.color.r;
		colors[9] = particle.color.g;
		colors[10] = particle.color.b;
		colors[11] = particle.color.a;
		colors[12] = particle.color.r;
		colors[13] = particle.color.g;
		colors[14] = particle.color.b;
		colors[15] = particle.color.a;
		
		entity.colorBuffer.put(colors, 0 , 16);
		FloatArrayPool.get().release(colors);
	}

}
