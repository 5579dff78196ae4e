/*
 * Implements a 2D scene-graph node that holds position, scale, rotation (in degrees), an anchor
 * point and a size, and links to one parent and an ordered list of children. Attaching or
 * detaching a node calls onEnter/onExit down its subtree only when the tree's root is a Stage, and
 * onEnter assigns depth from the parent. Every geometry setter marks the cached node-to-parent
 * affine transform and its inverse dirty, and they are rebuilt on the next request. The
 * transform(GL10) method applies the same translate, rotate, scale and anchor sequence to the GL
 * matrix stack for drawing, while the conversion, bounding-box and hit methods use the affine
 * transforms.
 */
package com.calvitor.fa.scene.flat;

import com.calvitor.fa.math.FastMath;
import com.calvitor.fa.math.Rectangle;
import com.calvitor.fa.math.Vector2f;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

import org.cocos2d.types.CCAffineTransform;

public class FlatNode implements Cloneable {

	/**
	 * Thrown by both addChild overloads when the node being added still has a parent, so a node is
	 * never in two child lists.
	 */
	public class NodeException extends RuntimeException {
		public NodeException(String msg) {
			super(msg);
		}

		private static final long serialVersionUID = 9166426006330037781L;
	}

	/**
	 * Created on the first addChild, so it stays null for a leaf and getChildren may return null.
	 */
	protected ArrayList<FlatNode> _children;
	protected FlatNode _parent;

	protected float vertexZ;

	protected Vector2f _position = new Vector2f();
	protected Vector2f _scale = new Vector2f(1, 1);
	protected float _rotation;
	/**
	 * Fraction of the node's size, for example (0.5, 0.5) for the centre; anchorPointInPixels
	 * caches that fraction times width and height.
	 */
	protected Vector2f anchorPoint = new Vector2f(0, 0);
	protected Vector2f anchorPointInPixels = new Vector2f();

	// width and height in points
	protected float _width, _height;

	/**
	 * Cache for getNodeToParentTransform, valid only while isLocalTransformDirty is false; the
	 * inverse has its own flag so it is inverted only when asked for.
	 */
	protected CCAffineTransform localTransform;
	protected CCAffineTransform localTransformInverse;
	protected boolean isLocalTransformDirty = true;
	protected boolean isLocalTransformInverseDirty = true;
	/**
	 * When true, position places the anchor point in the parent; when false, position places the
	 * node's lower-left corner and the anchor stays offset from it by anchorPointInPixels.
	 */
	protected boolean isRelativeAnchorPoint = true;

	protected int level;

	protected String _name;
	protected int _uid;
	/**
	 * Distance from the root, assigned in onEnter: the root is 0 and each child is its parent's
	 * depth plus 1.
	 */
	protected int depth;

	public void setName(String val) {
		_name = val;
	}

	public String getName() {
		return _name;
	}

	public void setUId(int val) {
		_uid = val;
	}

	public int getUId() {
		return _uid;
	}

	public int getDepth() {
		return depth;
	}

	public float getWidth() {
		return _width;
	}

	public float getHeight() {
		return _height;
	}

	public void setWidth(float width) {
		setWidthHeight(width, _height);
	}

	public void setHeight(float height) {
		setWidthHeight(_width, height);
	}

	/**
	 * Does nothing when the size is unchanged, which skips the anchor recalculation and keeps the
	 * cached transforms.
	 */
	public void setWidthHeight(float w, float h) {
		if (_width != w || _height != h) {
			_width = w;
			_height = h;

			handleWidthHeightChange();
		}
	}

	protected void handleWidthHeightChange() {
		// The pixel anchor depends on the size, so a resize moves the pivot: anchor (0.5, 0.5) at
		// 100x40 gives (50, 20).
		anchorPointInPixels.set(anchorPoint.x * _width, anchorPoint.y * _height);

		isLocalTransformDirty = true;
		isLocalTransformInverseDirty = true;
	}

