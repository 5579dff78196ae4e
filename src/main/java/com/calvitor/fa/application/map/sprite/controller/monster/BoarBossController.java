/*
 * Plays the boar boss's skills on screen: a sprint charge, single and swarm attacks shown as an
 * object falling on a hero, a summon, and a preload of its effects. Each skill animates heroSprite
 * and then calls getBattleController().npcUseCurrSkillToModel() followed by npcEndCurrSkill(). The
 * sprint runs these calls when its last delay ends, the falling effect when its tween ends, and
 * the summon at once. The sprint chains its steps in the shared delayAnim field, while the fall is
 * a Tween on HUB.tweenManager. Summoned heroes come in through the public static
 * addHeroWithAnimation, which needs only a stage controller and a player.
 */
package com.calvitor.fa.application.map.sprite.controller.monster;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.equations.Quart;

import com.calvitor.fa.animation.BaseAnimation;
import com.calvitor.fa.animation.DelayAnimation;
import com.calvitor.fa.application.map.sprite.FlashAnimationSprite;
import com.calvitor.fa.application.map.sprite.HeroSprite;
import com.calvitor.fa.application.map.sprite.SpriteManager;
import com.calvitor.fa.application.map.sprite.controller.FloatingCombatTextManager;
import com.calvitor.fa.application.map.sprite.controller.HeroController;
import com.calvitor.fa.application.map.stage.controller.BasePlayStageController;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.math.FastMath;
import com.calvitor.fa.model.Player;
import com.calvitor.fa.model.skill.npc.DamageHealDataUnit;
import com.calvitor.fa.scene.flat.SceneNode;
import com.calvitor.fa.scene.flat.Sprite;

import java.util.ArrayList;

/**
 * The boar boss controller.
 * 
 */
public class BoarBossController extends MonsterController
{
    /**
     * Constructor of the class
     * 
     * @param stageController
     * @param modelPlayer
     * @param viewHero
     */
    public BoarBossController(BasePlayStageController stageController,
            Player modelPlayer, HeroSprite viewHero)
    {
        // effectDir is assigned only after the parent constructor returns, so anything that
        // constructor runs cannot see this directory yet.
        super(stageController, modelPlayer, viewHero);

        // 猪通用的特效目录
        effectDir = "battlemap/effect/boar/";
    }

    /**
     * 初始化动作监听器
     */
    @Override
    protected void initActionsListener()
    {
        // 继承父类的监听
        super.initActionsListener();

        // 召唤动作结束后，播放待机状态
        heroSprite.getFlashAnimationSprite().getActionAnimation("summon")
                .setAnimationListener(new BaseAnimation.BaseAnimationListener()
                {
                    // Once the summon action stops, the boss goes back to its standby action.
                    @Override
                    public void onStop()
                    {
                        heroSprite.getFlashAnimationSprite().playAction(
                                "standby");
                    }
                });
    }

