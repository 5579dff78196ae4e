/*
 * Computes and applies positions that put a chosen fractional point of a node, given as percents
 * or as an AlignType, onto a point in its parent's space. The sibling variants take that point
 * from a target node, as a percent of its size or in its local coordinates, and need both nodes to
 * share one non-null parent. The parent variants take raw parent coordinates or percents of the
 * parent's size. The calculate methods write into a vector the caller supplies, and the base apply
 * overloads borrow a pooled temp for this and release it after use.
 */
package com.calvitor.fa.ui.layout;

import com.calvitor.fa.math.Vector2f;
import com.calvitor.fa.scene.flat.FlatNode;

/**
 * 布局工具
 *
 */
public class LayoutUtil {

	/**
	 * 计算布局位置
	 * 
	 * @param view
	 * @param fromx
	 * @param fromy
	 * @param target
	 * @param destx
	 * @param desty
	 * @param offsetx
	 * @param offsety
	 * @returns the new position
	 */
	static public Vector2f calculateLayoutPosition(FlatNode view, float fromx, float fromy, FlatNode target, float destx, float desty,
			float offsetx, float offsety, Vector2f result) {
		// Both nodes must have the same non-null parent, because the target's point is converted
		// into that parent's space. Otherwise a LayoutException is thrown before anything is
		// computed.
		FlatNode viewP = view.getParent();
		FlatNode targetP = target.getParent();
		if (viewP == null || targetP == null) { throw new LayoutException("can't layout views without parent."); }
		if (viewP != targetP) { throw new LayoutException("can't layout views without a common parent."); }
		target.convertLocalPercentToParent(destx, desty, result);
		Vector2f tempV = Vector2f.getTemp();
		view.getLocalPercentVector(fromx, fromy, tempV);
		// The result is the target point plus the offset minus the view's own percent vector. Used
		// as the view's position, it puts the view's (fromx, fromy) point at the target's (destx,
		// desty) point, shifted by the offset.
		result.add(offsetx, offsety);
		result.subtract(tempV);
		Vector2f.releaseTemp(tempV);
		return result;
	}

	/**
	 * 布置对象.
	 * @param view
	 * @param fromx
	 * @param fromy
	 * @param target
	 * @param destx
	 * @param desty
	 * @param offsetx
	 * @param offsety
	 */
	static public void layout(FlatNode view, float fromx, float fromy, FlatNode target, float destx, float desty, float offsetx,
			float offsety) {
		// The result vector is itself a pooled temp, and it is released only after setPosition has
		// read it.
		Vector2f result = Vector2f.getTemp();
		calculateLayoutPosition(view, fromx, fromy, target, destx, desty, offsetx, offsety, result);
		view.setPosition(result);
		Vector2f.releaseTemp(result);
	}

	static public void layout(FlatNode view, float fromx, float fromy, FlatNode target, float destx, float desty) {
		layout(view, fromx, fromy, target, destx, desty, 0, 0);
	}

	/**
	 * The AlignType overloads unpack the enum's x and y into percent form. For example, LEFT_TOP
	 * onto RIGHT_TOP puts the view's top-left corner on the target's top-right corner.
	 */
	static public void layout(FlatNode view, AlignType from, FlatNode target, AlignType to) {
		layout(view, from.getValue().x, from.getValue().y, target, to.getValue().x, to.getValue().y);
	}

	static public void layout(FlatNode view, AlignType from, FlatNode target, AlignType to, float offsetx, float offsety) {
		layout(view, from.getValue().x, from.getValue().y, target, to.getValue().x, to.getValue().y, offsetx, offsety);
	}

	/**
	 * 
	 * @param view
	 * @param fromx
	 * @param fromy
	 * @param target
	 * @param x  相对于target的位置
	 * @param y
	 * @param offsetx
	 * @param offsety
	 * @param result
	 * @return
	 */
	static public Vector2f calculateLayoutToPosition(FlatNode view, float fromx, float fromy, FlatNode target, float x, float y,
			float offsetx, float offsety, Vector2f result) {
		FlatNode viewP = view.getParent();
		FlatNode targetP = target.getParent();
		if (viewP == null || targetP == null) { throw new LayoutException("can't layout views without parent."); }
		if (viewP != targetP) { throw new LayoutException("can't layout views without a common parent."); }
		// Unlike calculateLayoutPosition, the target point here is given in the target's local
		// coordinates, not as a percent of its size.
		target.convertLocalSpaceToParent(x, y, result);
		Vector2f tempV = Vector2f.getTemp();
		view.getLocalPercentVector(fromx, fromy, tempV);
		result.add(offsetx, offsety);
		result.subtract(tempV);
		// This calculator also moves the view, which is why layoutTo never calls setPosition.
		// Calling it only to measure a position still moves the view.
		view.setPosition(result);
		Vector2f.releaseTemp(tempV);
		return result;
	}

	static public void layoutTo(FlatNode view, float fromx, float fromy, FlatNode target, float x, float y, float offsetx,
			float offsety) {
		Vector2f result = Vector2f.getTemp();
		calculateLayoutToPosition(view, fromx, fromy, target, x, y, offsetx, offsety, result);
		Vector2f.releaseTemp(result);
	}