	public void setAnchorPoint(float x, float y) {
		anchorPoint.set(x, y);

		anchorPointInPixels.set(anchorPoint.x * _width, anchorPoint.y * _height);

		isLocalTransformDirty = true;
		isLocalTransformInverseDirty = true;
	}

	public void setAnchorPoint(Vector2f point) {
		setAnchorPoint(point.x, point.y);
	}

	public Vector2f getAnchorPoint(Vector2f out) {
		out.set(anchorPoint);
		return out;
	}

	public float getAnchorPointX() {
		return anchorPoint.x;
	}

	public float getAnchorPointY() {
		return anchorPoint.y;
	}

	public void setPosition(float x, float y) {
		_position.set(x, y);
		isLocalTransformInverseDirty = true;
		isLocalTransformDirty = true;
	}

	public void setPositionX(float v) {
		setPosition(v, getY());
	}

	public void setPositionY(float v) {
		setPosition(getX(), v);
	}

	public void setPosition(Vector2f v) {
		setPosition(v.x, v.y);
	}

	public float getX() {
		return _position.x;
	}

	public float getY() {
		return _position.y;
	}

	public Vector2f getPostion() {
		return _position;
	}

	public Vector2f getScale() {
		return _scale;
	}

	public void setScale(Vector2f s) {
		_scale.set(s);
		isLocalTransformInverseDirty = true;
		isLocalTransformDirty = true;
	}

	public void setScale(float x, float y) {
		_scale.set(x, y);
		isLocalTransformInverseDirty = true;
		isLocalTransformDirty = true;
	}

	public void setScale(float s) {
		_scale.set(s, s);
		isLocalTransformInverseDirty = true;
		isLocalTransformDirty = true;
	}

	public void setScaleX(float s) {
		_scale.x = s;
		isLocalTransformInverseDirty = true;
		isLocalTransformDirty = true;
	}

	public void setScaleY(float s) {
		_scale.y = s;
		isLocalTransformInverseDirty = true;
		isLocalTransformDirty = true;
	}

	public void setRotation(float rotation) {
		this._rotation = rotation;
		isLocalTransformInverseDirty = true;
		isLocalTransformDirty = true;
	}

	public float getRotation() {
		return _rotation;
	}

	public float getVertexZ() {
		return vertexZ;
	}

	/**
	 * Not followed by a dirty flag because vertexZ is only used by the GL path in transform, not
	 * by the 2D affine transforms.
	 */
	public void setVertexZ(float z) {
		this.vertexZ = z;
	}

	public FlatNode getParent() {
		return _parent;
	}

	public void setParent(FlatNode parent) {
		_parent = parent;
	}

	public void addChild(FlatNode node) {
		if (_children == null) {
			_children = new ArrayList<FlatNode>();
		}

		if (node.getParent() != null) {
			throw new NodeException("can't add a node already have a parent");
		}

		// The parent is set before the isInScene check so the check walks up through this node and
		// sees the new root.
		node._parent = this;
		_children.add(node);

		if (node.isInScene()) {
			node.onEnter();
		}
	}

	public void addChild(FlatNode node, int index) {
		if (_children == null) {
			_children = new ArrayList<FlatNode>();
		}

		if (node.getParent() != null) {
			throw new NodeException("can't add a node already have a parent");
		}

		// Indexes 0..count insert at that position; negative ones count from the end, so with 3
		// children -1 inserts at 3 (append) and -4 at 0; anything else appends.
		if (index <= getChildCount() && index >= 0) {
			_children.add(index, node);
		} else if (index <= -1 && index >= -getChildCount() - 1) {
			_children.add(getChildCount() + index + 1, node);
		} else {
			_children.add(node);
		}

		node._parent = this;

		if (node.isInScene()) {
			node.onEnter();
		}
	}

	public FlatNode removeChild(int index) {
		FlatNode node = _children.get(index);
		// onExit runs while the node is still attached, because clearing _parent first would make
		// isInScene return false.
		if (node.isInScene()) {
			node.onExit();
		}

		_children.remove(index);
		node._parent = null;

		return node;

	}

