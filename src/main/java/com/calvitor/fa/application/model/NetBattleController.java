/*
 * Runs a networked battle on top of the NPC battle controller by turning server responses into
 * local simulation steps. Responses are cached in a blocking queue and applied at most one per
 * frame from the update loop. A ready flag goes false while an opponent's move replay, a bullet
 * flight, an NPC skill or a quit wait is in progress, and goes back to true when that finishes.
 * The local player's actions go out as move, shoot and pass requests tagged with the round count.
 * At each round start the client compares its own player states and crater positions with the
 * server's and asks for a battle resume when they differ.
 */
package com.calvitor.fa.application.model;

import android.util.Log;

import com.google.analytics.tracking.android.EasyTracker;
import com.calvitor.fa.application.client.RequestResponseManager;
import com.calvitor.fa.application.client.request.PlayerMoveRequest;
import com.calvitor.fa.application.client.request.PlayerPassRequest;
import com.calvitor.fa.application.client.request.PlayerShootRequest;
import com.calvitor.fa.application.client.request.ResumeBattleRequest;
import com.calvitor.fa.application.client.response.battle.GameEndResponse;
import com.calvitor.fa.application.client.response.battle.QuitBattleResponse;
import com.calvitor.fa.application.client.response.battle.round.AbstractBattleRoundResponse;
import com.calvitor.fa.application.client.response.battle.round.NPCSkillEffectResponse;
import com.calvitor.fa.application.client.response.battle.round.PlayerMoveResponse;
import com.calvitor.fa.application.client.response.battle.round.PlayerShootResponse;
import com.calvitor.fa.application.client.response.battle.round.RoundStartResponse;
import com.calvitor.fa.application.map.sprite.controller.HeroController;
import com.calvitor.fa.application.map.stage.controller.NetPlayStageController;
import com.calvitor.fa.application.model.config.ConfigManager;
import com.calvitor.fa.application.model.data.ClientDataManager;
import com.calvitor.fa.application.ui.widget.SkillLabel;
import com.calvitor.fa.application.user.UserInfo;
import com.calvitor.fa.application.util.LogUtil;
import com.calvitor.fa.application.util.MapLoadUtil;
import com.calvitor.fa.math.Vector2f;
import com.calvitor.fa.model.BattleModel;
import com.calvitor.fa.model.CraterInfo;
import com.calvitor.fa.model.Landform;
import com.calvitor.fa.model.Player;
import com.calvitor.fa.model.PlayerEndInfo;
import com.calvitor.fa.model.PlayerStatus;
import com.calvitor.fa.model.RoundSnapshot;
import com.calvitor.fa.model.StepInfo;
import com.calvitor.fa.net.response.IResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 联网对战逻辑控制器
 *
 */
public class NetBattleController extends NPCBattleController{
	// 收到的行为数据队列，用来让对战模拟更平滑
	private Vector<StepInfo> _receivedActionDatas;
	// 收到的响应队列，用来缓存对方的行动和回合开始响应
	private BlockingQueue<IResponse> _responseQueue;
	// 标志是否正在重连set
	private boolean _isReloading = false;
	/**
	 * Counts the PlayerMoveRequests sent in the current round. It is reset by startTurn and
	 * reload, and onRoundFinish reads zero to mean nothing has been sent yet.
	 */
	private int _sendedMoveRequestCount;
	// 能不能设置行走状态
	private boolean _canSetMoveState = false;
	// 是否准备好处理下一个类型的response
	private boolean _isReadyToExecuteNextResponse;
	// 当前回合服务器发下来的地坑数据
	private List<Vector2f> _thisTurnServerCraterList;
	// 客户端记录的地坑列表
	private List<Vector2f> _thisTurnClientCraterList;
	//服务器端下来的人物状态属性
	private List<PlayerStatus> _serverPlayerStatus;
	// 当前子弹使用到的伤害信息下标
	private int _damageIndex;
	// 重连时传入的地坑列表
	private List<CraterInfo> _craterList;
	/**
	 * Creates fresh step and response queues and opens the ready flag so the first queued response
	 * can run. _craterList is left alone here, so the value reload stores just before this call
	 * survives.
	 */
	@Override
	protected void initBattle(long battleID, int mapID, long myID, long firstRoleID) {
		super.initBattle(battleID, mapID, myID, firstRoleID);
		
		_receivedActionDatas = new Vector<StepInfo>();
		_responseQueue = new LinkedBlockingQueue<IResponse>();
		
		_thisTurnServerCraterList = null;		
		_thisTurnClientCraterList = new ArrayList<Vector2f>();
		_isReadyToExecuteNextResponse = true;
	}
	
