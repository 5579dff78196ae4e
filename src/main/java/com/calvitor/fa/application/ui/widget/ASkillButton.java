/*
 * Abstract bitmap button for a skill. It stacks a background sprite under, and a foreground sprite
 * over, the default, pressed and disabled sprites it inherits. It can also add a sketch sprite and
 * always adds a hidden first-use highlight. Entering PRESSED plays a bounce tween on the default
 * sprite, and only when that timeline ends does it call the subclass's updateSkill. The first-use
 * highlight is driven from outside through showFirstUseEffect and hideFirstUseEffect, and
 * closeClickListen and openClickListen toggle the inherited touchable flag.
 */
package com.calvitor.fa.application.ui.widget;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.equations.Elastic;
import aurelienribon.tweenengine.equations.Linear;

import com.calvitor.fa.base.HUB;
import com.calvitor.fa.scene.flat.SceneNode;
import com.calvitor.fa.scene.flat.Sprite;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.BaseButton;
import com.calvitor.fa.ui.BitmapButton;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

public abstract class ASkillButton extends BitmapButton {
	private Sprite skillBg;
	private Sprite skillFg;
	
	private Sprite firstUseEffect;
	
	protected Sprite sketchSprite;
	
	/**
	 * Resting size of the state sprites, which the pressed bounce snaps back to. It stays 1 unless
	 * a scaled constructor set it.
	 */
	private float scale = 1.0f;
	
	public ASkillButton(String defTex, String pressedTex, String bgTex,
			String fgTex) {
		super(defTex, pressedTex);
		
		skillBg = new Sprite(bgTex);
		skillFg = new Sprite(fgTex);
		// Index 0 puts the background under every existing child; getChildCount() puts the
		// foreground above all children present so far. The first-use effect is added afterwards,
		// so it ends up above the foreground.
		addChild(skillBg, 0);
		addChild(skillFg, getChildCount());
		
		// The button takes its size from the background texture, not from the state sprites.
		setWidthHeight(skillBg.getWidth(), skillBg.getHeight());
		
		addFirstUseEffect();
	}
	
	public ASkillButton(String defTex, String pressedTex, String bgTex, String fgTex, float scale) {
		this(defTex, pressedTex, bgTex, fgTex);
		
		this.scale = scale;
		
		mDefaultSprite.setScale(scale);
		mPressedSprite.setScale(scale);
		mDisabledSprite.setScale(scale);
		
		// Re-centres the scaled sprites 3 units off centre. layoutSelf centres the same sprites
		// without that offset.
		LayoutUtil.layoutToParent(mDefaultSprite, AlignType.CENTER, AlignType.CENTER, 0, 3);
		LayoutUtil.layoutToParent(mPressedSprite, AlignType.CENTER, AlignType.CENTER, 0, 3);
		LayoutUtil.layoutToParent(mDisabledSprite, AlignType.CENTER, AlignType.CENTER, 0, 3);
	}

	public ASkillButton(String defTex, String pressedTex, String bgTex, String fgTex, String sketchTex, float scale) {
		this(defTex, pressedTex, bgTex, fgTex, scale);
		sketchSprite = new Sprite(sketchTex);
		// Index 1 places the sketch directly above the background and below the children added
		// after it.
		addChild(sketchSprite, 1);
		LayoutUtil.layoutToParent(sketchSprite, AlignType.CENTER, AlignType.CENTER, 0, 3);
	}
	
	private void addFirstUseEffect(){
		firstUseEffect = new Sprite("ui/main/prop_1ok");
		firstUseEffect.setAnchorPoint(0.5f, 0.5f);
		firstUseEffect.setVisible(false);
		addChild(firstUseEffect);
		LayoutUtil.layoutToParent(firstUseEffect, AlignType.CENTER, AlignType.CENTER);
	}
	
	public void showFirstUseEffect(){
		// The visibility check stops a second call from restarting the animation while the
		// highlight is already showing.
		if (!firstUseEffect.isVisible()){
			HUB.tweenManager.killTarget(firstUseEffect);
			
			firstUseEffect.setVisible(true);
			// The sequence snaps to scale 1, grows to 1.2 over 0.5s and shrinks back to 1 over
			// 0.5s. It then fades opacity to 0 and back over 1s each way, repeated 10000 times, so
			// it keeps pulsing until hideFirstUseEffect kills it.
			Timeline.createSequence()
				.push(Tween.set(firstUseEffect, SceneNode.SceneNodeAccessor.SCALE_XY).target(1, 1))
				.push(Tween.to(firstUseEffect, SceneNode.SceneNodeAccessor.SCALE_XY, 0.5f).target(1.2f, 1.2f))
				.push(Tween.to(firstUseEffect, SceneNode.SceneNodeAccessor.SCALE_XY, 0.5f).target(1, 1))
				.push(Tween.to(firstUseEffect, SceneNode.SceneNodeAccessor.OPACITY, 1.f).target(0).ease(Linear.INOUT).repeatYoyo(10000, 0))
				.start(HUB.tweenManager);
		}
	}
	
