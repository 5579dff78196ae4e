/*
 * Holds the settings that grid layout containers share: orientation, a per-line cell count,
 * padding on four sides and spacing between cells. Subclasses read these protected fields when
 * they place children. It can also find the child under a point.
 */
package com.calvitor.fa.ui.layout;

import com.calvitor.fa.scene.flat.FlatNode;
import com.calvitor.fa.ui.AbstractWidget;

public class BoxLayout extends AbstractWidget {

	protected boolean	_horizontal;

	/**
	 * A value of -1 means the count is unset. HBoxLayout reads only the column count and
	 * VBoxLayout only the row count, and each divides the child count by it, so the count it uses
	 * must be positive.
	 */
	protected int		_horizontalGrid			= -1, _verticalGrid = -1;

	protected float		_horizontalSpacing		= 0, _verticalSpacing = 0;

	protected float		_leftPadding, _rightPadding, _topPadding, _bottomPadding;

	public BoxLayout(boolean isHorizontal, int hGrid, int vGrid, float lPadding, float rPadding, float tPadding, float bPadding,
			float hSpacing, float vSpacing) {
		super();
		_horizontal = true;
		// Only the case where both counts are -1 is rejected. Zero or other negative counts pass
		// this check unchanged.
		if (hGrid == -1 && vGrid == -1) {
			throw new RuntimeException("can't make a BoxLayout width horizontal and vertical count not definded");
		}
		_horizontal = isHorizontal;
		_leftPadding = lPadding;
		_rightPadding = rPadding;
		_topPadding = tPadding;
		_bottomPadding = bPadding;
		_horizontalGrid = hGrid;
		_verticalGrid = vGrid;
		_horizontalSpacing = hSpacing;
		_verticalSpacing = vSpacing;
	}

	public BoxLayout(boolean isHorizontal, int hGrid, int vGrid, float padding, float hSpacing, float vSpacing) {
		this(isHorizontal, hGrid, vGrid, padding, padding, padding, padding, hSpacing, vSpacing);
	}

	public void setPadding(float padding) {
		_leftPadding = padding;
		_rightPadding = padding;
		_topPadding = padding;
		_bottomPadding = padding;
	}

	public void setPadding(float lPadding, float rPadding, float tPadding, float bPadding) {
		_leftPadding = lPadding;
		_rightPadding = rPadding;
		_topPadding = tPadding;
		_bottomPadding = bPadding;
	}

	/**
	 * The point is in this widget's local space, which is the parent space of its children.
	 * Children are tested in index order, so the lowest index wins where children overlap, and
	 * null means no child was hit. Every child must be an AbstractWidget, or the cast fails.
	 */
	public AbstractWidget getSelected(float x, float y) {
		FlatNode widget;
		int size = getChildCount();
		for (int i = 0; i < size; i++) {
			widget = getChild(i);
			if (widget.hitInParentSpace(x, y)) { return (AbstractWidget) widget; }
		}
		return null;
	}

}
