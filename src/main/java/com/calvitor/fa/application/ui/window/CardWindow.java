/*
 * Runs the post-battle reward card picker: eight face-down CardWidgets in two rows, a 15-second
 * countdown, and a flip on tap or timeout that deals rewards from the end of rewardList. The touch
 * listeners and update() share flipCardCount, time, exitTime and the isCountDownBegin/isExit
 * flags, and the first flip stops the countdown and starts the exit timer. The exit timer, a tap
 * once no flips remain, and the back key all go through exitCardOver. onShowAnimationStart takes
 * the flip budget from rewardList, so the list is set before the window is shown.
 */
package com.calvitor.fa.application.ui.window;

import com.calvitor.fa.Sounds;
import com.calvitor.fa.application.scenes.BattleScene;
import com.calvitor.fa.application.ui.widget.CardWidget;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.font.FontManager;
import com.calvitor.fa.font.ttf.FontStyle;
import com.calvitor.fa.font.ttf.frame.PlainText;
import com.calvitor.fa.model.BattleReward;
import com.calvitor.fa.scene.IAnimationView;
import com.calvitor.fa.scene.flat.Sprite;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.ImageView;
import com.calvitor.fa.ui.JumpOutWindow;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

import java.util.ArrayList;
import java.util.List;

public class CardWindow extends JumpOutWindow {
	
	/**
	 * Horizontal margin inside cardBg on both sides of each card row, also used in the gap
	 * calculation.
	 */
	private final int LEFT_RIGHT_GAP = 40;
	private final int TOP_GAP = 60;
	
	/**
	 * Rewards are handed out from the highest index down, one per flip.
	 */
	private List<BattleReward> rewardList;
	
	private ImageView cardBg;
	/**
	 * Indexes 0-3 form the top row and 4-7 the bottom row in LayoutCardWidget.
	 */
	private List<CardWidget> cardlist = new ArrayList<CardWidget>();
	
	private Sprite cardWindLeft;
	private Sprite cardWindRight;
	
	private PlainText countDownText;
	
	/** 翻卡次数 */
	private int flipCardCount = 8;
	/** 读秒时长 */
	private int time = 15 * 1000;
	/** 退出时间 */
	private float exitTime = 5 * 1000;
	/** 时间缓存 改变时重置文本 */
	private int timeBuffer;
	/** 读秒状态切换 */
	private boolean isCountDownBegin;
	/** 执行退出流程 */
	private boolean isExit;
	/** 执行退出战斗,只能执行一次 */
	boolean exitFlag;
	
	public CardWindow(String name, float width, float height) {
		super(name, width, height);
		cardBg = new ImageView("ui/battle/card_bg");
		addChild(cardBg);
		cardWindLeft = new Sprite("ui/battle/card_bg_wing");
		cardWindRight = new Sprite("ui/battle/card_bg_wing");
		// Mirrors the left wing horizontally so one texture serves both sides.
		cardWindLeft.setScale(-1, 1);
		addChild(cardWindLeft);
		addChild(cardWindRight);
		
		for (int i = 0; i < 8; i++)
		{
			CardWidget cardWidget = new CardWidget();
			cardWidget.addOnTouchListener(new AbstractWidget.BaseTouchListener() {
				@Override
				public boolean onTouchDown(AbstractWidget.WidgetTouchEvent event, AbstractWidget widget)
				{
					// Only unflipped cards react, and only while flips remain; with three rewards,
					// successive taps receive indexes 2, 1, then 0.
					if(flipCardCount > 0 && ((CardWidget) widget).isFlip() == false)
					{
						//翻卡音效
						HUB.soundManager.playSound(Sounds.snd_22);
						((CardWidget) widget).flipCard(rewardList.get(flipCardCount - 1));
						flipCardCount--;
						// Stopping the countdown prevents autoFlipCard from also firing, and
						// isExit starts the exit timer; later flips do not reset exitTime, so the
						// exit comes 5 seconds after the first flip.
						isCountDownBegin = false;
						isExit = true;
					}
					return true;
				}
			});
			cardlist.add(cardWidget);
			addChild(cardWidget);
			setAnchorPoint(0.5f, 0.5f);
		}
		

		countDownText = FontManager.getInstance().getTextPool()
				.getPlainText(new FontStyle("comic_0", 24, true, 0xFFfbdd23));
		countDownText.setVisible(false);
		countDownText.setText("15");
		addChild(countDownText);
		
		startReadyState();
		
		//全局点击监听
		addOnTouchListener(new AbstractWidget.BaseTouchListener()
		{
			@Override
			public boolean onTouchDown(AbstractWidget.WidgetTouchEvent event, AbstractWidget widget)
			{
				// Once the flip budget is used up, a tap anywhere on the window leaves the battle.
				if(flipCardCount == 0){
					exitCardOver();
				}
				return true;
			}
		});
	}

