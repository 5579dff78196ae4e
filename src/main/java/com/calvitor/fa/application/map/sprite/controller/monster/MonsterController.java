/*
 * Provides the shared base for monster controllers: subclasses set effectDir, then each skill
 * method repoints the camera and installs a fresh delayAnim whose steps run as update() advances
 * it. bindEffect loads a named effect from effectDir and places it relative to a hero, mirrored by
 * the caster's direction. The camera helpers aim at a hero's vertical midpoint.
 */
package com.calvitor.fa.application.map.sprite.controller.monster;

import com.calvitor.fa.animation.DelayAnimation;
import com.calvitor.fa.application.map.sprite.HeroSprite;
import com.calvitor.fa.application.map.sprite.SpriteManager;
import com.calvitor.fa.application.map.sprite.controller.HeroController;
import com.calvitor.fa.application.map.stage.controller.BasePlayStageController;
import com.calvitor.fa.application.model.NPCBattleController;
import com.calvitor.fa.model.Player;
import com.calvitor.fa.model.skill.npc.DamageHealDataUnit;
import com.calvitor.fa.scene.flat.SceneNode;

public abstract class MonsterController extends HeroController {

    /**
     * Folder prefix for effect files; it is also passed to SpriteManager as the second argument
     * when loading.
     */
    protected String effectDir;
    /**
     * Current skill sequence; null until a subclass skill assigns it, and replaced on each new
     * skill.
     */
    protected DelayAnimation delayAnim;
    /**
     * Reused by bindEffect to build paths; it is cleared before each use.
     */
    protected StringBuilder builder = new StringBuilder();

    public MonsterController(BasePlayStageController stageController, Player modelPlayer, HeroSprite heroSprite) {
        super(stageController, modelPlayer, heroSprite);
    }

    @Override
    public void update(long dt) {
        super.update(dt);
        // dt arrives in milliseconds and animations take seconds: dt 16 gives 0.016f.
        float ldt = dt / 1000f;

        if(this.delayAnim != null) {
            this.delayAnim.update(ldt);
        }
    }

    public void singleAttack(DamageHealDataUnit[] damages) {
        // Only the first entry is used to aim the camera; an empty array throws here.
        DamageHealDataUnit unit = damages[0];

        HeroController damageHero = stageController.getHeroById(unit.getPlayerId());
        moveCameraTo(damageHero);
    }

    public void swarmAttack(DamageHealDataUnit[] damages) {
        long myId = stageController.getBattleController().getMyId();
        HeroController damageHero = stageController.getHeroById(myId);
        moveCameraTo(damageHero);
    }

    /**
     * No base behaviour; subclasses add the visuals.
     */
    public void heal(DamageHealDataUnit[] heals) {
    }

    public void invincible() {
        // The invincibility, end-invincibility and summon camera moves all take 0.7s with no
        // delay.
        moveCameraTo(this, 0.7f, 0);
    }

    public void endInvincible() {
        moveCameraTo(this, 0.7f, 0);
    }

    public void summon(Player[] players) {
        moveCameraTo(this, 0.7f, 0);
    }

    @Override
    public NPCBattleController getBattleController() {
        // The cast fails at runtime if the stage's battle controller is not an
        // NPCBattleController.
        return (NPCBattleController)super.getBattleController();
    }

    protected SceneNode bindEffect(String effectName, float x, float y, HeroController target) {
        // With effectDir "battlemap/effect/ogre/" and name "jump_1", this builds
        // "battlemap/effect/ogre/jump_1.xml".
        this.builder.setLength(0);
        this.builder.append(this.effectDir).append(effectName).append(".xml");
        SceneNode effect = SpriteManager.getInstance().createSelfRemoveFrameAnimationFromeXML(this.builder.toString(), effectDir);

        return bindEffect(effect, x, y, target);
    }

    protected SceneNode bindEffect(SceneNode effect, float x, float y, HeroController target) {
        stageController.getPlayStage().getEffectLayer().addChild(effect);
        // Anchors each effect at its bottom centre, flips its x scale by the caster's direction
        // and mirrors the x offset the same way. For a target at x 400, direction -1 and offset
        // 35, the effect sits at x 365.
        effect.setAnchorPoint(0.5f, 0);
        effect.setScale(getDirection() * effect.getScale().x, 1 * effect.getScale().y);
        effect.setPosition(target.getPlayer().getX() + (getDirection() * x), target.getPlayer().getY() + y);
        effect.getAnimation().start();

        return effect;
    }

    protected void moveCameraTo(HeroController hero) {
        moveCameraTo(hero, 1f, 0.3f);
    }

    protected void moveCameraTo(HeroController hero, float time, float delay) {
        float x = hero.getPlayer().getX();
        // Aims at the hero's vertical midpoint: Y 200 and height 100 give 250.
        float y = hero.getPlayer().getY() + hero.getPlayer().getHeight() / 2f;
        stageController.getViewController().moveCameraTo(x, y, time, delay);
    }

    protected void zoomCameraToMap() {
        stageController.getViewController().zoomCameraTo(stageController.getViewController().getZoomMin(), 0.6f);
    }

}
