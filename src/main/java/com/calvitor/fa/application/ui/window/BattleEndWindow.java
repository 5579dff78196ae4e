/*
 * Shows the end-of-battle result panel and reveals it in stages. setGameResult fills the panel and
 * must run before the window is shown. onShowAnimationStart then resets all state, fades and
 * scales the title and the experience rows in, and when that timeline ends sets calcToatlFlag so
 * update counts the total up frame by frame. When the count finishes, the points badge animates if
 * points changed, then the pulsing continue hint appears and touches are accepted. A touch, or the
 * timer in update, moves on to the card window when rewards exist, otherwise it exits the battle.
 */
package com.calvitor.fa.application.ui.window;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.equations.Back;
import aurelienribon.tweenengine.equations.Cubic;
import aurelienribon.tweenengine.equations.Linear;

import com.calvitor.fa.R;
import com.calvitor.fa.Sounds;
import com.calvitor.fa.application.model.data.ClientDataManager;
import com.calvitor.fa.application.scenes.BattleScene;
import com.calvitor.fa.application.user.UserInfo;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.font.FontManager;
import com.calvitor.fa.font.ttf.FontStyle;
import com.calvitor.fa.font.ttf.frame.PlainText;
import com.calvitor.fa.model.PlayerEndInfo;
import com.calvitor.fa.scene.IAnimationView;
import com.calvitor.fa.scene.flat.SceneNode;
import com.calvitor.fa.scene.flat.Sprite;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.JumpOutWindow;
import com.calvitor.fa.ui.TextView;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

public class BattleEndWindow extends JumpOutWindow
{
	/**
	 * Selects which title, background, sound and points background are shown.
	 */
	public enum BattleEndType {
		win, lost
	};
	/**
	 * Time after a show at which update forces showCardWindow, counted in the same units as the dt
	 * passed to update; onShowAnimationStart sets it back to 15000 on each show.
	 */
	private float SHOW_CARD_TIME = 15000;
	private BattleEndType battleEndType;
	/**
	 * Set by the END callback of the show timeline and cleared once the counted total reaches
	 * totalExp; while it is true, update advances the total counter.
	 */
	boolean calcToatlFlag;
	/**
	 * Stops exitBattle from popping the window and exiting the scene more than once per show.
	 */
	boolean exitFlag;
	/**
	 * Gate for the touch listener; it becomes true only when the continue hint starts, so taps
	 * during the reveal are ignored.
	 */
	private boolean isCanTouchFlag;
	/**
	 * Stops update from calling showCardWindow again on later frames once showCardWindow has run.
	 */
	private boolean isShowCardWindow;
	private PlayerEndInfo playerEndInfo;
	/**
	 * Accumulated dt since the last show.
	 */
	private float time;
	/**
	 * Sum of the four experience values times the whole-number rate from setGameResult; this is
	 * the target of the count-up.
	 */
	private int totalExp;

	/**
	 * Value shown while counting up toward totalExp; reset to 0 on each show.
	 */
	int expStart = 0;

	private Sprite gameResultBg = new Sprite("ui/battle/total_bg");
	private Sprite winTitle;
	private Sprite winTitleBg;
	private Sprite winCup;
	private Sprite loseTitle;
	private Sprite loseTitleBg;
	private PlainText combatExp;
	private PlainText winningExp;
	private PlainText teamReward;
	private PlainText toughCombatExp;
	private Sprite battleTotalText;

	private TextView combatExpValue;
	private TextView winningExpValue;
	private TextView teamRewardValue;
	private TextView toughCombatExpValue;
	private TextView battleTotalValue;
	
	private Sprite continueHintView;
	/**
	 * Multiplier badges beside each experience row, made visible only when the rate is above 1.
	 */
	private TextView x2winningExp;
	private TextView x2teamReward;
	
	private TextView x2toughCombatExp;
	private TextView x2CombatExp;
	
	/**
	 * Points badge; kept hidden until startPtsAnimation makes it visible.
	 */
	private PtsWidget ptsWidget;

