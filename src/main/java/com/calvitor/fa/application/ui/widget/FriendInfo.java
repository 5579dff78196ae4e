/*
 * Friend list entry that stacks paired online and offline images for the status tag, avatar and
 * level badge, and shows the online set by default. layoutSelf places each element relative to an
 * earlier one, so moving one anchor shifts everything placed after it. Selection is a plain flag
 * kept for the IListItem contract.
 */
package com.calvitor.fa.application.ui.widget;

import com.calvitor.fa.font.FontManager;
import com.calvitor.fa.font.ttf.FontStyle;
import com.calvitor.fa.font.ttf.frame.PlainText;
import com.calvitor.fa.model.Player;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.BitmapButton;
import com.calvitor.fa.ui.ImageView;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

/**
 * 好友列表项
 */
public class FriendInfo extends AbstractWidget implements IListItem
{
	/** 在线状态 */
	private ImageView _onlineTag;
	/** 离线状态 */
	private ImageView _offlineTag;
	/** 头像 */
	private ImageView _avatarIconOn;
	/** 头像 */
	private ImageView _avatarIconOff;
	/** 等级 */
	private ImageView _levelOn;
	/** 等级 */
	private ImageView _levelOff;
	/** 分割线 */
	private ImageView _buttomLine;
	/** 姓名 */
	private PlainText _nameText;
	/** 等级值 */
	private PlainText _levelText;
	/** 信息 */
	private Player _playerInfo;
	/** 选中状态 */
	private boolean _selected;
	
	/** 按钮 */
	private BitmapButton _button;
	
	public FriendInfo()
	{
		super();
		this._onlineTag = new ImageView("ui/pvechose/pattern_b");
		this._offlineTag = new ImageView("ui/friends/off_line");
		this._avatarIconOn = new ImageView("ui/friends/boy_on");
		this._avatarIconOff = new ImageView("ui/friends/boy_off");
		this._levelOn = new ImageView("ui/common/lv_on");
		this._levelOff = new ImageView("ui/common/lv_off");
		this._buttomLine = new ImageView("ui/common/line");
		// Both texts come from the shared text pool with the same style and stay empty until text
		// is set.
		this._nameText = FontManager.getInstance().getTextPool().getPlainText(new FontStyle("ARLRDBD", 18, true, 0xff2c1d06));
		this._nameText.setText("");
		this._levelText = FontManager.getInstance().getTextPool().getPlainText(new FontStyle("ARLRDBD", 18, true, 0xff2c1d06));
		this._levelText.setText("");
		/** 默认在线 */
		this._offlineTag.setVisible(false);
		this._avatarIconOff.setVisible(false);
		this._levelOff.setVisible(false);
		
		/** 添加用户控件 */
		this.addUIElement();
	}
	
	/** 添加用户控件 */
	private void addUIElement()
	{
		/** 添加到列表中 */
		this.addChild(_onlineTag);
		this.addChild(_offlineTag);
		this.addChild(_avatarIconOn);
		this.addChild(_avatarIconOff);
		this.addChild(_levelOn);
		this.addChild(_levelOff);
		this.addChild(_buttomLine);
		this.addChild(_nameText);
		this.addChild(_levelText);
	}
	
	/**
	 * 设置信息
	 */
	public void setPlayerInfo()
	{
	
	}
	
	@Override
	protected void layoutSelf()
	{
		super.layoutSelf();
		/** 布局 */
		LayoutUtil.layout(_onlineTag, AlignType.CENTER, _offlineTag, AlignType.CENTER);
		// The row runs left to right: the avatar sits 10 to the right of the status tag, the name
		// 5 past the avatar, and the level badge 195 past the avatar's right edge.
		LayoutUtil.layout(_avatarIconOff, AlignType.LEFT_CENTER, _onlineTag, AlignType.RIGHT_CENTER, 10.0f, 0.0f);
		LayoutUtil.layout(_avatarIconOn, AlignType.CENTER, _avatarIconOff, AlignType.CENTER);
		LayoutUtil.layout(_nameText, AlignType.LEFT_CENTER, _avatarIconOn, AlignType.RIGHT_CENTER, 5.0f, 0.0f);
		LayoutUtil.layout(_levelOff, AlignType.LEFT_CENTER, _avatarIconOn, AlignType.RIGHT_CENTER, 195.0f, 0.0f);
		LayoutUtil.layout(_levelOn, AlignType.CENTER, _levelOff, AlignType.CENTER);
		// The level number is aligned to the badge's left edge plus 35, which puts it within the
		// badge rather than beside it.
		LayoutUtil.layout(_levelText, AlignType.LEFT_CENTER, _levelOff, AlignType.LEFT_CENTER, 35.0f, 0.0f);
		// The divider hangs from the status tag's bottom-left corner, shifted 15 to the right and
		// 25 along the negative y axis.
		LayoutUtil.layout(_buttomLine, AlignType.LEFT_TOP, _onlineTag, AlignType.LEFT_BOTTOM, 15.0f, -25.0f);
	}

	@Override
	public void select()
	{
		// Only the flag changes here; no image is shown or hidden on selection.
		_selected = true;
	}

	@Override
	public void unselect()
	{
		_selected = false;
	}

	@Override
	public boolean isSelected()
	{
		return _selected;
	}
	
}