	/**
	 * 重连后重新加载战斗数据
	 * @param battleID
	 * @param mapID
	 * @param myID
	 * @param firstRoleID
	 * @param playerList
	 * @param snapshot
	 * @param roundPeriod
	 * @param roundCount
	 * @param mapData
	 * @param initTerrainType
	 */
	public void reload(long battleID, int mapID, long myID, long firstRoleID, 
			List<Player> playerList, List<CraterInfo> craterList, RoundSnapshot snapshot, long roundPeriod, int roundCount,
			MapLoadUtil.MapData mapData, int initTerrainType) {
		// Stored before initBattle because initBattle does not reset it, so getCraterList returns
		// the reconnect craters afterwards.
		_craterList = craterList;
		// 重新初始化战斗数据
		initBattle(battleID, mapID, myID, firstRoleID);
		// Each player gets the map's landform before the model is rebuilt with those players.
		Landform landform = mapData.getLandform();
		for (int i = 0; i < playerList.size(); i++)
			playerList.get(i).setLandform(landform);
		_model.reload(mapData.getMapWidth(),
				mapData.getMapHeight(), landform, playerList,
				mapData.getBulletsModel(), mapData.getCratersModel(),
				craterList,
				ConfigManager.getInstance(),
				initTerrainType);
		_model.setRoundSnapshot(snapshot);
		_roundCount = roundCount;
		_roundCountdown = roundPeriod;
		_responseQueue.clear();
		_receivedActionDatas.clear();
		_thisTurnClientCraterList.clear();
		_thisTurnServerCraterList = null;
		// 重连后重新计数
		_sendedMoveRequestCount = 0;
		switchState(BattleState.PLAYER_WAITING);
		// Set last, after the model, snapshot, round counters and queues have all been restored.
		_isModelReloaded = true;
	}

	/**
	 * 缓存响应，在处理的时候还会进行一次判断，判断是否需要处理
	 * @param response 响应
	 */
	public void cacheResponse(IResponse response) {
		// LinkedBlockingQueue lets responses be added from another thread while the update loop
		// polls. Stale round responses are filtered out only later, when dealResponse takes them.
		_responseQueue.add(response);
	}
	
	/**
	 * 判断是否正在重连set
	 * @return true为正
	 */
	public boolean isReloading() {
		return _isReloading;
	}
	
	/**
	 * 重置重连set标志
	 * @param isReloading 是否
	 */
	public void setReloadingFlag(boolean isReloading) {
		_isReloading = isReloading;
	}
	
	public List<CraterInfo> getCraterList() {
		return _craterList;
	}
	
	@Override
	public void updateImpl(long deltTime) {
		// dealResponse returns true only after it applies a RoundStartResponse. The rest of this
		// frame's update is then skipped so the new turn starts from a clean frame.
		if (dealResponse()) {
			// 处理了回合开始响应时，本帧不再继续更新
			return;
		}
		super.updateImpl(deltTime);
	}