	/**
	 * Builds every widget with no values yet; setGameResult fills them in later. The multiplier
	 * badges start hidden at 0.7 scale, and the continue hint starts invisible and transparent.
	 */
	public BattleEndWindow(String name, float w, float h) {
		super(name, w, h);

		winTitle = new Sprite("ui/battle/win");
		winTitle.setAnchorPoint(0.5f, 0f);
		winTitleBg = new Sprite("ui/battle/win_bg");
		winCup = new Sprite("ui/battle/win_w");
		
		 x2CombatExp = new TextView(FontManager.getInstance()
					.getFont("fonts/texturefont/ranking_font"));
			x2teamReward = new TextView(FontManager.getInstance()
					.getFont("fonts/texturefont/ranking_font"));
			x2toughCombatExp = new TextView(FontManager.getInstance()
					.getFont("fonts/texturefont/ranking_font"));
		 x2winningExp = new TextView(FontManager.getInstance()
				.getFont("fonts/texturefont/ranking_font"));
		
		 x2CombatExp.setVisible(false);
		 x2teamReward.setVisible(false);
		 x2toughCombatExp.setVisible(false);
		 x2winningExp.setVisible(false);
		 
		 x2CombatExp.setScale(0.7f);
		 x2teamReward.setScale(0.7f);
		 x2toughCombatExp.setScale(0.7f);
		 x2winningExp.setScale(0.7f);
		 
		
		loseTitle = new Sprite("ui/battle/lose");
		loseTitleBg = new Sprite("ui/battle/lose_bg");

		combatExp = FontManager
				.getInstance()
				.getTextPool()
				.getPlainText(
						new FontStyle("comic_0", 22, false, 0xff2c1d05));
		winningExp = FontManager
				.getInstance()
				.getTextPool()
				.getPlainText(
						new FontStyle("comic_0", 22, false, 0xff2c1d05));
		teamReward = FontManager
				.getInstance()
				.getTextPool()
				.getPlainText(
						new FontStyle("comic_0", 22, false, 0xff2c1d05));

		toughCombatExp = FontManager
				.getInstance()
				.getTextPool()
				.getPlainText(
						new FontStyle("comic_0", 22, false, 0xff2c1d05));

		battleTotalText = new Sprite("ui/battle/total");

		combatExp.setText(HUB.activity.getResources().getString(
				R.string.combat_exp));
		winningExp.setText(HUB.activity.getResources().getString(
				R.string.winning_exp));
		teamReward.setText(HUB.activity.getResources().getString(
				R.string.team_reward));
		toughCombatExp.setText(HUB.activity.getResources().getString(
				R.string.tough_combat_exp));

		combatExpValue = new TextView(FontManager.getInstance().getFont(
				"fonts/texturefont/accounts_n"));
		// A left-center anchor lets each value grow to the right of its label as digits are added.
		combatExpValue.setAnchorPoint(0, 0.5f);
		winningExpValue = new TextView(FontManager.getInstance().getFont(
				"fonts/texturefont/accounts_n"));
		winningExpValue.setAnchorPoint(0, 0.5f);
		teamRewardValue = new TextView(FontManager.getInstance().getFont(
				"fonts/texturefont/accounts_n"));
		teamRewardValue.setAnchorPoint(0, 0.5f);
		toughCombatExpValue = new TextView(FontManager.getInstance().getFont(
				"fonts/texturefont/accounts_n"));
		toughCombatExpValue.setAnchorPoint(0, 0.5f);

		battleTotalValue = new TextView(FontManager.getInstance().getFont(
				"fonts/texturefont/total_n"));
		battleTotalValue.setAnchorPoint(0, 0.5f);

		continueHintView = new Sprite("ui/battle/continue");
		continueHintView.setAlpha(0f);
		continueHintView.setVisible(false);
		
		
		ptsWidget = new PtsWidget();
		ptsWidget.setVisible(false);
		// Must run after every field it adds has been created, or null children would be added.
		addChildItems();
		
		addOnTouchListener(new BaseTouchListener() {

			@Override
			public boolean onTouchStateChange(WidgetTouchState oldTouchState,
					WidgetTouchState newTouchState,
					WidgetTouchEvent touchEvent, AbstractWidget source) {

				// Reacts to any press or release, inside or outside the window, but only once
				// isCanTouchFlag is set at the end of the reveal.
				if ((newTouchState == WidgetTouchState.TOUCH_DOWN_INSIDE
						|| newTouchState == WidgetTouchState.TOUCH_DOWN_OUTSIDE
						|| newTouchState == WidgetTouchState.TOUCHUP_INSIDE || newTouchState == WidgetTouchState.TOUCHUP_OUTSIDE)
						&& isCanTouchFlag) {

					// The reward list decides the route: a non-empty list leads to the card
					// window, an empty one straight out of the battle.
					if (playerEndInfo.getRewards().size() > 0)
						showCardWindow();
					else {
						exitBattle();
					}
				}
				// Returns false for every event, handled or not.
				return false;
			}

		});

	}