    /**
     * 冲撞
     * 
     * @param destX
     *            冲撞的目标位置
     */
    public void sprint(float destX, float destY)
    {
        // The charge moves at 600 units per unit of time, so the duration is distance over speed.
        // For example, destX 900 and a current x of 300 give 600 / 600 = 1.0, and act below adds
        // the same 600 per unit of t. Only the horizontal distance is used.
        float duration = FastMath.abs(destX - heroSprite.getX())
                / 600.0f;

        // A fresh smoke node is made for each sprint. It is attached when the run starts and
        // detached when the closing delay starts.
        final SceneNode smokeEffect = SpriteManager
                .getInstance()
                .createFrameAnimationFromXML(
                        "battlemap/effect/boar/smoke.xml",
                        "battlemap/effect/boar/");

        // Replaces any earlier chain in the delayAnim field. The steps run in the order they are
        // added: a 1 s wind-up playing before_sprint, the run, then a 0.5 s wind-down that ends
        // the skill.
        delayAnim = new DelayAnimation();

        // 冲撞开始，延迟1秒
        delayAnim.delay(1.0f).setAnimationListener(
                new BaseAnimation.BaseAnimationListener()
                {
                    @Override
                    public void onStart()
                    {
                        // 播放冲撞之前的动作
                        heroSprite.getFlashAnimationSprite().playAction(
                                "before_sprint");
                    }
                });

        // 冲撞动画
        final BaseAnimation run = new BaseAnimation(duration, 1)
        {
            // Each step moves the sprite by direction × t × 600, then compares the boss's
            // horizontal extent (its model width centred on x) with every hero's extent (model X ±
            // half model width).
            protected void act(float t)
            {
                float x = heroSprite.getX();

                // 冲撞的X位置
                x += getDirection()
                        * t
                        * 600.0f;

                // 设置位置
                heroSprite.setPositionX(x);

                // 计算冲撞的碰撞情况
                float myLeft = x - modelPlayer.getWidth() / 2.0f;

                float myRight = x + modelPlayer.getWidth() / 2.0f;

                // The hero count is read once before the loop and used as the loop bound.
                int size = stageController.getHeros().size();

                ArrayList<HeroController> all = stageController.getHeros();

                for (int i = 0; i < size; i++)
                {
                    HeroController h = (HeroController) all.get(i);

                    // Heroes in the boss's own group, including the boss itself, are never hit by
                    // the charge.
                    if (h.getPlayer().getGroup() == modelPlayer.getGroup())
                        continue;

                    // 是否相撞的判断
                    float heroLeft = h.getPlayer().getX()
                            - h.getPlayer().getWidth() / 2.0f;

                    float heroRight = h.getPlayer().getX()
                            + h.getPlayer().getWidth() / 2.0f;

                    // Two extents overlap unless one lies wholly to one side of the other, and
                    // touching edges still count as a hit. For example, boss x 100 and width 40
                    // give [80,120], and a hero at 130 with width 20 gives [120,140]. Since 120 >
                    // 120 is false, that hero is hit.
                    if (heroRight < myLeft || heroLeft > myRight)
                    {
                        continue;
                    }

                    // 播放角色被撞击的效果
                    if (!h.getHeroSprite().getFlashAnimationSprite()
                            .getCurrActionName()
                            .equals("special_under_attack"))
                    {
                        // 只播放一次特效
                        h.getHeroSprite().getFlashAnimationSprite().playAction(
                                "special_under_attack");
                    }
                }
            };
        };

        run.setAnimationListener(new BaseAnimation.BaseAnimationListener()
        {
            // At the start of the run the camera follows the boss and the smoke is attached as a
            // child, so it moves with the sprite.
            @Override
            public void onStart()
            {
                // 执行冲刺动作
                heroSprite.getFlashAnimationSprite().playAction("sprint");

                // 视角焦点到当前BOSS
                stageController.getViewController().followTarget(heroSprite);

                // 开始播放冲刺效果，就要把烟尘效果加入
                heroSprite.addChild(smokeEffect);

                smokeEffect.getAnimation().start();

                // 确认位置
                smokeEffect.setAnchorPoint(0.5f, 0.0f);
                // Scaling x by the direction mirrors the smoke for leftward charges. The x offset
                // puts it behind the boss: width 100 gives -150 when moving right (direction 1)
                // and 250 when moving left (direction -1).
                smokeEffect.setScale(getDirection(), 1.0f);
                // 朝当前冲撞方向的反方向，留200来调节位置
                smokeEffect.setPosition(
                        -200.0f * getDirection() + heroSprite.getWidth() / 2.0f,
                        -25.0f);
            }
        });

        delayAnim.addAnimation(run);

        // 冲撞结束，延迟0.5秒
        delayAnim.delay(0.5f).setAnimationListener(
                new BaseAnimation.BaseAnimationListener()
                {
                    // The wind-down start detaches and stops the smoke, so it does not stay on the
                    // boss after the charge.
                    @Override
                    public void onStart()
                    {
                        heroSprite.getFlashAnimationSprite().playAction(
                                "after_sprint");

                        // 关闭特效
                        heroSprite.removeChild(smokeEffect);
                        smokeEffect.getAnimation().stop();
                    }

                    // At the end of the wind-down the skill is applied to the model, and the
                    // sprite is snapped to the model's coordinates. This drops any drift left by
                    // the frame-by-frame movement in act. npcEndCurrSkill comes last, after
                    // standby is restored.
                    @Override
                    public void onStop()
                    {
                        // 这里结束技能
                        getBattleController().npcUseCurrSkillToModel();

                        // 冲撞结束后与模型同步位置
                        heroSprite.setPosition(modelPlayer.getX(), modelPlayer
                                .getY());

                        // 回复状态
                        heroSprite.getFlashAnimationSprite().playAction(
                                "standby");

                        // 通知BB，这里完成了此Cmd
                        getBattleController().npcEndCurrSkill();
                    }
                });

        // Nothing in the chain runs until start is called.
        delayAnim.start();
    }

