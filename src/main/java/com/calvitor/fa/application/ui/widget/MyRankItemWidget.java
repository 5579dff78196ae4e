/*
 * Builds and fills one 750-by-60 row that shows the current user's own entry in a rank window:
 * rank number, name, gender icon, level and one stat column, plus either a gift button or a reward
 * summary for yesterday's rank. The constructor creates every sprite and text node, nests them
 * under container nodes and hides the row. setMyRankItemData is the entry point: it hides the row
 * on null data, otherwise writes the texts, calls choseMyRankItemStyle to pick which nodes show
 * for the rank type and gift state, and then calls layoutViewByType to place them. The layout
 * helpers position each group relative to the one before it, so they must run from left to right.
 * The gift button hands control back to the RankWindow, and the reward button sends a request
 * through the rank manager.
 */
package com.calvitor.fa.application.ui.widget;

import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.equations.Linear;

import com.calvitor.fa.Sounds;
import com.calvitor.fa.application.model.data.ClientDataManager;
import com.calvitor.fa.application.model.data.RankManager.RankType;
import com.calvitor.fa.application.ui.window.RankWindow;
import com.calvitor.fa.application.util.UIUtil;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.font.FontManager;
import com.calvitor.fa.font.ttf.FontStyle;
import com.calvitor.fa.font.ttf.frame.PlainText;
import com.calvitor.fa.model.RankUserInfo;
import com.calvitor.fa.scene.flat.SceneNode;
import com.calvitor.fa.scene.flat.Sprite;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.BaseButton;
import com.calvitor.fa.ui.BitmapButton;
import com.calvitor.fa.ui.TextBgButton;
import com.calvitor.fa.ui.TextView;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

public class MyRankItemWidget extends AbstractWidget {

	/**
	 * Label sprites for the level column and the stat column; lv goes into levelView, the other
	 * three into winCountView, where each case of choseMyRankItemStyle shows at most one of win,
	 * gs or pts.
	 */
	private Sprite lv = new Sprite("ui/rank/lv");
	private Sprite win = new Sprite("ui/rank/win");
	private Sprite gs = new Sprite("ui/rank/gs");
	private Sprite pts = new Sprite("ui/rank/pts");
	
	/**
	 * Shown in place of the rank number when the rank is 0; it is tilted once here and later
	 * centred over rankNumberView.
	 */
	private Sprite notonImage = new Sprite("ui/rank/noton");

	/**
	 * Fixed-size containers (60, 200, 80 and 80 wide, all 50 high) whose widths feed the spacing
	 * sum in layoutViewByType.
	 */
	private SceneNode rankNumberView;
	private PlainText rankNumberText;
	private SceneNode nameView;
	private PlainText nameTextView;
	private Sprite sex;
	private SceneNode levelView;
	private TextView levelText;
	private SceneNode winCountView;
	private TextView winCountText;	
	private TextView ptsText;
	private TextView gsText;
	
	/**
	 * The gift button and the rotating light behind it appear only for yesterday's rank with the
	 * HaveGift state.
	 */
	private BitmapButton giftButton;
	private Sprite giftLight;
	
	/**
	 * Reward summary group, shown only in the OpenGift state and placed by layoutRewardView.
	 */
	private Sprite rewardImage;
	private Sprite xpImage;
	private PlainText xpText;
	private Sprite goldImage;
	private PlainText goldText;
	private Sprite crystalImage;
	private PlainText crystalText;
	private Sprite equipmentImage;
	private PlainText equipmentText;
	
	private BitmapButton rewardButton;
	