	/**
	 * Zeroes the opacity of each element the show timelines fade in, so every show starts from
	 * transparent; the titles and their backgrounds are not touched here.
	 */
	public void resetSpriteAlpha() {
		continueHintView.setAlpha(0f);
		combatExp.setAlpha(0f);
		winningExp.setAlpha(0f);
		teamReward.setAlpha(0f);
		toughCombatExp.setAlpha(0f);
		battleTotalText.setAlpha(0f);

		combatExpValue.setAlpha(0f);
		winningExpValue.setAlpha(0f);
		teamRewardValue.setAlpha(0f);
		toughCombatExpValue.setAlpha(0f);
		battleTotalValue.setAlpha(0f);
		
		x2CombatExp.setAlpha(0f);
		x2teamReward.setAlpha(0f);
		x2toughCombatExp.setAlpha(0f);
		x2winningExp.setAlpha(0f);
		
		ptsWidget.setAlpha(0f);
	}

	
	/**
	 * Per-frame hook: advances the show timer, forces the card window once time passes
	 * SHOW_CARD_TIME even if the reveal has not finished, then advances the total count-up.
	 */
	public void update(long dt)
	{
		super.update(dt);
		time += dt;
		if(time>SHOW_CARD_TIME && !isShowCardWindow){
			showCardWindow();
		}
		updateTotalExp();
	}
	
	private void updateTotalExp(){
		// The step is 10% of totals under 50 and 5% otherwise, truncated but never below 1. For
		// totalExp 30 the step is 3 and the count ends after 10 frames; for 200 the step is 10 and
		// it ends after 20. A total of 0 ends on the first frame and shows +0.
		if(calcToatlFlag  && totalExp>=0){
			// count up by at least 1 per frame so small totals still finish
			if(totalExp<50)
				expStart+=Math.max(1, (int)(totalExp*0.1));
			else
				expStart+=Math.max(1, (int)(totalExp*0.05));
			// The last step may overshoot, so the final text uses totalExp itself; the flag is
			// cleared before the next stage starts, so that stage starts only once.
			if(expStart>=totalExp){
				battleTotalValue.setText("+"+totalExp);
				calcToatlFlag=false;
				expEndToStartPtsAnimation();
			}else {
				battleTotalValue.setText("+"+expStart);
			}
		}
		
	}
	/**
	 * Chains the points badge only when the earned points are non-zero, and its END callback
	 * starts the continue hint; with zero points the hint starts at once.
	 */
	private void expEndToStartPtsAnimation() {
		if(playerEndInfo.getPVPPointsEarned()!=0)
		   ((Timeline) startPtsAnimation().setCallback(new TweenCallback() {
			
			@Override
			public void onEvent(int type, BaseTween<?> source) {
				// With ANY triggers the callback fires on every event type, so this check keeps
				// the hint from starting before the timeline ends.
				if(type==TweenCallback.END)
					startContinueAnimate();
				
			}
		}).setCallbackTriggers(TweenCallback.ANY)).start(HUB.tweenManager);
		else
			startContinueAnimate();
	}
	/**
	 * Last stage of the reveal: turns on touch handling, then starts the endlessly pulsing hint.
	 */
	private void startContinueAnimate() {
		isCanTouchFlag=true;
	    buildContinueAnimation(continueHintView,0.5f).start(HUB.tweenManager);

	}
	
