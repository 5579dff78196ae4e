/*
 * Plays an NPC's turn as a list of NpcSkillEffect steps, one at a time. npcInitSkills loads the
 * list at index 0 and unblocks it. Each updateOtherPlayer call passes the current step to
 * npcUseSkillToView, which blocks further calls and starts the matching animation on the active
 * hero's monster controller. A stop step (type 5) commits the current effect to the model and
 * advances through npcEndCurrSkill; other types leave the block set until npcEndCurrSkill runs.
 * After the last step, onAllNpcSkillUsed clears the list and playback stops.
 */
package com.calvitor.fa.application.model;

import com.calvitor.fa.application.map.sprite.controller.HeroController;
import com.calvitor.fa.application.map.sprite.controller.monster.BoarBossController;
import com.calvitor.fa.application.map.sprite.controller.monster.BoarBrotherController;
import com.calvitor.fa.application.map.sprite.controller.monster.InquisitorController;
import com.calvitor.fa.application.map.sprite.controller.monster.MonsterController;
import com.calvitor.fa.application.map.sprite.controller.monster.OgreBossController;
import com.calvitor.fa.application.map.sprite.controller.monster.SnowmanBossController;
import com.calvitor.fa.application.map.sprite.controller.monster.TankController;
import com.calvitor.fa.application.model.config.ConfigManager;
import com.calvitor.fa.application.util.LogUtil;
import com.calvitor.fa.model.Player;
import com.calvitor.fa.model.skill.npc.AddPlayer;
import com.calvitor.fa.model.skill.npc.DamageHealDataUnit;
import com.calvitor.fa.model.skill.npc.NpcSkillEffect;
import com.calvitor.fa.model.skill.npc.PlayerDamage;
import com.calvitor.fa.model.skill.npc.PlayerHeal;
import com.calvitor.fa.model.skill.npc.SetEffect;
import com.calvitor.fa.model.skill.npc.SetEffectDataUnit;
import com.calvitor.fa.model.skill.npc.Teleportation;

import java.util.List;

public abstract class NPCBattleController extends BaseBattleController {

	/**
	 * Within one monster image id, this picks between the swarm and single attack animations.
	 */
	protected int				skillId;
	protected int				currNpcSkillIndex;
	protected List<NpcSkillEffect>	npcSkillEffects;
	/**
	 * Set while a step is playing, so updateOtherPlayer, which is called repeatedly, does not
	 * start the same step again.
	 */
	private boolean				isUsingNPCSkill	= false;

	public NPCBattleController() {
		super();
	}

	@Override
	protected void updateOtherPlayer(long time) {
		// Does nothing when no list is loaded, a step is already playing, or the index is past the
		// end of the list.
		if (npcSkillEffects != null && !isUsingNPCSkill && currNpcSkillIndex < npcSkillEffects.size()) {
			NpcSkillEffect currNpcSkill = npcSkillEffects.get(currNpcSkillIndex);
			npcUseSkillToView(currNpcSkill);
		}
	}