	public void hideFirstUseEffect(){
		firstUseEffect.setVisible(false);
		// Killing the tweens as well as hiding the sprite stops the long yoyo from running on an
		// invisible sprite.
		HUB.tweenManager.killTarget(firstUseEffect);
	}
	
	@Override
	protected void layoutSelf() {
		super.layoutSelf();
		
		LayoutUtil.layoutToParent(mDefaultSprite, AlignType.CENTER, AlignType.CENTER);
		LayoutUtil.layoutToParent(mPressedSprite, AlignType.CENTER, AlignType.CENTER);
		LayoutUtil.layoutToParent(mDisabledSprite, AlignType.CENTER, AlignType.CENTER);
	}

	@Override
	protected void setOnTouchListener() {
		// Installs the skill listener, whose move-in and move-out handlers differ from the base
		// button's.
		addOnTouchListener(new SkillButtonTouchListener(this));
	}
	
	@Override
	public void switchState(WidgetState newState) {
		// A call with the current state does nothing, so repeated PRESSED requests cannot restart
		// the bounce or call updateSkill again.
		if (state != newState) {
			switch (state) {
			case DEFAULT:
				mDefaultSprite.setVisible(false);
				break;
			case PRESSED:
				mPressedSprite.setVisible(false);
				break;
			// SELECTED shares the pressed sprite, so leaving SELECTED hides that sprite too.
			case SELECTED:
				mPressedSprite.setVisible(false);
				break;
			case DISABLED:
				mDisabledSprite.setVisible(false);
				break;
			default:
				break;
			}

			switch (newState) {
			case DEFAULT:
				mDefaultSprite.setVisible(true);
				break;
			case PRESSED:
				mPressedSprite.setVisible(true);
				// Stops any bounce still running before starting a new one.
				HUB.tweenManager.killTarget(mDefaultSprite);
				// bounce the icon, then apply the skill once the animation ends
				Timeline.createSequence()
						.push(Tween.set(mDefaultSprite, SceneNode.SceneNodeAccessor.SCALE).target(scale))
						.push(Tween.to(mDefaultSprite, SceneNode.SceneNodeAccessor.SCALE, 0.4f).target(1.2f).ease(Elastic.OUT))
						.push(Tween.to(mDefaultSprite, SceneNode.SceneNodeAccessor.SCALE, 0.2f).target(scale))
						.setCallback(new TweenCallback() {
							@Override
							public void onEvent(int type, BaseTween<?> source) {
								// Triggers are set to ANY, so this END check makes updateSkill run
								// once per finished bounce. The bounce peaks at an absolute 1.2,
								// not relative to scale: with scale 0.8 the icon goes 0.8, then
								// 1.2, then back to 0.8.
								if (type == TweenCallback.END) {
									updateSkill();
								}
							}

						}).setCallbackTriggers(TweenCallback.ANY)
						.start(HUB.tweenManager);
				break;
			case SELECTED:
				mPressedSprite.setVisible(true);
				break;
			case DISABLED:
				mDisabledSprite.setVisible(true);
				break;
			default:
				break;
			}

			// Updated only after both switches, because the first switch uses the old state to
			// hide its sprite.
			state = newState;
		}
	}
	
	public void closeClickListen(){
		touchable = false;
	}
	
	public void openClickListen(){
		touchable = true;
	}
	
	/**
	 * Subclasses apply the skill here. It is called from the END callback of the pressed bounce,
	 * not at touch time.
	 */
	public abstract void updateSkill();
	
	/**
	 * Touch-down and touch-up-inside are passed straight to the base listener. Move-enter and
	 * move-out return true without calling super, so dragging across the edge skips the base
	 * button's handling for those events.
	 */
	protected class SkillButtonTouchListener extends BaseButton.ButtonTouchListener {

		public SkillButtonTouchListener(AbstractWidget source) {
			super(source);
		}

		@Override
		public boolean onTouchDown(WidgetTouchEvent event, AbstractWidget widget) {
			return super.onTouchDown(event, widget);
		}

		@Override
		public boolean onTouchMoveEnter(WidgetTouchEvent event,
				AbstractWidget widget) {
			return true;
		}

		@Override
		public boolean onTouchMoveOut(WidgetTouchEvent event,
				AbstractWidget widget) {
			return true;
		}

		@Override
		public boolean onTouchUpInside(WidgetTouchEvent event,
				AbstractWidget widget) {
			return super.onTouchUpInside(event, widget);
		}

	}
}