	public boolean removeChild(FlatNode node) {
		if (node.isInScene()) {
			node.onExit();
		}

		_children.remove(node);
		node._parent = null;

		return true;
	}

	public FlatNode getChild(int i) {
		return _children.get(i);
	}

	public void clearChildren() {
		int size = getChildCount();
		for (int i = 0; i < size; i++) {
			FlatNode node = getChild(i);
			// Whether this node is in the scene is checked once per child, and each child is
			// detached before the list is emptied.
			if (isInScene()) {
				node.onExit();
			}
			node._parent = null;
		}
		if (_children != null) {
			_children.clear();
		}
	}

	public int getChildCount() {
		return _children == null ? 0 : _children.size();
	}

	public ArrayList<FlatNode> getChildren() {
		return _children;
	}

	public void relocateChild(FlatNode node, int index) {
		// After removing the node, later elements shift left, so a target beyond the old position
		// is decremented: moving A in [A,B,C,D] to 3 gives [B,C,A,D].
		if (_children != null && _children.contains(node)) {
			int p = _children.indexOf(node);
			if (p != index) {
				if (index > p) {
					index--;
				}
				_children.remove(node);
				_children.add(index, node);
			}
		} else {
			throw new RuntimeException("can't relocate node: " + node
					+ " not a child of this node " + this);
		}
	}

	/** get the parent most node */
	public FlatNode getRoot() {
		FlatNode p = this;
		while (p.getParent() != null) {
			p = p.getParent();
		}
		return p;
	}

	public boolean isInScene() {
		FlatNode root = getRoot();
		// A node counts as in the scene only when its topmost ancestor is a Stage; a detached
		// subtree returns false.
		return root instanceof Stage;
	}

	/**
	 * Recursive, so each descendant's depth is assigned after its parent's.
	 */
	protected void onEnter() {
		if (getParent() != null) {
			this.depth = getParent().depth + 1;
		} else {
			this.depth = 0;
		}

		int size = getChildCount();
		for (int i = 0; i < size; i++) {
			FlatNode node = getChild(i);
			node.onEnter();
		}
	}

	protected void onExit() {
		int size = getChildCount();
		for (int i = 0; i < size; i++) {
			FlatNode node = getChild(i);
			node.onExit();
		}
	}

	// /////////////////////////////////////////////////////////////////////////////////////
	// 坐标变换
	// /////////////////////////////////////////////////////////////////////////////////////
	/** 坐标变换到本对象坐标系 */
	protected void transform(GL10 gl) {
		// Combined with the next translation this cancels the anchor offset, so with a relative
		// anchor the anchor lands exactly on the position.
		if (isRelativeAnchorPoint && !anchorPointInPixels.equals(Vector2f.ZERO)) {
			gl.glTranslatef(-anchorPointInPixels.x, -anchorPointInPixels.y,
					0.0f);
		}
		if (!anchorPointInPixels.equals(Vector2f.ZERO)) {
			gl.glTranslatef(_position.x + anchorPointInPixels.x,
					_position.y + anchorPointInPixels.y, vertexZ);
		} else {
			gl.glTranslatef(_position.x, _position.y, vertexZ);
		}

		if (_rotation != 0) {
			// Negated here and in getNodeToParentTransform, so drawing and hit testing rotate in
			// the same direction.
			gl.glRotatef(-_rotation, 0.0f, 0.0f, 1.0f);
		}
		if (!_scale.equals(Vector2f.ONE)) {
			gl.glScalef(_scale.x, _scale.y, 1.0f);
		}
		// Moves the origin back to the lower-left corner so content is drawn in 0..width,
		// 0..height around the rotated and scaled anchor.
		if (!anchorPointInPixels.equals(Vector2f.ZERO)) {
			gl.glTranslatef(-anchorPointInPixels.x, -anchorPointInPixels.y, 0);
		}
	}