	/**
	 * The row starts hidden, and nothing is positioned until setMyRankItemData or layoutSelf runs.
	 */
	public MyRankItemWidget(final RankWindow rankWindow) {
		
		notonImage.setRotation(-15);
		
		rankNumberView = new SceneNode();
		rankNumberView.setWidthHeight(60, 50);
		rankNumberText = FontManager.getInstance().getTextPool().getPlainText(new FontStyle("arial_0", 30, true, 0xffeb6100));
		
		nameView = new SceneNode();
		nameView.setWidthHeight(200, 50);
		nameTextView = FontManager.getInstance().getTextPool().getPlainText(new FontStyle("arial_0", 26, true, 0xffeb6100));
		sex = new Sprite("ui/rank/ranking_male");
		
		levelView = new SceneNode();
		levelView.setWidthHeight(80, 50);		
		levelText = new TextView(FontManager.getInstance().getFont("fonts/texturefont/lv_font"));
		
		winCountView = new SceneNode();
		winCountView.setWidthHeight(80, 50);
		winCountText = new TextView(FontManager.getInstance().getFont("fonts/texturefont/win_font"));
		
		ptsText = new TextView(FontManager.getInstance().getFont("fonts/texturefont/win_font"));
		// The win count starts at "0", so the text node already has content before any data
		// arrives.
		winCountText.setText("0", true);
		gsText = new TextView(FontManager.getInstance().getFont("fonts/texturefont/lv_font"));
		
		giftButton = new BitmapButton("ui/rank/ranking_reward", "ui/rank/ranking_reward");
		giftButton.setClickListener(new BaseButton.ClickListener() {
			
			@Override
			public void onButtonClick(AbstractWidget button) {
				// The row does not change itself on click; it asks the owning window to move to
				// the OpenGift state.
				rankWindow.switchMyRankState(MyRankGiftType.OpenGift);
			}
		});
		giftLight = new Sprite("ui/both/level_up_light");
		// The light is anchored at its middle, so the endless rotation tween turns it around its
		// centre, and it is shrunk to sit around the button.
		giftLight.setAnchorPoint(0.5f, 0.5f);
		giftLight.setScale(0.42f);
		
		rewardImage = new Sprite("ui/main/mission_reward");
		
		xpImage = new Sprite("ui/main/xp");
		xpText = FontManager.getInstance().getTextPool().getPlainText(new FontStyle("arial_0", 22, false, 0xff917f5a));
		
		goldImage = new Sprite("ui/main/total_coin");
		goldText = FontManager.getInstance().getTextPool().getPlainText(new FontStyle("arial_0", 22, false, 0xff917f5a));
		
		crystalImage = new Sprite("ui/charge/charge_crystal2");
		crystalImage.setScale(0.6f);
		crystalText = FontManager.getInstance().getTextPool().getPlainText(new FontStyle("arial_0", 22, false, 0xff917f5a));
		
		equipmentImage = new Sprite("ui/equipment/icon/10001");
		equipmentImage.setScale(0.35f);
		equipmentText = FontManager.getInstance().getTextPool().getPlainText(new FontStyle("arial_0", 22, false, 0xff917f5a));
		equipmentText.setText("+ 1");
		
		rewardButton = new TextBgButton("ui/main/reward_a", "ui/main/reward_b", "ui/main/reward");
		rewardButton.setClickListener(new BaseButton.ClickListener() {
			
			@Override
			public void onButtonClick(AbstractWidget button) {
				// The sound plays first, then the reward request goes out; no local visibility or
				// text changes here.
				HUB.soundManager.playSound(Sounds.snd_3);
				
				ClientDataManager.getInstance().getRankManager().sendGetTodayRankReward();
			}
		});
		
		
		this.setWidthHeight(750, 60);
		addChild(rankNumberView);
		addChild(notonImage);
		rankNumberView.addChild(rankNumberText);
		
		addChild(nameView);
		nameView.addChild(nameTextView);
		nameView.addChild(sex);
		
		addChild(levelView);
		levelView.addChild(lv);
		levelView.addChild(levelText);
		
		addChild(winCountView);
		winCountView.addChild(winCountText);
		winCountView.addChild(gsText);
		winCountView.addChild(win);
		winCountView.addChild(gs);
		winCountView.addChild(pts);
		winCountView.addChild(ptsText);
		
		// The light is added before the button; layoutGiftView later centres both on the same
		// point.
		addChild(giftLight);
		addChild(giftButton);
		
		addChild(rewardImage);
		addChild(xpImage);
		addChild(xpText);
		addChild(goldImage);
		addChild(goldText);
		addChild(crystalImage);
		addChild(crystalText);
		addChild(equipmentImage);
		addChild(equipmentText);
		addChild(rewardButton);
		
		// Kept hidden until setMyRankItemData receives a non-null RankUserInfo.
		setVisible(false);
	}
	