	@Override
	protected void updateOtherPlayer(long deltaTime) {
		super.updateOtherPlayer(deltaTime);
		// Only the head step is handled each frame. Stand, shoot and walk steps last for their
		// duration across frames, while every other type is applied and removed in a single frame.
		if (_receivedActionDatas.size() > 0) {
			HeroController roleController = playStageController.getActiveHero();
			int actionData = _receivedActionDatas.get(0).type;
			// 行为类型：0站立，2射击，1/-1行走，10~13技能，30飞机，40/41朝向，其余为20起的道具
			if (actionData == 0) {
				dealReceivedActionDatas(deltaTime, 0);
			} else if (actionData == 2) {				
				dealReceivedActionDatas(deltaTime, 2);
			} else if (actionData == 1 || actionData == -1) {
				// _canSetMoveState is true only on the first frame of a step, so playerMove is
				// issued once per walking step and not on every frame.
				if (_canSetMoveState) {
					_model.playerMove(_activePlayerId, actionData);
				}
				dealReceivedActionDatas(deltaTime, 1);
			} else if (actionData == 10) {
				_model.setCombo(_activePlayerId);
				roleController.useSkill(SkillLabel.SkillType.skill, 10);
				removeReceivedActionDataUnit();
			} else if (actionData == 11) {
				_model.setSeprate(_activePlayerId);
				roleController.useSkill(SkillLabel.SkillType.skill, 11);
				removeReceivedActionDataUnit();
			}  else if (actionData == 12) {
				_model.setPowerUp(_activePlayerId);
				roleController.useSkill(SkillLabel.SkillType.skill, 12);
				removeReceivedActionDataUnit();
			}  else if (actionData == 13) {
				_model.setPowerMax(_activePlayerId);
				roleController.usePowMax();
				removeReceivedActionDataUnit();
			} else if (actionData == 30){
				_model.usePlane();
				removeReceivedActionDataUnit();
			} else if (actionData == 40) {
				getPlayerById(_activePlayerId).setOrientation(-1);
				removeReceivedActionDataUnit();
			} else if (actionData == 41) {
				getPlayerById(_activePlayerId).setOrientation(1);
				removeReceivedActionDataUnit();
			} else {
				// Item steps are encoded as slot plus 20, matching useItem, so type 22 uses item
				// slot 2.
				roleController.usePotion(roleController.getPlayer().getItems()[actionData - 20]);
				_model.useItem(_activePlayerId, actionData - 20);
				roleController.updatePlayerBlood();
				removeReceivedActionDataUnit();
			}
			// Once every replayed step is consumed, the queue is reopened for the next response.
			if (_receivedActionDatas.size() == 0) {
				_isReadyToExecuteNextResponse = true;
			}
		}		
	}
	
	@Override
	protected void handleLanchBulletRequest(long playerID, float power,
			float angle) {
		// Pending steps are sent as a move request before the shoot request, so the server gets
		// the movement first. The bullet itself is not launched here but when the
		// PlayerShootResponse comes back through dealResponse.
		_model.playerStop(_myId);
		addActionData(0, 0L);
		onActionDataReadyToSend();
		PlayerShootRequest request = new PlayerShootRequest(_battleId, _roundCount, _myId, power, angle);
		RequestResponseManager.getInstance().addRequest(request);
	}
	
	@Override
	public void pass() {
		// An explicit pass sends true; onRoundFinish sends false when the round ends while the
		// countdown is shown.
		PlayerPassRequest request = new PlayerPassRequest(_battleId, _roundCount, _myId, true);
		RequestResponseManager.getInstance().addRequest(request);
	}
	/**
	 * 处理收到的操作数据，可以实现行走和站立的平滑过度
	 * @param deltaTime long 时间间隔
	 * @param currentActionType int 当前Player的行动类型
	 */
	private void dealReceivedActionDatas(long deltaTime, int currentActionType) {
		
		// On a step's first frame the player's state is set to the step type, and the flag is then
		// cleared so later frames leave the state alone.
		Player activeRole = getPlayerById(_activePlayerId);
		if (_canSetMoveState) {
			activeRole.setState(currentActionType);
			_canSetMoveState = false;
		}
		StepInfo actionUnitInfo = _receivedActionDatas.get(0);
		
		// 时间间隔有效且当前单元未执行完时扣减剩余时长，否则移除当前单元并站立
		if (deltaTime > 0 && actionUnitInfo.duration - deltaTime >= 0)
			actionUnitInfo.duration -= deltaTime;
		else {
			removeReceivedActionDataUnit();
			_canSetMoveState = true;	
			activeRole.setState(0);
		}
	}
	
