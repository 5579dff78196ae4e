/*
 * Shows one battle reward card that starts face down and can be flipped to reveal a reward icon
 * and count. flipCard first loads the icon and count from a BattleReward, then turnOverCard plays
 * a two-part timeline. In the first part the widget's horizontal scale shrinks from 1 to 0. The
 * reverse face is then swapped for the front background, and the scale grows from 0 back to 1.
 * After that, a light behind the icon starts spinning. closeCard shows the reverse face again and
 * clears isFlip, which is the flag that decides whether the next flip starts the spin.
 */
package com.calvitor.fa.application.ui.widget;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.equations.Linear;
import aurelienribon.tweenengine.equations.Quad;

import com.calvitor.fa.application.model.config.ConfigManager;
import com.calvitor.fa.application.user.UserInfo;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.font.FontManager;
import com.calvitor.fa.model.BattleReward;
import com.calvitor.fa.model.config.table.EquipmentsImage;
import com.calvitor.fa.model.config.table.WeaponsImage;
import com.calvitor.fa.scene.flat.SceneNode;
import com.calvitor.fa.scene.flat.Sprite;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.ImageView;
import com.calvitor.fa.ui.TextView;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

public class CardWidget extends AbstractWidget{
	/**
	 * The reverse face is a sibling of cardFront, so toggling cardReverse and cardFrontBg is
	 * enough to switch the face shown; the icon and count are never hidden by closeCard.
	 */
	private Sprite cardReverse = new Sprite("ui/battle/card_other");
	/**
	 * cardFront is an untextured container holding the front background, light, icon and count, so
	 * all four can be centred on the reverse face as one node.
	 */
	private Sprite cardFront = new Sprite();
	private Sprite cardFrontBg = new Sprite("ui/battle/card_positive");
	private Sprite cardReward = new Sprite("ui/battle/card_coin");
	private TextView cardRewardText = new TextView(FontManager.getInstance().getFont("fonts/texturefont/accounts_n"));
	private ImageView cardLight;
	/**
	 * isFlip becomes true at the end of the first turnOverCard and goes back to false only in
	 * closeCard.
	 */
	private boolean isFlip;
	public CardWidget() {
		// Placeholder count, shown until setCardData writes the reward's real count.
		cardRewardText.setText("300");
		cardLight = new ImageView("ui/both/level_up_light");
		cardLight.setScale(0.5f);
		cardLight.setAnchorPoint(0.5f, 0.5f);
		cardLight.setVisible(false);
		cardFront.addChild(cardFrontBg);
		cardFront.addChild(cardLight);
		cardFront.addChild(cardReward);
		cardFront.addChild(cardRewardText);
		addChild(cardFront);
		addChild(cardReverse);
		// The container takes its background's size so that the CENTER-to-CENTER layout against
		// cardReverse lines the two faces up.
		cardFront.setWidthHeight(cardFrontBg.getWidth(), cardFrontBg.getHeight());
		setWidthHeight(cardReverse.getWidth(), cardReverse.getHeight());
		// The anchor sits at the horizontal centre, so the SCALE_X tweens in turnOverCard squeeze
		// and widen the card around its middle.
		setAnchorPoint(0.5f, 0);
	}
	@Override
	protected void layoutSelf() {
		super.layoutSelf();
		LayoutUtil.layoutToParent(cardReverse, AlignType.CENTER, AlignType.CENTER);
		LayoutUtil.layout(cardFront, AlignType.CENTER, cardReverse, AlignType.CENTER);
		LayoutUtil.layout(cardReward, AlignType.CENTER_TOP, cardFrontBg, AlignType.CENTER_TOP, 0, -20);
		LayoutUtil.layout(cardRewardText, AlignType.CENTER_BOTTOM, cardFrontBg, AlignType.CENTER_BOTTOM, -10, 20);
		LayoutUtil.layout(cardLight, AlignType.CENTER, cardReward, AlignType.CENTER);
	}
	public void flipCard(BattleReward rewardData){
		setCardData(rewardData);
		turnOverCard();
	}
	public void closeCard(){
		cardReverse.setVisible(true);
		cardFrontBg.setVisible(false);
		cardLight.setVisible(false);
		isFlip = false;
	}
	/**
	 * A null reward leaves the texture and count from the previous call in place.
	 */
	private void setCardData(BattleReward rewardData){
		if (rewardData != null) {
			String path = null;
			int iconID = rewardData.getID();
			int Gen = UserInfo.getInstance().getGender();
			// Config key is "<id>_<gender>"; for example, id 1005 and gender 1 give "1005_1", so
			// each item's icon is chosen per gender.
			String key = iconID +"_"+ Gen;
			// Types 1 and 2 look the icon up in the equipment or weapon image table, types 0 and
			// 10 use fixed coin and crystal textures, and type 3 builds the path straight from the
			// id.
			if (rewardData.getType() == 1) {
				EquipmentsImage iconConfig = (EquipmentsImage) ConfigManager.getInstance().getConfigEntryByKey("cfg_equipments_image", key);
				path = "ui/equipment/icon/"+iconConfig.getIconid();
			} else if(rewardData.getType() == 2){
				WeaponsImage iconConfig2 = (WeaponsImage) ConfigManager.getInstance().getConfigEntryByKey("cfg_weapons_image", key);
				path = "ui/weapon/icon/"+iconConfig2.getIconid();
			}else if(rewardData.getType() == 0){
				path = "ui/battle/card_coin";
			}else if(rewardData.getType() == 3){
				path = "ui/main/"+iconID;
			}else if(rewardData.getType() == 10){
				path = "ui/battle/card_crystal";
			}
			cardReward.setTexture(HUB.textureManager.getTextureByName(path));
			cardRewardText.setText(rewardData.getCount()+"");
		}
	}
	