    /**
     * 单体攻击
     */
    @Override
    public void singleAttack(DamageHealDataUnit[] damages)
    {
        // With an empty damages array no falling effect is created, so this method never applies
        // or ends the skill.
        super.singleAttack(damages);

        // 角色攻击动画
        heroSprite.getFlashAnimationSprite().playAction("attack");

        // One falling effect, aimed at the first damaged hero. It is given the whole damages array,
        // so its landing shows the numbers for all entries once.
        for (int j = 0; j < damages.length; j++)
        {
            // 显示降落特效
            DamageHealDataUnit unit = damages[j];
            // Only the first entry picks the landing spot.
            HeroController damageHero = stageController.getHeroById(unit
                    .getPlayerId());

            showFalling(damageHero, damages);
            break;
        }
    }

    @Override
    public void swarmAttack(DamageHealDataUnit[] damages)
    {
        // The same flow as singleAttack. An empty array again creates no fall and does not end the
        // skill.
        super.swarmAttack(damages);

        // 角色攻击动画
        heroSprite.getFlashAnimationSprite().playAction("attack");

        // One falling effect, as in singleAttack: its landing shows the numbers for all entries
        // and uses and ends the skill once.
        for (int j = 0; j < damages.length; j++)
        {
            // 显示降落特效
            DamageHealDataUnit unit = damages[j];
            HeroController damageHero = stageController.getHeroById(unit
                    .getPlayerId());

            showFalling(damageHero, damages);
            break;
        }
    }

    @Override
    public void summon(Player[] players)
    {
        // Unlike the sprint and the fall, the summon applies and ends the skill within this call,
        // while the summon action and effects are still playing.
        super.summon(players);

        // 召唤开始
        getBattleController().npcUseCurrSkillToModel();

        // 显示召唤动画
        heroSprite.getFlashAnimationSprite().playAction("summon");

        // 播放召唤特效
        bindEffect("summon", 27, -80, this);

        // 添加被召唤的角色
        for (int i = 0; i < players.length; i++)
        {
            // Each summoned player gets its own controller and its own appearance effect.
            addHeroWithAnimation(stageController, players[i]);
        }

        // 召唤结束
        getBattleController().npcEndCurrSkill();
    }

    /**
     * 添加角色带特效
     */
    public static void addHeroWithAnimation(
            BasePlayStageController stageController, Player player)
    {
        // The stage creates the hero's controller and sprite first, so the effect can be placed at
        // the new sprite's position.
        HeroController h = stageController.addHero(player);

        SceneNode playerSprite = h.getHeroSprite();

        // 召唤特效出现在角色的位置
        final SceneNode effect = SpriteManager
                .getInstance()
                .createSelfRemoveFrameAnimationFromeXML(
                        "battlemap/effect/boar/show_brother.xml",
                        "battlemap/effect/boar/");

        // 播放结束后自行移除
        stageController.getPlayStage().getEffectLayer().addChild(effect);
        // The position is copied once, so the effect stays put if the summoned hero moves.
        effect.setPosition(playerSprite.getX(), playerSprite.getY());

        // 播放
        effect.getAnimation().start();
    }