	private void autoFlipCard()
	{
		// A tap stops the countdown, so reaching this means no card was tapped; the first card is
		// flipped instead and the exit timer starts.
		if(flipCardCount > 0 && cardlist.get(0).isFlip() == false)
		{
			cardlist.get(0).flipCard(rewardList.get(flipCardCount - 1));
			flipCardCount--;
			isExit = true;
		}
	}

	private void startReadyState()
	{
		isCountDownBegin = true;
		countDownText.setVisible(true);
	}
	
	@Override
	public void update(long deltaTime)
	{
		super.update(deltaTime);
		
		if(isCountDownBegin)
		{
			// time is in milliseconds: from 15000 with a 16 ms frame it becomes 14984, shown as 14
			// seconds.
			time -= deltaTime;
			// Clamps at zero so the displayed value never goes negative and the expiry runs once.
			if(time < 0){
				time = 0;
				isCountDownBegin = false;
				autoFlipCard();
			}
			int countDownTime = time / 1000;
			// timeBuffer limits text rebuilding to once per whole-second change.
			if(timeBuffer != countDownTime)
			{
				timeBuffer = countDownTime;
				countDownText.setText(new StringBuilder().append(countDownTime).toString());
			}
		}
		
		if(isExit)
		{
			exitTime -= deltaTime;
			if(exitTime <= 0)
			{
				isExit = false;
				exitCardOver();
			}
		}
	}

	@Override
	protected void layoutSelf()
	{
		super.layoutSelf();
		cardBg.setWidthHeight(getWidth(), getHeight());
		LayoutUtil.layoutToParent(cardBg, AlignType.CENTER, AlignType.CENTER);
		LayoutUtil.layout(countDownText, AlignType.CENTER_TOP, cardBg, AlignType.CENTER_TOP, 15,- 9);
		LayoutUtil.layout(cardWindRight, AlignType.LEFT_CENTER, cardBg, AlignType.CENTER_TOP, 40, -15);
		LayoutUtil.layout(cardWindLeft, AlignType.LEFT_CENTER, cardBg, AlignType.CENTER_TOP,  -40, -15);
		
		LayoutCardWidget();
	}

	private void LayoutCardWidget()
	{
		// Splits the leftover width into three equal gaps between four cards: with cardBg 800 wide
		// and cards 150 wide, gap is (800 - 80 - 600) / 3 = 40, giving x offsets 40, 230, 420,
		// 610.
		float gap = 0 ;
		if(cardlist.size() > 0)
		{
			//横向水平方向均分
			gap = (cardBg.getWidth() - LEFT_RIGHT_GAP * 2 - cardlist.get(0).getWidth() * 4) / 3;
		}
		for (int i = 0; i < cardlist.size(); i++) {
			// The top row sits TOP_GAP below cardBg's top; the bottom row sits one card height
			// plus 76 below it.
			if(i < 4)
			{
				//上面一行
				LayoutUtil.layout(cardlist.get(i), AlignType.LEFT_TOP, cardBg, AlignType.LEFT_TOP, 
						LEFT_RIGHT_GAP + i * (cardlist.get(i).getWidth() + gap), - TOP_GAP);
			}else
			{
				//下面一行
				LayoutUtil.layout(cardlist.get(i), AlignType.LEFT_TOP, cardBg, AlignType.LEFT_TOP, 
						LEFT_RIGHT_GAP + (i - 4) * (cardlist.get(i).getWidth() + gap), -(cardlist.get(i).getHeight() + 76));
			}
		}
		
	}
	
	public List<BattleReward> getRewardList() {
		return rewardList;
	}

	public void setRewardList(List<BattleReward> rewardList) {
		this.rewardList = rewardList;
	}

	@Override
	protected boolean onKeyBack(){
		exitCardOver();
		return false;
	}

	private void exitCardOver()
	{
		// exitFlag makes hide and exitBattle run once even if the timer, a tap and the back key
		// all fire; the scene must be a BattleScene for the cast.
		if(exitFlag == false)
		{
			hide();
			((BattleScene)getScene()).exitBattle();
			exitFlag = true;
		}
	}

	@Override
	public void onShowAnimationStart(IAnimationView animationView) {
		super.onShowAnimationStart(animationView);
		// Resets every counter and flag and closes all cards so the window can be shown again for
		// a new battle.
		time = 15 * 1000;
		exitTime = 5 * 1000;
		isExit = false;
		exitFlag = false;
		for (int i = 0; i < cardlist.size(); i++) {
			cardlist.get(i).closeCard();
		}
		// With a null list, flipCardCount keeps whatever value it had before.
		if(rewardList != null)
			flipCardCount = rewardList.size();
		startReadyState();
	}
}