	protected boolean onKeyBack() {
		return true;
	}
	
	/**
	 * Pops this window and asks the current scene, which must be a BattleScene for the cast to
	 * succeed, to leave the battle; exitFlag makes later calls do nothing until the next show.
	 */
	private void exitBattle(){
		if(!exitFlag){
		    getWindowManager().popWindow();
		    ((BattleScene)getScene()).exitBattle();
		    exitFlag=true;
		}
	}

	/**
	 * Swaps this window for CardWindow when there are rewards; setGameResult has already handed
	 * that window the reward list.
	 */
	private void showCardWindow() {
		isShowCardWindow=true;
		if(playerEndInfo.getRewards().size()>0){
			getWindowManager().popWindow();
		    getWindowManager().pushWindow("CardWindow");
		}
		else{
			exitBattle();
		}
			
	}

	/**
	 * Resets every per-show flag, the timer, the displayed total and the opacities before starting
	 * the timelines, so a reused window replays from the start.
	 */
	@Override
	public void onShowAnimationStart(IAnimationView view) {
		super.onShowAnimationStart(view);
		isShowCardWindow=false;
		exitFlag=false;
		calcToatlFlag=false;
		isCanTouchFlag=false;
		time=0f;
		expStart=0;
		battleTotalValue.setText("+" +expStart);
		resetSpriteAlpha();
		startAnimationSequence();
		playSoundEffect();
		SHOW_CARD_TIME=15000f;
		continueHintView.setVisible(false);
	}
	
	private void playSoundEffect(){
		if (battleEndType == BattleEndType.win) {
			HUB.soundManager.playSound(Sounds.snd_18);
		} else {
			HUB.soundManager.playSound(Sounds.snd_19);
		}
	}

	/**
	 * Must run before the window is shown. It picks the visible title set, records a passed PvE
	 * level on a win in battle mode 2, prepares the points badge and the card rewards, and writes
	 * the row values.
	 */
	public void setGameResult(BattleEndType win, PlayerEndInfo info) {
		battleEndType = win;
		choseBattleEndResultByType(win);

		if (win == BattleEndType.win) {
			UserInfo userInfo = UserInfo.getInstance();
			if (userInfo.getBattleMode() == 2)
				ClientDataManager.getInstance().getPveLevelManager()
						.passLevelById(userInfo.getPveMapId());
		}

		// The badge drops the sign; the win or lose background shows the direction.
		ptsWidget.setPtsData(win, info.getPVPPointsEarned());

		playerEndInfo = info;
		int battleExp = playerEndInfo.getBattleExp();
		int winExp = playerEndInfo.getWinExp();
		int teamExp = playerEndInfo.getTeamExp();
		int toughExp = playerEndInfo.getToughExp();
		// Integer division turns the rate into a whole multiplier: 200 gives 2 and shows x2
		// badges, while 150 gives 1 and hides them.
		int expRate=playerEndInfo.getExpRate()/100;
		if(expRate>1){
			x2CombatExp.setVisible(true);
			x2teamReward.setVisible(true);
			x2toughCombatExp.setVisible(true);
			x2winningExp.setVisible(true);
			
			x2CombatExp.setText("x"+expRate,true);
			x2teamReward.setText("x"+expRate,true);
			x2toughCombatExp.setText("x"+expRate,true);
			x2winningExp.setText("x"+expRate,true);
				
		}
		else {
			x2CombatExp.setVisible(false);
			x2teamReward.setVisible(false);
			x2toughCombatExp.setVisible(false);
			x2winningExp.setVisible(false);
		}
		// The rows show the raw values, but the counted total applies the multiplier: rows of 10,
		// 20, 5 and 5 at rate 200 count up to +80.
		totalExp = battleExp + winExp + teamExp + toughExp;
		totalExp=totalExp*expRate;
		((CardWindow) WindowFactory.getWindow("CardWindow")).setRewardList(playerEndInfo.getRewards());
		setTextValue(battleExp, winExp, teamExp, toughExp);
		// Laid out again here because the new texts change the widths that the chained row
		// positions depend on.
		layoutBattleReward();
	}