	/**
	 * A null rankInfo only hides the row and returns, so rankType and rewardType are ignored in
	 * that case. Texts are written before the layout step because the layout helpers place nodes
	 * next to each other's current sizes.
	 */
	public void setMyRankItemData(RankType rankType, MyRankGiftType rewardType, RankUserInfo rankInfo) {
		if(rankInfo == null) {
			setVisible(false);
			return;
		}
		
		setVisible(true);
		// Rank 0 swaps the number for the noton image. choseMyRankItemStyle, called below, sets
		// rankNumberView visible again for every state except OpenGift, so on rank 0 it is the
		// hidden flag of rankNumberText that keeps the number off.
		if(rankInfo.getRank() == 0) {
			notonImage.setVisible(true);
			rankNumberView.setVisible(false);
			rankNumberText.setVisible(false);
		}else {
			notonImage.setVisible(false);
			rankNumberView.setVisible(true);
			rankNumberText.setVisible(true);
			rankNumberText.setText(new StringBuilder().append(rankInfo.getRank()).toString());
		}
		choseMyRankItemStyle(rankType, rewardType);
		
		UIUtil.limitName(nameTextView, rankInfo.getUserName(), 235);
		// Only a gender of 1 picks the male icon; any other value, including 0 or unexpected
		// numbers, gets the female icon.
		if(rankInfo.getGender() == 1) {
			sex.setTexture(HUB.textureManager.getTextureByName("ui/rank/ranking_male"));
		}else {
			sex.setTexture(HUB.textureManager.getTextureByName("ui/rank/ranking_female"));
		}
		
		levelText.setText("" + rankInfo.getUserLevel(), true);
		
		// The pts column shows the total win count, and a negative total is shown as "0".
		if(rankInfo.getTotalWin() < 0) {
			ptsText.setText("0", true);
		}else {
			ptsText.setText("" + rankInfo.getTotalWin(), true);
		}
		
		gsText.setText("" + rankInfo.getGs(), true);
		
		// Yesterday's rank shows the daily win count and today's rank the today count; History and
		// Equipment leave the previous text in place, and choseMyRankItemStyle hides it for both.
		if(rankType == RankType.YesterDay) {
			winCountText.setText(new StringBuilder().append(rankInfo.getDailyWin()).toString(), true);
		}else if(rankType == RankType.Today) {
			winCountText.setText(new StringBuilder().append(rankInfo.getTodayWin()).toString(), true);
		}
		
		xpText.setText("+ " + rankInfo.getExp());
		
		// Negative coin or crystal counts are displayed as "+ 0" instead of a minus sign.
		if(rankInfo.getCoins() >= 0) {
			goldText.setText("+ " + rankInfo.getCoins());
		}else {
			goldText.setText("+ 0");
		}
		
		if(rankInfo.getCrystal() >= 0) {
			crystalText.setText("+ " + rankInfo.getCrystal());
		}else {
			crystalText.setText("+ 0");
		}
		
		
		// Runs after the texts are set, so nodes placed next to a text node use the new text
		// width.
		layoutViewByType(rankType, rewardType);
	}
	
	private void rotateGiftLight(){
		// An INFINITY repeat makes the timeline loop for as long as it runs. Every pass resets
		// the rotation to 0 and then turns it to 360 over the given duration, so one full turn
		// takes 4 seconds. Any timeline already running on the light is killed first.
		HUB.tweenManager.killTarget(giftLight);
		buildGiftLightAnimate(giftLight, 4.0f).repeat(Tween.INFINITY, 0.0f).start(HUB.tweenManager);
	}
	
	/**
	 * The float passed in is used as the tween duration, not a start delay. Rotation is
	 * applied to the target as it stands, and the sequence first sets it to 0 and then animates it
	 * to 360 with a linear ease.
	 */
	private Timeline buildGiftLightAnimate(SceneNode target, float delay) {
		return Timeline.createSequence().push(Tween.set(target, SceneNode.SceneNodeAccessor.ROTATION).target(0)).beginParallel().
				push(Tween.to(target, SceneNode.SceneNodeAccessor.ROTATION, delay).target(360).ease(Linear.INOUT)).end();
	}
	

