/*
 * A concrete hero that adds reactions on top of the base controller. It returns to the standby
 * animation after the excited and special_under_attack actions stop, plays excited after a skill,
 * and adds a fluctuating animation on death. It also preloads its weapon's bullet, explosion,
 * crater and particle sprites as hidden children of the effect layer.
 */
package com.calvitor.fa.application.map.sprite.controller;

import com.calvitor.fa.animation.BaseAnimation;
import com.calvitor.fa.application.animation.FluctuateAnimation;
import com.calvitor.fa.application.map.sprite.BulletSprite;
import com.calvitor.fa.application.map.sprite.HeroSprite;
import com.calvitor.fa.application.map.sprite.SpriteManager;
import com.calvitor.fa.application.map.stage.controller.BasePlayStageController;
import com.calvitor.fa.application.ui.widget.SkillLabel;
import com.calvitor.fa.model.Player;
import com.calvitor.fa.scene.flat.SceneNode;
import com.calvitor.fa.scene.flat.Sprite;

public class ManController extends HeroController {
	public ManController(BasePlayStageController stageController, Player player, HeroSprite heroSprite) {
		super(stageController, player, heroSprite);
	}

	@Override
	protected void initActionsListener() {
		// Base attack and under_attack listeners stay in place; the two listeners added here
		// change only the animation, not localState.
		super.initActionsListener();

		heroSprite.getFlashAnimationSprite().getActionAnimation("excited")
		        .setAnimationListener(new BaseAnimation.BaseAnimationListener() {

			        @Override
			        public void onStop() {
				        heroSprite.getFlashAnimationSprite().playAction("standby");
			        }
		        });

		heroSprite.getFlashAnimationSprite().getActionAnimation("special_under_attack")
		        .setAnimationListener(new BaseAnimation.BaseAnimationListener() {

			        @Override
			        public void onStop() {
				        heroSprite.getFlashAnimationSprite().playAction("standby");
			        }
		        });
	}

	@Override
	public void useSkill(SkillLabel.SkillType skillType, int skill) {
		super.useSkill(skillType, skill);
		// Runs after the base skill display, so excited replaces whichever action was playing.
		getHeroSprite().getFlashAnimationSprite().playAction("excited");
	}

	@Override
	protected void handleDie() {
		super.handleDie();
		// The death-time animation is started, then set on the animation sprite after the base
		// death handling.
		FluctuateAnimation anim = new FluctuateAnimation(heroSprite.getFlashAnimationSprite(), 80.0f, 50.0f, 0.0f);
		anim.start();
		heroSprite.getFlashAnimationSprite().setAnimation(anim);
	}

	@Override
	public void initResource() {
		// Uses the bullet, explosion and crater types that WeaponController.initWeapon read from
		// config.
		BulletSprite bulletSprite = (BulletSprite) SpriteManager.getInstance()
		        .getBullet(weaponController.bulletType);
		SceneNode explodeSprite = SpriteManager.getInstance().getBulletExplodeEffect(
		        weaponController.explodeType);

		SceneNode maxExplodeEffect = SpriteManager.getInstance().createFrameAnimationFromXML(
		        "battlemap/effect/movement/explode.xml", "battlemap/effect/movement/");

		Sprite[] crators = SpriteManager.getInstance().createCraterSprites(
		        weaponController.craterType);

		Sprite particle = new Sprite("battlemap/particle/particleTexture");

		bulletSprite.setVisible(false);
		explodeSprite.setVisible(false);
		maxExplodeEffect.setVisible(false);
		// Only the first two crater sprites are added, so createCraterSprites must return at least
		// two.
		crators[0].setVisible(false);
		crators[1].setVisible(false);
		particle.setVisible(false);

		stageController.getPlayStage().getEffectLayer().addChild(bulletSprite);
		stageController.getPlayStage().getEffectLayer().addChild(explodeSprite);
		stageController.getPlayStage().getEffectLayer().addChild(maxExplodeEffect);
		stageController.getPlayStage().getEffectLayer().addChild(crators[0]);
		stageController.getPlayStage().getEffectLayer().addChild(crators[1]);
		stageController.getPlayStage().getEffectLayer().addChild(particle);
	}
}
