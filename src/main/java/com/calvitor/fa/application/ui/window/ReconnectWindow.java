/*
 * Pop-up for reconnecting to the server: a background, red message text, a close button in the
 * top-right corner and a reconnect button at the centre. The constructor builds each widget,
 * attaches them, then registers a listener on each button. Both listeners do the same thing: they
 * pop the top window of this window's own manager. layoutSelf stretches the background to the
 * window and places the other widgets relative to it.
 */
package com.calvitor.fa.application.ui.window;

import android.graphics.Color;

import com.calvitor.fa.R;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.font.FontManager;
import com.calvitor.fa.font.ttf.FontStyle;
import com.calvitor.fa.font.ttf.frame.PlainText;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.BaseButton;
import com.calvitor.fa.ui.BitmapButton;
import com.calvitor.fa.ui.ImageView;
import com.calvitor.fa.ui.JumpOutWindow;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

/**
 * 重新连接服务器窗口
 */
public class ReconnectWindow extends JumpOutWindow{

	// 背景
	private ImageView _backGround;
	
	//提示文字
	private PlainText _info;
	
	//关闭按钮
	private BitmapButton _closeButton;
	
	//重连按钮
	private BitmapButton _reConnect;
	
	/**
	 * Message text comes from a pooled text frame in FontManager and from the reconnect_Server
	 * string resource, read through the activity held by HUB.
	 */
	public ReconnectWindow(String name, float width, float height) {
		super(name, width, height);
		_backGround = new ImageView("ui/gameaccount/gameaccountbg");
		_info = FontManager.getInstance().getTextPool().getPlainText(
				new FontStyle("arial_0", 30, true, Color.RED));
		_info.setText(HUB.activity.getResources().getString(R.string.reconnect_Server));
		
		
		_closeButton = new BitmapButton("ui/gameaccount/gameaccount_close_a", "ui/gameaccount/gameaccount_close_b");
		_reConnect = new BitmapButton("ui/gameaccount/reconnect_a", "ui/gameaccount/reconnect_b");
		addChildItems();
		createButtonListen();
	}
	
	private void addChildItems() {
		addChild(_backGround);
		addChild(_info);
		addChild(_closeButton);
		addChild(_reConnect);
	}
	
	/**
	 * Both listeners call getWindowManager on this window, not HUB.getCurrWindowManager, so the
	 * pop applies to the manager that holds this window.
	 */
	private void createButtonListen(){
		_closeButton.setClickListener(new BaseButton.ClickListener() {
			
			@Override
			public void onButtonClick(AbstractWidget button) {
				getWindowManager().popWindow();
			}
		});
		
		_reConnect.setClickListener(new BaseButton.ClickListener() {
			
			@Override
			public void onButtonClick(AbstractWidget button) {
				getWindowManager().popWindow();
			}
		});
	}

	@Override
	protected void layoutSelf() {
		super.layoutSelf();
		// The background is resized before anything aligns to it, since the others are placed from
		// its edges and centre; the close button sits at offset (-2, -32) from its top-right
		// corner.
		_backGround.setWidthHeight(getWidth(), getHeight());
		LayoutUtil.layoutToParent(_backGround, AlignType.LEFT_TOP, AlignType.LEFT_TOP);
		LayoutUtil.layout(_info, AlignType.CENTER_TOP, _backGround, AlignType.CENTER_TOP,0f, -55);
		LayoutUtil.layout(_closeButton, AlignType.RIGHT_TOP, _backGround, AlignType.RIGHT_TOP,-2f, -32f);
		LayoutUtil.layout(_reConnect, AlignType.CENTER, _backGround, AlignType.CENTER, 0f, 0f);
	}
}
