/*
 * Drives the Inquisitor monster's battle visuals on top of MonsterController: each skill method
 * starts a body animation, builds a new delayAnim of timed steps, and starts it so the inherited
 * update() drives it. In the attack and heal methods, the steps first place effects on the caster,
 * then on each affected hero. A final step applies the skill to the model, shows the floating
 * numbers, ends the skill and moves the camera back. Invincibility leaves a looping effect in
 * loopInvinEffect, which endInvincible later stops and removes.
 */
package com.calvitor.fa.application.map.sprite.controller.monster;

import com.calvitor.fa.animation.BaseAnimation;
import com.calvitor.fa.animation.DelayAnimation;
import com.calvitor.fa.application.map.sprite.HeroSprite;
import com.calvitor.fa.application.map.sprite.SpriteManager;
import com.calvitor.fa.application.map.sprite.controller.FloatingCombatTextManager;
import com.calvitor.fa.application.map.sprite.controller.HeroController;
import com.calvitor.fa.application.map.stage.controller.BasePlayStageController;
import com.calvitor.fa.model.Player;
import com.calvitor.fa.model.skill.npc.DamageHealDataUnit;
import com.calvitor.fa.scene.flat.SceneNode;

public class InquisitorController extends MonsterController {

    /**
     * Looping invincibility effect, set only by the second step of invincible(); endInvincible()
     * stops it and takes it off the effect layer.
     */
    private SceneNode loopInvinEffect;

    public InquisitorController(BasePlayStageController stageController, Player modelPlayer, HeroSprite heroSprite) {
        super(stageController, modelPlayer, heroSprite);
        // bindEffect(String, ...) builds effect paths from this prefix, so it must be set before
        // any skill method runs.
        effectDir = "battlemap/effect/inquisitor/";
    }

    @Override
    protected void initActionsListener() {
        // Each of the three skill actions returns the sprite to "standby" when it stops, so the
        // skill methods only need to start the action.
        super.initActionsListener();
        heroSprite.getFlashAnimationSprite().getActionAnimation("restore_health").setAnimationListener(new BaseAnimation.BaseAnimationListener() {
            @Override
            public void onStop() {
                heroSprite.getFlashAnimationSprite().playAction("standby");
            }
        });
        heroSprite.getFlashAnimationSprite().getActionAnimation("invincible").setAnimationListener(new BaseAnimation.BaseAnimationListener() {
            @Override
            public void onStop() {
                heroSprite.getFlashAnimationSprite().playAction("standby");
            }
        });
        heroSprite.getFlashAnimationSprite().getActionAnimation("attack").setAnimationListener(new BaseAnimation.BaseAnimationListener() {
            @Override
            public void onStop() {
                heroSprite.getFlashAnimationSprite().playAction("standby");
            }
        });
    }

    @Override
    public void singleAttack(final DamageHealDataUnit[] damages) {
        // The base call points the camera at the hero in damages[0], so damages must not be empty.
        super.singleAttack(damages);

        heroSprite.getFlashAnimationSprite().playAction("attack");

        // A new DelayAnimation replaces any running one; update() only advances the current field,
        // so steps still pending on the old sequence no longer run.
        this.delayAnim = new DelayAnimation();

        this.delayAnim.delay(0.5f).setAnimationListener(new BaseAnimation.BaseAnimationListener() {
            @Override
            public void onStop() {
                // The x offset is multiplied by the caster's direction in bindEffect, so with
                // direction -1 this effect lands 35 units on the other side of the caster.
                bindEffect("show_attack", 35f, -8f, InquisitorController.this);
            }
        });

        this.delayAnim.delay(0.5f).setAnimationListener(new BaseAnimation.BaseAnimationListener() {
            @Override
            public void onStop() {
                // Impact effects and a screen shake are added once per damage entry, so three
                // entries give three shakes in the same step.
                for(int j = 0; j < damages.length; j++) {
                    DamageHealDataUnit unit = damages[j];
                    HeroController damageHero = stageController.getHeroById(unit.getPlayerId());
                    bindEffect("attack_back", 0f, -56f, damageHero);
                    bindEffect("attack_front", 0f, -67f, damageHero);
                    stageController.getViewController().shake();
                }
            }
        });

        this.delayAnim.delay(0.5f).setAnimationListener(new BaseAnimation.BaseAnimationListener() {
            @Override
            public void onStop() {
                // The skill is applied to the model before the damage numbers are shown, and
                // npcEndCurrSkill is called only after every number is shown.
                getBattleController().npcUseCurrSkillToModel();

                for(int j = 0; j < damages.length; j++) {
                    DamageHealDataUnit unit = damages[j];
                    HeroController damageHero = stageController.getHeroById(unit.getPlayerId());
                    damageHero.showCombatText(FloatingCombatTextManager.CombatTextType.GeneralDamage, String.valueOf(unit.getValue()));
                }

                getBattleController().npcEndCurrSkill();

                // Returns the camera from the targets to the caster, using the default 1s move
                // after a 0.3s delay.
                moveCameraTo(InquisitorController.this);
            }
        });

        this.delayAnim.start();
    }

