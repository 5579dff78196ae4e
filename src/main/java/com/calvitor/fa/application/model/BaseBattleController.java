/*
 * Runs one client-side turn-based shooting battle as a state machine over BattleState. update()
 * feeds frame time into fixed 20-unit ticks that count down waits, move players and advance
 * bullets in a BattleModel; the bound play stage controller shows the results. Local input and
 * skill use are recorded as StepInfo steps while it is the local player's turn. Subclasses decide
 * how shots are requested, how damage is computed, how other players move and what ends a round or
 * a post-shot wait. bindPlayStageController and init must run before startTurn or update, since
 * state switches and bullet handling use both the stage controller and the model.
 */
package com.calvitor.fa.application.model;

import android.util.Log;

import com.calvitor.fa.Sounds;
import com.calvitor.fa.application.map.sprite.controller.HeroController;
import com.calvitor.fa.application.map.stage.controller.BasePlayStageController;
import com.calvitor.fa.application.model.config.ConfigManager;
import com.calvitor.fa.application.model.data.ClientDataManager;
import com.calvitor.fa.application.model.data.PackageManager;
import com.calvitor.fa.application.user.UserInfo;
import com.calvitor.fa.application.util.MapLoadUtil;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.model.BattleModel;
import com.calvitor.fa.model.BattleReward;
import com.calvitor.fa.model.Landform;
import com.calvitor.fa.model.Player;
import com.calvitor.fa.model.PlayerEndInfo;
import com.calvitor.fa.model.PlayerStatus;
import com.calvitor.fa.model.StepInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public abstract class BaseBattleController implements IBattleController {
	public static final int DEFAULT_POWER = 20;
	/**
	 * Wait lengths, in the same units as update's dt; switchState loads them into
	 * _waitingCountdown or _showFaceCountdown, and updateUnit subtracts 20 from them per tick.
	 */
	private static final int QUIT_WAITING_TIME = 3000;
	private static final int PLAYER_WAITING_TIME = 2500;
	private static final int BULLET_WAITING_TIME = 3000;
	private static final int FACE_WAITING_TIME = 1500;
	private static final int POWER_MAX_WAITING_TIME = 4000;
	/**
	 * Usual flow: PLAYER_WAITING (other player's turn) or PLAYER_ACT, then PLAYER_WAITING_BULLET
	 * after a shot request, then BULLET_ACT (through POWER_MAX_WAITING if power max is used), then
	 * BULLET_WAITING until onBulletWaitingEnd acts. GAME_OVER is set by setGameOverInfo.
	 */
	public enum BattleState {
		PLAYER_WAITING, PLAYER_ACT, PLAYER_WAITING_BULLET, POWER_MAX_WAITING, BULLET_ACT, BULLET_WAITING, QUIT_WAITING, GAME_OVER
	}

	protected BasePlayStageController playStageController;

	/**
	 * A value of -1 means initBattle has not run yet.
	 */
	protected long _battleId = -1;
	protected int _mapId = -1;
	protected long _myId = -1;
	protected long _activePlayerId = -1;
	protected boolean _isModelReloaded = false;
	
	protected BattleModel _model;
	protected BattleState _state;
	protected long _battleTime;
	/**
	 * _damageInfos is cleared each turn; _damageInfosEachBullet is also cleared before every
	 * explosion, so it holds only the latest explosion's entries.
	 */
	protected List<BattleModel.DamageInfo> _damageInfos;
	protected List<BattleModel.DamageInfo> _damageInfosEachBullet;

	/**
	 * Pending action steps of the local player; they are dropped on send and at the start of each
	 * turn.
	 */
	protected Vector<StepInfo> _actionDatas;
	protected PlayerEndInfo battleEndInfo;
	protected boolean _isShootRequestTriggered;

	protected int _showFaceCountdown;
	protected int _waitingCountdown;
	protected long _roundCountdown;
	protected int _roundCount;
	protected int _comboCountdown;
	protected int _victoryGroup;
	private boolean _isLevelUp;
	
	protected int _battleEndConcludeState = 0;

	/**
	 * One instance is reused for every shot; it keeps the last power and angle so that a deferred
	 * power-max launch and combo follow-up shots reuse them.
	 */
	protected ShootInfo _shootInfo = new ShootInfo();
	/**
	 * Power bonus for the turn; both fields are reset in startTurn, and the flag stops the bonus
	 * from being added twice.
	 */
	protected int _eachTurnIncreasePower;
	protected boolean _eachTurnPowerAdded;

	public void bindPlayStageController(BasePlayStageController playController) {
		playStageController = playController;
	}

	@Override
	public void init(long battleId, int mapId, long myId, long activePlayerId, List<Player> heroList,
			MapLoadUtil.MapData mapData, int landformMode) {
		// initBattle must come first because it creates the _model that initForClient is called
		// on.
		initBattle(battleId, mapId, myId, activePlayerId);
		_model.initForClient(mapData.getMapWidth(), mapData.getMapHeight(), mapData.getLandform(),
				heroList, mapData.getBulletsModel(),
				mapData.getCratersModel(), ConfigManager.getInstance(), landformMode);
	}

	protected void initBattle(long battleId, int mapId, long myId,
			long activePlayerId) {
		_battleId = battleId;
		_mapId = mapId;
		_myId = myId;
		_activePlayerId = activePlayerId;

		_model = new BattleModel();
		_actionDatas = new Vector<StepInfo>();
		_battleTime = 0;
		_damageInfos = new ArrayList<BattleModel.DamageInfo>();
		_damageInfosEachBullet = new ArrayList<BattleModel.DamageInfo>();
		battleEndInfo = null;
		_isLevelUp = false;
	}

	/**
	 * Returns at once when the state is unchanged, so repeated calls do not restart a countdown.
	 */
	protected void switchState(BattleState state) {
		if (_state != state) {
			Log.e("asdfa", "switch state old: " + _state + " new: " + state);
			BattleState oldState = _state;
			_state = state;
			// The active hero is looked up on every real transition, so a stage controller must
			// already be bound.
			HeroController activeHero = playStageController.getActiveHero();
			if (state == BattleState.PLAYER_WAITING) {
				_waitingCountdown = PLAYER_WAITING_TIME;
			} else if (state == BattleState.BULLET_WAITING) {
				_waitingCountdown = BULLET_WAITING_TIME;
				_showFaceCountdown = FACE_WAITING_TIME;
			} else if (state == BattleState.POWER_MAX_WAITING) {
				_waitingCountdown = POWER_MAX_WAITING_TIME;
				activeHero.getHeroSprite().hidePowerMaxEffect();
			} else if (state == BattleState.QUIT_WAITING) {
				_waitingCountdown = QUIT_WAITING_TIME;
			} else if (state == BattleState.BULLET_ACT && oldState == BattleState.POWER_MAX_WAITING) {
				int[] bulletIndices = _model.launchBullet(_shootInfo.playerId, _shootInfo.power,
						_shootInfo.angle, getPlayerWeaponById(_shootInfo.playerId));
				activeHero.getWeaponController().shoot(bulletIndices);
			}
		}
	}
	
	public void requestLanchBullet(long playerId, float pow, float angle){
		// The flag is set even when the request is refused, so it records any attempt made this
		// turn.
		_isShootRequestTriggered = true;
		if(isMyselfActive()){
			// Leaving PLAYER_ACT first makes isMyselfActive false, which blocks further shot
			// requests, moves and skills while the subclass handles this one.
			switchState(BattleState.PLAYER_WAITING_BULLET);
			handleLanchBulletRequest(playerId, pow, angle);
		}
	}
	
	public boolean isShootRequestTriggered(){
		return _isShootRequestTriggered;
	}

	protected abstract void handleLanchBulletRequest(long playerId, float pow, float angle);

	protected void lanchBulletImpl(long playerId, float pow, float angle) {
		_shootInfo.playerId = playerId;
		_shootInfo.power = pow;
		_shootInfo.angle = angle;
		_comboCountdown = 0;
		// With power max the launch is deferred: POWER_MAX_WAITING waits 4000 units and then
		// switchState fires the stored shot.
		if (isUsedPowerMax()) {
			HUB.soundManager.playSound(Sounds.snd_15);
			playStageController.getGameMenu().showMovement(getPlayerById(playerId));
			switchState(BattleState.POWER_MAX_WAITING);

		} else {
			if (_model.isOnPlane()) {
				HUB.soundManager.playSound(Sounds.snd_20);
				Player tempPlayer = getPlayerById(playerId);
				// State 3 is the state isPlayerOnPlane tests; the origin is saved so updateBullet
				// can put the player back if the bullet leaves the map.
				tempPlayer.setState(3);
				_shootInfo.playerOriginX = tempPlayer.getX();
				_shootInfo.playerOriginY = tempPlayer.getY();
			}
			int[] bulletIndices = _model.launchBullet(playerId, pow, angle, getPlayerWeaponById(playerId));
			playStageController.getActiveHero().getWeaponController().shoot(bulletIndices);
			switchState(BattleState.BULLET_ACT);
		}
	}

	@Override
	public void update(long dt) {
		updateImpl(dt);
	}

	protected void updateImpl(long dt) {
		final int TIME_UNIT = 20;
		// Time piles up in _battleTime and is used in 20-unit ticks. The test is strict: with dt
		// 60 and nothing carried, two ticks run and 20 is carried to the next frame.
		_battleTime += dt;
		while (_battleTime - TIME_UNIT > 0) {
			_battleTime -= TIME_UNIT;
			boolean shouldWait = updateUnit();
			// A bullet event ends this frame's ticks, and the unused time stays in _battleTime for
			// the next frame.
			if (shouldWait) {
				break;
			}
		}

		// The round timer uses frame time, not ticks. At zero it ends the round only if the player
		// is still aiming, so a shot already in flight is not cut off.
		if (_roundCountdown > 0 && !isGameOver()) {
			_roundCountdown -= dt;
			if (_roundCountdown <= 0) {
				_roundCountdown = 0;
				if (_state == BattleState.PLAYER_ACT) {
					onRoundFinish();
				}
			}
		}
	}

	protected abstract void onRoundFinish();

	/**
	 * Returns true when the bullet step wants the loop in updateImpl to stop for this frame.
	 */
	protected boolean updateUnit() {
		final int dt = 20;
		boolean updateActionExec = false;
		if (_state == BattleState.PLAYER_WAITING) {
			_waitingCountdown -= dt;
			if (_waitingCountdown <= 0) {
				switchState(BattleState.PLAYER_ACT);
			}
		} else if (_state == BattleState.PLAYER_ACT) {
			updatePlayers(dt);
		}
		
		// Model players move on every tick, whatever the state.
		_model.updatePlayers(dt);

		if (_state == BattleState.BULLET_ACT) {
			boolean shouldWait = updateBullet(dt);
			if (shouldWait) {
				updateActionExec = true;
			}
		} else if (_state == BattleState.BULLET_WAITING) {
			_waitingCountdown -= dt;
			
			// The face delay runs once per wait: 1500 reaches 0 after 75 ticks and goes below zero
			// on the 76th, which shows the faces; after that the >= 0 test fails.
			if (_showFaceCountdown >= 0) {
				_showFaceCountdown -= dt;
				if (_showFaceCountdown < 0) {
					playStageController.showFaces();
				}
			}
			
			// onBulletWaitingEnd is called again on each later tick until the state changes.
			if (_waitingCountdown <= 0) {
				onBulletWaitingEnd();
			}
		} else if (_state == BattleState.POWER_MAX_WAITING) {
			_waitingCountdown -= dt;
			if (_waitingCountdown <= 0) {
				switchState(BattleState.BULLET_ACT);
			}
		}

		return updateActionExec;
	}

	/**
	 * Advances each valid bullet path. The first bullet that leaves the map or hits something is
	 * settled and the method returns true at once, so several bullets ending on the same tick are
	 * handled one per tick.
	 */
	protected boolean updateBullet(long dt) {
		boolean updateActionExec = false;
		Player activePlayer = getPlayerById(_activePlayerId);
		_comboCountdown += dt;

		for (int i = 0; i < _model.getBulletParabolaSize(); i++) {
			if (!_model.isBulletParabolaValidate(i)) {
				continue;
			}

			_model.updateBullet(dt, i);

			// A player riding the plane follows bullet path 0.
			if (activePlayer.getState() == 3 && i == 0) {
				activePlayer.setX(getBulletPositionX(0));
				activePlayer.setY(getBulletPositionY(0));
			}

			if (_model.isBulletOut(i) || _model.isBulletCollision(i)) {
				// On a plane shot nothing explodes; the rider goes back to the saved origin if
				// bullet 0 left the map, otherwise the model adjusts the landing spot, and the
				// state returns to 0.
				if (_model.isOnPlane()) {
					if (activePlayer.getState() == 3) {
						if (isBulletOut(0)) {
							activePlayer.setX(_shootInfo.playerOriginX);
							activePlayer.setY(_shootInfo.playerOriginY);
						} else {
							activePlayer.offPlaneAdjustPosition();
						}
						activePlayer.setState(0);
					}
				} else if (_model.isBulletCollision(i)) {
					HUB.soundManager.playSound(Sounds.snd_14_2);
					_model.destoryLandform(i);
					onBulletExplode(i);
				}
				
				_model.invalidateBullet(i);
				return true;
			}
		}

		// Same as: no bullets remain and no combo shots are left; the turn then moves to
		// BULLET_WAITING.
		if (!_model.hasBullet() && (!_model.isCombo() || (_model.isCombo() && _model.getComboNum() == 0))) {
			onAllBulletExploded();
		}

		// Combo follow-ups fire at least 500 units apart, which is 25 ticks of 20, with the stored
		// power and angle.
		if (_model.isCombo() && _model.getComboNum() > 0 && _comboCountdown >= 500) {
			int[] bulletIndices = _model.launchBullet(_activePlayerId, _shootInfo.power, _shootInfo.angle,
					getPlayerWeaponById(_activePlayerId));
			playStageController.getActiveHero().getWeaponController().comboShoot(bulletIndices);
			_comboCountdown = 0;
			updateActionExec = true;
		}

		return updateActionExec;
	}

	protected abstract void calcDamage(int bulletIndex);

	protected void onBulletExplode(int bulletIndex) {
		// Cleared before calcDamage so getDamageCount and getDamageInfo report only this
		// explosion.
		_damageInfosEachBullet.clear();
		this.calcDamage(bulletIndex);
		playStageController.getActiveHero().getWeaponController().getBulletById(bulletIndex).explode();
		playStageController.onBulletExplode();
	}

	protected boolean _isHitEnemy;
	public boolean isHitEnemy() {
		return this._isHitEnemy;
	}
	
	protected abstract void onBulletWaitingEnd();

	private void onAllBulletExploded() {
		updateEachTurnEndPower();
		playStageController.getGameMenu().updateAngryProgress();
		switchState(BattleState.BULLET_WAITING);
	}

	protected void updatePlayers(long dt) {
		if (_myId == _activePlayerId) {
			updateMyPlayer(dt);
		} else {
			updateOtherPlayer(dt);
		}
	}

	protected abstract void updateOtherPlayer(long dt);

	/**
	 * The first call of a turn picks the bonus. With no preset value it is 8 after any skill, 0 on
	 * a plane and 5 otherwise; a nonzero value already set this turn becomes 30. The active player
	 * gets the bonus once.
	 */
	protected void updateEachTurnEndPower() {
		if (!_eachTurnPowerAdded) {
			if (_eachTurnIncreasePower == 0) {
				if (isUsedCombo() || isUsedSeprate() || isUsedPowerUp() || isUsedPowerMax()) {
					_eachTurnIncreasePower = 8;
				} else if (isUsePlane()) {
					_eachTurnIncreasePower = 0;
				} else {
					_eachTurnIncreasePower = 5;
				}
			} else {
				_eachTurnIncreasePower = 30;
			}
			getPlayerById(_activePlayerId).increacePower(_eachTurnIncreasePower);
			_eachTurnPowerAdded = true;
		}
	}

	protected void updateMyPlayer(long dt) {
		//可移动,移动时间限制
		Player myself = getPlayerById(_myId);
		// State 1 records a move in its facing direction and nothing when the orientation is 0;
		// state 0 records a landing step; in state 2 a dead player flushes the steps instead.
		if (myself.getState() == 1) {
			if (myself.getMoveOrientation() == 1) {
				addActionData(1, dt);
			} else if (myself.getMoveOrientation() == -1) {
				addActionData(-1, dt);
			}
		} else if (myself.getState() == 0) {
			addActionData(0, dt);
		} else if (myself.getState() == 2) {
			if (myself.isDead()) {
				onActionDataReadyToSend();
			} else {
				addActionData(2, dt);
			}
		}
	}

	/**
	 * 0表示落地后提交 1表示往右 -1表示向左
	 */
	protected void addActionData(int actionType, long dt) {
		// Ticks of the same type lengthen the last step. Moves of 1000 or more are flushed and
		// restarted: at 20 per tick, the 51st right-moving tick sends the steps and starts a new
		// step of 20. Skill steps (10–13, 20+slot, 30) have 0 duration.
		StepInfo stepInfo = null;
		if (_actionDatas.size() >= 1) {
			stepInfo = _actionDatas.get(_actionDatas.size() - 1);
		}
		if (stepInfo != null && stepInfo.type == actionType) {
			if ((stepInfo.type == -1 || stepInfo.type == 1) && stepInfo.duration >= 1000) {
				onActionDataReadyToSend();
				stepInfo = new StepInfo(actionType, (int) dt);
				_actionDatas.add(stepInfo);
			} else {
				stepInfo.duration += dt;
			}
		} else {
			// Switching to type 0 after earlier steps flushes them first, so the landing step
			// starts a new batch.
			if (_actionDatas.size() >= 1 && actionType == 0) {
				onActionDataReadyToSend();
			}
			stepInfo = new StepInfo(actionType, (int) dt);
			_actionDatas.add(stepInfo);
		}
	}

	protected void onActionDataReadyToSend() {
		// The base version only discards the pending steps.
		_actionDatas.clear();
	}

	@Override
	public void startTurn(long activePlayer, int roundCount, List<PlayerStatus> playerStatus,
		int isCritical, int wind, long roundCountdown) {
		// Per-turn fields are reset before switchState, so isMyselfActive already sees the new
		// round countdown. Other players' turns start with a 2500-unit PLAYER_WAITING.
		_activePlayerId = activePlayer;
		_roundCount = roundCount;
		_model.setWind(wind);
		_model.setCritical(isCritical);
		_model.resetSkill();
		resetDamageInfo();

		_actionDatas.clear();
		_model.invalidateAllBullet();

		
		_roundCountdown = roundCountdown;
		
		_isHitEnemy = false;
		_eachTurnIncreasePower = 0;
		_eachTurnPowerAdded = false;
		_isShootRequestTriggered = false;

		if (_activePlayerId == _myId) {
			switchState(BattleState.PLAYER_ACT);
		} else {
			switchState(BattleState.PLAYER_WAITING);
		}
		
		playStageController.startTurn();
	}

	public void setGameOverInfo(PlayerEndInfo information) {
		battleEndInfo = information;

		// Rewards go into the package before GAME_OVER, which stops the round countdown in
		// updateImpl.
		gainReward();

		switchState(BattleState.GAME_OVER);
	}

	public List<BattleReward> getReward() {
		return this.battleEndInfo.getRewards();
	}
	
	private void gainReward() {
		List<BattleReward> battleRewards = battleEndInfo.getRewards();
		for (int i = 0; i < battleRewards.size(); i++) {
			BattleReward br = battleRewards.get(i);
			// Null entries and types 0 and 10 are skipped; types other than 1, 2 and 3 have no
			// effect.
			if (br == null || br.getType() == 0 || br.getType() == 10) {
				continue;
			}
			PackageManager packageManager = ClientDataManager.getInstance().getPackageManager();
			if (br.getType() == 1) { // equip
				packageManager.addEquipment(ConfigManager.getInstance().getEquipmentById(br.getID(), 1, 0, br.getUgID(),
						ConfigManager.getInstance().getEquipmentDurability(br.getID()), 1));
			} else if (br.getType() == 2) { 
				// Type 2 builds a weapon but stores it through addEquipment, like type 1.
				packageManager.addEquipment(ConfigManager.getInstance().getWeaponById(br.getID(), 1, 0, br.getUgID(),
						ConfigManager.getInstance().getWeaponDurability(br.getID()), 1));
			} else if (br.getType() == 3) { // item
				packageManager.addItem(ConfigManager.getInstance().getBattleItemById(br.getID(), 0, br.getUgID(),
						br.getCount()));
			}
		}
	}

	public void setLevelUpFlag() {
		_isLevelUp = true;
	}

	public void checkLevelup() {
		// Replaces any flag set by setLevelUpFlag with UserInfo's result.
		_isLevelUp = UserInfo.getInstance().checkLevelup();
	}

	public Player getPlayerById(long playerId) {
		return _model.getPlayerById(playerId);
	}

	public int getMyPower() {
		return getPlayerById(_myId).getPower();
	}

	public int getPlayerWeaponById(long playerId) {
		return getPlayerById(playerId).getWeaponId();
	}
	
	public float getBulletPositionX(int parabolaIndex) {
		return _model.getBulletPositionX(parabolaIndex);
	}

	public float getBulletPositionY(int parabolaIndex) {
		return _model.getBulletPositionY(parabolaIndex);
	}

	public float getCollisionX(int parabolaIndex) {
		return _model.getCollisionX(parabolaIndex);
	}

	public float getCollisionY(int parabolaIndex) {
		return _model.getCollisionY(parabolaIndex);
	}

	public boolean isBulletCollision(int parabolaIndex) {
		return _model.isBulletCollision(parabolaIndex);
	}

	public boolean isBulletOut(int parabolaIndex) {
		return _model.isBulletOut(parabolaIndex);
	}

	public float getTangentAngle(int parabolaIndex) {
		return _model.getTangentAngle(parabolaIndex);
	}

	public long getActivePlayerId() {
		return this._activePlayerId;
	}

	public List<Player> getPlayerList() {
		return _model.getPlayerList();
	}

	public int getMapWidth() {
		return _model.getWidth();
	}

	public int getMapHeight() {
		return _model.getHeight();
	}

	public long getMyId() {
		return _myId;
	}

	public int getMapId() {
		return _mapId;
	}

	public long getBattleId() {
		return _battleId;
	}

	public int getRoundCount() {
		return _roundCount;
	}

	public BattleState getState() {
		return _state;
	}

	public boolean isGameOver() {
		return _state == BattleState.GAME_OVER;
	}

	public boolean isModelReloaded() {
		return _isModelReloaded;
	}

	public void resetModelReloadedFlag() {
		_isModelReloaded = false;
	}

	public long getRoundCountdown() {
		return _roundCountdown;
	}

	public int getWind() {
		return _model.getWind();
	}

	public PlayerEndInfo getBattleEndInfo() {
		return this.battleEndInfo;
	}

	public boolean isMyselfActive() {
		// All three must hold: it is my turn, the round timer has not run out, and no shot has
		// been requested yet.
		return _activePlayerId == _myId && _roundCountdown > 0 && _state == BattleState.PLAYER_ACT;
	}

	protected boolean canUseSpecialEffect() {
		// Also gates items, moves and the plane; none are allowed while on the plane.
		return isMyselfActive() && !_model.isOnPlane();
	}

	public boolean canUseCombo() {
		return !_model.isCombo() && !_model.isPowerMax() && getPlayerById(_myId).canUseCombo() && canUseSpecialEffect();
	}

	public boolean useCombo() {
		boolean result = false;
		if (canUseCombo()) {
			_model.setCombo(_myId);
			addActionData(10, 0);

			result = true;
		}
		return result;
	}

	public boolean canUseSeprate() {
		return !_model.isSeprate() && !_model.isPowerMax() && getPlayerById(_myId).canUseSeprate()
				&& canUseSpecialEffect();
	}

	public boolean useSeprate() {
		boolean result = false;
		if (canUseSeprate()) {
			_model.setSeprate(_myId);
			addActionData(11, 0);
			result = true;
		}
		return result;
	}

	public boolean canUsePowerUp() {
		return !_model.isPowerUp() && !_model.isPowerMax() && getPlayerById(_myId).canUsePowerUp()
				&& canUseSpecialEffect();
	}

	public boolean usePowerUp() {
		boolean result = false;
		if (canUsePowerUp()) {
			_model.setPowerUp(_myId);
			addActionData(12, 0);
			result = true;
		}
		return result;
	}

	public boolean canUsePowerMax() {
		// Power max cannot be combined with any other skill, while the other three exclude only
		// themselves and power max.
		return !isUsedSkill() && getPlayerById(_myId).canUsePowerMax() && canUseSpecialEffect();
	}

	public boolean usePowerMax() {
		boolean result = false;
		if (canUsePowerMax()) {
			_model.setPowerMax(_myId);
			addActionData(13, 0);
			result = true;
		}
		return result;
	}

	public void setPlayerOrient(int orientation) {
		getPlayerById(_myId).setOrientation(orientation);
	}

	public boolean usePlane() {
		boolean result = false;
		if (canUseSpecialEffect()) {
			_model.usePlane();
			addActionData(30, 0);
			result = true;
		}
		return result;
	}

	public boolean useItem(int slot) {
		boolean result = false;
		if (canUseSpecialEffect()) {
			_model.useItem(_myId, slot);
			// Slot 2, for example, is recorded as step type 22.
			addActionData(20 + slot, 0);
			result = true;
		}
		return result;
	}

	public boolean isUsePlane() {
		return _model.isOnPlane();
	}

	public void moveMyPlayer(int orientation) {
		if (canUseSpecialEffect()) {
			_model.playerMove(_myId, orientation);
		}
	}

	public void stopMyPlayer() {
		if (canUseSpecialEffect()) {
			_model.playerStop(_myId);
		}
	}

	private void resetDamageInfo() {
		_damageInfos.clear();
		_damageInfosEachBullet.clear();
	}

	public boolean isBulletCritical(int idx) {
		// idx indexes the current explosion's damage list, not a bullet path.
		return _damageInfosEachBullet.get(idx).isCritical();
	}

	public BattleModel.DamageInfo getDamageInfo(int idx) {
		return _damageInfosEachBullet.get(idx);
	}

	public int getDamageCount() {
		return _damageInfosEachBullet.size();
	}
	
	public List<BattleModel.DamageInfo> getDamageInfos(){
		return _damageInfosEachBullet;
	}

	/**
	 * 抛物线弹道数量
	 */
	public int getBulletParabolaSize() {
		return _model.getBulletParabolaSize();
	}

	public boolean isBulletParabolaValid(int parabolaIndex) {
		return _model.isBulletParabolaValidate(parabolaIndex);
	}

	public boolean isPlayerOnPlane(long playerId) {
		return getPlayerById(playerId).getState() == 3;
	}

	public boolean isMyselfLay() {
		return getPlayerById(_myId).getState() == 0;
	}

	protected class ShootInfo {
		protected long playerId;
		protected float power;
		protected float angle;
		protected float playerOriginX;
		protected float playerOriginY;
	}

	public int getVictoryGroupId() {
		return _victoryGroup;
	}

	public int getMyGroupId() {
		return getPlayerById(_myId).getGroup();
	}

	public boolean isLevelUp() {
		return _isLevelUp;
	}

	public boolean isUsedCombo() {
		return _model.isCombo();
	}

	public boolean isUsedSeprate() {
		return _model.isSeprate();
	}

	public boolean isUsedPowerUp() {
		return _model.isPowerUp();
	}

	public boolean isUsedPowerMax() {
		return _model.isPowerMax();
	}

	public boolean isUsedSkill() {
		return _model.isCombo() || _model.isSeprate() || _model.isPowerUp() || _model.isPowerMax();
	}
	
	public int getLandformMode(){
		return _model.getLandformMode();
	}
	
	public int getBattleEndConcludeState(){
		return _battleEndConcludeState;
	}
	
	public int getExpRate(){
		return battleEndInfo.getExpRate();
	}
	
	/**
	 * Scans rows from height - 1 down to 0 and returns the first row whose transparent-set bit at
	 * (transY(i), x) is true; x is truncated to int. It returns 0 when no row matches, the same as
	 * a match at row 0.
	 */
	public int getLandformUpsidePointYByX(float x){
		int i = 0;
		for (i = _model.getLandform().getHeight() - 1; i >= 0; i--) {
			if (_model.getLandform().getTransparentSet()
					.get(Landform.transY(i, _model.getLandform().getHeight()),(int) x)) {
				return i;
			}
		}
		return 0;
	}
	
	public void resetLevelUpFlag() {
		this._isLevelUp = false;
	}
	
}