	/**
	 * 处理收到的响应，实现对战逻辑
	 * @return 处理了回合开始响应时为true
	 */
	private boolean dealResponse() {
		// Returns early while a replay, bullet, skill or quit wait holds the queue, so at most one
		// response is taken per frame.
		if (!_isReadyToExecuteNextResponse || _responseQueue.size() == 0)
			return false;
		IResponse response = _responseQueue.poll();		
		LogUtil.d(this, "apply response: ", response);
		// 非回合开始响应，且非当前回合的跳过
		if (response instanceof AbstractBattleRoundResponse && !(response instanceof RoundStartResponse)) {
			AbstractBattleRoundResponse roundResponse = (AbstractBattleRoundResponse)response;
			// Round responses from another round are dropped without effect, and no further
			// response is taken in this frame.
			if (roundResponse.getRoundCount() != _roundCount) {
				return false;
			}		
		}
		
		if (response instanceof GameEndResponse) {
			GameEndResponse endResponse = (GameEndResponse)response;
			PlayerEndInfo[] endInfos = endResponse.getPlayerEndInfos();
			int len = endInfos.length;
			for (int i = 0; i < len; ++i) {
				PlayerEndInfo info = endInfos[i];
				// Matches on the logged-in user id from UserInfo rather than _myId.
				if (info.getUserID() == UserInfo.getInstance().getUserId()) {
					setGameOverInfo(info);
				}
			}
			
			_victoryGroup = endResponse.getVictoryGroup();
			_battleEndConcludeState = endResponse.getConcludeState();
			ClientDataManager.getInstance().getPveLevelManager().sendGetPveLevelInfoRequest();
			// The ready flag is left unchanged, so later responses keep being processed.
			return false;
		}
		
		if (response instanceof QuitBattleResponse) {
			QuitBattleResponse quitBattleResponse = (QuitBattleResponse)response;
			long userID = quitBattleResponse.getUserID();
			// Only a kick of the local player goes to onMySelfKicked; any other quit, including
			// the local player's own unkicked quit, removes that player.
			if (userID == _myId && quitBattleResponse.isKick()) {
				((NetPlayStageController)playStageController).onMySelfKicked();
			} else {
				// Fetched before removal so the stage controller still receives the player object.
				Player player = _model.getPlayerById(userID);
				_model.removePlayer(userID);				
				((NetPlayStageController)playStageController).onOtherPlayerQuit(player);
				
				// When a game end is queued right behind a quit, the queue is held in QUIT_WAITING
				// until updateUnit counts _waitingCountdown down to zero.
				IResponse peekResponse = _responseQueue.peek();
				if (peekResponse != null && peekResponse instanceof GameEndResponse) {
					switchState(BattleState.QUIT_WAITING);
					_isReadyToExecuteNextResponse = false;
				}
			}
		} else if (response instanceof RoundStartResponse) {
			RoundStartResponse roundStartResponse = (RoundStartResponse)response;
			startTurn(roundStartResponse.getActiveUid(), roundStartResponse.getRoundCount(),
					roundStartResponse.getPlayerUpdates(), roundStartResponse.isCritical(),
					roundStartResponse.getWind(), roundStartResponse.roundPeriod());
			return true;
		} else if (response instanceof PlayerMoveResponse) {
			PlayerMoveResponse moveResponse = (PlayerMoveResponse)response;
			// The local player's own moves are ignored because they were already simulated
			// locally. An empty step array also leaves the queue open.
			if (moveResponse.getPlayerID() != _myId) {
				if (moveResponse.getStepData().length > 0 ) {
					setReceivedMoveData(moveResponse.getStepData(), moveResponse.getPlayerStatus().x, moveResponse.getPlayerStatus().y, moveResponse.getPlayerStatus().orientation);
					_canSetMoveState = true;
					_isReadyToExecuteNextResponse = false;
				}
			}
		} else if (response instanceof PlayerShootResponse) {
			PlayerShootResponse playerShootResponse = (PlayerShootResponse)response;
			// Kept for checkCraterPosition at the next round start.
			_thisTurnServerCraterList = playerShootResponse.getCraterPositions();
			// 直接执行射击，而不是走handleLanchBulletRequest接口
			lanchBulletImpl(playerShootResponse.getPlayerID(), playerShootResponse.getPower(), playerShootResponse.getAngle());
			// 设置下伤害信息，在计算和通知是否造成伤害的时候，直接拿里面的数据
			_damageInfos = playerShootResponse.getDamageInfo();
			_damageIndex = 0;
			_isReadyToExecuteNextResponse = false;
		} else if (response instanceof NPCSkillEffectResponse){
			NPCSkillEffectResponse npcSkillResponse = (NPCSkillEffectResponse)response;
			// An empty effect list is only logged and leaves the queue open, since nothing would
			// reopen it.
			if (npcSkillResponse.getEffects().size() != 0) {
				npcInitSkills(npcSkillResponse.getSkillID(), npcSkillResponse.getEffects());
				_isReadyToExecuteNextResponse = false;
			} else {
				LogUtil.d(this, "skill data is empty");
			}
		}
		return false;
	}
	
