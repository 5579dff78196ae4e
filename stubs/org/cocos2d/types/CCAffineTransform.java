// Stand-in for cocos2d's CCAffineTransform, written for this project: 2D affine math on fa.math types.
package org.cocos2d.types;

import com.calvitor.fa.math.Rectangle;
import com.calvitor.fa.math.Vector2f;

/**
 * x' = a*x + c*y + tx, y' = b*x + d*y + ty. translate, rotate and scale act on points before the
 * current transform (like java.awt.geom.AffineTransform); concatenate(t) acts after it.
 */
public class CCAffineTransform {
	private float a, b, c, d, tx, ty;

	public CCAffineTransform() {
		identity();
	}

	public CCAffineTransform(CCAffineTransform t) {
		set(t.a, t.b, t.c, t.d, t.tx, t.ty);
	}

	private void set(float a, float b, float c, float d, float tx, float ty) {
		this.a = a;
		this.b = b;
		this.c = c;
		this.d = d;
		this.tx = tx;
		this.ty = ty;
	}

	public void identity() {
		set(1, 0, 0, 1, 0, 0);
	}

	public void translate(float x, float y) {
		tx += a * x + c * y;
		ty += b * x + d * y;
	}

	/** Counter-clockwise for a positive angle, with y up. */
	public void rotate(float radians) {
		float cos = (float) Math.cos(radians);
		float sin = (float) Math.sin(radians);
		set(a * cos + c * sin, b * cos + d * sin,
				c * cos - a * sin, d * cos - b * sin, tx, ty);
	}

	public void scale(float sx, float sy) {
		a *= sx;
		b *= sx;
		c *= sy;
		d *= sy;
	}

	/** this = t * this: a point goes through this first, then through t. */
	public void concatenate(CCAffineTransform t) {
		set(t.a * a + t.c * b, t.b * a + t.d * b,
				t.a * c + t.c * d, t.b * c + t.d * d,
				t.a * tx + t.c * ty + t.tx, t.b * tx + t.d * ty + t.ty);
	}

	public CCAffineTransform createInverse() {
		float det = a * d - b * c;
		CCAffineTransform inv = new CCAffineTransform();
		inv.set(d / det, -b / det, -c / det, a / det,
				(c * ty - d * tx) / det, (b * tx - a * ty) / det);
		return inv;
	}

	/** src and dst may be the same vector. */
	public void transform(Vector2f src, Vector2f dst) {
		// Takes the project's fa.math Vector2f, a type the cocos2d class does not use.
		float x = src.x;
		float y = src.y;
		dst.set(a * x + c * y + tx, b * x + d * y + ty);
	}

	/** dst is the axis-aligned box around the four transformed corners of src. */
	public void transform(Rectangle src, Rectangle dst) {
		// Takes the project's fa.math Rectangle, a type the cocos2d class does not use.
		float x0 = src.x, y0 = src.y;
		float x1 = src.x + src.width, y1 = src.y + src.height;

		float px0 = a * x0 + c * y0 + tx, py0 = b * x0 + d * y0 + ty;
		float px1 = a * x1 + c * y0 + tx, py1 = b * x1 + d * y0 + ty;
		float px2 = a * x1 + c * y1 + tx, py2 = b * x1 + d * y1 + ty;
		float px3 = a * x0 + c * y1 + tx, py3 = b * x0 + d * y1 + ty;

		float minX = Math.min(Math.min(px0, px1), Math.min(px2, px3));
		float maxX = Math.max(Math.max(px0, px1), Math.max(px2, px3));
		float minY = Math.min(Math.min(py0, py1), Math.min(py2, py3));
		float maxY = Math.max(Math.max(py0, py1), Math.max(py2, py3));
		dst.set(minX, minY, maxX - minX, maxY - minY);
	}

	@Override
	public CCAffineTransform clone() {
		return new CCAffineTransform(this);
	}
}
