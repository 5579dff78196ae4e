/*
 * Controls the tank monster: a single-target shell, a swarm attack that drops a tweened bomb on
 * each target, and an invincibility state that starts and ends as two separate skills. Each skill
 * plays a body action and queues timed steps on delayAnim. Those steps bind effects and call
 * npcUseCurrSkillToModel and then npcEndCurrSkill on the battle controller. The looping
 * invincibility effect is held in a field between invincible and endInvincible. initResource
 * attaches the effect nodes and a bomb sprite to the effect layer in advance.
 */
package com.calvitor.fa.application.map.sprite.controller.monster;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.equations.Quart;

import com.calvitor.fa.animation.BaseAnimation;
import com.calvitor.fa.animation.DelayAnimation;
import com.calvitor.fa.application.map.sprite.HeroSprite;
import com.calvitor.fa.application.map.sprite.SpriteManager;
import com.calvitor.fa.application.map.sprite.controller.FloatingCombatTextManager;
import com.calvitor.fa.application.map.sprite.controller.HeroController;
import com.calvitor.fa.application.map.stage.controller.BasePlayStageController;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.model.Player;
import com.calvitor.fa.model.skill.npc.DamageHealDataUnit;
import com.calvitor.fa.scene.flat.SceneNode;
import com.calvitor.fa.scene.flat.Sprite;

public class TankController extends MonsterController {

	public TankController(BasePlayStageController stageController,
			Player npc, HeroSprite heroSprite) {
		super(stageController, npc, heroSprite);
		// Same directory that the XML loads in initResource read from.
		effectDir = "battlemap/effect/tank/";
	}

	@Override
	protected void initActionsListener() {
		super.initActionsListener();
		// Both the invincible and attack actions go back to standby when they stop.
		heroSprite.getFlashAnimationSprite().getActionAnimation("invincible")
				.setAnimationListener(new BaseAnimation.BaseAnimationListener() {

					@Override
					public void onStop() {
						heroSprite.getFlashAnimationSprite().playAction("standby");
					}
				});
		heroSprite.getFlashAnimationSprite().getActionAnimation("attack")
		.setAnimationListener(new BaseAnimation.BaseAnimationListener() {

			@Override
			public void onStop() {
				heroSprite.getFlashAnimationSprite().playAction("standby");
			}
		});
	}

	@Override
	public void singleAttack(final DamageHealDataUnit[] damages) {
		super.singleAttack(damages);
		heroSprite.getFlashAnimationSprite().playAction("attack");
		delayAnim = new DelayAnimation();
		delayAnim.delay(0.6f).setAnimationListener(
				new BaseAnimation.BaseAnimationListener() {

					@Override
					public void onStart() {
						bindEffect("attack", 263, 93, TankController.this);
					}
					@Override
					public void onStop() {
						getBattleController().npcUseCurrSkillToModel();
						for (int j = 0; j < damages.length; j++) {
							DamageHealDataUnit unit = damages[j];
							HeroController damageHero = stageController
									.getHeroById(unit.getPlayerId());
							// Each target gets an explode effect and its damage text between the
							// model update and the skill end.
							bindEffect("explode", 0, -105, damageHero);
							damageHero.showCombatText(
									FloatingCombatTextManager.CombatTextType.GeneralDamage,
									"" + unit.getValue());
						}
						getBattleController().npcEndCurrSkill();
						moveCameraTo(TankController.this);
					}
				});
		delayAnim.start();
	}
	