	@Override
	protected boolean updateUnit() {
		if (_state == BattleState.QUIT_WAITING) {
			// Subtracts 20 per call; once the countdown reaches zero or below, the queue reopens
			// so the queued GameEndResponse can run.
			_waitingCountdown -= 20;
			if (_waitingCountdown <=0) {
				_isReadyToExecuteNextResponse = true;
			}
		}
		return super.updateUnit();
	}
	
	/**
	 * 添加收到的数据
	 * @param actionDatas 行为数据
	 * @param playerDestX 玩家将要去到的目的地的X坐标
	 */
	public void setReceivedMoveData(StepInfo[] actionDatas, float playerDestX, float playerDestY, int playerDestDirection) {
		for (int i = 0; i < actionDatas.length; i ++) {
			// Stand steps are stored with duration 0 and so end on their first frame. Every step
			// is copied, so counting durations down never changes the response's own array.
			if (actionDatas[i].type == 0) {
				_receivedActionDatas.add(new StepInfo(0, 0));
			} else {
				_receivedActionDatas.add(new StepInfo(actionDatas[i].type, actionDatas[i].duration));
			}
		}
	}
	
	/**
	 * 移除收到的操作数据的第一个单元
	 */
	protected void removeReceivedActionDataUnit() {
		_receivedActionDatas.remove(0);
	}
	
	/**
	 * 处理己方行为数据
	 */
	@Override
	protected void onRoundFinish() {
		// Acts only at the end of the local player's own active turn.
		if (_state != BattleState.PLAYER_ACT || _activePlayerId != _myId)
			return;
		
		if (getPlayerById(_myId).getState() != 0) {
			_model.playerStop(_myId);
			addActionData(0, 0L);
		}
		
		// When nothing was sent this round and the only step is a stand, the list is dropped
		// instead of sending a request that would hold only an orientation step.
		if (_sendedMoveRequestCount == 0 && _actionDatas.size() == 1 && _actionDatas.get(0).type == 0) {
			_actionDatas.clear();
		} else {
			onActionDataReadyToSend();
		}

		// 发送倒计时完操作
		if (playStageController.getGameMenu().isCountDownVisible()) {
			PlayerPassRequest request = new PlayerPassRequest(_battleId, _roundCount, _myId, false);
			RequestResponseManager.getInstance().addRequest(request);
		}
	}
	
	@Override
	public void startTurn(long activeID, int roundCount, List<PlayerStatus> playersData, int isCritical, int wind, long roundPeriod) {
		// Stored first because checkPlayerStatus reads this field.
		_serverPlayerStatus = playersData;
		// Both checks must run before the crater lists are cleared below, or every round would
		// compare empty data. The base startTurn still runs when a resume is requested.
		boolean isPlayerInconsistent = !checkPlayerStatus();
		boolean isCraterInconsistent = !checkCraterPosition();
		if (isPlayerInconsistent || isCraterInconsistent) {
			ResumeBattleRequest request = new ResumeBattleRequest(getMyId(), getBattleId());
			RequestResponseManager.getInstance().addRequest(request);
			playStageController.getGameMenu().onBattleResumeBegin();
			// When both checks fail, the event is labelled as a player mismatch.
			if (isPlayerInconsistent) {
				// track
				EasyTracker.getTracker().trackEvent("Battle", "MinaReconnect", "player inconsistent", UserInfo.getInstance().getUserId());
				Log.e("NetBattleController", "player data inconsistent");
			} else {
				// track
				EasyTracker.getTracker().trackEvent("Battle", "MinaReconnect", "crater inconsistent", UserInfo.getInstance().getUserId());
				Log.e("NetBattleController", "crater data inconsistent");
			}
		}
		
		_receivedActionDatas.clear();
		_thisTurnClientCraterList.clear();
		_thisTurnServerCraterList = null;
		_sendedMoveRequestCount = 0;
		
		super.startTurn(activeID, roundCount, playersData, isCritical, wind, roundPeriod);
	}
	
