/*
 * Arranges children left to right in rows with a fixed column count, wrapping to a new row below,
 * and then sizes the container to fit. A cursor places each child's top-left corner, starting at
 * the left and top padding, with y going more negative as rows go down. Padding, the widest row
 * and the summed row heights with spacing give the container's size.
 */
package com.calvitor.fa.ui.layout;

import com.calvitor.fa.scene.flat.FlatNode;

public class HBoxLayout extends BoxLayout {

	public HBoxLayout(int hGrid, float padding, float hSpacing, float vSpacing) {
		super(true, hGrid, -1, padding, hSpacing, vSpacing);
	}

	@Override
	protected void layoutSelf() {
		float y, leftx, topy, blockHeight, blockWidth, blockMaxWidth;
		float containerWidth, containerHeight;
		FlatNode child;
		int columns, rows, index, column, row;

		topy = _topPadding;
		y = -_topPadding;
		columns = _horizontalGrid;
		rows = getChildCount();
		containerHeight = topy;
		blockMaxWidth = 0;

		// The row count rounds up: 7 children in 3 columns give ceil(7/3) = 3 rows, and the last
		// row holds one child.
		rows = (int) Math.ceil((float) rows / (float) columns);

		for (row = 0; row < rows; row++) {
			leftx = _leftPadding;
			blockHeight = blockWidth = 0;

			// The second condition stops the last, partly filled row at the final child.
			for (column = 0; column < columns && row * columns + column < getChildCount(); column++) {
				index = row * columns + column;
				child = getChild(index);

				LayoutUtil.layoutToParent(child, AlignType.LEFT_TOP, leftx, y);

				leftx += child.getBoundingBoxWidth();
				blockWidth += child.getBoundingBoxWidth();
				if (column != columns - 1) {
					leftx += _horizontalSpacing;
					blockWidth += _horizontalSpacing;
				}

				// Row height is the tallest child's getHeight, while the horizontal step uses
				// bounding-box width.
				if (child.getHeight() > blockHeight) {
					blockHeight = child.getHeight();
				}
			}
			y -= blockHeight;
			containerHeight += blockHeight;
			if (row != rows - 1) {
				y -= _verticalSpacing;
				containerHeight += _verticalSpacing;
			}

			if (blockWidth > blockMaxWidth) {
				blockMaxWidth = blockWidth;
			}
		}
		// Example: rows 10 and 20 high, vertical spacing 5 and padding 2 give a height of 2 + 10 +
		// 5 + 20 + 2 = 39.
		containerWidth = _leftPadding + blockMaxWidth + _rightPadding;
		containerHeight += _bottomPadding;

		// rows were placed downward from y = 0; shift them up into the container
		index = getChildCount();
		for (column = 0; column < index; column++) {
			child = getChild(column);
			child.setPositionY(child.getY() + containerHeight);
		}

		super.setWidthHeight(containerWidth, containerHeight);

	}
}
