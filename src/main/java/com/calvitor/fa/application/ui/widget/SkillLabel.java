/*
 * A pop-up badge for a skill, potion or plane. It sits on a fixed background and shows the
 * matching icon with a scale-bounce tween. The icon sprite is created on the first call and
 * retextured after that.
 */
package com.calvitor.fa.application.ui.widget;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.equations.Elastic;

import com.calvitor.fa.base.HUB;
import com.calvitor.fa.scene.flat.SceneNode;
import com.calvitor.fa.scene.flat.Sprite;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

/**
 * 项目描述：播放技能动画
 * 
 */
public class SkillLabel extends Sprite {
	private static final String skillRoot = "ui/battle/";
	private static final String potionRoot = "ui/main/";
	private Sprite skillSprite;

	public enum SkillType {
		skill, potion, plane
	}

	public SkillLabel() {
		super(skillRoot + "useskillbg");
	}

	public void showSkill(SkillType skillType, int id) {
		// Calls made while the label is visible are ignored, so a second skill cannot interrupt
		// the one on show.
		if (!isVisible()) {
			String path = getTexturePath(skillType, id);
			if (skillSprite == null) {
				skillSprite = new Sprite(path);
				addChild(skillSprite);
			} else {
				skillSprite.setTexture(HUB.textureManager.getTextureByName(path));
			}

			if (skillType == SkillType.plane) {
				// Plane icons are drawn at 0.8 scale, and the others are reset to 1 because the
				// sprite is reused across types.
				skillSprite.setScale(0.8f);
			} else {
				skillSprite.setScale(1f);
			}

			LayoutUtil.layoutToParent(skillSprite, AlignType.CENTER,
					AlignType.CENTER);

			setVisible(true);

			// Any older scale tween on the label is ended first, so two timelines never drive its
			// scale at once.
			HUB.tweenManager.killTarget(this);
			createSkillAnimation(this, 1.8f, 1.4f, 1f);
		}
	}

	/**
	 * 创建释放技能动画
	 */
	private void createSkillAnimation(Sprite entity, float startScale,
			float midScale, float targetScale) {
		// Scale snaps to startScale, springs to midScale over 0.6 s with an elastic ease, then
		// settles to targetScale over 0.2 s. With the arguments 1.8, 1.4 and 1 from showSkill,
		// that is 0.8 s in all.
		Timeline purchaseTimeline = Timeline
				.createSequence()
				.push(Tween.set(entity, SceneNode.SceneNodeAccessor.SCALE).target(startScale))
				.push(Tween.to(entity, SceneNode.SceneNodeAccessor.SCALE, 0.6f)
						.target(midScale).ease(Elastic.OUT))
				.push(Tween.to(entity, SceneNode.SceneNodeAccessor.SCALE, 0.2f)
						.target(targetScale).setCallback(new TweenCallback() {
							@Override
							public void onEvent(int type, BaseTween<?> source) {

							}
						}).setCallbackTriggers(TweenCallback.ANY));

		purchaseTimeline.start(HUB.tweenManager);
	}

	/**
	 * Skill ids 10, 11 and 12 map to named battle textures, and any other skill id returns null.
	 * Potions use the id itself as the name, so id 3 gives "ui/main/3". Planes always use the same
	 * aircraft texture.
	 */
	private String getTexturePath(SkillType skillType, int id) {
		String path = null;
		if (skillType == SkillType.skill) {
			if (id == 10) {
				path = skillRoot + "combo";
			} else if (id == 12) {
				path = skillRoot + "bash";
			} else if (id == 11) {
				path = skillRoot + "shotgun";
			}
		} else if (skillType == SkillType.potion) {
			path = potionRoot + id;
		} else if (skillType == SkillType.plane) {
			path = skillRoot + "aircraft";
		}

		return path;
	}

}