	@Override
	protected void onActionDataReadyToSend() {
		// The facing travels as its own step, 40 for -1 and 41 for 1, which the receiver turns
		// back into setOrientation.
		if (getPlayerById(_myId).getOrientation() == -1) {
			_actionDatas.add(new StepInfo(40, 0));
		} else if (getPlayerById(_myId).getOrientation() == 1) {		
			_actionDatas.add(new StepInfo(41, 0));
		}
		// Walks backwards so removals do not shift unvisited indices. Example: [walk, stand, 41]
		// becomes [walk, 41].
		for (int i = _actionDatas.size() - 1; i >= 0;i--) {
			if (_actionDatas.get(i).type == 0) {
				_actionDatas.remove(i);
			}
		}
		StepInfo[] infos = new StepInfo[_actionDatas.size()];
		for (int i = 0; i < _actionDatas.size(); i ++) {
			infos[i] = new StepInfo(_actionDatas.get(i).type,_actionDatas.get(i).duration);
		}
		PlayerMoveRequest request = new PlayerMoveRequest(_battleId, _roundCount, _myId, infos);
		RequestResponseManager.getInstance().addRequest(request);
		// Counted after queueing, so onRoundFinish knows a move request was already sent this
		// round.
		++ _sendedMoveRequestCount;
		super.onActionDataReadyToSend();
	}

	/**
	 * With no server statuses the check passes. Otherwise hp, orientation, x, y and power must
	 * match exactly, and the first mismatch returns false.
	 */
	private boolean checkPlayerStatus() {
		boolean isConsistent = true;
		if (_serverPlayerStatus != null) {
			for (int i = 0; i < _serverPlayerStatus.size(); i ++) {
				PlayerStatus serverStatus = _serverPlayerStatus.get(i);
				Player p1 = getPlayerById(serverStatus.id);
				LogUtil.d(this, "player server status:", serverStatus, " client status: ", p1);
				if (serverStatus.hp != p1.getHp() ||
						serverStatus.orientation != p1.getOrientation() ||
						serverStatus.x != p1.getX() ||
						serverStatus.y != p1.getY() ||
						serverStatus.power != p1.getPower()) {
					LogUtil.d(this, "player inconsistent server status:", serverStatus, " client status: ", p1);
					return false;
				}
			}
		}
		return isConsistent;
	}

	/**
	 * Example: no server list and no client craters passes; a server list of 2 against 1 client
	 * crater fails on size; equal sizes are compared pair by pair, so the order of explosions must
	 * match the server's order.
	 */
	private boolean checkCraterPosition() {
		boolean isConsistent = true;
		if (_thisTurnServerCraterList == null) {
			if (_thisTurnClientCraterList.size() != 0) {
				isConsistent = false;
			}
		} else if (_thisTurnClientCraterList.size() == _thisTurnServerCraterList.size()) {
			for (int i = 0; i < _thisTurnClientCraterList.size(); i ++) {
				Vector2f clientCratePostion = _thisTurnClientCraterList.get(i);
				Vector2f serverPosition = _thisTurnServerCraterList.get(i);
				LogUtil.d(this, "crater index: ", i, " client: ", clientCratePostion, " server: " + serverPosition);
				if (clientCratePostion.x != serverPosition.x || clientCratePostion.y != serverPosition.y) {	
					isConsistent = false;
					break;
				}
			}	
		} else {
			LogUtil.d(this, "clientcratersize: ", _thisTurnClientCraterList.size(), " servercratersize: ", _thisTurnServerCraterList.size());
			isConsistent = false;
		}
		return isConsistent;
	}
	