    @Override
    public void swarmAttack(final DamageHealDataUnit[] damages) {
        // Unlike singleAttack, the base call aims the camera at the local player's hero rather
        // than at a target.
        super.swarmAttack(damages);

        heroSprite.getFlashAnimationSprite().playAction("attack");

        this.delayAnim = new DelayAnimation();

        this.delayAnim.delay(0.5f).setAnimationListener(new BaseAnimation.BaseAnimationListener() {
            @Override
            public void onStop() {
                // Swarm attack differs from singleAttack only in this opening effect; the impact
                // and damage steps match it.
                bindEffect("fire", 16f, -111f, InquisitorController.this);
            }
        });

        this.delayAnim.delay(0.5f).setAnimationListener(new BaseAnimation.BaseAnimationListener() {
            @Override
            public void onStop() {
                for(int j = 0; j < damages.length; j++) {
                    DamageHealDataUnit unit = damages[j];
                    HeroController damageHero = stageController.getHeroById(unit.getPlayerId());
                    bindEffect("attack_back", 0f, -56f, damageHero);
                    bindEffect("attack_front", 0f, -67f, damageHero);
                    stageController.getViewController().shake();
                }
            }
        });

        this.delayAnim.delay(0.5f).setAnimationListener(new BaseAnimation.BaseAnimationListener() {
            @Override
            public void onStop() {
                getBattleController().npcUseCurrSkillToModel();

                for(int j = 0; j < damages.length; j++) {
                    DamageHealDataUnit unit = damages[j];
                    HeroController damageHero = stageController.getHeroById(unit.getPlayerId());
                    damageHero.showCombatText(FloatingCombatTextManager.CombatTextType.GeneralDamage, String.valueOf(unit.getValue()));
                }

                getBattleController().npcEndCurrSkill();

                moveCameraTo(InquisitorController.this);
            }
        });

        this.delayAnim.start();
    }

    @Override
    public void heal(final DamageHealDataUnit[] heals) {
        super.heal(heals);

        heroSprite.getFlashAnimationSprite().playAction("restore_health");

        this.delayAnim = new DelayAnimation();

        // Heal uses shorter steps than the attacks, 0.3f then 0.6f.
        this.delayAnim.delay(0.3f).setAnimationListener(new BaseAnimation.BaseAnimationListener() {
            @Override
            public void onStop() {
                SceneNode effect = bindEffect("restore_health", 8f, -80f, InquisitorController.this);
                // The effect was already started inside bindEffect; its repeat count is set
                // afterwards.
                effect.getAnimation().setRepeatCount(2);
            }
        });

        this.delayAnim.delay(0.6f).setAnimationListener(new BaseAnimation.BaseAnimationListener() {
            @Override
            public void onStop() {
                // Healing numbers use the AddBlood text type; the model update and skill end
                // bracket them as in the attacks.
                getBattleController().npcUseCurrSkillToModel();

                for(int i = 0; i < heals.length; i++) {
                    DamageHealDataUnit unit = heals[i];
                    HeroController healHero = stageController.getHeroById(unit.getPlayerId());
                    healHero.showCombatText(FloatingCombatTextManager.CombatTextType.AddBlood, String.valueOf(unit.getValue()));
                }

                getBattleController().npcEndCurrSkill();

                moveCameraTo(InquisitorController.this);
            }
        });

        this.delayAnim.start();
    }

