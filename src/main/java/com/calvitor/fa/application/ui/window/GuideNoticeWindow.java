/*
 * Shows a welcome popup with the experience gained. A touch ends it, and so does a 3-second timer
 * once startWaiting has run; either way it hands the reward list from setInfo to CardWindow. The
 * popup then replaces itself with CardWindow on the current window stack. The back key cannot
 * dismiss it.
 */
package com.calvitor.fa.application.ui.window;

import com.calvitor.fa.base.HUB;
import com.calvitor.fa.font.FontManager;
import com.calvitor.fa.font.ttf.FontStyle;
import com.calvitor.fa.font.ttf.frame.PlainText;
import com.calvitor.fa.model.BattleReward;
import com.calvitor.fa.scene.flat.Sprite;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.JumpOutWindow;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

import java.util.List;

public class GuideNoticeWindow extends JumpOutWindow
{
	/**
	 * Only startWaiting sets this, and showCardWindow clears it, so the timer can fire at most
	 * once per wait.
	 */
	private boolean	          _isWaiting	= false;
	private Sprite	          _backGround	= new Sprite("ui/guide/welcome_bg");
	private Sprite	          _title = new Sprite("ui/guide/welcome");
	private Sprite	          _reward = new Sprite("ui/main/mission_reward");
	private Sprite	          _exp = new Sprite("ui/main/xp");
	private List<BattleReward> _rewards;
	private PlainText	      _expValue;
	private int	              _timeCount;

	public GuideNoticeWindow(String windowName, float width, float height)
	{
		super(windowName, width, height);
		_expValue = FontManager
		        .getInstance()
		        .getTextPool()
		        .getPlainText(
		                new FontStyle("arial_0", 30, true, 0xFF2C1D05));
		addChildItems();
		// Any touch-down skips the remaining wait and goes straight to the card window.
		addOnTouchListener(new BaseTouchListener()
		{
			public boolean onTouchDown(WidgetTouchEvent event,
			        AbstractWidget widget)
			{
				showCardWindow();
				return true;
			}
		});
	}

	@Override
	public void update(long dt)
	{
		if (_isWaiting) //等待计时，3秒后自动跳开，进入领取卡牌界面
		{
			_timeCount += dt;
			// With dt=16 per frame, this fires on frame 188, after 3008 ms.
			if (_timeCount > 3000)
			{
				showCardWindow();
			}
		}
		super.update(dt);
	}

	public void startWaiting()
	{
		_isWaiting = true;
		_timeCount = 0;
	}

	/**
	 * The reward list goes in before CardWindow is pushed, so the card window has it when shown;
	 * it is null if setInfo was never called.
	 */
	private void showCardWindow()
	{
		_isWaiting = false;
		((CardWindow) WindowFactory.getWindow("CardWindow"))
				.setRewardList(_rewards);
		// This window is popped first, so CardWindow takes its place on the stack instead of
		// stacking above it.
		HUB.getCurrWindowManager().popWindow();
		HUB.getCurrWindowManager().pushWindow(WindowFactory.getWindow("CardWindow"));
	}

	@Override
	protected boolean onKeyBack()
	{
		// Returning true consumes the back key without closing the popup.
		return true;
	}

	private void addChildItems()
	{
		addChild(_backGround);
		addChild(_title);
		addChild(_reward);
		addChild(_exp);
		addChild(_expValue);
	}

	public void setInfo(int exp, List<BattleReward> rewards)
	{
		// For example, exp 120 shows as "+120".
		_expValue.setText("+" + exp);
		_rewards = rewards;
	}

	@Override
	protected void layoutSelf()
	{
		super.layoutSelf();

		// The background fills the window and the title hangs from its top center. The reward icon
		// sits 80 px in from the left edge, and the xp icon and its value line up to its right.
		_backGround.setWidthHeight(getWidth(), getHeight());
		LayoutUtil.layoutToParent(_backGround, AlignType.LEFT_TOP, AlignType.LEFT_TOP);
		LayoutUtil.layout(_title, AlignType.CENTER_TOP, _backGround, AlignType.CENTER_TOP);
		LayoutUtil.layout(_reward, AlignType.LEFT_CENTER, _backGround, AlignType.LEFT_CENTER, 80, -30);
		LayoutUtil.layout(_exp, AlignType.LEFT_CENTER, _reward, AlignType.RIGHT_CENTER, 10, 0);
		LayoutUtil.layout(_expValue, AlignType.LEFT_CENTER, _exp, AlignType.RIGHT_CENTER, 0, 0);
	}
}