	@Override
	public void swarmAttack(final DamageHealDataUnit[] damages) {
		super.swarmAttack(damages);
		heroSprite.getFlashAnimationSprite().playAction("attack");
		delayAnim = new DelayAnimation();
		// Unlike singleAttack, all the work happens in onStart: when the 1.5 step begins, one bomb
		// per target is launched at once.
		delayAnim.delay(1.5f).setAnimationListener(new BaseAnimation.BaseAnimationListener() {
			@Override
			public void onStart() {
				bindEffect("attack", 200, 95, TankController.this);

				// drop a bomb from above onto each target; its damage shows when it lands
				final int[] landed = new int[1];
				// The one-element array is a shared counter that the anonymous callbacks can
				// increment, since captured locals must be final.
				for (int j = 0; j < damages.length; j++) {
					final DamageHealDataUnit unit = damages[j];
					final HeroController damageHero = stageController
							.getHeroById(unit.getPlayerId());
					float startX = (float) damageHero.getPlayer().getX();
					// The bomb starts 1039.2 above the target at the same X, so it drops straight
					// down onto the hero's position.
					float startY = (float) damageHero.getPlayer().getY() + 1039.2f;
					final Sprite fall = new Sprite("battlemap/effect/tank/bomb");
					fall.setAnchorPoint(0.5f, 0.2f);
					fall.setRotation(0);
					fall.setPosition(startX, startY);

					// Every bomb uses the same 2.5 duration with Quart.IN easing, so it speeds up
					// as it falls, and all bombs land close together.
					Tween.to(fall, SceneNode.SceneNodeAccessor.POSITION_XY, 2.5f)
							.target((float) damageHero.getPlayer().getX(),(float) damageHero.getPlayer().getY())
							.ease(Quart.IN)
							.setCallback(new TweenCallback() {
								@Override
								public void onEvent(int type,
										BaseTween<?> source) {
									// npcUseCurrSkillToModel runs when the first bomb lands and
									// npcEndCurrSkill when the last one lands, once per skill.
									if (type == TweenCallback.END) {
										landed[0]++;
										fall.setVisible(false);
										stageController.getViewController().shake();
										bindEffect("explode", 0, -105,
												damageHero);
										// With three targets, the first landing sets landed to 1
										// and applies the skill, and the third sets it to 3 and
										// ends it; both calls depend on damages having at least
										// one entry.
										if (landed[0] == 1) {
											getBattleController().npcUseCurrSkillToModel();
										}
										damageHero.showCombatText(
												FloatingCombatTextManager.CombatTextType.GeneralDamage,
												"" + unit.getValue());
										if (landed[0] == damages.length) {
											getBattleController().npcEndCurrSkill();
										}
										// The camera is sent back to the tank on every landing,
										// not only the last.
										moveCameraTo(TankController.this);
									}
								}
							}).setCallbackTriggers(TweenCallback.ANY)
							.start(HUB.tweenManager);
					// The bomb node is added to the effect layer after its tween has been started.
					stageController.getPlayStage().getEffectLayer().addChild(fall);

				}
			}
		});

		delayAnim.start();
	}
	
	/**
	 * Set only in invincible's final step, so that endInvincible can stop and remove the same
	 * node; the local of the same name in initResource is a different object.
	 */
	private SceneNode loopInvinEffect;
	@Override
	public void invincible() {
		super.invincible();
		heroSprite.getFlashAnimationSprite().playAction("invincible");
		
		delayAnim = new DelayAnimation();
		// show_invincible is bound when the step starts; the looping effect replaces it once the
		// skill is applied.
		delayAnim.delay(0.6f).setAnimationListener(
				new BaseAnimation.BaseAnimationListener() {

					@Override
					public void onStart() {
						bindEffect("show_invincible", 11, -63, TankController.this);
					}
					@Override
					public void onStop() {
						getBattleController().npcUseCurrSkillToModel();
		
						// A new looping effect is built from XML on each call, using the
						// non-self-removing loader, and set to a repeat count of -1.
						loopInvinEffect = SpriteManager.getInstance().createFrameAnimationFromXML(
								"battlemap/effect/tank/loop_invincible.xml", "battlemap/effect/tank/");
						loopInvinEffect.getAnimation().setRepeatCount(-1);
						bindEffect(loopInvinEffect, 11, -63, TankController.this);
						getBattleController().npcEndCurrSkill();
					}
				});
		delayAnim.start();
	}
	
	@Override
	public void endInvincible() {
		super.endInvincible();
		// Expects invincible's final step to have run, since loopInvinEffect is assigned only
		// there; the effect is stopped and removed between the model update and the skill end.
		getBattleController().npcUseCurrSkillToModel();
		loopInvinEffect.getAnimation().stop();
		stageController.getPlayStage().getEffectLayer().removeChild(loopInvinEffect);
		getBattleController().npcEndCurrSkill();
	}

	@Override
	public void initResource() {
		// Only show_invincible uses the plain loader here; the other effects use the self-removing
		// one. All are hidden before being added to the effect layer.
		SceneNode attackEffect = SpriteManager.getInstance()
				.createSelfRemoveFrameAnimationFromeXML("battlemap/effect/tank/attack.xml", "battlemap/effect/tank/");
		SceneNode explodeEffect = SpriteManager.getInstance().createSelfRemoveFrameAnimationFromeXML(
				"battlemap/effect/tank/explode.xml", "battlemap/effect/tank/");
		SceneNode loopInvinEffect = SpriteManager.getInstance().createSelfRemoveFrameAnimationFromeXML(
				"battlemap/effect/tank/loop_invincible.xml","battlemap/effect/tank/");
		SceneNode showInvinEffect = SpriteManager.getInstance().createFrameAnimationFromXML(
				"battlemap/effect/tank/show_invincible.xml", "battlemap/effect/tank/");
		Sprite fall =  new Sprite("battlemap/effect/tank/bomb");
		attackEffect.setVisible(false);
		explodeEffect.setVisible(false);
		loopInvinEffect.setVisible(false);
		showInvinEffect.setVisible(false);
		fall.setVisible(false);
		
		stageController.getPlayStage().getEffectLayer().addChild(attackEffect);
		stageController.getPlayStage().getEffectLayer().addChild(explodeEffect);
		stageController.getPlayStage().getEffectLayer().addChild(loopInvinEffect);
		stageController.getPlayStage().getEffectLayer().addChild(showInvinEffect);
		stageController.getPlayStage().getEffectLayer().addChild(fall);
	}
	

}
