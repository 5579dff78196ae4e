/*
 * Controls the snowman brother monster: a single melee attack, and a death that fades the sprite
 * away. The attack plays the attack action, then after a delay step applies the skill. Each target
 * plays its hit action and shows its damage before the skill ends. The listeners set in
 * initActionsListener put the sprite back on standby after its attack and hit actions.
 */
package com.calvitor.fa.application.map.sprite.controller.monster;

import com.calvitor.fa.animation.BaseAnimation;
import com.calvitor.fa.animation.DelayAnimation;
import com.calvitor.fa.application.map.sprite.HeroSprite;
import com.calvitor.fa.application.map.sprite.controller.FloatingCombatTextManager;
import com.calvitor.fa.application.map.sprite.controller.HeroController;
import com.calvitor.fa.application.map.stage.controller.BasePlayStageController;
import com.calvitor.fa.model.Player;
import com.calvitor.fa.model.skill.npc.DamageHealDataUnit;

public class SnowmanBrotherController extends MonsterController {

	public SnowmanBrotherController(BasePlayStageController stageController,
			Player npc, HeroSprite heroSprite) {
		super(stageController, npc, heroSprite);
	}

	@Override
	protected void initActionsListener() {
		super.initActionsListener();
		// Both the attack and under_attack actions return the sprite to standby when they stop.
		heroSprite.getFlashAnimationSprite().getActionAnimation("attack")
				.setAnimationListener(new BaseAnimation.BaseAnimationListener() {

					@Override
					public void onStop() {
						heroSprite.getFlashAnimationSprite().playAction("standby");
					}
				});
		heroSprite.getFlashAnimationSprite().getActionAnimation("under_attack")
				.setAnimationListener(new BaseAnimation.BaseAnimationListener() {

					@Override
					public void onStop() {
						heroSprite.getFlashAnimationSprite().playAction("standby");
					}
				});
	}

	@Override
	public void singleAttack(final DamageHealDataUnit[] damages) {
		heroSprite.getFlashAnimationSprite().playAction("attack");
		delayAnim = new DelayAnimation();
		// The only step: the skill is applied to the model first, then every target reacts, and
		// the skill ends last.
		delayAnim.delay(0.4f).setAnimationListener(
				new BaseAnimation.BaseAnimationListener() {

					@Override
					public void onStop() {
						getBattleController().npcUseCurrSkillToModel();
						for (int j = 0; j < damages.length; j++) {
							DamageHealDataUnit unit = damages[j];
							HeroController damageHero = stageController
									.getHeroById(unit.getPlayerId());
							// Each target plays special_under_attack on its own sprite and floats
							// its damage value as text.
							damageHero.getHeroSprite().getFlashAnimationSprite()
									.playAction("special_under_attack");
							damageHero.showCombatText(
									FloatingCombatTextManager.CombatTextType.GeneralDamage,
									"" + unit.getValue());
						}
						getBattleController().npcEndCurrSkill();
					}
				});
		delayAnim.start();
	}
	
	@Override
	protected void handleDie() {
		// The base death handling runs first; the fade is then queued on a new DelayAnimation
		// after a 0.4 delay step.
		super.handleDie();
		delayAnim = new DelayAnimation();
		delayAnim.delay(0.4f);
		// fade the sprite out over one second, then hide it
		BaseAnimation anim = new BaseAnimation(1f,1) {
			@Override
			protected void act(float delta) {
				// Alpha falls linearly with run time; with animDuration 1, alpha is 0.75 at 0.25
				// and 0 at the end.
				float alpha = (animDuration - localRunTime) / animDuration;
				getHeroSprite().setAlpha(alpha);
			}
		};
		anim.setAnimationListener(new BaseAnimation.BaseAnimationListener() {

			@Override
			public void onStop() {
				// Alpha has reached zero by now; hiding the sprite makes its disappearance final.
				getHeroSprite().setVisible(false);
			}
			
		});
		delayAnim.addAnimation(anim);
		delayAnim.start();
	}

}