	static public void layoutTo(FlatNode view, float fromx, float fromy, FlatNode target, float x, float y) {
		layoutTo(view, fromx, fromy, target, x, y, 0, 0);
	}

	/**
	 * 计算相对于父容器的布局位置
	 * 
	 * @param view
	 * @param percentX
	 * @param percentY
	 * @param parentX
	 * @param parentY
	 * @param result
	 * @return
	 */
	static public Vector2f calculateLayoutToParentPosition(FlatNode view, float percentX, float percentY, float parentX,
			float parentY, Vector2f result) {
		FlatNode parent = view.getParent();
		if (parent == null) { throw new LayoutException("can't layout a view without parent."); }
		Vector2f tempV = Vector2f.getTemp();
		view.getLocalPercentVector(percentX, percentY, tempV);
		// parentX and parentY are already parent-space coordinates, so only the parent's existence
		// is checked and its size is not used.
		result.set(parentX, parentY);
		result.subtract(tempV);
		Vector2f.releaseTemp(tempV);
		return result;
	}

	/**
	 * 
	 * @param view  需要layout 的view
	 * @param percentX
	 * @param percentY
	 * @param parentPercentX
	 * @param parentPercentY
	 * @param offsetX
	 * @param offsetY
	 */
	static public Vector2f calculateLayoutToParent(FlatNode view, float percentX, float percentY, float parentPercentX,
			float parentPercentY, float offsetX, float offsetY, Vector2f result) {
		FlatNode parent = view.getParent();
		if (parent == null) { throw new LayoutException("can't layout a view without parent."); }
		Vector2f tempV = Vector2f.getTemp();
		view.getLocalPercentVector(percentX, percentY, tempV);
		// The target point is a percent of the parent's full size plus the offset. A 200x100
		// parent with percents (0.5, 0.5) and offset (10, 0) gives (110, 50), and the view's
		// percent vector is then subtracted from it.
		float x = parent.getWidth() * parentPercentX + offsetX;
		float y = parent.getHeight() * parentPercentY + offsetY;
		result.set(x, y);
		result.subtract(tempV);
		Vector2f.releaseTemp(tempV);
		return result;
	}

	/**
	 * 布置到节点.
	 * @param view  需布置的 view
	 * @param fromx 
	 * @param fromy
	 * @param x  本地坐标 x
	 * @param y  本地坐标 y
	 */
	static public void layoutToParent(FlatNode view, float fromx, float fromy, float x, float y) {

		// The box layouts call this through the AlignType overload with LEFT_TOP, so it puts each
		// child's top-left corner on their cursor.
		Vector2f result = Vector2f.getTemp();
		calculateLayoutToParentPosition(view, fromx, fromy, x, y, result);
		view.setPosition(result);
		Vector2f.releaseTemp(result);
	}

	static public void layoutToParent(FlatNode view, AlignType align, float x, float y) {
		layoutToParent(view, align.getValue().x, align.getValue().y, x, y);
	}

	static public void layoutToParent(FlatNode view, float px, float py, float ppx, float ppy, float offsetx, float offsety) {
		Vector2f result = Vector2f.getTemp();
		calculateLayoutToParent(view, px, py, ppx, ppy, offsetx, offsety, result);
		view.setPosition(result);
		Vector2f.releaseTemp(result);
	}

	static public void layoutToParent(FlatNode view, AlignType from, AlignType to, float offsetx, float offsety) {
		layoutToParent(view, from.getValue().x, from.getValue().y, to.getValue().x, to.getValue().y, offsetx, offsety);
	}

	static public void layoutToParent(FlatNode view, AlignType from, AlignType to) {
		layoutToParent(view, from, to, 0, 0);
	}

	/**
	 * 同步布局
	 * 
	 * @param src
	 * @param target
	 * @param paramx
	 * @param paramy
	 */
	static public void layoutConcerted(FlatNode src, FlatNode target, float paramx, float paramy) {
		// The same fraction is used on both nodes, so their matching points coincide; with CENTER,
		// the source is centred over the target.
		layout(src, paramx, paramy, target, paramx, paramy);
	}

	static public void layoutConcerted(FlatNode src, FlatNode target, AlignType aline) {
		layout(src, aline, target, aline);
	}

	static public void layoutConcerted(FlatNode src, FlatNode target, float paramx, float paramy, float offsetx, float offsety) {
		layout(src, paramx, paramy, target, paramx, paramy, offsetx, offsety);
	}

	static public void layoutConcerted(FlatNode src, FlatNode target, AlignType aline, float offsetx, float offsety) {
		layout(src, aline, target, aline, offsetx, offsety);
	}

	/**
	 * This exception is unchecked and is thrown when a node has no parent or two nodes do not
	 * share one.
	 */
	static public class LayoutException extends RuntimeException {
		private static final long	serialVersionUID	= -718906256154595516L;

		public LayoutException(String msg) {
			super(msg);
		}
	}
}
