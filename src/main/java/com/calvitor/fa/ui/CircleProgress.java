/*
 * Draws a texture as a pie-shaped progress fill. handleWidthHeightChange maps the texture's
 * trimmed rect into widget units and records eight boundary angles for its sides and corners.
 * fillEntity then builds a fan of triangles from the center to the rect's edge, sweeping clockwise
 * from straight up by _percent of a full turn. getVertexX and getVertexY turn an angle into the
 * point where a ray from the center meets the rect, and addVertex looks up each point's UV. Both
 * steps read angles, so they must be computed before fillEntity runs.
 */
package com.calvitor.fa.ui;

import com.calvitor.fa.base.HUB;
import com.calvitor.fa.math.FastMath;
import com.calvitor.fa.math.Rectangle;
import com.calvitor.fa.math.Uv;
import com.calvitor.fa.math.Vector2f;
import com.calvitor.fa.scene.flat.QuadFiller;
import com.calvitor.fa.scene.flat.SimpleEntity;
import com.calvitor.fa.texture.Texture;

public class CircleProgress extends TextureProgress {

	/**
	 * Center in widget units, and the ratio of texture pixels to widget units on each axis.
	 */
	private float centerX, centerY, scaleX, scaleY;
	
	
	private boolean clockwise = true;
	// boundary angles of the trimmed rect, from the top going clockwise
	private float[] angles = new float[8];
	/**
	 * Trimmed rect of the texture, converted to widget units.
	 */
	private Rectangle vertexRect = new Rectangle();

	public CircleProgress(String textureKey, boolean isClockwise) {
		this.clockwise = isClockwise;  
		SimpleEntity e = new SimpleEntity();
		e.setUseTexture(true);
		setEntity(e);
		Texture tex = HUB.textureManager.getTextureByName(textureKey);
		setTexture(tex);
		this.setWidthHeight(tex.getWidth(), tex.getHeight());
		setPercent(_percent);
	}

	public CircleProgress(String textureKey) {
		this(textureKey, true);
	}

	@Override
	public void fillEntity() {
		// fan of triangles around the center
		Texture texture = getEntity().getTexture();
		SimpleEntity entity = getEntity();
		
		// Example: _percent 0.25 gives endAngle 0, and the scan stops at angles[2], so two
		// triangles cover π/2 to angles[1] and angles[1] to 0. At 0 no triangle is built; at 1
		// endAngle is -3π/2, below every entry, so all eight are used.
		float endAngle = 1.5707964f - _percent * 3.1415927f * 2.0f; 
		int first;
		for(first = 0; first < angles.length; first++) {
			if(endAngle >= angles[first]) {
				break;
			} 
		}
		
		int triangleCount = first;
		QuadFiller filler = QuadFiller.getInstance();
		filler.ensureMesh(triangleCount * 3, 0, entity);
		for(int i = 0; i < triangleCount; i++) {
			float startAngle, localEndAngle;
			// The last triangle is cut at endAngle instead of at the next boundary.
			if(i + 1 >= triangleCount) {
				startAngle = endAngle;
				localEndAngle = angles[i];
			} else {
				localEndAngle = angles[i];
				startAngle = angles[i + 1];
			}
			addVertex(getVertexX(startAngle), getVertexY(startAngle), texture, entity);
			addVertex(getVertexX(localEndAngle), getVertexY(localEndAngle), texture, entity);
			addVertex(centerX, centerY, texture, entity);
		}
		
		entity.postionZero();
		entity.setRenderCount(triangleCount*3);
		entity.setRenderType(4);
	}
	
	private void addVertex(float vx, float vy, Texture texture, SimpleEntity entity) {
		Vector2f vertex = Vector2f.getTemp();
		Vector2f tv = Vector2f.getTemp();
		Uv uv = Uv.getTemp();
		vertex.set(vx, vy);
		// Positions stay in widget units; the copy scaled to texture pixels is used only to look
		// up the UV.
		vertex.scale(scaleX, scaleY, tv);
		texture.getUVInGL(tv, uv);
		QuadFiller.getInstance().addVertex(vertex, uv, entity); 
		Uv.releaseTemp(uv); 
		Vector2f.releaseTemp(tv);
		Vector2f.releaseTemp(vertex);
	}

	@Override
	protected void handleWidthHeightChange() {
		super.handleWidthHeightChange();
		centerX = _width / 2.0f;
		centerY = _height / 2.0f;
		scaleX = getTexture().getWidth() / _width;
		scaleY = getTexture().getHeight() / _height;
		Rectangle r = Rectangle.getTemp();
		getTexture().getTrimmedRect(r);
		float left = r.getLeft()/scaleX, bottom = r.getBottom()/scaleY, w = r.getWidth()/scaleX, h = r.getHeight()/scaleY;
		Rectangle.releaseTemp(r);
		vertexRect.set(left, bottom, w, h);
		// Corner angles come from atan of the corner's offset from the center; the left ones
		// subtract π so the list keeps falling clockwise past -π.
		angles[0] = 1.5707964f; 
		angles[1] = FastMath.atan((vertexRect.getTop() - centerY) / (vertexRect.getRight() - centerX));
		angles[2] = 0;
		angles[3] = FastMath.atan((vertexRect.getBottom() - centerY) / (vertexRect.getRight() - centerX));
		angles[4] = -1.5707964f; 
		angles[5] = FastMath.atan((vertexRect.getBottom() - centerY) / (vertexRect.getLeft() - centerX)) - 3.1415927f;
		angles[6] = -3.1415927f; 
		angles[7] = FastMath.atan((vertexRect.getTop() - centerY) / (vertexRect.getLeft() - centerX)) - 3.1415927f;
	}

	private float getVertexX(float angle) {
		float vx;
		// Each side owns the half-open range between its two corner angles; anything outside the
		// right, bottom and left ranges lands on the top side.
		if(angle <= angles[1] && angle > angles[3]) {
			// right side 
			vx = vertexRect.getRight();
		} else if(angle <= angles[3] && angle > angles[5]) {
			// bottom side 
			vx = centerX + (vertexRect.getBottom() - centerY)/FastMath.tan(angle);
		} else if(angle <= angles[5] && angle > angles[7]) {
			// left side
			vx = vertexRect.getLeft();
		} else {
			// top side
			vx = centerX + (vertexRect.getTop() - centerY)/FastMath.tan(angle);
		}
		return vx;
	}
	
	private float getVertexY(float angle) {
		float vy;
		if(angle <= angles[1] && angle > angles[3]) {
			// right side 
			vy = centerY + (vertexRect.getRight() - centerX)*FastMath.tan(angle);
		} else if(angle <= angles[3] && angle > angles[5]) {
			// bottom side 
			vy = vertexRect.getBottom(); 
		} else if(angle <= angles[5] && angle > angles[7]) {
			// left side
			vy = centerY + (vertexRect.getLeft() - centerX)*FastMath.tan(angle);
		} else {
			// top side
			vy = vertexRect.getTop();
		}
		return vy;
	}
}
