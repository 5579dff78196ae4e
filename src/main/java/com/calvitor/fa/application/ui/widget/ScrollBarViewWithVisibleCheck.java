/*
 * A scroll view that, on each update while visible, shows only the children whose span falls
 * within 50 units of the visible area on the scroll axis and hides the rest. Position is the
 * child's offset plus the container's scroll offset. The hide and release helpers turn every child
 * off, and release also removes them.
 */
package com.calvitor.fa.application.ui.widget;

import com.calvitor.fa.scene.flat.FlatNode;
import com.calvitor.fa.scene.flat.SceneNode;
import com.calvitor.fa.ui.ScrollView;

import java.util.ArrayList;

/**
 *
 * 项目描述：重载父类,让滚动区域内容根据自己的位置来控制自身是否可见
 *
 */
public class ScrollBarViewWithVisibleCheck extends ScrollBarView {

	public ScrollBarViewWithVisibleCheck(ScrollView.ScrollParam param,
			ScrollBarType scrollBarType, int count) {
		super(param, scrollBarType, count);
	}

	@Override
	public void update(long interval) {
		super.update(interval);

		if (isVisible()) {
			updateChildrenVisible();
		}
	}

	/**
	 * Hides every child. While the view is visible, the next update shows the children in range
	 * again.
	 */
	public void hideContains() {
		SceneNode container = getContainer();
		int size = container.getChildCount();
		for (int i = 0; i < size; i++) {
			container.getChild(i).setVisible(false);
		}
	}

	public void releaseContains() {
		SceneNode container = getContainer();

		int size = container.getChildCount();

		for (int i = 0; i < size; i++) {
			container.getChild(i).setVisible(false);
		}

		// Children are hidden before being removed, so any node that is reused elsewhere starts
		// out invisible.
		container.clearChildren();
	}

	private void updateChildrenVisible() {
		SceneNode container = getContainer();

		ArrayList<FlatNode> children = container.getChildren();

		if (children != null) {
			if (getScrollBarType() == ScrollBarType.horizontal) {
				float width = getWidth();

				float leftBound = -50;
				float rightBound = width + 50;

				for (int i = 0; i < children.size(); i++) {
					// Every child is cast to SceneNode, so a child of any other FlatNode type
					// would throw here.
					SceneNode node = (SceneNode) children.get(i);
					float x = node.getX() + container.getX();
					float w = node.getWidth();
					// A child is visible if any part of it overlaps the range from -50 to
					// width+50. Example: with width 400, a child at x=-120 and 60 wide ends at
					// -60, which is not above -50, so it is hidden. One at x=420 starts below 450,
					// so it is shown.
					if (x + w > leftBound && x < rightBound) {
						node.setVisible(true);
					} else {
						node.setVisible(false);
					}
				}
			} else if (getScrollBarType() == ScrollBarType.vertical) {
				float height = getHeight();

				float topBound = -50;
				float bottomBound = height + 50;

				for (int i = 0; i < children.size(); i++) {
					SceneNode node = (SceneNode) children.get(i);
					float y = node.getY() + container.getY();
					float h = node.getHeight();
					if (y + h > topBound && y < bottomBound) {
						node.setVisible(true);
					} else {
						node.setVisible(false);
					}
				}
			}
		}
	}

}
