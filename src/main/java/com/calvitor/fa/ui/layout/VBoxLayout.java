/*
 * Arranges children top to bottom in columns with a fixed row count, starting a new column to the
 * right when one fills, and then sizes the container to fit. A cursor places each child's top-left
 * corner, with y going down from the top padding as negative values. The tallest column sets the
 * container's height, and every child is then raised by that height.
 */
package com.calvitor.fa.ui.layout;

import com.calvitor.fa.scene.flat.FlatNode;

public class VBoxLayout extends BoxLayout {

	public VBoxLayout(int vGrid, float padding, float hSpacing, float vSpacing) {
		super(false, -1, vGrid, padding, hSpacing, vSpacing);
	}

	@Override
	protected void layoutSelf() {
		float x, bottomy, blockWidth, blockHeight, blockMaxHeight;
		float containerWidth, containerHeight;
		FlatNode child;
		int columns, rows, index, column, row;

		x = _leftPadding;
		columns = getChildCount();
		rows = _verticalGrid;
		containerWidth = _leftPadding;
		blockMaxHeight = 0;

		// This is integer ceiling division: 7 children with 3 rows give (7 + 2) / 3 = 3 columns. A
		// row count of zero throws ArithmeticException here.
		columns = (columns + rows - 1) / rows;

		for (column = 0; column < columns; column++) {
			bottomy = -_topPadding;
			blockHeight = blockWidth = 0;

			for (row = 0; row < rows && column * rows + row < getChildCount(); row++) {
				index = column * rows + row;
				child = getChild(index);

				LayoutUtil.layoutToParent(child, AlignType.LEFT_TOP, x, bottomy);

				bottomy -= child.getBoundingBoxHeight();
				blockHeight += child.getBoundingBoxHeight();
				if (row != rows - 1) {
					bottomy -= _verticalSpacing;
					blockHeight += _verticalSpacing;
				}

				// Column width is the widest child's getWidth, while the vertical step uses
				// bounding-box height.
				if (child.getWidth() > blockWidth) {
					blockWidth = child.getWidth();
				}
			}
			x += blockWidth;
			containerWidth += blockWidth;
			if (column != columns - 1) {
				x += _horizontalSpacing;
				containerWidth += _horizontalSpacing;
			}

			if (blockHeight > blockMaxHeight) {
				blockMaxHeight = blockHeight;
			}
		}
		containerWidth += _rightPadding;
		// Example: columns 30 and 50 high with padding 4 give a height of 4 + 50 + 4 = 58.
		containerHeight = _topPadding + blockMaxHeight + _bottomPadding;

		// columns were placed downward from y = 0; shift them up into the container
		index = getChildCount();
		for (column = 0; column < index; column++) {
			child = getChild(column);
			child.setPositionY(child.getY() + containerHeight);
		}

		super.setWidthHeight(containerWidth, containerHeight);
	}

}