	@Override
	protected void layoutSelf() {
		super.layoutSelf();
		
		layoutRankView(25, 0);
		
		layoutNameView(50, 0);
		
		layoutLevelView(60, 0);
		
		layoutWinView(30, 0);
		
		layoutGiftView(45, 5);
	}
	/**
	 * Rank and name views are placed first because the space value reads the name view's position
	 * and width. For example, if the name view ends at x = 335 in the 750-wide row, space = (750 -
	 * 335 - 80 - 80) / 3 = 85, which is then used as the gap before the level view and before the
	 * win view.
	 */
	private void layoutViewByType(RankType myRankType, MyRankGiftType myRankGiftType) {
		layoutRankView(25, 0);
		layoutNameView(50, 0);
		
		// spread the width left after the name evenly around the level and win views
		float space = (getWidth() - (this.nameView.getPostion().x + this.nameView.getWidth()) - this.levelView.getWidth() - this.winCountView.getWidth()) / 3;
		
		// Today, History and YesterDay without a gift use the even spacing; YesterDay with a gift
		// and Equipment use fixed gaps of 60 and 30; OpenGift places only the reward group, since
		// choseMyRankItemStyle hides the rank, name, level and stat views in that state.
		switch (myRankType) {
		case Today:
			layoutLevelView(space, 0);
			layoutWinView(space, 0);
			break;
		case YesterDay:
			switch (myRankGiftType) {
			case NoGift:
				layoutLevelView(space, 0);
				layoutWinView(space, 0);
				break;
			case HaveGift:
				layoutLevelView(60, 0);
				layoutWinView(30, 0);
				layoutGiftView(45, 5);
				break;
			case OpenGift:
				layoutRewardView();
				break;
			default:
				break;
			}
			break;
		case History:
			layoutLevelView(space, 0);
			layoutWinView(space, 0);
			break;
		case Equipment:
			layoutLevelView(60, 0);
			layoutWinView(30, 0);
			break;
		default:
			break;
		}
		
	}

	/**
	 * The number text is centred inside rankNumberView, and the noton image is centred on the same
	 * container, so either one occupies the same spot.
	 */
	private void layoutRankView(float x, float y) {
		LayoutUtil.layoutToParent(this.rankNumberView, AlignType.LEFT_CENTER, AlignType.LEFT_CENTER, x, y);
		LayoutUtil.layoutToParent(this.rankNumberText, AlignType.CENTER, AlignType.CENTER);
		LayoutUtil.layout(this.notonImage, AlignType.CENTER, this.rankNumberView, AlignType.CENTER);
	}
	
	/**
	 * The gift button is placed off the right edge of winCountView, so layoutWinView must run
	 * first; the light is then centred on the button.
	 */
	private void layoutGiftView(float x, float y){
		LayoutUtil.layout(this.giftButton, AlignType.LEFT_CENTER, this.winCountView, AlignType.RIGHT_CENTER, x, y);
		LayoutUtil.layout(this.giftLight, AlignType.CENTER, this.giftButton, AlignType.CENTER);
	}
	
	// only for yesterday rank with a gift that is opened
	private void layoutRewardView() {
		// Each item is placed off the right edge of the one before it (image, gold icon, gold
		// text, crystal icon, crystal text), so the order of these calls must stay as written. The
		// button is pinned 20 in from the row's right edge, independent of the chain.
		LayoutUtil.layoutToParent(rewardImage, AlignType.LEFT_CENTER, AlignType.LEFT_CENTER, 30, 0);
		
		LayoutUtil.layout(goldImage, AlignType.LEFT_CENTER, rewardImage, AlignType.RIGHT_CENTER, 20, 0);
		LayoutUtil.layout(goldText, AlignType.LEFT_CENTER, goldImage, AlignType.RIGHT_CENTER, 10, 0);
		
		LayoutUtil.layout(crystalImage, AlignType.LEFT_CENTER, goldText, AlignType.RIGHT_CENTER, 20, 0);
		LayoutUtil.layout(crystalText, AlignType.LEFT_CENTER, crystalImage, AlignType.RIGHT_CENTER, 10, 0);
		
		LayoutUtil.layoutToParent(rewardButton, AlignType.RIGHT_CENTER, AlignType.RIGHT_CENTER, -20, 0);
	}
	
	
	/**
	 * winCountView hangs off the right edge of levelView, so layoutLevelView has to run first.
	 * Inside it, the win, gs and pts groups all start at the container's left edge; they share one
	 * slot because only one of them is shown at a time.
	 */
	private void layoutWinView(float x, float y) {
		LayoutUtil.layout(this.winCountView, AlignType.LEFT_CENTER, this.levelView, AlignType.RIGHT_CENTER, x, y);
		
		LayoutUtil.layoutToParent(this.winCountText, AlignType.LEFT_CENTER, AlignType.LEFT_CENTER);
		LayoutUtil.layout(this.win, AlignType.LEFT_CENTER, this.winCountText, AlignType.RIGHT_CENTER, 10, 0);
		
		
		LayoutUtil.layoutToParent(this.gs, AlignType.LEFT_CENTER, AlignType.LEFT_CENTER);
		LayoutUtil.layout(this.gsText, AlignType.LEFT_CENTER, this.gs, AlignType.RIGHT_CENTER, 10, 0);
		
		LayoutUtil.layoutToParent(this.pts, AlignType.LEFT_CENTER, AlignType.LEFT_CENTER);
		LayoutUtil.layout(this.ptsText, AlignType.LEFT_CENTER, this.pts, AlignType.RIGHT_CENTER, 10, 0);
	}
	