    /**
     * 对于HERO来说空中降落特效
     * 
     * @param hero
     */
    private void showFalling(final HeroController hero,
            final DamageHealDataUnit[] damages)
    {
        // The fall starts 600 units to the left of the target and 1039.2 units above it. For
        // example, a hero at (500, 200) gives a start of (-100, 1239.2).
        final float x = hero.getPlayer().getX();
        final float y = hero.getPlayer().getY();

        // 初始位置
        final float startX = x - 600;
        final float startY = y + 1039.2f;

        // 创建一个降落的特效
        final Sprite fall = new Sprite("battlemap/effect/boar/falling");
        fall.setAnchorPoint(0.5f, 0.2f);
        fall.setRotation(-30.0f);
        fall.setPosition(startX, startY);
        stageController.getPlayStage().getEffectLayer().addChild(fall);

        // The object moves in a straight line to the hero over 2 s. Quart.IN makes it start slowly
        // and land at its fastest. Callbacks fire for every event type, but only END is acted on.
        Tween.to(fall, SceneNode.SceneNodeAccessor.POSITION_XY, 2.0f).target(x, y)
                .ease(Quart.IN).setCallback(new TweenCallback()
                {
                    @Override
                    public void onEvent(int type, BaseTween<?> source)
                    {
                        switch (type)
                        {
                        case TweenCallback.END:
                            fall.setVisible(false);

                            // 降落到达后的爆炸等
                            bindEffect("explode", 0, -110, hero);

                            // 镜头震动
                            stageController.getViewController().shake();

                            // 降落后，对地上的小兵造成一定的伤害
                            getBattleController().npcUseCurrSkillToModel();

                            // Every damage entry gets its own combat text, so one landing shows
                            // the numbers for all targets.
                            for (int i = 0; i < damages.length; i++)
                            {
                                DamageHealDataUnit unit = damages[i];
                                HeroController smallHero = stageController
                                        .getHeroById(unit.getPlayerId());

                                smallHero
                                        .showCombatText(
                                                FloatingCombatTextManager.CombatTextType.GeneralDamage,
                                                "" + unit.getValue());
                            }

                            // 结束
                            getBattleController().npcEndCurrSkill();

                            // After the skill ends, the camera returns to the boss.
                            moveCameraTo(BoarBossController.this);

                            break;
                        }
                    }
                }).setCallbackTriggers(TweenCallback.ANY).start(
                        HUB.tweenManager);
    }

    /**
     * 初始化
     */
    @Override
    public void initResource()
    {
        // 对于行为 1、召唤 2、击退 3、挥击
        // 爆炸资源
        SceneNode explodeEffect = SpriteManager
                .getInstance()
                .createSelfRemoveFrameAnimationFromeXML(
                        "battlemap/effect/boar/explode.xml",
                        "battlemap/effect/boar/");

        // 召唤资源
        SceneNode brotherEffect = SpriteManager
                .getInstance()
                .createSelfRemoveFrameAnimationFromeXML(
                        "battlemap/effect/boar/show_brother.xml",
                        "battlemap/effect/boar/");

        // 召唤预警
        SceneNode summonEffect = SpriteManager
                .getInstance()
                .createSelfRemoveFrameAnimationFromeXML(
                        "battlemap/effect/boar/summon.xml",
                        "battlemap/effect/boar/");

        // The effects made here are only preloaded. The sprint, the fall and addHeroWithAnimation
        // each build their own new instances and never reuse these.
        SceneNode smokeEffect = SpriteManager
                .getInstance()
                .createFrameAnimationFromXML(
                        "battlemap/effect/boar/smoke.xml",
                        "battlemap/effect/boar/");

        // 关闭显示
        explodeEffect.setVisible(false);
        // Hiding the preloaded copies keeps them off screen while they sit in the effect layer.
        brotherEffect.setVisible(false);
        summonEffect.setVisible(false);
        smokeEffect.setVisible(false);

        // 加入
        stageController.getPlayStage().getEffectLayer().addChild(explodeEffect);
        stageController.getPlayStage().getEffectLayer().addChild(brotherEffect);
        stageController.getPlayStage().getEffectLayer().addChild(summonEffect);
        stageController.getPlayStage().getEffectLayer().addChild(smokeEffect);

        // 预加载被召唤的猪兄弟的动画
        FlashAnimationSprite brother = SpriteManager.getInstance()
                .createMonsterAnimationSprite(2102);

        // The preloaded brother sprite stays hidden. It is created and built ahead of time only.
        brother.setVisible(false);

        // 这里进行提前创建
        brother.initDefaultActions();
        stageController.getPlayStage().getEffectLayer().addChild(brother);
    }
}
