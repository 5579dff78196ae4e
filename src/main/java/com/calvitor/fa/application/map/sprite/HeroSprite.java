/*
 * Hero's scene node, anchored at bottom centre. It combines the character animation, a plane
 * sprite, a floating marker, a charge bar, skill and player info widgets, an accessory effect and
 * a full-power effect. The constructor creates only the power effect and the skill widget. The
 * rest come through setters, and updateWidthHeight positions them all, so every setter must run
 * before it. changeToPlane and changeToDefault swap the character for the plane and toggle the
 * marker, skills and info widget together.
 */
package com.calvitor.fa.application.map.sprite;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;

import com.calvitor.fa.animation.BaseAnimation;
import com.calvitor.fa.application.animation.FluctuateAnimation;
import com.calvitor.fa.application.map.sprite.controller.HeroController;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.math.Rectangle;
import com.calvitor.fa.scene.flat.SceneNode;
import com.calvitor.fa.scene.flat.Sprite;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

/**
 * 英雄sprite
 * 
 * 
 */
public class HeroSprite extends SceneNode
{
	private HeroController hero;

	protected ChargeBarWidget chargeBarWidget;

	protected PlayerInfoWidget playerInfoWidget;

	private SkillWidget skillWidget;

	private FlashAnimationSprite flashAnimationSprite;// 人物flash动画

	private Sprite planeSprite;

	private Sprite marker;

	protected SceneNode powerMaxEffect;

	
	/****** 人物佩带的饰品效果 *****/
	private SceneNode propEffect;

	public HeroSprite(float postionX, float postionY)
	{
		this.setAnchorPoint(0.5f, 0);
		this.setPosition(postionX, postionY);
		addPowerMaxEffect();

		initSkillLabels();
	}

	private void addPowerMaxEffect()
	{
		// Frame animation loaded from an XML description and its image directory.
		powerMaxEffect = SpriteManager.getInstance().createFrameAnimationFromXML("battlemap/effect/movement/ball.xml",
				"battlemap/effect/movement/");

		addChild(powerMaxEffect);
		powerMaxEffect.setAnchorPoint(0.5f, 0.5f);
		// Hidden until showPowerMaxEffect starts it.
		powerMaxEffect.setVisible(false);

	}

	public void showPowerMaxEffect()
	{
		powerMaxEffect.setVisible(true);
		powerMaxEffect.getAnimation().start();
		powerMaxEffect.setAlpha(1f);

		// OPACITY is handed to the tween accessor registered for SceneNode; this fades alpha
		// over 0.4 seconds.
		Tween.to(powerMaxEffect, SceneNode.SceneNodeAccessor.OPACITY, 0.4f).target(1f).start(HUB.tweenManager);
	}

	public void hidePowerMaxEffect()
	{
		// The effect is set to full alpha, then tweened to 0 over 0.3 seconds.
		powerMaxEffect.getAnimation().stop();
		powerMaxEffect.setAlpha(1);
		Tween.to(powerMaxEffect, SceneNode.SceneNodeAccessor.OPACITY, 0.3f).target(0f).setCallback(new TweenCallback()
		{

			@Override
			public void onEvent(int type, BaseTween<?> source)
			{

				// Callback triggers are set to ANY, so this check limits hiding to the END event.
				if (type == END)
				{
					powerMaxEffect.setVisible(false);
				}

			}

		}).setCallbackTriggers(TweenCallback.ANY).start(HUB.tweenManager);
	}

	public void setHeroController(HeroController _hero)
	{
		this.hero = _hero;
	}

	public HeroController getHeroController()
	{
		return this.hero;
	}

	private void initSkillLabels()
	{
		this.skillWidget = new SkillWidget();
		skillWidget.setAnchorPoint(0.5f, 0.5f);
		skillWidget.init();
		addChild(skillWidget);
	}

	public SkillWidget getSkillWidget()
	{
		return skillWidget;
	}

	public void setPlayerInfoWidget(PlayerInfoWidget view)
	{
		this.playerInfoWidget = view;
		this.addChild(playerInfoWidget);
	}

	public void setChargeBarWidget(ChargeBarWidget chargeBarWidget)
	{
		this.chargeBarWidget = chargeBarWidget;
		// Inserted at child index 0, not appended like the other widgets.
		addChild(chargeBarWidget, 0);
	}

	public PlayerInfoWidget getPlayerInfoWidget()
	{
		return this.playerInfoWidget;
	}

	public ChargeBarWidget getChargeBarWidget()
	{
		return chargeBarWidget;
	}
	
	public void setPropEffect(SceneNode animatedSprite)
	{
		this.propEffect = animatedSprite;
		propEffect.setAnchorPoint(0.5f, 0f);
		propEffect.setVisible(false);
		addChild(propEffect);
		// The effect plays once per showPropEffect, and its stop listener hides it again.
		propEffect.getAnimation().setRepeatCount(1);
		propEffect.getAnimation().setAnimationListener(new BaseAnimation.BaseAnimationListener()
		{
			@Override
			public void onStop()
			{
				propEffect.setVisible(false);
			}
		});
	}