	protected CCAffineTransform getNodeToParentTransform() {
		// Rebuilt only when a setter has dirtied it; the same instance is returned every time, so
		// callers must not modify it.
		if (isLocalTransformDirty) {
			if (localTransform == null) {
				localTransform = new CCAffineTransform();
			}

			localTransform.identity();

			// Translate values
			if (!isRelativeAnchorPoint) {
				localTransform.translate(anchorPointInPixels.x,
						anchorPointInPixels.y);
			}

			localTransform.translate(_position.x, _position.y);
			// degrees to radians
			localTransform.rotate(-0.017453292F
					* _rotation);
			localTransform.scale(_scale.x, _scale.y);
			localTransform.translate(-anchorPointInPixels.x,
					-anchorPointInPixels.y);

			isLocalTransformDirty = false;
		}
		return localTransform;
	}

	protected CCAffineTransform getParentToNodeTransform() {
		if (isLocalTransformInverseDirty) {
			// Goes through getNodeToParentTransform so a dirty forward transform is rebuilt before
			// it is inverted.
			localTransformInverse = getNodeToParentTransform().createInverse();
			isLocalTransformInverseDirty = false;
		}
		return localTransformInverse;
	}

	private CCAffineTransform nodeToWorldTransform() {
		// Starts from a new transform and concatenates each ancestor's node-to-parent transform up
		// to the root; it is recomputed on every call.
		CCAffineTransform t = new CCAffineTransform(getNodeToParentTransform());
		for (FlatNode p = _parent; p != null; p = p._parent) {
			t.concatenate(p.getNodeToParentTransform());
		}
		return t;
	}

	private CCAffineTransform worldToNodeTransform() {
		return nodeToWorldTransform().createInverse();
	}

	public Vector2f convertWorldToNodeSpace(float x, float y, Vector2f result) {
		result.set(x, y);
		worldToNodeTransform().transform(result, result);
		return result;
	}

	public Vector2f convertToWorldSpace(float x, float y, Vector2f result) {
		result.set(x, y);
		nodeToWorldTransform().transform(result, result);
		return result;
	}

	public Vector2f convertWorldToNodeSpaceAR(float x, float y, Vector2f result) {
		convertWorldToNodeSpace(x, y, result);
		// Returns the point relative to the anchor rather than to the lower-left corner.
		result.subtract(anchorPointInPixels);
		return result;
	}

	public Vector2f convertToWorldSpaceAR(float x, float y, Vector2f result) {
		result.set(x, y);

		result.add(anchorPointInPixels);

		return convertToWorldSpace(result.x, result.y, result);
	}

	public Vector2f convertParentToLocalSpace(float x, float y, Vector2f result) {
		result.set(x, y);
		getParentToNodeTransform().transform(result, result);
		return result;
	}

	public Vector2f convertLocalSpaceToParent(float x, float y, Vector2f result) {
		result.set(x, y);
		getNodeToParentTransform().transform(result, result);
		return result;
	}

	public Vector2f convertLocalPercentToParent(float px, float py,
			Vector2f result) {
		// Percentages are of the node's size, so (0.5, 0.5) gives the node's centre in parent
		// space.
		result.set(_width * px, _height * py);
		getNodeToParentTransform().transform(result, result);
		return result;
	}

	/** 点在父空间中方向向量 */
	public Vector2f getLocalSpaceVector(float x, float y, Vector2f result) {
		convertLocalSpaceToParent(x, y, result);
		// Subtracting the position turns the parent-space point into an offset from where the node
		// is placed in its parent.
		result.subtract(_position);
		return result;
	}

	/** 百分比在父空间中方向向量 */
	public Vector2f getLocalPercentVector(float px, float py, Vector2f result) {
		convertLocalPercentToParent(px, py, result);
		result.subtract(_position);
		return result;
	}