	public void npcUseSkillToView(NpcSkillEffect skill) {
		// The block is set first, so even a step whose ids match no branch below holds playback
		// until npcEndCurrSkill runs.
		blockNpcSkill();
		HeroController activeHero = playStageController.getActiveHero();
		// The image id, found from the active hero's player type, decides which controller class
		// the hero is cast to; a hero of another class makes the cast fail.
		int npcId = ConfigManager.getInstance().getMonsterImageId(activeHero.getPlayer().getPlayerType());
		int skillType = skill.getType();
		switch (skillType) {

			// damage
			case 0:
			{
				PlayerDamage playerDamage = (PlayerDamage) skill;
				DamageHealDataUnit[] damageinfos = playerDamage.getPlayerDamages();
				// For a listed image id, a skillId not named in its branch plays no damage
				// animation.
				if (npcId == 2101) {
					if (skillId == 1010 || skillId == 1011) {
						((BoarBossController) activeHero).swarmAttack(damageinfos);
					}
					else if (skillId == 1030) {
						((BoarBossController) activeHero).singleAttack(damageinfos);
					}
				} else if (npcId == 2102) {
					((BoarBrotherController) activeHero).singleAttack(damageinfos);
				} else if (npcId == 2201) {
					if (skillId == 2020) {
						((OgreBossController) activeHero).singleAttack(damageinfos);
					}
					else if (skillId == 2010) {
						((OgreBossController) activeHero).swarmAttack(damageinfos);
					}
				} else if (npcId == 2301) {
					if (skillId == 3020) {
						((MonsterController) activeHero).swarmAttack(damageinfos);
					}
					else if (skillId == 3010) {
						((MonsterController) activeHero).singleAttack(damageinfos);
					}
				} else if (npcId == 2302) {
					((MonsterController) activeHero).singleAttack(damageinfos);
				} else if (npcId == 2401) {
					if (skillId == 4020) {
						((MonsterController) activeHero).swarmAttack(damageinfos);
					}
					else if (skillId == 4010 || skillId == 4030) {
						((MonsterController) activeHero).singleAttack(damageinfos);
					}
				} else if (npcId == 2501) {
					if (skillId == 5040) {
						((MonsterController) activeHero).swarmAttack(damageinfos);
					}
					else if (skillId == 5010) {
						((MonsterController) activeHero).singleAttack(damageinfos);
					}
				}
			}
				break;
			// heal
			case 1:
			{
				PlayerHeal playerHeal = (PlayerHeal) skill;
				DamageHealDataUnit[] infos = playerHeal.getPlayerHeals();
				// Only two image ids have a heal animation; others show nothing.
				if (npcId == 2201) {
					((OgreBossController) activeHero).heal(infos);
				} else if (npcId == 2501) {
					((InquisitorController) activeHero).heal(infos);
				}
			}
				break;

			// set effect
			case 2:
			{
				SetEffect setE = (SetEffect) skill;
				SetEffectDataUnit[] setdata = setE.getSetEffects();
				if (npcId == 2401) {
					// Only the first entry is read: effect 1 with flag 11 starts invincibility,
					// flag 10 ends it, and other values change nothing.
					SetEffectDataUnit setEffect = setdata[0];
					if (setEffect.getEffect() == 1) {
						if (setEffect.getFlag() == 11) {
							((TankController) activeHero).invincible();
						} else if (setEffect.getFlag() == 10) {
							((TankController) activeHero).endInvincible();
						}
					}
				} else if (npcId == 2501) {
					SetEffectDataUnit setEffect = setdata[0];
					if (setEffect.getEffect() == 1) {
						if (setEffect.getFlag() == 11) {
							((InquisitorController) activeHero).invincible();
						} else if (setEffect.getFlag() == 10) {
							((InquisitorController) activeHero).endInvincible();
						}
					}
				}
			}
				break;

			// add player
			case 3:
			{
				AddPlayer addPlayer = (AddPlayer) skill;
				Player[] players = addPlayer.getPlayers();
				if (npcId == 2101) {
					// 野猪大王召唤野猪
					((BoarBossController) activeHero).summon(players);
				} else if (npcId == 2301) {
					// 雪人大王召唤小雪人
					((SnowmanBossController) activeHero).summon(players);
				}
			}
				break;

			// teleportation
			case 4:
			{
				Teleportation teleporation = (Teleportation) skill;
				if (npcId == 2101) {
					((BoarBossController) activeHero).sprint(teleporation.getX(), teleporation.getY());
				}
			}
				break;
			// stop skill
			case 5:
				// The stop step commits the current effect, syncs the hero's direction and
				// position with the model, then moves to the next step.
				npcUseCurrSkillToModel();
				activeHero.syncDirectionAndPosition();
				npcEndCurrSkill();
				break;
			default:
		}
	}

	public void npcUseCurrSkillToModel() {
		// The log handles a null list itself because it runs before the null check below.
		LogUtil.d(this, "use to model curr skill: ", npcSkillEffects == null ? "none skill effects" : npcSkillEffects.get(currNpcSkillIndex));
		if (npcSkillEffects == null) return;
		if (currNpcSkillIndex < npcSkillEffects.size()) {
			NpcSkillEffect currNpcSkill = npcSkillEffects.get(currNpcSkillIndex);
			// Commit applies the effect to the shared battle model; an index past the end commits
			// nothing.
			currNpcSkill.commit(_model);
		}
	}

	/**
	 * Starting a skill always resets to its first step and lifts any block left from the previous
	 * one.
	 */
	public void npcInitSkills(int skillId, List<NpcSkillEffect> skillEffects) {
		this.skillId = skillId;
		currNpcSkillIndex = 0;
		npcSkillEffects = skillEffects;
		unblockNpcSkill();
	}

	public void npcEndCurrSkill() {
		// Advances only if another step remains: with 3 steps, index 1 moves to 2, while at index
		// 2 the check 3 < 3 fails and the skill ends.
		if (npcSkillEffects != null && currNpcSkillIndex + 1 < npcSkillEffects.size()) {
			currNpcSkillIndex++;
			unblockNpcSkill();
		} else {// current skill ends
			onAllNpcSkillUsed();
		}
	}

	/**
	 * Clearing the list is what stops updateOtherPlayer; being protected, it can be extended to
	 * react when an NPC skill ends.
	 */
	protected void onAllNpcSkillUsed() {
		npcSkillEffects = null;
		currNpcSkillIndex = 0;
	}

	private void blockNpcSkill() {
		isUsingNPCSkill = true;
	}

	private void unblockNpcSkill() {
		isUsingNPCSkill = false;
	}
	
	
}