	/**
	 * levelView is placed to the right of nameView with the given gap, and the level number
	 * follows the lv label with no gap.
	 */
	private void layoutLevelView(float x, float y) {
		LayoutUtil.layout(this.levelView, AlignType.LEFT_CENTER, this.nameView, AlignType.RIGHT_CENTER, x, y);
		LayoutUtil.layoutToParent(this.lv, AlignType.LEFT_CENTER, AlignType.LEFT_CENTER);
		LayoutUtil.layout(this.levelText, AlignType.LEFT_CENTER, this.lv, AlignType.RIGHT_CENTER);
	}
	
	/**
	 * nameView follows rankNumberView, and the gender icon sits 15 to the right of the name text,
	 * so its position follows the length of the name.
	 */
	private void layoutNameView(float x, float y) {
		LayoutUtil.layout(this.nameView, AlignType.LEFT_CENTER, this.rankNumberView, AlignType.RIGHT_CENTER, x, y);
		LayoutUtil.layoutToParent(this.nameTextView, AlignType.LEFT_CENTER, AlignType.LEFT_CENTER);
		LayoutUtil.layout(this.sex, AlignType.LEFT_CENTER, this.nameTextView, AlignType.RIGHT_CENTER, 15, 0);
	}
	
	
	
	/**
	 * Each case sets visibility for the containers, labels, texts, gift and reward nodes, but not
	 * for notonImage or rankNumberText, which setMyRankItemData handles. An unknown gift state
	 * under YesterDay, or an unknown rank type, changes nothing and leaves the previous state
	 * showing.
	 */
	public void choseMyRankItemStyle(RankType myRankType, MyRankGiftType myRankGiftType) {
		switch (myRankType) {
		case Today:
			rankNumberView.setVisible(true);
			nameView.setVisible(true);
			
			lv.setVisible(true);
			levelText.setVisible(true);
			
			win.setVisible(true);
			winCountText.setVisible(true);
			
			pts.setVisible(false);
			ptsText.setVisible(false);
			
			gs.setVisible(false);
			gsText.setVisible(false);
			
			giftButton.setVisible(false);
			giftLight.setVisible(false);
			
			rewardButton.setVisible(false);
			rewardImage.setVisible(false);
			xpImage.setVisible(false);
			xpText.setVisible(false);
			goldImage.setVisible(false);
			goldText.setVisible(false);
			
			crystalImage.setVisible(false);
			crystalText.setVisible(false);
			
			equipmentImage.setVisible(false);
			equipmentText.setVisible(false);
			break;
		case YesterDay:
			switch (myRankGiftType) {
			case NoGift:
				rankNumberView.setVisible(true);
				nameView.setVisible(true);
				
				lv.setVisible(true);
				levelText.setVisible(true);
				
				win.setVisible(true);
				winCountText.setVisible(true);
				
				giftButton.setVisible(false);
				giftLight.setVisible(false);
				// The light animation is started here even though the gift light is hidden in this
				// case. Each call to rotateGiftLight replaces the previous repeating timeline, so
				// calling setMyRankItemData again keeps only one.
				rotateGiftLight();
				
				pts.setVisible(false);
				ptsText.setVisible(false);
				
				gs.setVisible(false);
				gsText.setVisible(false);
				
				rewardButton.setVisible(false);
				rewardImage.setVisible(false);
				xpImage.setVisible(false);
				xpText.setVisible(false);
				goldImage.setVisible(false);
				goldText.setVisible(false);
				
				crystalImage.setVisible(false);
				crystalText.setVisible(false);
				
				equipmentImage.setVisible(false);
				equipmentText.setVisible(false);
				break;
			case HaveGift:
				// The light starts rotating before it is made visible. Each call replaces the
				// endless timeline on the same sprite with a new one.
				rotateGiftLight();
				rankNumberView.setVisible(true);
				nameView.setVisible(true);
				
				lv.setVisible(true);
				levelText.setVisible(true);
				win.setVisible(true);
				winCountText.setVisible(true);
				
				giftButton.setVisible(true);
				giftLight.setVisible(true);
				pts.setVisible(false);
				ptsText.setVisible(false);
				gs.setVisible(false);
				gsText.setVisible(false);
				
				rewardButton.setVisible(false);
				rewardImage.setVisible(false);
				xpImage.setVisible(false);
				xpText.setVisible(false);
				goldImage.setVisible(false);
				goldText.setVisible(false);
				crystalImage.setVisible(false);
				crystalText.setVisible(false);
				
				equipmentImage.setVisible(false);
				equipmentText.setVisible(false);
				break;
			case OpenGift:
				// Opening the gift hides every rank and stat view and shows only the reward image,
				// gold, crystal and the reward button; the xp and equipment nodes stay hidden.
				rankNumberView.setVisible(false);
				nameView.setVisible(false);
				
				lv.setVisible(false);
				levelText.setVisible(false);
				
				win.setVisible(false);
				winCountText.setVisible(false);
				giftButton.setVisible(false);
				giftLight.setVisible(false);
				
				gs.setVisible(false);
				gsText.setVisible(false);
				pts.setVisible(false);
				ptsText.setVisible(false);
				
				rewardButton.setVisible(true);
				
				rewardImage.setVisible(true);
				xpImage.setVisible(false);
				xpText.setVisible(false);
				
				goldImage.setVisible(true);
				goldText.setVisible(true);
				
				crystalImage.setVisible(true);
				crystalText.setVisible(true);
				
				equipmentImage.setVisible(false);
				equipmentText.setVisible(false);
				
				break;
			default:
				break;
			}
			break;
		// History shows the pts column, which setMyRankItemData fills from the total win count.
		case History:
			rankNumberView.setVisible(true);
			nameView.setVisible(true);
			
			lv.setVisible(true);
			levelText.setVisible(true);
			
			pts.setVisible(true);
			ptsText.setVisible(true);
			
			win.setVisible(false);
			winCountText.setVisible(false);
			
			gs.setVisible(false);
			gsText.setVisible(false);
			
			giftButton.setVisible(false);
			giftLight.setVisible(false);

			rewardButton.setVisible(false);
			rewardImage.setVisible(false);
			xpImage.setVisible(false);
			xpText.setVisible(false);
			
			goldImage.setVisible(false);
			goldText.setVisible(false);
			
			crystalImage.setVisible(false);
			crystalText.setVisible(false);
			
			equipmentImage.setVisible(false);
			equipmentText.setVisible(false);
			break;
		// Equipment shows the gs column instead of wins or pts.
		case Equipment:
			rankNumberView.setVisible(true);
			nameView.setVisible(true);
			
			lv.setVisible(true);
			levelText.setVisible(true);
			
			gs.setVisible(true);
			gsText.setVisible(true);
			
			pts.setVisible(false);
			ptsText.setVisible(false);
			
			win.setVisible(false);
			winCountText.setVisible(false);
			
			
			giftButton.setVisible(false);
			giftLight.setVisible(false);
			
			rewardButton.setVisible(false);
			rewardImage.setVisible(false);
			xpImage.setVisible(false);
			xpText.setVisible(false);
			goldImage.setVisible(false);
			goldText.setVisible(false);
			
			crystalImage.setVisible(false);
			crystalText.setVisible(false);
			
			equipmentImage.setVisible(false);
			equipmentText.setVisible(false);
			break;
		default:
			break;
		}
	}
	
	/**
	 * Gift state for yesterday's rank; choseMyRankItemStyle and layoutViewByType read it only when
	 * the rank type is YesterDay.
	 */
	public enum MyRankGiftType {
		NoGift,
		HaveGift,
		OpenGift,
	}
}
