/*
 * Controls a summoned boar brother. After its attack or hurt actions it returns to standby. Its
 * single attack applies damage 0.4 s after the swing, and its death fades the sprite out. The
 * attack and the death both replace the shared delayAnim field, so starting one drops any chain
 * already stored there. The attack's delayed step first syncs the skill to the model, then plays
 * hit reactions and combat text, and ends the skill last.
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

/**
 * 猪兄弟
 * 
 */
public class BoarBrotherController extends MonsterController
{
    public BoarBrotherController(BasePlayStageController stageController,
            Player modelPlayer, HeroSprite viewHero)
    {
        super(stageController, modelPlayer, viewHero);
    }

    /**
     * 初始化动作监听器
     */
    protected void initActionsListener()
    {
        // 继承父类的监听
        super.initActionsListener();

        // 攻击动作结束后，播放待机状态
        heroSprite.getFlashAnimationSprite().getActionAnimation("attack")
                .setAnimationListener(new BaseAnimation.BaseAnimationListener()
                {
                    // After an attack the brother returns to its standby action.
                    @Override
                    public void onStop()
                    {
                        heroSprite.getFlashAnimationSprite().playAction(
                                "standby");
                    }
                });

        // 被打动作结束后，播放待机状态
        heroSprite.getFlashAnimationSprite().getActionAnimation("under_attack")
                .setAnimationListener(new BaseAnimation.BaseAnimationListener()
                {
                    // After a hurt reaction the brother also returns to standby.
                    @Override
                    public void onStop()
                    {
                        heroSprite.getFlashAnimationSprite().playAction(
                                "standby");
                    }
                });
    }

    @Override
    public void singleAttack(final DamageHealDataUnit[] damages)
    {
        // 播放攻击动画
        heroSprite.getFlashAnimationSprite().playAction("attack");

        // The attack action starts at once, and the damage step waits 0.4 s so it lines up with
        // the swing.
        delayAnim = new DelayAnimation();

        // 0.4秒后受到攻击
        delayAnim.delay(0.4f).setAnimationListener(
                new BaseAnimation.BaseAnimationListener()
                {
                    // When the wait ends, the result is synced to the model before any target
                    // reacts, and npcEndCurrSkill is called only after every entry is shown.
                    @Override
                    public void onStop()
                    {
                        // 将技能结果同步到模型
                        getBattleController().npcUseCurrSkillToModel();

                        // 计算受到伤害的角色
                        for (int j = 0; j < damages.length; j++)
                        {
                            DamageHealDataUnit unit = damages[j];

                            HeroController damageHero = stageController
                                    .getHeroById(unit.getPlayerId());

                            // Unlike the boss's charge, this restarts the hit action even if it is
                            // already playing.
                            damageHero.getHeroSprite()
                                    .getFlashAnimationSprite().playAction(
                                            "special_under_attack");

                            damageHero
                                    .showCombatText(
                                            FloatingCombatTextManager.CombatTextType.GeneralDamage,
                                            "" + unit.getValue());
                        }

                        // 此处结束技能使用，因此通知BB完成操作
                        getBattleController().npcEndCurrSkill();
                    }
                });

        // 开始延迟并启动
        delayAnim.start();
    }

    /**
     * The parent's death handling runs first, and then a 0.4 s pause is followed by a 1 s fade.
     */
    protected void handleDie()
    {
        // 猪兄弟死亡，动画稍有不同，设置延迟消失的动画
        super.handleDie();

        // 死亡动画
        delayAnim = new DelayAnimation();

        // 先延迟0.4秒
        delayAnim.delay(0.4f);

        BaseAnimation delay = new BaseAnimation(1.0f, 1)
        {
            @Override
            protected void act(float t)
            {
                // 计算角色的渐变透明的渐变值
                float alpha = (animDuration - localRunTime) / animDuration;

                getHeroSprite().setAlpha(alpha);
            }
        };

        delay.setAnimationListener(new BaseAnimation.BaseAnimationListener()
        {
            @Override
            public void onStop()
            {
                // After the fade the sprite is hidden, so whatever alpha the last frame left is
                // never drawn.
                getHeroSprite().setVisible(false);
            }
        });

        // 加入
        delayAnim.addAnimation(delay);

        // 播放死亡动画
        delayAnim.start();
    }
}
