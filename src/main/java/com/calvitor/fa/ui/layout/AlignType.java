/*
 * Names nine anchor points of a box as fractions of its size: x runs from 0 at the left to 1 at
 * the right, and y from 0 at the bottom to 1 at the top.
 */
package com.calvitor.fa.ui.layout;

import com.calvitor.fa.math.Vector2f;

public enum AlignType {

	CENTER(new Vector2f(0.5f, 0.5f)), CENTER_TOP(new Vector2f(0.5f, 1f)), CENTER_BOTTOM(new Vector2f(0.5f, 0f)),

	LEFT_TOP(new Vector2f(0, 1f)), LEFT_CENTER(new Vector2f(0, 0.5f)), LEFT_BOTTOM(new Vector2f(0, 0)),

	RIGHT_TOP(new Vector2f(1f, 1f)), RIGHT_CENTER(new Vector2f(1f, 0.5f)), RIGHT_BOTTOM(new Vector2f(1f, 0));

	private final Vector2f	_alignValue;

	private AlignType(Vector2f value) {
		_alignValue = value;
	}

	/**
	 * Returns the constant's own mutable vector, which is shared by every caller, so callers must
	 * read it and never change it.
	 */
	public Vector2f getValue() {
		return _alignValue;
	}

	public float x() {
		return _alignValue.x;
	}

	public float y() {
		return _alignValue.y;
	}
}
