/*
 * Runs the loading step between matchmaking and battle. updateModel starts loading once, while
 * state is Init and loading is not paused. startLoadModel builds the battle scene on a worker
 * thread from the stored GameLoadingResponse. When message id 5 arrives in the LoadModel state, a
 * load-ready request goes to the server. A GameStartResponse then switches to the Battle scene.
 * setGameLoadingResponse must run before loading starts, because startLoadModel, onSceneLoaded and
 * the id-5 branch all read that response.
 */
package com.calvitor.fa.application.scenes;

import com.calvitor.fa.R;
import com.calvitor.fa.Sounds;
import com.calvitor.fa.application.battleInitializer.BattleInitializerFactory;
import com.calvitor.fa.application.battleInitializer.IBattleInitilizer;
import com.calvitor.fa.application.battleInitializer.NetBattleInitializer;
import com.calvitor.fa.application.client.RequestResponseManager;
import com.calvitor.fa.application.client.request.PlayerGameLoadReadyRequest;
import com.calvitor.fa.application.client.response.battle.GameLoadingResponse;
import com.calvitor.fa.application.client.response.battle.GameStartResponse;
import com.calvitor.fa.application.client.rpc.RpcClient;
import com.calvitor.fa.application.ui.window.LoadBattleWindow;
import com.calvitor.fa.application.ui.window.NotifyWindow;
import com.calvitor.fa.application.ui.window.WindowFactory;
import com.calvitor.fa.application.user.UserInfo;
import com.calvitor.fa.application.util.LoadBattleUtil;
import com.calvitor.fa.application.util.LogUtil;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.message.GameMessage;
import com.calvitor.fa.model.Player;
import com.calvitor.fa.net.response.IResponse;
import com.calvitor.fa.scene.SceneEnum;

import java.util.List;

public class LoadBattleScene extends SimpleScene {
	private GameLoadingResponse gameLoadingResponse;
	private boolean pause; // 是否暂停加载
	/**
	 * Moves only forward, from Init to LoadModel to SendLoadReadyRequest to BattleStarted, and
	 * onSceneLoaded resets it to Init; each step is guarded by a state check, so each action runs
	 * once per load.
	 */
	private LoadState state = LoadState.Init;

	private enum LoadState {
		Init, // 初始状态
		LoadModel, // 加载模型状态
		SendLoadReadyRequest, // 发送加载完毕请求
		RecivedBattleStartResponse, // 收到最终BattleStartRespons
		BattleStarted, // 战斗开始
	}

	public LoadBattleScene() {
		super("LoadBattleWindow");
		getSceneView().bindTextureGroup(HUB.activity.getResourceParserManager().vsGroup);
	}

	/**
	 * Pausing only holds back the start in updateModel; once the loader thread has been started,
	 * this flag no longer affects it.
	 */
	public void pauseLoad() {
		pause = true;
	}

	public void resumeLoad() {
		pause = false;
	}

	/**
	 * 开始加载模型，初始化Battle场景
	 */
	private void startLoadModel() {
		// Loading cannot proceed without the response, so the missing response is reported to the
		// server before the exception is thrown.
		if (gameLoadingResponse == null) {
			RpcClient.getInstance().message.uploadClientException(null, "no loadingResponse have been recieved");
			throw new RuntimeException("no loadingResponse have been recieved");
		}
		// Battle types 1 and 2 are the only ones accepted; for example a type of 3 is reported and
		// stops loading with an exception.
		if (gameLoadingResponse.getBattleType() != 1 && gameLoadingResponse.getBattleType() != 2) {
			RpcClient.getInstance().message.uploadClientException(null, "not supported battle type: " + gameLoadingResponse.getBattleType());
			throw new RuntimeException("not supported battle type: " + gameLoadingResponse.getBattleType());
		}

		// 先把网络发完
		if (!RpcClient.getInstance().isAllRequestsSent()) {
			// Pending RPC requests block battle setup: only a reload prompt is shown and no loader
			// thread starts, yet updateModel still moves state to LoadModel.
			LogUtil.d("LoadBattleScene", "rpc queue is not empty.");
			showNotifyWindowToReload(R.string.rpc_queue_not_empty);
		} else {
			// Battle scene setup runs on a separate thread, so the update loop is not held while
			// models load; the thread reads gameLoadingResponse through the enclosing instance.
			new Thread() {

				public void run() {
					System.currentTimeMillis();

					BattleScene bScene = (BattleScene) HUB.sceneManager.getScene(SceneEnum.Battle);
					bScene.initBattleScene();
					IBattleInitilizer battleInitilizer = BattleInitializerFactory.getBattleInitilizer(BattleInitializerFactory.BattleInitilizerType.NetBattle);
					((NetBattleInitializer) battleInitilizer).bindGameLoadingResponse(gameLoadingResponse);
					// The cast requires the factory to return a NetBattleInitializer for the
					// NetBattle type, and the response must be bound before initGame runs.
					battleInitilizer.initGame(bScene.getBattleController(), bScene.getPlayStageController());

					// 发送通知，开始检测是否可以进入战斗
					HUB.messageManager.sendSimpleMessage(4, 5);
				}

			}.start();
		}
	}

