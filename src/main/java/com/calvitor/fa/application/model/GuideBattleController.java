/*
 * Runs a scripted tutorial battle in which _guideStep, not the NPC skill flow, decides what
 * happens. Round 1 spawns monster 1 and sets step 1, and updateMyPlayer moves to step 2 once the
 * player walks past x 500. Each shot is re-aimed by handleLanchBulletRequest at a target chosen by
 * the step. onBulletWaitingEnd then calls onRoundFinish, which swaps monster 1 for monster 2 after
 * step 2, starts round 3 after step 4, and finishes the guide after step 5. Step 3 arrives only
 * through setGuideStep, and usePlane moves it to 4, while each step also drives a GuideGameMenu
 * prompt.
 */
package com.calvitor.fa.application.model;

import com.calvitor.fa.R;
import com.calvitor.fa.Sounds;
import com.calvitor.fa.application.client.rpc.RpcClient;
import com.calvitor.fa.application.map.sprite.FlashAnimationSprite;
import com.calvitor.fa.application.map.sprite.controller.monster.BoarBossController;
import com.calvitor.fa.application.map.stage.controller.BasePlayStageController;
import com.calvitor.fa.application.map.stage.controller.GuidePlayStageController;
import com.calvitor.fa.application.map.stage.controller.PlayStageControllerFactory;
import com.calvitor.fa.application.ui.window.GuideGameMenu;
import com.calvitor.fa.application.ui.window.WindowFactory;
import com.calvitor.fa.application.user.UserInfo;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.model.BattleModel;
import com.calvitor.fa.model.Player;
import com.calvitor.fa.model.PlayerStatus;
import com.calvitor.fa.model.item.BattleItem;
import com.calvitor.fa.model.skill.PlayerSkill;
import com.calvitor.fa.model.skill.npc.AddPlayer;

import java.util.List;
import java.util.Random;

public class GuideBattleController extends NPCBattleController {

	/**
	 * Current tutorial stage, 0 until round 1 starts; it is compared against 1 to 5 throughout and
	 * is written by updateMyPlayer, startTurn, setGuideStep and usePlane.
	 */
	private int							_guideStep;
	/**
	 * Set once the step 5 finish has run, so a later round end does not repeat the prompt and the
	 * notice request.
	 */
	private boolean						_guideFinish	= false;
	/**
	 * Delta accumulated since step 3 was set; updateImpl recentres the camera once it passes 2000
	 * and then clears _countStepThree.
	 */
	private int							_timeCount;
	private boolean						_countStepThree	= false;

	/**
	 * Source of the coin flip in calcDamage that picks whether damage is nudged up or down.
	 */
	private Random						_r				= new Random();
	private GuideGameMenu				_guideGameMenu;

	public static final int				GUIDE_WEAPON_ICON_X	= 500;
	public static final int				GUIDE_WEAPON_ICON_Y	= 440;

	public GuideBattleController() {
		super();
		// Later code also casts this to GuidePlayStageController, so the factory must hold that
		// type here or those casts fail.
		playStageController = (BasePlayStageController) PlayStageControllerFactory.getController();
		_guideGameMenu = (GuideGameMenu) WindowFactory.getWindow("GuideGameMenu");
	}

	/**
	 * Left empty so the parent's NPC skill playback never runs and the monsters never act on their
	 * own.
	 */
	@Override
	protected void updateOtherPlayer(long time) {
	}

	@Override
	protected void updateMyPlayer(long time) {

		// Only step 1 reacts: once the player's x passes 500, the player is stopped, the next
		// prompt is shown, the weapon moves from the hero layer onto the player, and the step
		// becomes 2.
		if (_guideStep == 1) {
			if (!(getPlayerById(_myId).getX() > 500)) { return; }
			stopMyPlayer();
			_guideGameMenu.showGuideStepTwo();
			playStageController.getPlayStage().getHeroLayer().hideGuideWeapon();
			showWeaponOnPlayer();
			_guideStep = 2;
			HUB.soundManager.playSound(Sounds.snd_1);
			return;
		}
	}