	public void showPropEffect()
	{
		propEffect.setVisible(true);
		propEffect.getAnimation().start();
	}

	public FlashAnimationSprite getFlashAnimationSprite()
	{
		return flashAnimationSprite;
	}

	public void setFlashAnimationSprite(FlashAnimationSprite flashAnimationSprite)
	{
		// Any previous animation sprite is removed, so the hero holds only one at a time.
		if(this.flashAnimationSprite != null)
		{
			removeChild(this.flashAnimationSprite);
		}
		this.flashAnimationSprite = flashAnimationSprite;
		addChild(flashAnimationSprite);
	}

	public void setPlaneSprite(Sprite planeSprite)
	{
		this.planeSprite = planeSprite;
		this.planeSprite.setAnchorPoint(0.5f, 0.5f);
		this.planeSprite.setVisible(false);
		addChild(this.planeSprite);
	}

	public Sprite getMarker()
	{
		return marker;
	}

	public void setMarker(Sprite marker)
	{
		this.marker = marker;
		this.marker.setAnchorPoint(0.5f, 0.5f);

		addChild(marker);
	}

	public void updateWidthHeight(float width, float height)
	{
		super.setWidthHeight(width, height);
		resetAllSpritePostion();
	}

	/**
	 * 设置人物的方向，向右为1，向左为-1
	 */
	public void setDirection(int dir)
	{
		// Only 1 and -1 are accepted; -1 scales x by -1, mirroring the character and the plane to
		// face left.
		if (dir != -1 && dir != 1)
		{
			throw new RuntimeException("Hero direction error: " + dir);
		}

		// The animation sprite and the plane sprite must both be set before this is called.
		this.flashAnimationSprite.setScale(dir, 1);
		this.planeSprite.setScale(dir, 1);
	}

	public void changeToPlane()
	{
		flashAnimationSprite.setVisible(false);
		planeSprite.setVisible(true);
		// 射击标记也要隐藏掉
		marker.setVisible(false);
		// 在飞机状态的时候，技能管理器和个人信息管理界面也要隐藏掉
		skillWidget.setVisible(false);
		playerInfoWidget.setVisible(false);
	}

	public void changeToDefault()
	{
		this.planeSprite.setVisible(false);
		this.flashAnimationSprite.setVisible(true);
		// 在主人物状态的时候，显示
		this.marker.setVisible(true);
		this.skillWidget.setVisible(true);
		this.playerInfoWidget.setVisible(true);
	}

	/**
	 * Deactivating also hides the power effect at once, without the fade used in
	 * hidePowerMaxEffect.
	 */
	public void changeActiveState(boolean active)
	{
		marker.setVisible(active);

		if (!active)
		{
			powerMaxEffect.setVisible(false);
		}
	}

	@Override
	public void update(long deltaMS)
	{
		super.update(deltaMS);
	}

	private void resetAllSpritePostion()
	{
		// 飞机所在的位置
		this.planeSprite.setPosition(getWidth() / 2, 0);

		flashAnimationSprite.setAnchorPoint(0.5f, 0);
		flashAnimationSprite.setPosition(getWidth() / 2, 0);
		// The marker floats 65 above the top of the hero.
		marker.setPosition(getWidth() / 2, getHeight() + 65);
		// Each call builds and starts a new fluctuation from the marker's current y, replacing its
		// earlier animation.
		FluctuateAnimation fluctuate = new FluctuateAnimation(marker, 96, 60, marker.getY());
		marker.setAnimation(fluctuate);
		fluctuate.start();

		// 蓄力管该显示的位置
		chargeBarWidget.setPosition(getWidth() / 2, getHeight() / 2);

		// 技能UI显示的位置
		this.layoutSkillWidget();

		// 饰品效果的位置，在人物的背后
		propEffect.setPosition(getWidth() / 2 - 20, -10);
		
		// 英雄信息显示的位置
		playerInfoWidget.setPosition(getWidth() / 2, 0);

		powerMaxEffect.setPosition(getWidth() / 2, getHeight() / 2);

		
	}

	public void layoutSkillWidget()
	{
		// Aligns the skill widget's bottom centre to the parent's top centre, with offsets 0 and
		// 20.
		LayoutUtil.layoutToParent(this.skillWidget, AlignType.CENTER_BOTTOM, AlignType.CENTER_TOP, 0, 20);
	}

	/**
	 * Fills the caller's rectangle instead of allocating one. y is used unchanged, which matches
	 * the bottom anchor set in the constructor.
	 */
	public Rectangle getRect(Rectangle rect)
	{
		// The x is offset back by half the width, e.g. a node at x 100 with width 80 gives a rectangle
		// starting at 60.
		rect.set(getX() - _width / 2, getY(), _width, _height);
		return rect;
	}
}
