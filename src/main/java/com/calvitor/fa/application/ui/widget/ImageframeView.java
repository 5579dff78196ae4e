/*
 * Draws a background image with a foreground image as its child, centred on the background each
 * time layoutSelf runs. setForeground swaps in another view as that child.
 */
package com.calvitor.fa.application.ui.widget;

import com.calvitor.fa.ui.ImageView;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

/**
 * 图片边框框
 */
public class ImageframeView extends ImageView
{

	/** 前景层 */
	private ImageView _foreground;

	public ImageframeView(String bgTex, String fgTex)
	{
		super(bgTex);
		_foreground = new ImageView(fgTex);
		addChild(_foreground);
	}

	public ImageView getForeground()
	{
		return _foreground;
	}
	
	/**
	 * Replaces the old foreground child with the new view.
	 */
	public void setForeground(ImageView fg)
	{
		// The new view takes over the old one's role in layoutSelf, which centres whichever view
		// the field holds.
		removeChild(_foreground);
		_foreground = fg;
		addChild(_foreground);
	}

	@Override
	protected void layoutSelf()
	{
		super.layoutSelf();
		LayoutUtil.layoutToParent(_foreground, AlignType.CENTER, AlignType.CENTER);
	}
}
