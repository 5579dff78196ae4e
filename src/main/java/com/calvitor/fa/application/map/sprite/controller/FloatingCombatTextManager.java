/*
 * Shows floating combat numbers over a scene node. showMessage builds a view for each type: a
 * FloatPotionWidget with its own font for AddBlood and AddPow, a "-"-prefixed TextView for general
 * damage, and for critical damage a container holding a background sprite with a TextView laid
 * over it. Each view is anchored at bottom center, added hidden to the effect layer, and passed to
 * initAnimation. initAnimation positions the view from the target and plays one of two tweens;
 * either way the view is hidden and removed from the layer when its tween ends.
 */
package com.calvitor.fa.application.map.sprite.controller;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.equations.Quart;

import com.calvitor.fa.application.map.stage.controller.BasePlayStageController;
import com.calvitor.fa.application.ui.widget.FloatPotionWidget;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.font.FontManager;
import com.calvitor.fa.math.Rectangle;
import com.calvitor.fa.scene.flat.SceneNode;
import com.calvitor.fa.scene.flat.Sprite;
import com.calvitor.fa.ui.TextView;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

public class FloatingCombatTextManager {
	
	public enum CombatTextType {
		GeneralDamage,
		CriticalDamage,
		AddBlood,
		AddPow,
	}
	
	private BasePlayStageController stageController;
	
	public FloatingCombatTextManager(BasePlayStageController stageController) {
		this.stageController = stageController;
	}
	
	public void showMessage(CombatTextType type, String value, SceneNode node) {
		SceneNode sceneNode = null;
		if (type == CombatTextType.AddBlood) {
			sceneNode = new FloatPotionWidget("fonts/texturefont/blood_add", type, value);
		} else if (type == CombatTextType.AddPow) {
			sceneNode = new FloatPotionWidget("fonts/texturefont/pow_add", type, value);
		} else if (type == CombatTextType.GeneralDamage) {
			TextView textView = new TextView(FontManager.getInstance().getFont("fonts/texturefont/attack_n_s"));
			textView.setText("-" + value);
			sceneNode = textView;
		} else if (type == CombatTextType.CriticalDamage) {
			TextView textView = new TextView(FontManager.getInstance().getFont("fonts/texturefont/attack_n_b"));
			textView.setText("-" + value, true);
			textView.setAnchorPoint(0.5f, 0.5f);
			
			Sprite bg = new Sprite("fonts/texturefont/crit_bg");
			bg.setAnchorPoint(0.5f, 0.5f);
			
			sceneNode = new SceneNode();
			sceneNode.addChild(bg);
			sceneNode.addChild(textView);
			// The text's bottom center is aligned to the background's bottom center, offset by (0,
			// 20).
			LayoutUtil.layout(textView, AlignType.CENTER_BOTTOM, bg, AlignType.CENTER_BOTTOM, 0, 20);
		}
		
		// An anchor of (0.5, 0) makes setPosition refer to the view's horizontal center on its
		// bottom edge.
		sceneNode.setAnchorPoint(0.5f, 0);
		sceneNode.setVisible(false);
		stageController.getPlayStage().getEffectLayer().addChild(sceneNode);
		initAnimation(type, sceneNode, node);
	}
	
	protected void initAnimation(CombatTextType type, final SceneNode view, SceneNode node) {
		view.setVisible(true);

		Rectangle bounds = Rectangle.getTemp();
		node.getBoundingBox(bounds);
		
		// x is the node's own position, while y is 30 less than its bounding box top.
		view.setPosition(node.getX(), bounds.getTop() - 30);
		view.setAlpha(1);
		view.setScale(1);
		
		// Killing tweens already bound to the view stops an older animation from changing its
		// opacity or scale mid-sequence.
		HUB.tweenManager.killTarget(view);
		
		if (type == CombatTextType.CriticalDamage) {
			// A critical hit starts at scale 0.1 and alpha 0.2, reaches 1.4 and 0.99 together in
			// 0.2 s, holds 0.8 s, then drops to 0.3 and 0 in 0.1 s, about 1.1 s in total.
			view.setScale(0.1f);
			view.setAlpha(0.2f);
			Timeline.createSequence()
				.beginParallel()
				.push(Tween.to(view, SceneNode.SceneNodeAccessor.OPACITY, 0.2f).target(0.99f))
				.push(Tween.to(view, SceneNode.SceneNodeAccessor.SCALE, 0.2f).target(1.4f))
				.end()
				.pushPause(0.8f)
				.beginParallel()
				.push(Tween.to(view, SceneNode.SceneNodeAccessor.OPACITY, 0.1f).target(0f))
				.push(Tween.to(view, SceneNode.SceneNodeAccessor.SCALE, 0.1f).target(0.3f))
				.end()
				.setCallback(new TweenCallback() {

					@Override
					public void onEvent(int eventType, BaseTween<?> tween) {
						// Triggers are set to ANY, so only the END event removes the view, once
						// the whole timeline has finished.
						if (eventType == TweenCallback.END) {
							view.setVisible(false);
							stageController.getPlayStage().getEffectLayer().removeChild(view);
						}
					}
				})
				.setCallbackTriggers(TweenCallback.ANY)
				.start(HUB.tweenManager);
		} else {
			// The end callback sits on the POSITION_Y tween, which lasts the same 1.5 s as the
			// fade, so removal comes when both finish. Quart.IN keeps the text mostly opaque early
			// and fades it quickly near the end, down to alpha 0.1.
			Timeline.createParallel()
				.push(Tween.to(view, SceneNode.SceneNodeAccessor.OPACITY,1.5f).target(0.1f).ease(Quart.IN))
				.push(Tween.to(view, SceneNode.SceneNodeAccessor.POSITION_Y, 1.5f)
						.target(bounds.getTop() + 100)
						.setCallback(new TweenCallback() {
							
							@Override
							public void onEvent(int eventType, BaseTween<?> tween) {
								if (eventType == TweenCallback.END) {
									view.setVisible(false);
									stageController.getPlayStage().getEffectLayer().removeChild(view);
								}
							}
						})
						.setCallbackTriggers(TweenCallback.ANY))
				.start(HUB.tweenManager);
		}
		
		// The tween target bounds.getTop() + 100 was computed when the tween was built, so
		// releasing the pooled rectangle here does not change it.
		Rectangle.releaseTemp(bounds);
	}
}
