/*
 * Drives the Ogre boss's battle visuals on top of MonsterController. Heal and single attack each
 * build a delayAnim of timed steps that show effects, apply the skill to the model, print numbers,
 * end the skill and return the camera. Swarm attack follows a short delay with an animation that
 * drops random impact effects across the map. Its damage is shown when that animation starts.
 * Being hit adds an extra effect on the ogre itself.
 */
package com.calvitor.fa.application.map.sprite.controller.monster;

import com.calvitor.fa.animation.BaseAnimation;
import com.calvitor.fa.animation.DelayAnimation;
import com.calvitor.fa.application.map.sprite.HeroSprite;
import com.calvitor.fa.application.map.sprite.SpriteManager;
import com.calvitor.fa.application.map.sprite.controller.FloatingCombatTextManager;
import com.calvitor.fa.application.map.sprite.controller.HeroController;
import com.calvitor.fa.application.map.stage.controller.BasePlayStageController;
import com.calvitor.fa.math.FastMath;
import com.calvitor.fa.model.Player;
import com.calvitor.fa.model.skill.npc.DamageHealDataUnit;
import com.calvitor.fa.scene.flat.SceneNode;

public class OgreBossController extends MonsterController {

    /**
     * Holds the heal array for the delayed steps, which read this field rather than the parameter;
     * a later heal call overwrites it before earlier steps run.
     */
    private DamageHealDataUnit[] dhValues;

    public OgreBossController(BasePlayStageController stageController, Player modelPlayer, HeroSprite heroSprite) {
        super(stageController, modelPlayer, heroSprite);
        effectDir = "battlemap/effect/ogre/";
    }

    @Override
    protected void initActionsListener() {
        super.initActionsListener();
        // The restore_health and jump actions return the sprite to "standby" when they stop;
        // attack gets no listener here.
        this.heroSprite.getFlashAnimationSprite().getActionAnimation("restore_health").setAnimationListener(new BaseAnimation.BaseAnimationListener() {
            @Override
            public void onStop() {
                OgreBossController.this.heroSprite.getFlashAnimationSprite().playAction("standby");
            }
        });

        this.heroSprite.getFlashAnimationSprite().getActionAnimation("jump").setAnimationListener(new BaseAnimation.BaseAnimationListener() {
            @Override
            public void onStop() {
                OgreBossController.this.heroSprite.getFlashAnimationSprite().playAction("standby");
            }
        });
    }

    @Override
    public void underAttack(boolean isCritical, int value) {
        super.underAttack(isCritical, value);

        // The effect is placed relative to the ogre itself, with its x offset mirrored by
        // direction.
        bindEffect("under_attack", -106f, -160f, this);
    }

    @Override
    public void heal(DamageHealDataUnit[] heals) {
        super.heal(heals);

        dhValues = heals;

        heroSprite.getFlashAnimationSprite().playAction("restore_health");

        this.delayAnim = new DelayAnimation();

        this.delayAnim.delay(0.33f).setAnimationListener(new BaseAnimation.BaseAnimationListener() {
            @Override
            public void onStop() {
                // The y offset depends on the ogre's height: height 200 gives 100 - 136 = -36.
                bindEffect("restore_health", 0, modelPlayer.getHeight() / 2f - 136f, OgreBossController.this);
            }
        });

        this.delayAnim.delay(0.2f).setAnimationListener(new BaseAnimation.BaseAnimationListener() {
            @Override
            public void onStop() {
                // The skill is applied to the model and the numbers are shown here;
                // npcEndCurrSkill comes in the next step.
                getBattleController().npcUseCurrSkillToModel();

                for(int i = 0; i < dhValues.length; i++) {
                    DamageHealDataUnit unit = dhValues[i];
                    HeroController healHero = stageController.getHeroById(unit.getPlayerId());
                    healHero.showCombatText(FloatingCombatTextManager.CombatTextType.AddBlood, String.valueOf(unit.getValue()));
                }
            }
        });

        this.delayAnim.delay(0.15f).setAnimationListener(new BaseAnimation.BaseAnimationListener() {
            @Override
            public void onStop() {
                getBattleController().npcEndCurrSkill();

                moveCameraTo(OgreBossController.this);
            }
        });

        this.delayAnim.start();
    }

    @Override
    public void singleAttack(final DamageHealDataUnit[] damages) {
        super.singleAttack(damages);

        heroSprite.getFlashAnimationSprite().playAction("attack");

        final HeroController damageHero = stageController.getHeroById(damages[0].getPlayerId());

        // Computes the launch point just in front of the ogre: x 500, sprite width 120 and
        // direction 1 give 500 + (60 + 30) = 590.
        final float sourceX = getPlayer().getX() + (heroSprite.getWidth() / 2f + 30f) * getDirection();
        // Captured when the attack starts, so the later effect lands where the target stood at
        // that moment.
        final float targetX = damageHero.getPlayer().getX();

        this.delayAnim = new DelayAnimation();

        this.delayAnim.delay(0.6f).setAnimationListener(new BaseAnimation.BaseAnimationListener() {
            @Override
            public void onStop() {
                SceneNode attackEffect = bindEffect("attack_1", 16f, -111f, OgreBossController.this);
                // This overrides the position bindEffect set, putting the effect at sourceX and 73
                // below the landform height at that x.
                attackEffect.setPosition(sourceX, getLandformX(sourceX) - 73f);
            }
        });

        this.delayAnim.delay(0.3f).setAnimationListener(new BaseAnimation.BaseAnimationListener() {
            @Override
            public void onStop() {
                SceneNode attackEffect2 = bindEffect("attack_3", 16f, -111f, OgreBossController.this);
                // The effect sits at the target's captured x and 139 below the landform height
                // there; the 16/-111 offsets passed above are replaced.
                attackEffect2.setPosition(targetX, getLandformX(targetX)- 139f);
                // The repeat count is set after bindEffect has already started the animation.
                attackEffect2.getAnimation().setRepeatCount(3);
            }
        });

        this.delayAnim.delay(0.2f).setAnimationListener(new BaseAnimation.BaseAnimationListener() {
            @Override
            public void onStop() {
                // Only damages[0] is used for the number, matching the single target chosen above.
                getBattleController().npcUseCurrSkillToModel();

                DamageHealDataUnit unit = damages[0];
                HeroController damageHero = stageController.getHeroById(unit.getPlayerId());
                damageHero.showCombatText(FloatingCombatTextManager.CombatTextType.GeneralDamage, String.valueOf(unit.getValue()));
            }
        });

        this.delayAnim.delay(0.6f).setAnimationListener(new BaseAnimation.BaseAnimationListener() {
            @Override
            public void onStop() {
                getBattleController().npcEndCurrSkill();

                moveCameraTo(OgreBossController.this);
            }
        });

        this.delayAnim.start();
    }