	public boolean isFlip() {
		return isFlip;
	}
	
	/**
	 * The parameter hides the field; turnOverCard passes the field's value before setting it true,
	 * so the spin starts only on the first flip after construction or after closeCard.
	 */
	private void rotateCardLight(boolean isFlip){
		if (!isFlip) {
			Timeline itemTimeLine = buildLevelUpLightSequence(cardLight, 4);
			// An INFINITY repeat loops with no delay between turns, so the light keeps spinning
			// until its tweens are killed.
			itemTimeLine.repeat(Tween.INFINITY, 0);
			itemTimeLine.start(HUB.tweenManager);
		}
	}
	/**
	 * Despite its name, delay is the length of one 360-degree turn; the Linear ease keeps the
	 * speed even, and the reset to 0 at the start of each repeat makes the loop seamless.
	 */
	private Timeline buildLevelUpLightSequence(final SceneNode target, final float delay) {
		return Timeline.createSequence()
			.push(Tween.set(target, SceneNode.SceneNodeAccessor.ROTATION).target(0))
			.beginParallel()
			.push(Tween.to(target, SceneNode.SceneNodeAccessor.ROTATION, delay).target(360).ease(Linear.INOUT))
			.end();
	}
	
	
	/**
	 * Each half lasts 0.3, so a full flip takes 0.6. The sequence is started on the shared HUB
	 * tweenManager, so it advances only while that manager is updated.
	 */
	public void turnOverCard(){
		Timeline.createSequence()
		.push(buildCardScaleSequence(CardWidget.this, 0.3f, 1, 0).setCallback(new TweenCallback() {	
			@Override
			public void onEvent(int type, BaseTween<?> source) {
				// Many triggers are enabled, but only END acts: the faces swap at the moment the
				// card's width has reached 0.
				if (type == TweenCallback.END) {
					cardReverse.setVisible(false);
					cardFrontBg.setVisible(true);
				}
			}
		}).setCallbackTriggers(TweenCallback.COMPLETE | TweenCallback.ANY_BACKWARD
				| TweenCallback.ANY_FORWARD | TweenCallback.BACK_BEGIN | TweenCallback.BACK_COMPLETE
				| TweenCallback.BEGIN | TweenCallback.END | TweenCallback.START))
		.push(buildCardScaleSequence(CardWidget.this, 0.3f, 0, 1).setCallback(new TweenCallback() {
			
			@Override
			public void onEvent(int type, BaseTween<?> source) {
				if (type == TweenCallback.END) {
					cardLight.setVisible(true);
					// Reads isFlip before setting it, so a second flip without closeCard does not
					// stack another infinite spin on the light.
					rotateCardLight(isFlip);
					isFlip = true;
				}
			}
		}).setCallbackTriggers(TweenCallback.COMPLETE | TweenCallback.ANY_BACKWARD
				| TweenCallback.ANY_FORWARD | TweenCallback.BACK_BEGIN | TweenCallback.BACK_COMPLETE
				| TweenCallback.BEGIN | TweenCallback.END | TweenCallback.START))
		.start(HUB.tweenManager);
	}
	/**
	 * The tween first snaps SCALE_X to startScale, then eases to endScale over delay. This makes
	 * each half start from a known width, whatever width the widget had before.
	 */
	private Timeline buildCardScaleSequence(final SceneNode target, float delay, float startScale, float endScale) {
		return Timeline.createSequence()
			.push(Tween.set(target, SceneNode.SceneNodeAccessor.SCALE_X).target(startScale))
			.beginParallel()
			.push(Tween.to(target, SceneNode.SceneNodeAccessor.SCALE_X, delay).target(endScale).ease(Quad.INOUT))
			.end();
	}
}