	@Override
	protected boolean handleLogicMessage(GameMessage message) {
		super.handleLogicMessage(message);
		// A 1002 message whose data is 2 shows a connection failure notice; other data values are
		// ignored here.
		if (message.id == 1002) {
			if (((Integer) message.data) == 2) {
				NotifyWindow notifyWindow = (NotifyWindow) WindowFactory.getWindow("NotifyWindow");
				notifyWindow.setText(HUB.activity.getResources().getString(R.string.connection_fail));
				notifyWindow.setRunnable(new Runnable() {
					@Override
					public void run() {
						// Confirming the notice leaves loading and returns to the Profile scene.
						HUB.sceneManager.switchTo(SceneEnum.Profile);
					}
				});
				getWindowManager().pushWindow(notifyWindow);
			}
		} else
		// 接收到通知，开始检测各类是否准备完毕
		if (message.id == 5) {
			if (state == LoadState.LoadModel) { // 模型数据准备完毕 发送加载完毕请求
				// 一切就绪，发送LoadReady请求
				PlayerGameLoadReadyRequest request = new PlayerGameLoadReadyRequest(UserInfo.getInstance().getUserId(), gameLoadingResponse.getBattleID());
				// The request carries the current user id and the battle id from the loading
				// response.
				RequestResponseManager.getInstance().addRequest(request);

				// 战斗阶段打开网络通道
				LoadBattleUtil.getInstance().startQuestBattle();

				// Advancing the state keeps a repeated id-5 message from sending a second
				// load-ready request.
				state = LoadState.SendLoadReadyRequest;
			}
		}
		return false;
	}

	/** 处理来自服务器的战斗开始回复 **/
	@Override
	protected boolean handleMinaMessageImpl(IResponse response) {
		super.handleMinaMessageImpl(response);
		if (response instanceof GameStartResponse) {
			GameStartResponse gameStartResponse = (GameStartResponse) response;
			// The battle id from the start response is stored before the scene switch, so it is
			// set by the time the Battle scene is shown.
			LoadBattleUtil.getInstance().setBattleId(gameStartResponse.getBattleID());
			state = LoadState.RecivedBattleStartResponse;

			// 跳转场景
			HUB.sceneManager.switchTo(SceneEnum.Battle);
			state = LoadState.BattleStarted;
		}
		return false;
	};

	@Override
	public void updateModel(long dt) {
		super.updateModel(dt);
		// 初始化直接进入加载状态
		if (state == LoadState.Init && !pause) {
			// 执行加载模型
			startLoadModel();
			// The state is set after startLoadModel returns. If that method throws, state stays
			// Init and the next tick tries again. If it only showed the reload prompt, state still
			// advances and nothing retries.
			state = LoadState.LoadModel;
		}
	}

	@Override
	protected void onSceneLoaded() {
		super.onSceneLoaded();
		// State and pause are reset on each entry, so a reused scene instance starts loading again
		// from scratch.
		state = LoadState.Init;
		pause = false;
		LoadBattleWindow window = (LoadBattleWindow) WindowFactory.getWindow("LoadBattleWindow");
		// This reads the stored loading response, so setGameLoadingResponse must already have been
		// called.
		checkWaitType(window);
		window.startLoadAnimation();
		HUB.soundManager.stopBackground(Sounds.snd_29);
	}

	// 判断是否需要显示第一次车轮等待，(不同group有人的情况显示车轮属于第二次等待)
	private void checkWaitType(LoadBattleWindow window) {
		List<Player> players = gameLoadingResponse.getPlayers();
		// Stays 0 if the current user is not found in the player list.
		int myGroup = 0;
		for (int i = 0; i < players.size(); i++) {
			Player player = players.get(i);
			if (player.getId() == UserInfo.getInstance().getUserId()) {
				myGroup = player.getGroup();
				break;
			}
		}

		int otherGroupCount = 0;
		for (int i = 0; i < players.size(); i++) {
			Player player = players.get(i);
			if (player.getGroup() != myGroup) {
				otherGroupCount++;
			}
		}

		// Example: with players in groups 1 (self), 1, 2 and 2, otherGroupCount is 2, so text 2 is
		// chosen; with a single opponent in another group, text 1 is chosen.
		if (otherGroupCount > 1) {
			window.setWaitOtherText(2);
		} else {
			window.setWaitOtherText(1);
		}
	}

	public void setGameLoadingResponse(GameLoadingResponse gameLoadingResponse) {
		this.gameLoadingResponse = gameLoadingResponse;
		// The window gets the player list as soon as the response arrives, before the scene's own
		// loading begins.
		LoadBattleWindow window = (LoadBattleWindow) WindowFactory.getWindow("LoadBattleWindow");
		window.initPlayerSprites(gameLoadingResponse.getPlayers());
		LogUtil.d(this, "game loading response: ", gameLoadingResponse);
	}
}