    @Override
    public void swarmAttack(final DamageHealDataUnit[] damages) {
        super.swarmAttack(damages);

        heroSprite.getFlashAnimationSprite().playAction("jump");

        // This effect starts at once, before delayAnim runs.
        bindEffect("jump_1", 0, -76, this);

        this.delayAnim = new DelayAnimation();

        // A step with no listener, used only to hold back the next animation by 0.2f.
        this.delayAnim.delay(0.2f);

        // The first act() below only goes on when its first random value is at least 0.95, so a
        // given frame may add nothing.
        BaseAnimation anim = new  BaseAnimation(3.5f, 1) {
            @Override
            public void act(float dt) {
                float ran = FastMath.random();

                if(ran < 0.95f) return;

                // Picks a random x across the map width and uses the landform height at that x as
                // the base.
                float x = FastMath.random() * stageController.getPlayStage().getMapWidth();
                float y = getLandformX(x);

                // 产生了一个效果
                final SceneNode effect = SpriteManager.getInstance().createSelfRemoveFrameAnimationFromeXML("battlemap/effect/ogre/jump_2.xml", "battlemap/effect/ogre/");
                // These nodes are placed directly rather than via bindEffect, so they are not
                // mirrored by the ogre's direction.
                effect.setAnchorPoint(0.5f, 0);
                effect.setPosition(x, y - 60f);
                stageController.getPlayStage().getEffectLayer().addChild(effect);
                effect.getAnimation().start();
            }
        };

        // Damage is applied, shown and the skill ended in onStart. The skill is therefore over
        // while the falling effects are still being spawned.
        anim.setAnimationListener(new BaseAnimation.BaseAnimationListener() {
            @Override
            public void onStart() {
                getBattleController().npcUseCurrSkillToModel();

                for(int i = 0; i < damages.length; i++) {
                    DamageHealDataUnit unit = damages[i];
                    HeroController healHero = stageController.getHeroById(unit.getPlayerId());
                    healHero.showCombatText(FloatingCombatTextManager.CombatTextType.GeneralDamage, String.valueOf(unit.getValue()));
                }

                getBattleController().npcEndCurrSkill();

                moveCameraTo(OgreBossController.this);
            }
        });

        this.delayAnim.addAnimation(anim);

        this.delayAnim.start();
    }

    /**
     * Returns getLandformUpsidePointYByX for the given x; callers use the result as a y position.
     */
    private float getLandformX(float x) {
        return getBattleController().getLandformUpsidePointYByX(x);
    }

    @Override
    public void initResource() {
        // Creates one hidden instance of each ogre effect file and adds it to the effect layer;
        // none of them is started here.
        SceneNode underAttackEffect = SpriteManager.getInstance().createSelfRemoveFrameAnimationFromeXML("battlemap/effect/ogre/under_attack.xml", "battlemap/effect/ogre/");
        underAttackEffect.setVisible(false);
        stageController.getPlayStage().getEffectLayer().addChild(underAttackEffect);

        SceneNode effect = SpriteManager.getInstance().createSelfRemoveFrameAnimationFromeXML("battlemap/effect/ogre/jump_1.xml", "battlemap/effect/ogre/");
        effect.setVisible(false);
        stageController.getPlayStage().getEffectLayer().addChild(effect);

        effect = SpriteManager.getInstance().createSelfRemoveFrameAnimationFromeXML("battlemap/effect/ogre/jump_2.xml", "battlemap/effect/ogre/");
        effect.setVisible(false);
        stageController.getPlayStage().getEffectLayer().addChild(effect);

        SceneNode healEffect = SpriteManager.getInstance().createSelfRemoveFrameAnimationFromeXML("battlemap/effect/ogre/restore_health.xml", "battlemap/effect/ogre/");
        healEffect.setVisible(false);
        stageController.getPlayStage().getEffectLayer().addChild(healEffect);

        SceneNode attackEffect = SpriteManager.getInstance().createSelfRemoveFrameAnimationFromeXML("battlemap/effect/ogre/attack_1.xml", "battlemap/effect/ogre/");
        SceneNode attackEffect2 = SpriteManager.getInstance().createSelfRemoveFrameAnimationFromeXML("battlemap/effect/ogre/attack_3.xml", "battlemap/effect/ogre/");

        attackEffect.setVisible(false);
        attackEffect2.setVisible(false);

        stageController.getPlayStage().getEffectLayer().addChild(attackEffect);
        stageController.getPlayStage().getEffectLayer().addChild(attackEffect2);
    }
}
