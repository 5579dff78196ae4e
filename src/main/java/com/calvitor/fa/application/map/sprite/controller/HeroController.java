/*
 * Mirrors a battle Player model onto its on-screen HeroSprite, keeping a local HeroState that each
 * update re-derives from the model through syncModelState and switchState. switchState runs the
 * enter actions for a new state (animations, charge bar visibility, camera following) only when
 * the state actually changes. The per-state branch of update then keeps the sprite's position or
 * rotation in step with the model. Stop listeners on the attack and under_attack animations return
 * the hero to Standby. The hero owns a ChargeBarController and a WeaponController, both built in
 * the constructor, and isMySelf limits charge bar display to the local player's hero.
 */
package com.calvitor.fa.application.map.sprite.controller;

import com.calvitor.fa.animation.BaseAnimation;
import com.calvitor.fa.application.map.sprite.HeroSprite;
import com.calvitor.fa.application.map.stage.controller.BasePlayStageController;
import com.calvitor.fa.application.model.BaseBattleController;
import com.calvitor.fa.application.ui.widget.SkillLabel;
import com.calvitor.fa.math.FastMath;
import com.calvitor.fa.math.Rectangle;
import com.calvitor.fa.math.Vector2f;
import com.calvitor.fa.model.Player;
import com.calvitor.fa.model.item.BattleItem;
import com.calvitor.fa.scene.flat.SceneNode;

public abstract class HeroController implements IController {
	public static enum HeroState {
		/**
		 * 待命状态
		 */
		Standby,

		/**
		 * 移动状态
		 */
		Move,

		/**
		 * 蓄力状态
		 */
		Charging,

		/**
		 * 进攻状态
		 */
		Attack,

		/**
		 * 受伤状态
		 */
		UnderAttack,
		/**
		 * Entered when the model reports state 2; while falling, the sprite only follows the
		 * model's position.
		 */
		Fall,

		/**
		 * 死亡状态
		 */
		Die,

		/**
		 * 在飞机上的状态
		 */
		OnPlane,

	}

	/**
	 * Lowest life-bar fraction shown for a hero with any HP left, so a tiny positive value stays
	 * visible.
	 */
	private static final float MIN_CLAMP_HP_PERCENT = 0.08F;

	/**
	 * Camera zoom saved by deactive; it holds 1.6 until the first deactive call.
	 */
	protected float heroZoom = 1.6f;

	protected BasePlayStageController stageController;
	protected Player modelPlayer;
	protected HeroSprite heroSprite;
	protected ChargeBarController chargeBarController;
	protected WeaponController weaponController;
	/**
	 * Orientation last pushed to the sprite and charge bar, compared with the model's so that
	 * setDirection runs only on a change; it starts at 0, so the first sync applies any nonzero
	 * model orientation.
	 */
	protected int localDirection;

	/**
	 * Set only by switchState, after that state's enter actions have run.
	 */
	protected HeroState localState;
	protected boolean isActive;
	/**
	 * True when this hero's player id equals the battle's own id; gates showing the charge bar.
	 */
	protected final boolean isMySelf;

	public HeroController(BasePlayStageController stageController, Player model, HeroSprite heroSprite) {
		this.stageController = stageController;
		this.modelPlayer = model;
		// getBattleController reads through stageController, so that field must already be
		// assigned.
		this.isMySelf = model.getId() == getBattleController().getMyId();
		this.heroSprite = heroSprite;
		this.heroSprite.setHeroController(this);
		// The charge bar and weapon need heroSprite and modelPlayer set, and initHeroController
		// needs the charge bar, hence this order.
		chargeBarController = new ChargeBarController(this, heroSprite.getChargeBarWidget());
		weaponController = new WeaponController(stageController, this, modelPlayer.getWeaponId());
		// Any subclass override of initActionsListener runs from here, during super construction.
		initHeroController();
	}

	private void initHeroController() {
		initActionsListener();
		// The charge bar orientation is taken from the model, then the sync pushes direction and
		// position to the sprite.
		chargeBarController.initDirection(modelPlayer.getOrientation());
		syncDirectionAndPosition();
		heroSprite.getPlayerInfoWidget().initValues(modelPlayer.getName(), modelPlayer.getLevel(),
		        modelPlayer.getHp() / modelPlayer.getMaxHp());
	}

	public BaseBattleController getBattleController() {
		return stageController.getBattleController();
	}