	private void choseBattleEndResultByType(BattleEndType win) {
		boolean gameEndFlag = false;
		if (win == BattleEndType.win) {
			gameEndFlag = true;
		} else {
			gameEndFlag = false;
		}

		loseTitleBg.setVisible(!gameEndFlag);
		loseTitle.setVisible(!gameEndFlag);

		winTitleBg.setVisible(gameEndFlag);
		winTitle.setVisible(gameEndFlag);
		winCup.setVisible(gameEndFlag);
	}

	/**
	 * Plays the title shrink, then the row fades, in sequence; the count-up is enabled only when
	 * the whole sequence ends. Only winTitle gets this animation.
	 */
	private void startAnimationSequence() {
		HUB.tweenManager.killTarget(winTitle);
		((Timeline)Timeline.createSequence()
				.push(buildWinTitleAnimation(winTitle, 0.4f))
				.push(startExpAnimation())
				.setCallback(new TweenCallback() {
					
					@Override
					public void onEvent(int type, BaseTween<?> source) {
						if(type==TweenCallback.END)
                            calcToatlFlag=true;						
					}
				}).setCallbackTriggers(TweenCallback.ANY)).start(HUB.tweenManager);

	}

	private void addChildItems() {

		this.addChild(gameResultBg);
		this.addChild(winTitleBg);
		this.addChild(winTitle);
		this.addChild(winCup);
		this.addChild(loseTitleBg);
		this.addChild(loseTitle);

		this.addChild(x2CombatExp);
		this.addChild(x2teamReward);
		this.addChild(x2toughCombatExp);
		this.addChild(x2winningExp);
		
		this.addChild(combatExp);
		this.addChild(winningExp);
		this.addChild(teamReward);
		this.addChild(battleTotalText);
		
		this.addChild(combatExpValue);
		this.addChild(winningExpValue);
		this.addChild(teamRewardValue);
		this.addChild(battleTotalValue);
		this.addChild(toughCombatExp);
		this.addChild(toughCombatExpValue);
		this.addChild(continueHintView);
		
		this.addChild(ptsWidget);

	}

	protected void layoutSelf() {

		super.layoutSelf();

		LayoutUtil.layoutToParent(gameResultBg, AlignType.CENTER,
				AlignType.CENTER);

		LayoutUtil.layout(winTitleBg, AlignType.CENTER_TOP, gameResultBg,
				AlignType.CENTER_TOP);
		LayoutUtil.layout(winTitle, AlignType.CENTER_TOP, gameResultBg,
				AlignType.CENTER_TOP, 0, 20);

		LayoutUtil.layout(loseTitleBg, AlignType.CENTER_TOP, gameResultBg,
				AlignType.CENTER_TOP);
		LayoutUtil.layout(loseTitle, AlignType.CENTER_TOP, gameResultBg,
				AlignType.CENTER_TOP, 0, 10);

		layoutBattleReward();

		LayoutUtil.layout(continueHintView, AlignType.CENTER_TOP, gameResultBg,
				AlignType.CENTER_BOTTOM, 0, -5);

	}

