/*
 * Drives the snowman boss's battle animations: a single-target attack, a swarm attack that hits
 * every entry in damages, and a summon that adds new heroes to the stage. Each skill plays a body
 * action, then queues timed steps on a fresh DelayAnimation stored in delayAnim. Those steps bind
 * effects onto the boss or its targets and apply the skill through the battle controller. The
 * skill is applied with npcUseCurrSkillToModel before any damage text shows, and npcEndCurrSkill
 * is called after it. initActionsListener returns the sprite to standby after its one-shot
 * actions, and initResource attaches the effect nodes to the stage's effect layer up front.
 */
package com.calvitor.fa.application.map.sprite.controller.monster;

import com.calvitor.fa.animation.BaseAnimation;
import com.calvitor.fa.animation.DelayAnimation;
import com.calvitor.fa.application.map.sprite.FlashAnimationSprite;
import com.calvitor.fa.application.map.sprite.HeroSprite;
import com.calvitor.fa.application.map.sprite.SpriteManager;
import com.calvitor.fa.application.map.sprite.controller.FloatingCombatTextManager;
import com.calvitor.fa.application.map.sprite.controller.HeroController;
import com.calvitor.fa.application.map.stage.controller.BasePlayStageController;
import com.calvitor.fa.model.Player;
import com.calvitor.fa.model.skill.npc.DamageHealDataUnit;
import com.calvitor.fa.scene.flat.SceneNode;

public class SnowmanBossController extends MonsterController {

	public SnowmanBossController(BasePlayStageController stageController,
			Player npc, HeroSprite heroSprite) {
		super(stageController, npc, heroSprite);
		// Same directory that every XML load in initResource reads from.
		effectDir = "battlemap/effect/snowman/";
	}

	@Override
	protected void initActionsListener() {
		super.initActionsListener();
		// snowslip is played by swarmAttack, and summon by both singleAttack and summon, so these
		// listeners cover all three skills by putting the sprite back on standby when the action
		// stops.
		heroSprite.getFlashAnimationSprite().getActionAnimation("snowslip")
				.setAnimationListener(new BaseAnimation.BaseAnimationListener() {

					@Override
					public void onStop() {
						heroSprite.getFlashAnimationSprite().playAction("standby");
					}
				});
		heroSprite.getFlashAnimationSprite().getActionAnimation("summon")
				.setAnimationListener(new BaseAnimation.BaseAnimationListener() {

					@Override
					public void onStop() {
						heroSprite.getFlashAnimationSprite().playAction("standby");
					}
				});
	}

	@Override
	public void singleAttack(final DamageHealDataUnit[] damages) {
		// The base handling runs first; the boss's own action and timed steps follow.
		super.singleAttack(damages);
		heroSprite.getFlashAnimationSprite().playAction("summon");
		// A new DelayAnimation replaces delayAnim on every attack; the three steps below are
		// registered in this order and nothing runs until start() is called.
		delayAnim = new DelayAnimation();
		delayAnim.delay(0.29f).setAnimationListener(
				new BaseAnimation.BaseAnimationListener() {

					@Override
					public void onStop() {
						// First step: the single_attack effect is bound to the boss itself, not to
						// a target.
						bindEffect("single_attack", 11, -92, SnowmanBossController.this);
					}
				});
		delayAnim.delay(0.3f).setAnimationListener(
				new BaseAnimation.BaseAnimationListener() {

					@Override
					public void onStop() {
						// Each damage unit names its target by player id, which the stage
						// controller resolves to that hero's controller so the fall effect lands
						// on it.
						for (int j = 0; j < damages.length; j++) {
							DamageHealDataUnit unit = damages[j];
							HeroController damageHero = stageController
									.getHeroById(unit.getPlayerId());
							bindEffect("fall", 0, -30, damageHero);
						}
					}
				});
		delayAnim.delay(0.3f).setAnimationListener(
				new BaseAnimation.BaseAnimationListener() {

					@Override
					public void onStop() {
						// The skill is applied to the model before any number is shown, and ended
						// only after every target has its text; for example, units with values 120
						// and 80 float "120" and "80" over their two heroes, and then the camera
						// returns to the boss.
						getBattleController().npcUseCurrSkillToModel();
						for (int j = 0; j < damages.length; j++) {
							DamageHealDataUnit unit = damages[j];
							HeroController damageHero = stageController
									.getHeroById(unit.getPlayerId());
							damageHero.showCombatText(
									FloatingCombatTextManager.CombatTextType.GeneralDamage,
									"" + unit.getValue());
						}
						getBattleController().npcEndCurrSkill();
						moveCameraTo(SnowmanBossController.this);
					}
				});
		delayAnim.start();
	}