	public HeroSprite getHeroSprite() {
		return heroSprite;
	}

	public Player getPlayer() {
		return modelPlayer;
	}

	/**
	 * Takes a fresh model for the same player id, re-runs initialization and forces Standby and
	 * inactive. Throws RuntimeException if the ids differ, or if this is the local hero and the
	 * battle's own id no longer matches.
	 */
	public void resetPlayer(Player newPlayer) {
		if (modelPlayer.getId() != newPlayer.getId()) {
			throw new RuntimeException("can't set the player object with different ID. old player: " + modelPlayer
			        + " new: " + newPlayer);
		}
		if (isMySelf && newPlayer.getId() != getBattleController().getMyId()) {
			throw new RuntimeException("my id is changed.");
		}
		modelPlayer = newPlayer;
		initHeroController();
		standby();
		deactive();
	}

	public long getModelId() {
		return modelPlayer.getId();
	}

	public ChargeBarController getChargeBarController() {
		return chargeBarController;
	}

	public WeaponController getWeaponController() {
		return weaponController;
	}

	public HeroState getState() {
		return localState;
	}

	@Override
    public void update(long time) {
		// The model state is applied first, so the branch below acts on the state derived for this
		// frame.
		syncModelState();
		switch (localState) {
		case Standby:
			break;
		case Move:
			syncDirectionAndPosition();
			break;
		case Charging:
			// The charge bar advances only while the stage reports that charging is in progress.
			if (stageController.isCharging()) {
				chargeBarController.update(time);
			}
			break;
		case Attack:
			break;
		case UnderAttack:
			getHeroSprite().setPosition(modelPlayer.getX(), modelPlayer.getY());
			break;
		case Fall:
			getHeroSprite().setPosition(modelPlayer.getX(), modelPlayer.getY());
			break;
		case Die:
			break;
		case OnPlane:
			heroSprite.setPosition(modelPlayer.getX(), modelPlayer.getY());
			// Direction 1 uses 360 minus the tangent angle and the other direction uses 180 minus
			// it; a tangent of 30 gives 330 or 150.
			if (getDirection() == 1) {
				heroSprite.setRotation(360 - getBattleController().getTangentAngle(0));
			} else {
				heroSprite.setRotation(180 - getBattleController().getTangentAngle(0));
			}
			break;
		}
		weaponController.update(time);
	}

	/**
	 * Priority is death, then being hit, then the numeric model state. State 0 returns to Standby
	 * only from Move, OnPlane or Fall, so Charging, Attack and UnderAttack run until their
	 * animations or callers end them. Any other value changes nothing.
	 */
	public void syncModelState() {
		int modelState = modelPlayer.getState();
		if (modelPlayer.isDead()) {
			switchState(HeroState.Die);
		} else if (modelPlayer.isBeated()) {
			switchState(HeroState.UnderAttack);
		} else {
			if (modelState == 1) { // move
				switchState(HeroState.Move);
			} else if (modelState == 2) { // fall
				switchState(HeroState.Fall);
			} else if (modelState == 3) { // fly
				switchState(HeroState.OnPlane);
			} else if (modelState == 0) {
				if (localState == HeroState.Move || localState == HeroState.OnPlane || localState == HeroState.Fall) {
					switchState(HeroState.Standby);
				}
			}

		}

	}