	/**
	 * Chains the rows from top to bottom. Each label's right edge sits 10 below the previous
	 * label, each value 15 to the right of its label, and each multiplier badge 90 to the right.
	 * The total row sits 45 below the last row, with the cup to its left.
	 */
	private void layoutBattleReward() {

		LayoutUtil.layout(combatExp, AlignType.RIGHT_TOP, gameResultBg,
				AlignType.CENTER_TOP, 25, -80);
		LayoutUtil.layout(combatExpValue, AlignType.LEFT_CENTER, combatExp,
				AlignType.RIGHT_CENTER, 15, 0);
		LayoutUtil.layout(x2CombatExp, AlignType.LEFT_CENTER, combatExp,
				AlignType.RIGHT_CENTER, 90, 0);

		LayoutUtil.layout(winningExp, AlignType.RIGHT_TOP, combatExp,
				AlignType.RIGHT_BOTTOM, 0, -10);
		LayoutUtil.layout(winningExpValue, AlignType.LEFT_CENTER, winningExp,
				AlignType.RIGHT_CENTER, 15, 0);
		LayoutUtil.layout(x2winningExp, AlignType.LEFT_CENTER, winningExp,
				AlignType.RIGHT_CENTER, 90, 0);

		LayoutUtil.layout(teamReward, AlignType.RIGHT_TOP, winningExp,
				AlignType.RIGHT_BOTTOM, 0, -10);
		LayoutUtil.layout(teamRewardValue, AlignType.LEFT_CENTER, teamReward,
				AlignType.RIGHT_CENTER, 15, 0);
		LayoutUtil.layout(x2teamReward, AlignType.LEFT_CENTER, teamReward,
				AlignType.RIGHT_CENTER, 90, 0);
		
		LayoutUtil.layout(toughCombatExp, AlignType.RIGHT_TOP, teamReward,
				AlignType.RIGHT_BOTTOM, 0, -10);
		LayoutUtil.layout(toughCombatExpValue, AlignType.LEFT_CENTER,
				toughCombatExp, AlignType.RIGHT_CENTER, 15, 0);
		LayoutUtil.layout(x2toughCombatExp, AlignType.LEFT_CENTER,
				toughCombatExp, AlignType.RIGHT_CENTER, 90, 0);
		
		LayoutUtil.layout(battleTotalText, AlignType.RIGHT_TOP, toughCombatExp,
				AlignType.RIGHT_BOTTOM, 0, -45);
		LayoutUtil.layout(battleTotalValue, AlignType.LEFT_CENTER,
				battleTotalText, AlignType.RIGHT_CENTER, 15, 0);

		LayoutUtil.layout(winCup, AlignType.RIGHT_CENTER, battleTotalText,
				AlignType.LEFT_CENTER, -20, 0);
		
		LayoutUtil.layout(ptsWidget, AlignType.CENTER_BOTTOM, gameResultBg,
				AlignType.RIGHT_BOTTOM, -32, 50);
	}