	/**
	 * Turns on layer 1 of the standby, special standby and move animations, so the weapon shows in
	 * each of those poses.
	 */
	private void showWeaponOnPlayer() {
		FlashAnimationSprite manFlash = playStageController.getHeroById(_myId).getHeroSprite().getFlashAnimationSprite();
		manFlash.showActionLayer("standby", 1);
		manFlash.showActionLayer("special_standby", 1);
		manFlash.showActionLayer("move", 1);
	}

	@Override
	public void startTurn(long activePlayerId, int roundCount, List<PlayerStatus> playerStatus, int isCritical, int wind, long roundPeriod) {
		super.startTurn(activePlayerId, roundCount, playerStatus, isCritical, wind, roundPeriod);
		// Only round 1 sets up the guide; rounds 2 and 3, started from onRoundFinish, run just the
		// parent logic.
		if (roundCount == 1) {
			// Monster 1 faces left at x 800; the landform is set before adjustInitPosition so the
			// placement uses this map.
			Player monster = new Player(1, 10, 1, 52, 90, 6, 1, 5, 4, 3, 1, 2, 0, 0, 0, new PlayerSkill(16, 27, 5, 35), new BattleItem[2], 1, HUB.activity.getResources().getString(R.string.little_boar), 1, 0);
			monster.setPlayerType(2102);
			monster.setOrientation(-1);
			monster.setX(800f);
			monster.setY(300f);
			monster.setLandform(_model.getLandform());
			monster.adjustInitPosition();

			// Committing through AddPlayer puts the monster in the model first; the returned
			// players then get animated sprites on the stage.
			AddPlayer addPlayer = new AddPlayer(new Player[] { monster });
			addPlayer.commit(_model);
			Player[] players = addPlayer.getPlayers();
			for (int j = 0; j < players.length; j++) {
				BoarBossController.addHeroWithAnimation(playStageController, players[j]);
			}

			((GuideGameMenu) WindowFactory.getWindow("GuideGameMenu")).showGuideStepOne();
			_guideStep = 1;
			return;
		}
	}

	@Override
	protected void onRoundFinish() {
		// Power is zeroed at every round end, and updateEachTurnEndPower adds none, so charge
		// never carries over.
		getPlayerById(_myId).setPower(0);
		// After the first shot, monster 1 gives way to monster 2 further right at x 1200. The
		// sprite is removed before the model entry because removeHero gets its Player by looking
		// up id 1 in the model.
		if (_guideStep == 2) {
			((GuidePlayStageController) playStageController).removeHero(_model.getPlayerById(1L));
			_model.removePlayer(1L);
			((GuideGameMenu) WindowFactory.getWindow("GuideGameMenu")).hideGuideText();
			Player monster = new Player(2, 10, 1, 52, 90, 6, 1, 5, 4, 3, 1, 2, 0, 0, 0, new PlayerSkill(16, 27, 5, 35), new BattleItem[2], 1, HUB.activity.getResources().getString(R.string.little_boar), 1, 0);
			monster.setPlayerType(2102);
			monster.setOrientation(-1);
			monster.setX(1200f);
			monster.setY(300f);
			monster.setLandform(_model.getLandform());
			monster.adjustInitPosition();

			AddPlayer addPlayer = new AddPlayer(new Player[] { monster });
			addPlayer.commit(_model);
			Player[] players = addPlayer.getPlayers();
			for (int j = 0; j < players.length; j++) {
				BoarBossController.addHeroWithAnimation(playStageController, players[j]);
			}
			// Round 2 is started locally for the user with a null status list; _guideStep stays 2
			// until setGuideStep changes it.
			startTurn(UserInfo.getInstance().getUserId(), 2, null, 0, 0, 1500000);
			((GuidePlayStageController) playStageController).initCameraRound();
			return;
		}
		// After the plane shot, skills are reset, the charge bar returns and round 3 begins at
		// step 5.
		if (_guideStep == 4) {
			_model.resetSkill();
			playStageController.getHeroById(_myId).getChargeBarController().show();
			startTurn(UserInfo.getInstance().getUserId(), 3, null, 0, 0, 1500000);
			_guideGameMenu.showGuideStepFive();
			_guideStep = 5;
		} else if (_guideStep == 5 && !_guideFinish) {
			_guideGameMenu.GuideFinish();
			RpcClient.getInstance().guide.getGuideNotice(UserInfo.getInstance().getUserId());
			playStageController.getActiveHero().showFace("risus.xml");
			_guideFinish = true;
		}
	}