	@Override
	public void swarmAttack(final DamageHealDataUnit[] damages) {
		super.swarmAttack(damages);
		// Same three-step shape as singleAttack, but with the snowslip action and longer first and
		// second delays (0.416 and 0.5 instead of 0.29 and 0.3).
		heroSprite.getFlashAnimationSprite().playAction("snowslip");
		delayAnim = new DelayAnimation();
		delayAnim.delay(0.416f).setAnimationListener(
				new BaseAnimation.BaseAnimationListener() {

					@Override
					public void onStop() {
						SceneNode attackEffect = bindEffect("group_attack", 0, -20, SnowmanBossController.this);
						// The group_attack effect returned by bindEffect is set to repeat twice.
						attackEffect.getAnimation().setRepeatCount(2);
					}
				});
		delayAnim.delay(0.5f).setAnimationListener(
				new BaseAnimation.BaseAnimationListener() {

					@Override
					public void onStop() {
						for (int j = 0; j < damages.length; j++) {
							DamageHealDataUnit unit = damages[j];
							HeroController damageHero = stageController
									.getHeroById(unit.getPlayerId());
							bindEffect("fall", 0, -30, damageHero);
						}
					}
				});
		delayAnim.delay(0.3f).setAnimationListener(
				new BaseAnimation.BaseAnimationListener() {

					@Override
					public void onStop() {
						// Same closing order as singleAttack: model update, a damage text per
						// target, skill end, then the camera back on the boss.
						getBattleController().npcUseCurrSkillToModel();
						for (int j = 0; j < damages.length; j++) {
							DamageHealDataUnit unit = damages[j];
							HeroController damageHero = stageController
									.getHeroById(unit.getPlayerId());
							damageHero.showCombatText(
									FloatingCombatTextManager.CombatTextType.GeneralDamage,
									"" + unit.getValue());
						}
						getBattleController().npcEndCurrSkill();
						moveCameraTo(SnowmanBossController.this);
					}
				});
		delayAnim.start();
	}

	@Override
	public void summon(final Player[] players) {
		super.summon(players);
		heroSprite.getFlashAnimationSprite().playAction("summon");
		delayAnim = new DelayAnimation();
		// One step does everything: apply the skill, show the summon effect on the boss, add each
		// summoned player, then end the skill; with an empty players array the two battle calls
		// still run.
		delayAnim.delay(0.5f).setAnimationListener(
				new BaseAnimation.BaseAnimationListener() {

					@Override
					public void onStop() {
						getBattleController().npcUseCurrSkillToModel();
						bindEffect("summon", 62, 0, SnowmanBossController.this);
						for (int i = 0; i < players.length; i++) {
							addHeroWithAnimation(stageController, players[i]);
						}
						getBattleController().npcEndCurrSkill();
					}
				});
		delayAnim.start();
	}

	public void addHeroWithAnimation(BasePlayStageController stage,
			Player themodel) {
		// addHero creates the hero on the stage and returns its controller, which becomes the
		// target of the show_brother effect.
		HeroController host = stage.addHero(themodel);
		bindEffect("show_brother", 0, 0, host);
	}

	@Override
	public void initResource() {
		// Builds the five effects from their XML files with the self-removing loader, hides each,
		// and adds it to the effect layer; no references are kept in fields, so the skills above
		// never touch these nodes directly.
		SceneNode showBrotherEffect = SpriteManager
				.getInstance()
				.createSelfRemoveFrameAnimationFromeXML(
						"battlemap/effect/snowman/show_brother.xml", "battlemap/effect/snowman/");
		SceneNode summonEffect = SpriteManager.getInstance()
				.createSelfRemoveFrameAnimationFromeXML(
						"battlemap/effect/snowman/summon.xml", "battlemap/effect/snowman/");
		SceneNode groupAttackEffect =SpriteManager.getInstance().createSelfRemoveFrameAnimationFromeXML(
		                "battlemap/effect/snowman/group_attack.xml", "battlemap/effect/snowman/");
		SceneNode singleAttackEffect =  SpriteManager.getInstance().createSelfRemoveFrameAnimationFromeXML(
                "battlemap/effect/snowman/single_attack.xml", "battlemap/effect/snowman/");
		SceneNode fallEffect =  SpriteManager.getInstance().createSelfRemoveFrameAnimationFromeXML(
			      "battlemap/effect/snowman/fall.xml", "battlemap/effect/snowman/");
		showBrotherEffect.setVisible(false);
		summonEffect.setVisible(false);
		groupAttackEffect.setVisible(false);
		fallEffect.setVisible(false);
		singleAttackEffect.setVisible(false);
		stageController.getPlayStage().getEffectLayer()
				.addChild(showBrotherEffect);
		stageController.getPlayStage().getEffectLayer().addChild(summonEffect);
		stageController.getPlayStage().getEffectLayer().addChild(groupAttackEffect);
		stageController.getPlayStage().getEffectLayer().addChild(fallEffect);
		stageController.getPlayStage().getEffectLayer().addChild(singleAttackEffect);

		// A hidden monster sprite with its default actions is also attached to the effect layer.
		FlashAnimationSprite brotherSprite = SpriteManager.getInstance()
				.createMonsterAnimationSprite(2302);
		brotherSprite.setVisible(false);
		brotherSprite.initDefaultActions();
		stageController.getPlayStage().getEffectLayer()
				.addChild(brotherSprite);
	}
}