	/**
	 * First kills any running tweens on the rows so a repeated show does not compete with old
	 * tweens. It then fades each row's label, value and badge together, one row after another,
	 * taking 0.5 per group across five groups including the total.
	 */
	private Timeline startExpAnimation() {

		HUB.tweenManager.killTarget(combatExp);
		HUB.tweenManager.killTarget(combatExpValue);
		HUB.tweenManager.killTarget(x2CombatExp);
		
		HUB.tweenManager.killTarget(winningExp);
		HUB.tweenManager.killTarget(winningExpValue);
		HUB.tweenManager.killTarget(x2winningExp);

		HUB.tweenManager.killTarget(teamReward);
		HUB.tweenManager.killTarget(teamRewardValue);
		HUB.tweenManager.killTarget(x2teamReward);

		
		HUB.tweenManager.killTarget(toughCombatExp);
		HUB.tweenManager.killTarget(toughCombatExpValue);
		HUB.tweenManager.killTarget(x2toughCombatExp);
		
		HUB.tweenManager.killTarget(battleTotalText);
		HUB.tweenManager.killTarget(battleTotalValue);

		return Timeline
				.createSequence()
				.beginParallel()
				.push(Tween.to(combatExp, SceneNode.SceneNodeAccessor.OPACITY, 0.5f)
						.target(1).ease(Linear.INOUT))
				.push(Tween.to(combatExpValue, SceneNode.SceneNodeAccessor.OPACITY, 0.5f)
						.target(1).ease(Linear.INOUT))
				.push(Tween.to(x2CombatExp, SceneNode.SceneNodeAccessor.OPACITY, 0.5f)
						.target(1).ease(Linear.INOUT))
				.end()

				.beginParallel()
				.push(Tween.to(winningExp, SceneNode.SceneNodeAccessor.OPACITY, 0.5f)
						.target(1).ease(Linear.INOUT))
				.push(Tween.to(winningExpValue, SceneNode.SceneNodeAccessor.OPACITY, 0.5f)
						.target(1).ease(Linear.INOUT))
				.push(Tween.to(x2winningExp, SceneNode.SceneNodeAccessor.OPACITY, 0.5f)
						.target(1).ease(Linear.INOUT))
				.end()

				.beginParallel()
				.push(Tween.to(teamReward, SceneNode.SceneNodeAccessor.OPACITY, 0.5f)
						.target(1).ease(Linear.INOUT))
				.push(Tween.to(teamRewardValue, SceneNode.SceneNodeAccessor.OPACITY, 0.5f)
						.target(1).ease(Linear.INOUT))
				.push(Tween.to(x2teamReward, SceneNode.SceneNodeAccessor.OPACITY, 0.5f)
						.target(1).ease(Linear.INOUT))
				.end()

				.beginParallel()
				.push(Tween.to(toughCombatExp, SceneNode.SceneNodeAccessor.OPACITY, 0.5f)
						.target(1).ease(Linear.INOUT))
				.push(Tween.to(toughCombatExpValue, SceneNode.SceneNodeAccessor.OPACITY,
						0.5f).target(1).ease(Linear.INOUT))
				.push(Tween.to(x2toughCombatExp, SceneNode.SceneNodeAccessor.OPACITY,
						0.5f).target(1).ease(Linear.INOUT))
				.end()
				
				.beginParallel()
				.push(Tween.to(battleTotalText, SceneNode.SceneNodeAccessor.OPACITY, 0.5f)
						.target(1).ease(Linear.INOUT))
				.push(Tween.to(battleTotalValue, SceneNode.SceneNodeAccessor.OPACITY, 0.5f)
						.target(1).ease(Linear.INOUT))
				.end();

	}
	
	/**
	 * After a 0.7 pause the badge jumps to double scale at 0.7 opacity. It shrinks back to normal
	 * scale over 0.5, and only then rises to full opacity over another 0.5, both with an
	 * overshooting Back.OUT ease.
	 */
	private Timeline startPtsAnimation() {
		HUB.tweenManager.killTarget(ptsWidget);
		ptsWidget.setAlpha(0.f);
		ptsWidget.setVisible(true);
		return Timeline.createSequence().beginSequence()
				.pushPause(0.7f)
				.push(Tween.set(ptsWidget, SceneNode.SceneNodeAccessor.SCALE).target(2))
				.push(Tween.set(ptsWidget, SceneNode.SceneNodeAccessor.OPACITY).target(0.7f))
				.push(Tween.to(ptsWidget, SceneNode.SceneNodeAccessor.SCALE, 0.5f).target(1).ease(Back.OUT))
				.push(Tween.to(ptsWidget, SceneNode.SceneNodeAccessor.OPACITY, 0.5f).target(1).ease(Back.OUT))
				.end();
	}
	