	@Override
	protected void onBulletExplode(int bulletIndex) {
		super.onBulletExplode(bulletIndex);
		// Records each explosion point for the next round start's crater comparison.
		_thisTurnClientCraterList.add(new Vector2f(getCollisionX(bulletIndex), getCollisionY(bulletIndex)));
	}
	
	@Override
	protected void calcDamage(int bulletIndex) {
		// Overlap is tested locally, but damage amounts come from the server's list instead of
		// being computed here.
		float bulletX = getBulletPositionX(bulletIndex);
		float bulletY = getBulletPositionY(bulletIndex);
		Player player = getPlayerById(_activePlayerId);
		for (int i = 0; i < getPlayerList().size(); i ++) {
			Player p1 = getPlayerList().get(i);
			
			if ((p1.getHp() > 0) && (!p1.isInvincible())) {
				// The hit box is narrowed by 5 on each side horizontally and runs from y to y +
				// height vertically.
				if (_model.checkCollisionBetweenRectAndOval(bulletX, bulletY, 
						_model.getDamageHalfWidth(player.getWeaponId()), _model.getDamageHalfHeight(player.getWeaponId()), 
						p1.getX() - p1.getWidth() / 2 + 5.0F, p1.getX() + p1.getWidth() / 2 - 5.0F, 
						p1.getY() + 0.0F, p1.getY() + p1.getHeight() - 0.0F)) {
					// When local hits outnumber the server's entries, hp is left unchanged but the
					// player is still marked as beaten and may set _isHitEnemy.
					if (_damageInfos != null && _damageInfos.size() > _damageIndex) {
						BattleModel.DamageInfo damageInfo = _damageInfos.get(_damageIndex);
						p1.decreaseHp(damageInfo.getDamage());
						_damageInfosEachBullet.add(damageInfo);
						if (p1.getId() != _activePlayerId) {
							// Players other than the shooter gain damage * 100 / maxHp with
							// integer division; 37 damage on a max hp of 200 gives 3700 / 200 =
							// 18.
							p1.increacePower(damageInfo.getDamage() * 100 / p1.getMaxHp());
						}
						// The per-turn total uses a factor of 120 instead: the same hit adds
						// 37*120/200 = 22, and any hit with damage adds at least 1, as in BattleModel.
						_eachTurnIncreasePower += damageInfo.getDamage() > 0 ? Math.max(1, damageInfo.getDamage() * 120 / p1.getMaxHp()) : 0;
						++ _damageIndex;
					}
					if (getPlayerById(_activePlayerId).getGroup() != p1.getGroup()) {
						_isHitEnemy = true;
					}
					p1.setBeated(true);
					
					// A dead player is flagged as dead and has its beaten mark cleared in the same
					// pass.
					if(p1.getHp() <= 0){
						p1.setDead(true);
						p1.resetBeated();
					}
				}
			}
		}
	}

	@Override
	protected void onBulletWaitingEnd() {
		// The queue reopens only once every player is lying or dead.
		if (_model.isAllPlayersLayOrDead()) {
			_isReadyToExecuteNextResponse = true;
		}
	}
	
	@Override
	public void npcEndCurrSkill(){
		super.npcEndCurrSkill();
	}
	
	@Override
	protected void onAllNpcSkillUsed() {
		super.onAllNpcSkillUsed();
		// Reopens the queue that dealResponse held when it started the NPC skill.
		_isReadyToExecuteNextResponse = true;
	}

	@Override
	public boolean useItem(int index) {
		// When canUseSpecialEffect is false nothing changes and false is returned. Otherwise the
		// item is applied locally, recorded as step index + 20 for the opponent's replay, and
		// reported to the package manager.
		boolean result = false;
		if (canUseSpecialEffect()) {
			_model.useItem(_myId, index);
			addActionData(index + 20, 0L);
			ClientDataManager.getInstance().getPackageManager().useItem(index);
			result = true;
		}
		return result;
	}	
}