	/**
	 * Does nothing when newState equals the current state, so calls made every frame don't restart
	 * animations. Because localState is assigned after the enter actions, getState still returns
	 * the old state while they run.
	 */
	protected void switchState(HeroState newState) {
		if (localState != newState) {
			HeroState oldState = localState;
			syncDirectionAndPosition();
			switch (newState) {
			case Standby:
				// Leaving the plane restores the default look and zero rotation, and the charge
				// bar is not shown on this path.
				if (oldState == HeroState.OnPlane) {
					heroSprite.changeToDefault();
					heroSprite.setRotation(0.0f);
				} else if (isMySelf) {
					// The local hero's charge bar comes back only after moving or falling, the
					// states that hid it.
					if (oldState == HeroState.Move || oldState == HeroState.Fall) {
						chargeBarController.show();
					}
				}

				heroSprite.getFlashAnimationSprite().playAction("standby");
				break;
			case Move:
				chargeBarController.hide();
				stageController.getViewController().followTarget(heroSprite);
				heroSprite.getFlashAnimationSprite().playAction("move");
				break;
			case Charging:
				// The attack animation starts but is held paused until Attack resumes it.
				SceneNode currAction = heroSprite.getFlashAnimationSprite().playAction("attack");
				currAction.getAnimation().pause();

				Rectangle heroRect = Rectangle.getTemp();
				heroSprite.getRect(heroRect);
				Rectangle screenRect = Rectangle.getTemp();
				stageController.getViewController().getCamera().getVisableRect(screenRect);

				// The camera moves only when the hero's horizontal extent is not strictly inside
				// the visible rectangle.
				if (heroRect.getLeft() > screenRect.getLeft() && heroRect.getRight() < screenRect.getRight()) {
					// hero is fully on screen, keep the camera where it is
				} else {
					stageController.getViewController().followTarget(heroSprite);
				}
				// Both temp rectangles are handed back with releaseTemp once the comparison is
				// done.
				Rectangle.releaseTemp(screenRect);
				Rectangle.releaseTemp(heroRect);

				chargeBarController.resetPowerAndAngle();
				break;
			case Attack:
				// Coming from Charging resumes the paused attack animation instead of restarting
				// it.
				if (oldState == HeroState.Charging) {
					heroSprite.getFlashAnimationSprite().getCurrActionSprite().getAnimation().resume();
				} else {
					heroSprite.getFlashAnimationSprite().playAction("attack");
				}
				break;
			case UnderAttack:
				heroSprite.getFlashAnimationSprite().playAction("under_attack");
				break;
			case Fall:
				chargeBarController.hide();
				break;
			case Die:
				handleDie();
				break;
			case OnPlane:
				chargeBarController.hide();
				heroSprite.changeToPlane();
				stageController.getViewController().followTarget(heroSprite);
				break;
			default:
				break;
			}
			localState = newState;
		}
	}

	/**
	 * The value is shown as decimal text, and showCombatText also refreshes the HP displays.
	 */
	public void showDamage(boolean isCirical, int value) {
		if (isCirical) {
			showCombatText(FloatingCombatTextManager.CombatTextType.CriticalDamage, value + "");
		} else {
			showCombatText(FloatingCombatTextManager.CombatTextType.GeneralDamage, value + "");
		}
	}

	public void showFace(String key) {
		stageController.getFaceManager().showFace(key, heroSprite);
	}

	public void showCombatText(FloatingCombatTextManager.CombatTextType type, String msg) {
		stageController.getCombatTextManager().showMessage(type, msg, heroSprite);
		updatePlayerBlood();
	}

	public void updatePlayerBlood() {
		// The float cast keeps the ratio fractional; for example 3 of 100 HP gives 0.03, which is
		// raised to 0.08.
		float hpPercent = clampHpPercent((float) modelPlayer.getHp() / modelPlayer.getMaxHp());
		stageController.getGameMenu().updatePlayerHp(modelPlayer.getId(), modelPlayer.getHp(), hpPercent);
		heroSprite.getPlayerInfoWidget().setLifeBarValue(hpPercent);
	}

	public static float clampHpPercent(float hpPercent) {
		// Only values strictly between 0 and 0.08 are raised; 0, negatives and larger values pass
		// unchanged.
		if (hpPercent < MIN_CLAMP_HP_PERCENT && hpPercent > 0) {
			hpPercent = MIN_CLAMP_HP_PERCENT;
		}
		return hpPercent;
	}

	public float getHeroZoom() {
		return heroZoom;
	}

	public void standby() {
		switchState(HeroState.Standby);
	}

	public void move() {
		switchState(HeroState.Move);
	}

	public void die() {
		switchState(HeroState.Die);
	}

	public void charge() {
		switchState(HeroState.Charging);
	}

	public void attack() {
		switchState(HeroState.Attack);
	}

	public void underAttack(boolean isCritical, int value) {
		// A repeat hit resets the current animation to replay it, since switchState would do
		// nothing; the damage text shows in both cases.
		if (getState() == HeroState.UnderAttack) {
			heroSprite.getFlashAnimationSprite().getCurrActionSprite().getAnimation().reset();
		} else {
			switchState(HeroState.UnderAttack);
		}
		showDamage(isCritical, value);
	}

	public void plane() {
		switchState(HeroState.OnPlane);
	}

	public void fall() {
		switchState(HeroState.Fall);
	}

	public boolean isActive() {
		return isActive;
	}