	/**
	 * Sets the target to 4x width, 2.5x height and 0.1 opacity, then returns all three to 1
	 * together; the parameter named delay is used as the duration of that return.
	 */
	private Timeline buildWinTitleAnimation(SceneNode target, float delay) {
		return Timeline
				.createSequence()
				.push(Tween.set(target, SceneNode.SceneNodeAccessor.SCALE_X).target(4))
				.push(Tween.set(target, SceneNode.SceneNodeAccessor.SCALE_Y).target(2.5f))
				.push(Tween.set(target, SceneNode.SceneNodeAccessor.OPACITY).target(0.1f))
				.beginParallel()
				.push(Tween.to(target, SceneNode.SceneNodeAccessor.SCALE_X, delay).target(1)
						.ease(Cubic.INOUT))
				.push(Tween.to(target, SceneNode.SceneNodeAccessor.SCALE_Y, delay)
						.target(1).ease(Cubic.INOUT))
				.push(Tween.to(target, SceneNode.SceneNodeAccessor.OPACITY, delay)
						.target(1).ease(Linear.INOUT)).end();
	}
	
	/**
	 * Pulses opacity to 0.9 and then 0.2, each leg lasting delay, repeating forever; because it
	 * never ends, killTarget must run before it is built again.
	 */
	private Timeline buildContinueAnimation(SceneNode target, float delay) {
		target.setVisible(true);
		HUB.tweenManager.killTarget(target);
		target.setAlpha(0f);
		return Timeline
				.createSequence()
				.push(Tween.to(target, SceneNode.SceneNodeAccessor.OPACITY, delay)
						.target(0.9f).ease(Linear.INOUT))
				.push(Tween.to(target, SceneNode.SceneNodeAccessor.OPACITY, delay)
						.target(0.2f).ease(Linear.INOUT))
				.repeat(Tween.INFINITY, 0f);

	}

	/**
	 * Writes only the four row texts; the total text is written by the count-up.
	 */
	public void setTextValue(int combatExp, int winningExp, int teamReward,
			int toughCombatExp) {
		this.combatExpValue.setText("+"+combatExp);
		this.winningExpValue.setText("+"+winningExp);
		this.teamRewardValue.setText("+"+teamReward);
		this.toughCombatExpValue.setText("+"+toughCombatExp);

	}
	
	
	/**
	 * Badge showing the size of the points change over a win or lose background, and sized to the
	 * win background.
	 */
	class PtsWidget extends AbstractWidget
	{
		private Sprite winPtsBg;
		private Sprite losePtsBg;
		private PlainText ptsText;
		public PtsWidget()
		{
			winPtsBg=new Sprite("ui/battle/pts_add");
			losePtsBg = new Sprite("ui/battle/pts_reduce");
		
			ptsText = FontManager
					.getInstance()
					.getTextPool()
					.getPlainText(
							new FontStyle("comic_0", 26, true, 0xffffffff));
			
			ptsText.setRotation(-15f);
			addChild(winPtsBg);
			addChild(losePtsBg);
			addChild(ptsText);
			setWidthHeight(winPtsBg.getWidth(), winPtsBg.getHeight());
		}
		
		/**
		 * Also hides the widget so it stays out of sight until startPtsAnimation; a null type
		 * leaves both backgrounds as they were.
		 */
		public void setPtsData(BattleEndType endType,int pts){
			if(endType == BattleEndType.win){
				winPtsBg.setVisible(true);
				losePtsBg.setVisible(false);
			}else if (endType == BattleEndType.lost) {
				winPtsBg.setVisible(false);
				losePtsBg.setVisible(true);
			}
			//取绝对值显示 
			int i = pts < 0 ? pts*-1 : pts;
			ptsText.setText(""+i);
			setVisible(false);
		}
		
	
		@Override
		protected void layoutSelf() {
			super.layoutSelf();
			LayoutUtil.layoutToParent(winPtsBg, AlignType.LEFT_TOP, AlignType.LEFT_TOP);
			LayoutUtil.layoutToParent(losePtsBg, AlignType.LEFT_TOP, AlignType.LEFT_TOP);
			LayoutUtil.layoutToParent(ptsText, AlignType.CENTER_TOP, AlignType.CENTER, 12, 5);
		}
		
	}
}