	/** rectangle in parent coordination system */
	public Rectangle getBoundingBox(Rectangle result) {
		CCAffineTransform transform = getNodeToParentTransform();

		// Uses a pooled temporary rectangle and returns it to the pool before returning.
		Rectangle src = Rectangle.getTemp();
		src.set(0, 0, _width, _height);
		transform.transform(src, result);
		Rectangle.releaseTemp(src);
		return result;
	}

	/** rectangle in world coordination system */
	public Rectangle getWorldBoundingBox(Rectangle result) {
		CCAffineTransform transform = nodeToWorldTransform();
		Rectangle src = Rectangle.getTemp();
		src.set(0, 0, _width, _height);
		transform.transform(src, result);
		Rectangle.releaseTemp(src);
		return result;
	}

	public float getBoundingBoxWidth() {
		float width;
		if (_rotation == 0) {
			// Without rotation the width is the scaled size; abs keeps it positive for a flipped
			// node, so width 100 and scale -2 give 200.
			width = FastMath.abs(_width * _scale.x);
		} else {
			Rectangle rec = Rectangle.getTemp();
			getBoundingBox(rec);
			width = rec.getWidth();
		}
		return width;
	}

	public float getBoundingBoxHeight() {
		float height;
		if (_rotation == 0) {
			height = FastMath.abs(_height * _scale.y);
		} else {
			Rectangle rec = Rectangle.getTemp();
			getBoundingBox(rec);
			height = rec.getHeight();
		}
		return height;
	}

	/** 判断点是否点击本对象 */
	public boolean hit(float x, float y) {
		// Takes local coordinates with the origin at the lower-left corner; the comparisons are
		// strict, so points on the edge are misses.
		return x > 0 && x < getWidth() && y > 0 && y < getHeight();

	}

	/** test if point p is hit this node in parent coordination system */
	public boolean hitInParentSpace(float x, float y) {
		boolean hit = false;

		// Fast path for an unrotated, unscaled node; it applies the anchor offset as the
		// general path does.
		if (_rotation == 0 && _scale.x == 1 && _scale.y == 1) {
			// Matches the affine path: with anchor pixels (50, 20), position (200, 100) and size
			// 100x40, hits lie strictly inside x 150..250 and y 80..120.
			float ox = isRelativeAnchorPoint ? anchorPointInPixels.x : 0;
			float oy = isRelativeAnchorPoint ? anchorPointInPixels.y : 0;
			hit = x > _position.x - ox && x < _position.x - ox + getWidth()
					&& y > _position.y - oy && y < _position.y - oy + getHeight();
		} else {
			// Maps the point into local space with the inverse transform and reuses hit, which
			// covers rotation and scale.
			Vector2f p = Vector2f.getTemp();
			convertParentToLocalSpace(x, y, p);
			hit = hit(p.x, p.y);
			Vector2f.releaseTemp(p);
		}

		return hit;
	}

	@Override
	public FlatNode clone() {
		try {
			FlatNode node = (FlatNode) super.clone();
			// Clearing the parent lets the copy be passed to addChild, which rejects nodes that
			// already have a parent.
			node._parent = null;

			// Gives the copy its own vectors, so setters on the copy do not change the original
			// through shared objects.
			node._scale = _scale.clone();
			node._position = _position.clone();
			node.anchorPoint = anchorPoint.clone();
			node.anchorPointInPixels = anchorPointInPixels.clone();

			node.localTransform = localTransform == null ? null : localTransform.clone();
			node.localTransformInverse = localTransformInverse == null ? null : localTransformInverse.clone();

			if (_children != null) {
				node._children = new ArrayList<FlatNode>();
				for (int i = 0; i < _children.size(); i++) {
					FlatNode o = _children.get(i);
					// Children are cloned recursively and reattached to the copy, so the whole
					// subtree is duplicated.
					FlatNode o1 = o.clone();
					o1._parent = node;
					node._children.add(o1);
				}
			}

			return node;

		} catch (CloneNotSupportedException e) {
			// impossible
			throw new AssertionError();
		}
	}
}
