/*
 * Drives one bullet's sprite from the battle model, looked up by the bullet id. update copies the
 * model's position into the sprite. For bullet types 13 and 17 it then aligns the sprite with the
 * trajectory tangent; for any other type it spins the sprite at a fixed rate. isDead reports when
 * the model marks the bullet as out or collided. explode hides the sprite, plays a one-shot
 * explosion at the model's collision point, adds crater sprites when the landform mode is 0, and
 * shakes the view.
 */
package com.calvitor.fa.application.map.sprite.controller;

import com.calvitor.fa.animation.BaseAnimation;
import com.calvitor.fa.application.map.sprite.BulletSprite;
import com.calvitor.fa.application.map.sprite.SpriteManager;
import com.calvitor.fa.application.map.stage.PlayStage;
import com.calvitor.fa.application.map.stage.controller.BasePlayStageController;
import com.calvitor.fa.application.model.BaseBattleController;
import com.calvitor.fa.particle.ParticleEmitter;
import com.calvitor.fa.scene.flat.SceneNode;
import com.calvitor.fa.scene.flat.Sprite;

public class BulletController implements IController {

	public static final int ANIM_TYPE_DEFAULT = 0;
	public static final int ANIM_TYPE_FRAME = 1;
	public static final int ANIM_TYPE_NODE = 2;

	private int id;
	public BasePlayStageController stageController;
	protected BulletSprite bulletSprite;
	public  ParticleEmitter emitter;
	private int explodeType;
	private int craterType;
	private WeaponController weaponController;

	public BulletController(BasePlayStageController stageController,
			WeaponController weaponController, BulletSprite bullet, int bulletId,
			int explodeType,int craterType) {
		this.stageController = stageController;
		this.weaponController = weaponController;
		this.bulletSprite = bullet;
		id = bulletId;
		this.craterType = craterType;
		this.explodeType = explodeType;
	}

	public BaseBattleController getBattleController() {
		return stageController.getBattleController();
	}

	public int getBulletId() {
		return id;
	}

	public int getCraterType() {
		return craterType;
	}
	
	public int getBombType() {
		return explodeType;
	}


	public BulletSprite getBulletSprite() {
		return bulletSprite;
	}

	/**
	 * Spin speed in degrees per second; update scales it by dt in milliseconds, so a 16 ms frame
	 * turns the bullet 1015 * 16 / 1000 = 16.24 degrees.
	 */
	float rotationV = 1015;
	float rotation = 0;

	@Override
	public void update(long dt) {

		float x = getBattleController().getBulletPositionX(getBulletId());
		float y = getBattleController().getBulletPositionY(getBulletId());
		bulletSprite.setPosition(x, y);
		// these bullet types follow the trajectory tangent instead of spinning
		if (weaponController.bulletType == 13
				|| weaponController.bulletType == 17) {
			float rotate = getBattleController().getTangentAngle(id);
			// Past 90 degrees the animation is mirrored and the rotation reflected; for example, a
			// tangent of 120 degrees becomes a 60 degree rotation on a flipped image.
			if (rotate > 90f) {
				bulletSprite.getBulletAnim().setScaleX(-1);
				bulletSprite.setRotation(180f-rotate);
			} else {
				bulletSprite.getBulletAnim().setScaleX(1);
				bulletSprite.setRotation(rotate);
			}
		} else {
			rotation += rotationV * dt / 1000f;
			// The overshoot past 360 is dropped rather than carried, so the angle snaps back to
			// exactly 0.
			if (rotation >= 360)
				rotation = 0;
			bulletSprite.setRotation(rotation);
		}
	}

	public void explode() {

		bulletSprite.setVisible(false);

		BaseBattleController battleController = stageController.getBattleController();
		float imapactX;
		float imapactY;

		imapactX = battleController.getCollisionX(id);
		imapactY = battleController.getCollisionY(id);
		showExplodeEffect(imapactX, imapactY, explodeType);

		if (getBattleController().getLandformMode() == 0) {
			addCraterEffect(stageController.getPlayStage(), imapactX, imapactY, craterType);
		}
		stageController.getViewController().shake();
	}


	/**
	 * True as soon as the model reports this bullet id as either out or collided.
	 */
	public boolean isDead() {

		return getBattleController().isBulletOut(getBulletId()) || getBattleController().isBulletCollision(getBulletId());
	}

	
	private void showExplodeEffect(float x, float y, int explodeType) {
		// A max-power shot plays a shared XML frame animation instead of the per-type effect,
		// raised by a quarter of its height; the return stops the regular effect from also
		// playing.
		if (getBattleController().isUsedPowerMax()) {
			final SceneNode effect = SpriteManager.getInstance().createFrameAnimationFromXML("battlemap/effect/movement/explode.xml", "battlemap/effect/movement/");
			stageController.getPlayStage().getEffectLayer().addChild(effect);
			effect.setPosition(x, y + effect.getHeight() / 4f);
			// With one repetition, the stop listener hides the effect after a single play.
			effect.getAnimation().setRepeatCount(1);
			effect.getAnimation().setAnimationListener(new BaseAnimation.BaseAnimationListener() {
				@Override
				public void onStop() {
					effect.setVisible(false);
				};
			});
			effect.getAnimation().start();
			return;
		}
		
		final SceneNode effect = SpriteManager.getInstance().getBulletExplodeEffect(explodeType);
		stageController.getPlayStage().getEffectLayer().addChild(effect);
		effect.setPosition(x, y);
		effect.getAnimation().setRepeatCount(1);
		effect.getAnimation().setAnimationListener(new BaseAnimation.BaseAnimationListener() {
			@Override
			public void onStop() {
				effect.setVisible(false);
			};
		});
		effect.getAnimation().start();
	}
	
	/**
	 * Static, so it needs only a stage and a point. The code reads two sprites from the returned
	 * array: the first goes on the destroy alpha layer and the second on the destroy color layer,
	 * both at the same point.
	 */
	public static void addCraterEffect(PlayStage playStage, float x, float y, int grength) {
		Sprite[] crators = SpriteManager.getInstance().createCraterSprites(grength);
		crators[0].setPosition(x, y);
		playStage.getDestroyAlphaLayer().addChild(crators[0]);
		crators[1].setPosition(x, y);
		playStage.getDestroyColorLayer().addChild(crators[1]);
	}
}
