/*
 * Assembles a background from five sprites: a centre piece stacked on a bottom edge, a top edge
 * above the centre, and left and right edges placed according to the splice format. Each flip
 * setter mirrors one edge with a negative scale and, like setOffset, re-runs layoutSelf, so these
 * can be called in any order after construction.
 */
package com.calvitor.fa.application.ui.widget;

import com.calvitor.fa.scene.flat.SceneNode;
import com.calvitor.fa.scene.flat.Sprite;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

/**
 * 使用5部分的贴图拼接而成的大背景类, 边框为四个唯一对象, 可做4个方向翻转
 */
public class SpliceBackground extends SceneNode
{
	private Sprite _center;
	private Sprite _top;
	private Sprite _buttom;
	private Sprite _left;
	private Sprite _right;

	/**
	 * Flip flags; layoutSelf adds a flipped edge's own height or width to its offset.
	 */
	private boolean _topRotated;
	private boolean _buttomRotated;
	private boolean _leftRotated;
	private boolean _rightRotated;

	/** 拼接的偏移 */
	private int _offset;

	/** 拼接的方式 */
	private String _spliceFormat;
	/** 上下拼接 */
	public static final String TOP_BUTTOM_SPLICE = "TopButtomSplice";
	/** 左右拼接 */
	public static final String LEFT_RIGHT_SPLICE = "LeftRightSplice";

	public SpliceBackground(String top, String buttom, String left, String right, String center, int centerRowCount,
			int centerColumnCount, int width, int height, String spliceFormat)
	{
		_spliceFormat = spliceFormat;
		_top = new Sprite(top);
		_buttom = new Sprite(buttom);
		_left = new Sprite(left);
		_right = new Sprite(right);
		_center = new Sprite(center);
		// The two count arguments are passed straight to the centre sprite's setWidthHeight.
		_center.setWidthHeight(centerRowCount, centerColumnCount);
		setWidthHeight(width, height);

		addChild(_center);
		addChild(_top);
		addChild(_buttom);
		addChild(_left);
		addChild(_right);
		layoutSelf();
	}

	/**
	 * 顶部图片翻转
	 */
	public void setTopRotate()
	{
		// The scale is set rather than multiplied, so a second call leaves the edge flipped.
		_top.setScale(1, -1);
		_topRotated = true;
		layoutSelf();
	}

	/**
	 * 底部图片翻转
	 */
	public void setButtomRotate()
	{
		_buttom.setScale(1, -1);
		_buttomRotated = true;
		layoutSelf();
	}

	/**
	 * 左边图片翻转
	 */
	public void setLeftRotate()
	{
		_left.setScale(-1, 1);
		_leftRotated = true;
		layoutSelf();
	}

	/**
	 * 右边图片翻转
	 */
	public void setRightRotate()
	{
		_right.setScale(-1, 1);
		_rightRotated = true;
		layoutSelf();
	}

	/**
	 * 设置拼接偏移
	 * 
	 * @param offset
	 */
	public void setOffset(int offset)
	{
		_offset = offset;
		layoutSelf();
	}

	protected void layoutSelf()
	{
		// The bottom edge is anchored to the parent's bottom centre; the centre and top stack
		// upward from it, each shifted vertically by -_offset.
		LayoutUtil.layoutToParent(_buttom, AlignType.CENTER_BOTTOM, AlignType.CENTER_BOTTOM, 0,
				_buttomRotated ? _buttom.getHeight() : 0);
		LayoutUtil.layout(_center, AlignType.CENTER_BOTTOM, _buttom, AlignType.CENTER_TOP, 0, -_offset);
		LayoutUtil.layout(_top, AlignType.CENTER_BOTTOM, _center, AlignType.CENTER_TOP, 0, (_topRotated ? _top
				.getHeight() : 0)
				- _offset);
		// TOP_BUTTOM_SPLICE stands the side edges on the bottom piece's left and right corners.
		// LEFT_RIGHT_SPLICE places them outside its ends, bottom-aligned and shifted horizontally
		// by _offset. Any other format string leaves the sides unplaced.
		if (_spliceFormat.equals(SpliceBackground.TOP_BUTTOM_SPLICE))
		{
			LayoutUtil.layout(_left, AlignType.LEFT_BOTTOM, _buttom, AlignType.LEFT_TOP, _leftRotated ? _left
					.getWidth() : 0, -_offset);
			LayoutUtil.layout(_right, AlignType.RIGHT_BOTTOM, _buttom, AlignType.RIGHT_TOP, _rightRotated ? -_right
					.getWidth() : 0, -_offset);
		}
		else if (_spliceFormat.equals(SpliceBackground.LEFT_RIGHT_SPLICE))
		{
			LayoutUtil.layout(_left, AlignType.RIGHT_BOTTOM, _buttom, AlignType.LEFT_BOTTOM, (_leftRotated ? _left
					.getWidth() : 0)
					+ _offset, 0);
			LayoutUtil.layout(_right, AlignType.LEFT_BOTTOM, _buttom, AlignType.RIGHT_BOTTOM, (_rightRotated ? _right
					.getWidth() : 0)
					- _offset, 0);
		}
	}
}