	/**
	 * Setting step 3 restarts the camera delay counted in updateImpl; other values are stored with
	 * no side effect.
	 */
	public void setGuideStep(int guideStep) {
		_guideStep = guideStep;
		if (_guideStep == 3) {
			_timeCount = 0;
			_countStepThree = true;
		}
	}

	public int getGuideStep() {
		return _guideStep;
	}

	@Override
	public void moveMyPlayer(int direction) {
		// Movement passes only while this controller or the guide menu is at step 1; at every
		// other step the input is dropped.
		if (_guideStep != 1 && ((GuideGameMenu) WindowFactory.getWindow("GuideGameMenu")).getGuideStep() != 1) { return; }
		super.moveMyPlayer(direction);
	}

	@Override
	public void updateImpl(long delta) {

		_roundCountdown += delta;

		// While step 3 is fresh, delta is summed; past 2000 the camera moves to the hero's x and
		// to its y plus its height, once.
		if (_countStepThree) {
			_timeCount += delta;
			if (_timeCount > 2000) {
				Player heroPlayer = getPlayerById(UserInfo.getInstance().getUserId());
				playStageController.getViewController().moveCameraTo(heroPlayer.getX(), heroPlayer.getY() + heroPlayer.getHeight());
				_countStepThree = false;
			}
		}

		super.updateImpl(delta);
	}

	@Override
	public void requestLanchBullet(long playerId, float power, float angle) {
		// The flag is set before the state check, so it is recorded even when the shot is refused.
		_isShootRequestTriggered = true;
		if ((_state == BattleState.PLAYER_ACT || _state == BattleState.PLAYER_WAITING) && _activePlayerId == _myId) {
			handleLanchBulletRequest(playerId, power, angle);
		}
	}

	@Override
	protected void handleLanchBulletRequest(long activePlayerId, float p, float angle) {

		// The requested power and angle are ignored. The player is stopped and turned to
		// orientation 1, and power is solved for a fixed angle of 30 with wind: at step 2 toward
		// monster 1, at step 4 toward a point 400 left of monster 2, and at step 5 toward monster
		// 2. At any other step no bullet is launched.
		_model.playerStop(_myId);
		getPlayerById(activePlayerId).setOrientation(1);
		playStageController.getActiveHero().setDirection(1);
		if (_guideStep == 2) {
			lanchBulletImpl(activePlayerId, BattleModel.getPowAngleByTwoPoints(getPlayerById(_myId).getX(),
					getPlayerById(_myId).getY(), getPlayerById(1).getX(), getPlayerById(1).getY(), _model.getWind(),
					30.0F)[0], 30.0F);

			_guideGameMenu.setNeedBlink(false);
		} else if (_guideStep == 4) {
			lanchBulletImpl(activePlayerId, BattleModel.getPowAngleByTwoPoints(getPlayerById(_myId).getX(),
					getPlayerById(_myId).getY(), getPlayerById(2).getX() - 400, getPlayerById(2).getY(), _model.getWind(),
					30.0F)[0], 30.0F);

			_guideGameMenu.setNeedBlink(false);
		} else if (_guideStep == 5) {
			lanchBulletImpl(activePlayerId, BattleModel.getPowAngleByTwoPoints(getPlayerById(_myId).getX(),
					getPlayerById(_myId).getY(), getPlayerById(2).getX(), getPlayerById(2).getY(), _model.getWind(),
					30.0F)[0], 30.0F);

			_guideGameMenu.setNeedBlink(false);

		}

	}

	@Override
	protected void updateEachTurnEndPower() {
		// Only marks the turn's power as handled, so nothing is added at turn end.
		if (!_eachTurnPowerAdded) {
			_eachTurnPowerAdded = true;
		}
	}

	@Override
	protected void onBulletWaitingEnd() {
		// Every step change that follows a shot starts here, as soon as bullet waiting ends.
		onRoundFinish();
	}

	/**
	 * Passing the turn does nothing in the guide.
	 */
	@Override
	public void pass() {

	}

