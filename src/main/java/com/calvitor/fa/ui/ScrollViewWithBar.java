/*
 * Wraps a scroll view with a horizontal and a vertical ScrollBar, both added as children.
 * setScrollBar installs the bars and hooks each axis's move-state listener, so a bar's thumb shows
 * while its axis is dragging, flicking or backing and hides once it stops. Each update sizes the
 * bars from the container's bounding box, and layoutSelf pins them to the bottom-left and
 * top-right edges. Both methods need setScrollBar to have run first, since they use the bars
 * without null checks.
 */
package com.calvitor.fa.ui;

import com.calvitor.fa.math.Rectangle;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

/**
 * 附带滚动条的滚动

 * 
 */

public class ScrollViewWithBar extends ScrollView {
	protected ScrollBar hBar;
	protected ScrollBar vBar;

	public ScrollViewWithBar(ScrollParam param) {
		super(param);
	}

	/**
	 * Removes any bars set earlier before adding the new ones. Neither argument may be null, since
	 * both are dereferenced.
	 */
	public void setScrollBar(ScrollBar hScrollBar, ScrollBar vScrollBar) {
		if (this.hBar != null) {
			removeChild(this.hBar);
		}

		if (this.vBar != null) {
			removeChild(this.vBar);
		}

		this.hBar = hScrollBar;
		this.vBar = vScrollBar;
		// Only the horizontal bar is rotated, by 90 degrees.
		this.hBar.setRotation(90);

		addChild(this.hBar);
		addChild(this.vBar);

		// The listeners read the hBar and vBar fields when they fire, so they follow whatever bars
		// are currently set.
		getHAxisData().setListener(new IAxisStateListener() {

			@Override
			public void onStateChanged(MoveState old, MoveState newstate) {
				switch (newstate) {
				case Stopped:
					hBar.hideThumb();
					break;
				case Dragging:
					hBar.showThumb();
					break;
				case Flicking:
					hBar.showThumb();
					break;
				case Backing:
					hBar.showThumb();
					break;
				default:
					break;
				}
			}
		});
		getVAxisData().setListener(new IAxisStateListener() {

			@Override
			public void onStateChanged(MoveState old, MoveState newstate) {
				switch (newstate) {
				case Stopped:
					vBar.hideThumb();
					break;
				case Dragging:
					vBar.showThumb();
					break;
				case Flicking:
					vBar.showThumb();
					break;
				case Backing:
					vBar.showThumb();
					break;
				default:
					break;
				}
			}
		});
	}

	@Override
	public void update(long ldt) {
		super.update(ldt);

		// The rectangle is borrowed from a pool and must be released at the end of the method.
		Rectangle rect = Rectangle.getTemp();
		container.getBoundingBox(rect);

		if (isXFlickAble()) {
			hBar.setVisible(true);
			hBar.updateBar(getWidth(), rect.getWidth(), rect.getRight()
					- getWidth());
		} else {
			hBar.setVisible(false);
		}

		if (isYFlickAble()) {
			vBar.setVisible(true);
			vBar.updateBar(getHeight(), rect.getHeight(), rect.getTop()
					- getHeight());
		} else {
			vBar.setVisible(false);
		}

		Rectangle.releaseTemp(rect);
	}

	@Override
	protected void layoutSelf() {
		super.layoutSelf();

		// update(0) sizes the bars before they are aligned to the edges.
		update(0);
		LayoutUtil.layoutToParent(hBar, AlignType.LEFT_BOTTOM,
				AlignType.LEFT_BOTTOM, 0, hBar.getWidth());
		LayoutUtil.layoutToParent(vBar, AlignType.RIGHT_TOP, AlignType.RIGHT_TOP);
	}

	public ScrollBar getHorizontalBar() {
		return hBar;
	}

	public ScrollBar getVerticalBar() {
		return vBar;
	}
}
