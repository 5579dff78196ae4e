/*
 * Models a rectangle stored as corner plus size, with edge getters and setters derived from those
 * four fields. It also has containment and overlap tests and a shared pool of temporary instances.
 * No method keeps width or height non-negative, so a setter can leave them negative.
 */
package com.calvitor.fa.math;

import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.util.ObjectPool;

/**
 * An axis-aligned rectangle with y up: (x, y) is the left bottom corner, so bottom = y and
 * top = y + height.
 */
public class Rectangle {

	public float x, y, width, height;

	/**
	 * One pool for the whole class, used only by getTemp and releaseTemp.
	 */
	private static final RectanglePool pool = new RectanglePool();

	public Rectangle() {
	}

	public Rectangle(float x, float y, float width, float height) {
		set(x, y, width, height);
	}

	public void set(float x, float y, float width, float height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public void set(Rectangle rect) {
		set(rect.x, rect.y, rect.width, rect.height);
	}

	/**
	 * Moves the rectangle; the size is kept.
	 */
	public void setXY(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public void setFromVertices(Vector2f leftBottom, Vector2f rightTop) {
		setFromVertices(leftBottom.x, leftBottom.y, rightTop.x, rightTop.y);
	}

	public void setFromVertices(float left, float bottom, float right, float top) {
		set(left, bottom, right - left, top - bottom);
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public float getWidth() {
		return width;
	}

	public float getHeight() {
		return height;
	}

	public float getLeft() {
		return x;
	}

	public float getRight() {
		return x + width;
	}

	public float getBottom() {
		return y;
	}

	public float getTop() {
		return y + height;
	}

	/**
	 * Each edge setter moves that edge only; the opposite edge stays where it was.
	 */
	public void setLeft(float left) {
		// The width is computed from the old x before x changes. For x 0 and width 10, setLeft(3)
		// gives x 3 and width 7, so the right edge stays at 10.
		width = x + width - left;
		x = left;
	}

	public void setRight(float right) {
		// Only the width changes, because x is the left edge.
		width = right - x;
	}

	public void setBottom(float bottom) {
		height = y + height - bottom;
		y = bottom;
	}

	public void setTop(float top) {
		// Only the height changes, because y is the bottom edge.
		height = top - y;
	}

	public Vector2f getLeftBottom(Vector2f result) {
		// Writes into the caller's vector and returns it, so no object is allocated.
		return result.set(getLeft(), getBottom());
	}

	public Vector2f getRightTop(Vector2f result) {
		return result.set(getRight(), getTop());
	}

	/**
	 * The point at the align type's fraction of width and height, e.g. CENTER gives the middle.
	 */
	public Vector2f getVertex(AlignType type, Vector2f result) {
		return result.set(x + width * type.x(), y + height * type.y());
	}

	/**
	 * Points on the edges count as inside.
	 */
	public boolean contains(float x, float y) {
		// With x 0 and width 10, both 0 and 10 are inside.
		return x >= getLeft() && x <= getRight() && y >= getBottom() && y <= getTop();
	}

	/**
	 * True only when rect lies strictly inside, touching no edge of this.
	 */
	public boolean contains(Rectangle rect) {
		return rect.getLeft() > getLeft() && rect.getRight() < getRight()
				&& rect.getBottom() > getBottom() && rect.getTop() < getTop();
	}

	/**
	 * Like contains(Rectangle), but rect may lie on the edges (grid lines) of this.
	 */
	public boolean containsWithGrid(Rectangle rect) {
		return rect.getLeft() >= getLeft() && rect.getRight() <= getRight()
				&& rect.getBottom() >= getBottom() && rect.getTop() <= getTop();
	}

	/**
	 * Rectangles that only share an edge do not overlap.
	 */
	public boolean overlaps(Rectangle rect) {
		// Strict tests: [0,10] and [10,20] share x = 10, 10 < 10 is false, so they do not overlap.
		return getLeft() < rect.getRight() && getRight() > rect.getLeft()
				&& getBottom() < rect.getTop() && getTop() > rect.getBottom();
	}

	/**
	 * Pair each getTemp with releaseTemp. The values left in a pooled instance are not reset here.
	 */
	public static Rectangle getTemp() {
		// Cast because the pool works on Object.
		return (Rectangle) pool.pop();
	}

	public static void releaseTemp(Rectangle temp) {
		pool.push(temp);
	}

	private static final class RectanglePool extends ObjectPool {

		@Override
		public Object createInstance() {
			// Supplies a new zeroed Rectangle for the pool.
			return new Rectangle();
		}
	}
}
