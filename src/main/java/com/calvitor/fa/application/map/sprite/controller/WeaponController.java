/*
 * Handles a hero's shots. Bullet, explosion and crater types are looked up from config by weapon
 * id, and one BulletController is launched for each valid parabola index. Each bullet sprite goes
 * onto the stage with a particle emitter and is removed once it reports dead, while shoot also
 * decides whether the camera follows the hero on a plane or one of the bullets.
 */
package com.calvitor.fa.application.map.sprite.controller;

import com.calvitor.fa.Sounds;
import com.calvitor.fa.application.map.sprite.BulletSprite;
import com.calvitor.fa.application.map.sprite.SpriteManager;
import com.calvitor.fa.application.map.stage.controller.BasePlayStageController;
import com.calvitor.fa.application.model.BaseBattleController;
import com.calvitor.fa.application.model.config.ConfigManager;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.particle.ParticleEmitter;
import com.calvitor.fa.scene.flat.SceneNode;

import java.util.ArrayList;
import java.util.List;

public class WeaponController implements IController {
	protected int weaponId;

	protected int bulletType;
	protected int explodeType;
	protected int craterType;

	protected List<BulletController> bulletList = new ArrayList<BulletController>();

	protected BasePlayStageController stageController;
	protected HeroController hero;

	public WeaponController(BasePlayStageController stageController, HeroController hero, int weaponId) {
		this.stageController = stageController;
		this.hero = hero;
		initWeapon(weaponId);
	}

	public void initWeapon(int weapon) {
		this.weaponId = weapon;
		bulletType = ConfigManager.getInstance().getBulletTypeByWeaponId(weaponId);
		craterType = ConfigManager.getInstance().getCraterTypeByWeaponId(weaponId);
		explodeType = ConfigManager.getInstance().getExplodeTypeByWeaponId(weaponId);

		// Walks backward because removeBullet removes from the list being walked; every bullet of
		// the old weapon is taken off the stage.
		for (int i = bulletList.size() - 1; i >= 0; i--) {
			BulletController bullet = bulletList.get(i);
			removeBullet(bullet);
		}
		bulletList.clear();
	}

	private BaseBattleController getBattleController() {
		return stageController.getBattleController();
	}

	/**
	 * 用于显示如何点击了shoot后的视图中心切换的逻辑。如果是复合shoot所有弹道需要一起射碰。这里使用其中最中间的弹道作为view的跟随即可。
	 * 
	 * @param paralist
	 */
	public void shoot(int[] paralist) {
		if (getBattleController().isUsePlane()) {
			// In plane mode no bullets are launched; the hero switches to OnPlane and the camera
			// follows the hero.
			hero.plane();
			stageController.getViewController().resetCameraFollowTarget();
			stageController.getViewController().followTarget(hero.getHeroSprite());
		} else {
			comboShoot(paralist);
			stageController.getViewController().resetCameraFollowTarget();
			// Follows the middle bullet only with more than two; with 1 or 2 it follows the first,
			// e.g. 5 bullets gives index 2. With no bullet alive nothing is followed.
			if (!bulletList.isEmpty()) {
				int i = bulletList.size() > 2 ? bulletList.size() / 2 : 0;
				BulletController bullet = bulletList.get(i);
				stageController.getViewController().addFollowTargets(bullet.getBulletSprite());
			}
		}
	}

	public void comboShoot(int[] paralist) {
		// Indices rejected by isBulletParabolaValid are skipped, so the list can get fewer bullets
		// than entries, or none.
		hero.attack();
		int count = paralist.length;
		for (int i = 0; i < count; i++) {
			if (getBattleController().isBulletParabolaValid(paralist[i])) {
				launchBullet(paralist[i]);
			}
		}
	}

	protected void launchBullet(int index) {
		HUB.soundManager.playSound(Sounds.snd_13);
		// Each bullet gets a sound, a sprite from SpriteManager and its own controller.
		BulletSprite bulletSprite = (BulletSprite) SpriteManager.getInstance().getBullet(bulletType);
		BulletController bullet = new BulletController(stageController, this, bulletSprite, index, explodeType,
		        craterType);
		addBullet(bullet);
	}

	public BulletController getBulletById(int id) {
		int size = bulletList.size();
		BulletController bullet;
		// Linear scan returning the first bullet with the id, or null when none matches.
		for (int i = 0; i < size; i++) {
			bullet = bulletList.get(i);
			if (bullet.getBulletId() == id) {
				return bullet;
			}
		}
		return null;
	}

	@Override
	public void update(long time) {
		// Walking backward keeps removal from skipping the next bullet.
		for (int i = bulletList.size() - 1; i >= 0; i--) {
			BulletController bullet = bulletList.get(i);
			bullet.update(time);
			if (bullet.isDead()) {
				removeBullet(bullet);
			}
		}
	}

	protected void addBullet(BulletController bullet) {
		// The bullet's stage reference is set here and cleared in removeBullet.
		bullet.stageController = stageController;
		bulletList.add(bullet);
		// Power max adds a ball effect centred on the bullet sprite.
		if (getBattleController().isUsedPowerMax()) {
			SceneNode effect = SpriteManager.getInstance().createFrameAnimationFromXML(
			        "battlemap/effect/movement/ball.xml", "battlemap/effect/movement/");
			bullet.getBulletSprite().addChild(effect);
			effect.setAnchorPoint(0.5f, 0.5f);
			effect.setPosition(bullet.getBulletSprite().getWidth() / 2.0f, bullet.getBulletSprite().getHeight() / 2.0f);
			effect.getAnimation().start();
		}

		// The emitter is bound to the bullet sprite and sits in the particle layer, while the
		// sprite goes into the bullet layer.
		ParticleEmitter emitter = SpriteManager.getInstance().creatParticleEmitter();
		bullet.emitter = emitter;
		emitter.bindNode = bullet.getBulletSprite();
		stageController.getPlayStage().getParticleLayer().addChild(emitter);

		stageController.getPlayStage().getBulletLayer().addChild(bullet.getBulletSprite());
	}

	protected void removeBullet(BulletController bullet) {
		bullet.stageController = null;
		bulletList.remove(bullet);
		// Clearing isEmitter stops emission; the sprite is hidden and taken off the bullet layer.
		bullet.emitter.isEmitter = false;
		bullet.getBulletSprite().setVisible(false);
		stageController.getPlayStage().getBulletLayer().removeChild(bullet.getBulletSprite());
	}
}