	public void active() {
		isActive = true;
		// A hero being hit keeps UnderAttack so the hit animation can finish.
		if (getState() != HeroState.UnderAttack) {
			switchState(HeroState.Standby);
		}
		heroSprite.changeActiveState(true);
		if (isMySelf) {
			chargeBarController.show();
		}
	}

	public void deactive() {
		isActive = false;
		// Only Charging is cancelled back to Standby; other states are kept.
		if (getState() == HeroState.Charging) {
			switchState(HeroState.Standby);
		}
		heroSprite.changeActiveState(false);
		chargeBarController.hide();
		heroZoom = stageController.getViewController().getCurrZoom();
		heroSprite.getSkillWidget().resetSkillLabels();
	}

	/**
	 * Pointer moves within 0.5 units of the target horizontally are ignored. For target x 100,
	 * current x 90 and direction 1, disX is -10 and the product is negative, so the orientation
	 * flips to -1 before the bar rotates.
	 */
	public void rotateChargeBar(Vector2f target, Vector2f currPoint) {
		float disX = currPoint.x - target.x;
		if (FastMath.abs(disX) < 0.5F) {
			return;
		}

		if (disX * getDirection() < 0) {
			int newDir = -getDirection();
			modelPlayer.setOrientation(newDir);
			setDirection(newDir);
		}
		getChargeBarController().updateRotation(target, currPoint);
	}

	public int getDirection() {
		return modelPlayer.getOrientation();
	}

	/**
	 * 
	 * @param newDir
	 *            -1/1
	 */
	public void setDirection(int newDir) {
		// Updates only the local copy and the visuals; callers set the model orientation
		// themselves.
		localDirection = newDir;
		heroSprite.setDirection(newDir);
		chargeBarController.onHeroDirectionChanged(newDir);
	}

	public void syncDirectionAndPosition() {
		if (modelPlayer.getOrientation() != localDirection) {
			setDirection(modelPlayer.getOrientation());
		}
		// Position is pushed on every call, even when the direction is unchanged.
		heroSprite.setPosition(modelPlayer.getX(), modelPlayer.getY());
	}

	public void useSkill(SkillLabel.SkillType skillType, int skill) {
		// The skill appears only when a usable label exists; the prop effect and layout run
		// regardless.
		SkillLabel sLabel = getHeroSprite().getSkillWidget().getUseableSkillLabel();
		if (sLabel != null) {
			sLabel.showSkill(skillType, skill);
		}
		getHeroSprite().showPropEffect();
		getHeroSprite().layoutSkillWidget();
	}

	public void usePotion(BattleItem battleItem) {
		// Type 1 shows AddBlood text and type 2 shows AddPow text; any other type shows only the
		// prop effect.
		if (battleItem.getType() == 1) {
			stageController.getCombatTextManager().showMessage(FloatingCombatTextManager.CombatTextType.AddBlood,
			        battleItem.getValue() + "", heroSprite);
		} else if (battleItem.getType() == 2) {
			stageController.getCombatTextManager().showMessage(FloatingCombatTextManager.CombatTextType.AddPow,
			        battleItem.getValue() + "", heroSprite);
		}
		getHeroSprite().showPropEffect();
	}

	public void usePowMax() {
		heroSprite.showPowerMaxEffect();
	}

	protected void initActionsListener() {
		// Attack and under_attack end by returning the hero to Standby.
		heroSprite.getFlashAnimationSprite().getActionAnimation("attack")
		        .setAnimationListener(new BaseAnimation.BaseAnimationListener() {

			        @Override
			        public void onStop() {
				        switchState(HeroState.Standby);
			        }
		        });

		heroSprite.getFlashAnimationSprite().getActionAnimation("under_attack")
		        .setAnimationListener(new BaseAnimation.BaseAnimationListener() {

			        @Override
			        public void onStop() {
				        switchState(HeroState.Standby);
				        // Clearing the model's beaten flag stops syncModelState from re-entering
				        // UnderAttack.
				        modelPlayer.resetBeated();
			        }
		        });
	}

	/**
	 * Empty hook for subclasses that preload resources.
	 */
	public void initResource() {
		// override me!
	}

	/**
	 * Refreshes HP, plays the death animation, and hides the marker and charge bar.
	 */
	protected void handleDie() {
		updatePlayerBlood();
		heroSprite.getFlashAnimationSprite().playAction("death");
		heroSprite.getMarker().setVisible(false);
		chargeBarController.hide();
	}
}