	@Override
	protected void switchState(BattleState newState) {
		// Overrides whatever wait the parent set: 2000 at step 2, 500 at steps 4 and 5, otherwise
		// 0.
		super.switchState(newState);
		if (_guideStep == 2) {
			_waitingCountdown = 2000;
		} else if (_guideStep == 4) {
			_waitingCountdown = 500;
		} else if (_guideStep == 5) {
			_waitingCountdown = 500;
		} else {
			_waitingCountdown = 0;
		}
	}

	@Override
	public boolean usePlane() {
		// The plane works only at step 3; any other step returns false without the parent call,
		// and the step becomes 4 before the parent runs.
		if (_guideStep != 3) { return false; }
		_guideStep = 4;
		((GuideGameMenu) WindowFactory.getWindow("GuideGameMenu")).showGuideStepFour();
		return super.usePlane();

	}

	/**
	 * Every living, non-invincible player whose box, inset 5 on each side horizontally, meets the
	 * bullet's damage oval is hit, allies included.
	 */
	@Override
	protected void calcDamage(int indexofBullet) {

		float bulletX = getBulletPositionX(indexofBullet);
		float bulletY = getBulletPositionY(indexofBullet);

		boolean isCritical = _model.isCritical();
		Player activePlayer = getPlayerById(_activePlayerId);

		float w = _model.getDamageHalfWidth(activePlayer.getWeaponId());
		float h = _model.getDamageHalfHeight(activePlayer.getWeaponId());

		for (int i = 0; i < getPlayerList().size(); i++) {
			Player p = getPlayerList().get(i);
			if (p.getHp() <= 0 || p.isInvincible()) continue;
			if (_model.checkCollisionBetweenRectAndOval(bulletX, bulletY, w, h,
					p.getX() - p.getWidth() / 2 + 5, p.getX() + p.getWidth() / 2 - 5, p.getY() + 0,
					p.getY() + p.getHeight() - 0)) {
				// Base damage is attack squared over attack plus defence in integer math, and each
				// multiplier truncates through int compound assignment. With attack 10 and defence
				// 4: 100 / 14 = 7, a +3% roll gives 7.21 kept as 7, and a critical gives 10.5 kept
				// as 10.
				int damage = activePlayer.getAttack() * activePlayer.getAttack() / (activePlayer.getAttack() + p.getDefence());
				if (_r.nextInt(2) == 1) damage *= (1.0 + Math.random() / 20);
				else damage *= (1.0 - Math.random() / 20);
				if (isCritical) damage *= 1.5;
				if (_model.isCombo()) {
					damage *= activePlayer.getComboDamagePercent();
				}
				if (_model.isSeprate()) {
					damage *= activePlayer.getSeprateDamagePercent();
				}
				if (_model.isPowerUp()) {
					damage *= activePlayer.getPowerupDamagePercent();
				}
				if (_model.isPowerMax()) {
					damage *= activePlayer.getPowermaxDamagePercent();
				}
				// Hits on the attacker's own group are capped at hp - 1, so a player with at least
				// 1 hp survives friendly fire.
				if (activePlayer.getGroup() == p.getGroup()) {
					if (damage > p.getHp() - 1) {
						damage = p.getHp() - 1;
					}
				}

				if (activePlayer.getGroup() != p.getGroup()) {
					_isHitEnemy = true;
				}

				// The hit is recorded in both the running list and the per-bullet list before hp
				// is reduced.
				_damageInfos.add(new BattleModel.DamageInfo(isCritical, p.getId(), damage));
				_damageInfosEachBullet.add(new BattleModel.DamageInfo(isCritical, p.getId(), damage));

				p.decreaseHp(damage);
				p.getId();
				activePlayer.getId();

				// Power gain scales with the share of max hp taken: 10 damage on a target with 90
				// max hp adds 10 * 120 / 90 = 13.
				_eachTurnIncreasePower += damage * 120 / p.getMaxHp();
				p.setBeated(true);
				// A player at 0 hp or below is marked dead and its beaten flag is reset.
				if (p.getHp() <= 0) {
					p.setDead(true);
					p.resetBeated();
				}
			}
		}

	}

}
