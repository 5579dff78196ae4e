/*
 * A scroll view with bars, holding a box layout as its content and a pair of bars built from the
 * common slide textures. Children are added to the layout through addBoxChild. The bar type sets
 * the box layout and is kept so subclasses can read it.
 */
package com.calvitor.fa.application.ui.widget;

import com.calvitor.fa.base.HUB;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.NinePatch;
import com.calvitor.fa.ui.ScrollBar;
import com.calvitor.fa.ui.ScrollView;
import com.calvitor.fa.ui.ScrollViewWithBar;
import com.calvitor.fa.ui.layout.BoxLayout;
import com.calvitor.fa.ui.layout.HBoxLayout;
import com.calvitor.fa.ui.layout.VBoxLayout;

/**
 *
 * 项目描述：ScrollViewWithBar包装类
 *
 */
public class ScrollBarView extends ScrollViewWithBar {

	public enum ScrollBarType {

		horizontal,

		vertical,
	}

	private ScrollBarType scrollBarType;

	public ScrollBarView(ScrollView.ScrollParam param, ScrollBarType scrollBarType,
			int count, boolean isOwnBar) {
		super(param);

		this.scrollBarType = scrollBarType;

		BoxLayout boxLayout = null;

		// horizontal builds a VBoxLayout and vertical an HBoxLayout, each with count and spacing
		// 5. Any other value, null included, passes a null container to setContainer.
		if (scrollBarType == ScrollBarType.horizontal) {
			boxLayout = new VBoxLayout(count, 5, 5, 5);
		} else if (scrollBarType == ScrollBarType.vertical) {
			boxLayout = new HBoxLayout(count, 5, 5, 5);
		}

		setContainer(boxLayout);

		ScrollBar hbar, vbar;

		hbar = createScrollBar();
		vbar = createScrollBar();

		setScrollBar(hbar, vbar);
	}

	public ScrollBarView(ScrollView.ScrollParam param, ScrollBarType scrollBarType,
			int count) {
		this(param, scrollBarType, count, true);
	}

	public ScrollBarView(ScrollView.ScrollParam param, ScrollBarType scrollBarType,
			int count, ScrollBar hbar, ScrollBar vbar) {
		// The chained constructor already installs default bars, and this call replaces them with
		// the given ones.
		this(param, scrollBarType, count);

		setScrollBar(hbar, vbar);
	}

	public void addBoxChild(AbstractWidget child) {
		// Null children are ignored rather than added to the layout.
		if (child != null) {
			getContainer().addChild(child);
		}
	}

	/**
	 * Each call makes new nine-patch textures, so the horizontal and vertical bars never share
	 * nodes. The track is 16x90 with 15 units of stretch padding, and the thumb is 7x50 with 8.
	 */
	public ScrollBar createScrollBar() {
		NinePatch bg = NinePatch
				.create9P(
						HUB.textureManager.getTextureByName("ui/common/slide_bg"),
						1);
		bg.setStretchPadding(15);
		bg.setWidthHeight(16, 90);

		NinePatch fg = NinePatch
				.create9P(
						HUB.textureManager.getTextureByName("ui/common/slide_fg"),
						1);
		fg.setStretchPadding(8);
		fg.setWidthHeight(7, 50);

		ScrollBar bar = new ScrollBar(bg, fg, 0, 0, 12);
		bar.setXMargine(0.5f);
		return bar;
	}

	public ScrollBarType getScrollBarType() {
		return scrollBarType;
	}
}