    @Override
    public void invincible() {
        super.invincible();

        heroSprite.getFlashAnimationSprite().playAction("invincible");

        this.delayAnim = new DelayAnimation();

        this.delayAnim.delay(0.7f).setAnimationListener(new BaseAnimation.BaseAnimationListener() {
            @Override
            public void onStop() {
                // The only effect here with a positive y offset; x is still mirrored by direction.
                bindEffect("show_invincible", 23f, 52f, InquisitorController.this);
            }
        });

        this.delayAnim.delay(0.4f).setAnimationListener(new BaseAnimation.BaseAnimationListener() {
            @Override
            public void onStop() {
                getBattleController().npcUseCurrSkillToModel();
                // Built with createFrameAnimationFromXML rather than the self-removing variant,
                // and set to repeat -1, so it stays on the layer until endInvincible removes it.
                loopInvinEffect = SpriteManager.getInstance().createFrameAnimationFromXML("battlemap/effect/inquisitor/loop_invincible.xml", "battlemap/effect/inquisitor/");
                loopInvinEffect.getAnimation().setRepeatCount(-1);

                // bindEffect returns the node it was given, so the field still refers to the same
                // looping effect after placement.
                loopInvinEffect = bindEffect(loopInvinEffect, 0f, -36f, InquisitorController.this);

                getBattleController().npcEndCurrSkill();
            }
        });

        this.delayAnim.start();
    }

    @Override
    public void endInvincible() {
        super.endInvincible();
        // loopInvinEffect is only set once invincible()'s second step has run; before that it is
        // null here.
        getBattleController().npcUseCurrSkillToModel();
        // The animation is stopped before the node is removed, and the removal is wrapped in the
        // usual npcUseCurrSkillToModel/npcEndCurrSkill pair.
        loopInvinEffect.getAnimation().stop();
        stageController.getPlayStage().getEffectLayer().removeChild(loopInvinEffect);
        getBattleController().npcEndCurrSkill();
    }

    @Override
    public void initResource() {
        // Creates one instance of each effect file the skills use, hidden and added to the effect
        // layer; these nodes are not started here, and the skills create their own instances
        // through bindEffect.
        SceneNode attackBackEffect = SpriteManager.getInstance().createSelfRemoveFrameAnimationFromeXML("battlemap/effect/inquisitor/attack_back.xml", "battlemap/effect/inquisitor/");
        SceneNode attackFrontEffect = SpriteManager.getInstance().createSelfRemoveFrameAnimationFromeXML("battlemap/effect/inquisitor/attack_front.xml", "battlemap/effect/inquisitor/");
        // This local shadows the field of the same name; only invincible() assigns the field.
        SceneNode loopInvinEffect = SpriteManager.getInstance().createSelfRemoveFrameAnimationFromeXML("battlemap/effect/inquisitor/loop_invincible.xml", "battlemap/effect/inquisitor/");
        SceneNode showInvinEffect = SpriteManager.getInstance().createFrameAnimationFromXML("battlemap/effect/inquisitor/show_invincible.xml", "battlemap/effect/inquisitor/");
        SceneNode showAttackEffect = SpriteManager.getInstance().createFrameAnimationFromXML("battlemap/effect/inquisitor/show_attack.xml", "battlemap/effect/inquisitor/");
        SceneNode fireEffect = SpriteManager.getInstance().createFrameAnimationFromXML("battlemap/effect/inquisitor/fire.xml", "battlemap/effect/inquisitor/");
        SceneNode restoreHealthEffect = SpriteManager.getInstance().createFrameAnimationFromXML("battlemap/effect/inquisitor/restore_health.xml", "battlemap/effect/inquisitor/");

        attackBackEffect.setVisible(false);
        attackFrontEffect.setVisible(false);
        loopInvinEffect.setVisible(false);
        showInvinEffect.setVisible(false);
        showAttackEffect.setVisible(false);
        fireEffect.setVisible(false);
        restoreHealthEffect.setVisible(false);

        stageController.getPlayStage().getEffectLayer().addChild(attackBackEffect);
        stageController.getPlayStage().getEffectLayer().addChild(attackFrontEffect);
        stageController.getPlayStage().getEffectLayer().addChild(loopInvinEffect);
        stageController.getPlayStage().getEffectLayer().addChild(showInvinEffect);
        stageController.getPlayStage().getEffectLayer().addChild(showAttackEffect);
        stageController.getPlayStage().getEffectLayer().addChild(fireEffect);
        stageController.getPlayStage().getEffectLayer().addChild(restoreHealthEffect);
    }
}
