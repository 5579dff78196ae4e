/*
 * Battle scene that owns the battle controller and play-stage controller for one fight.
 * initBattleScene creates them and wires them to each other, to the play stage and to the battle
 * menu, and unloading drops them. initGuide, initSingleGame, exitBattle and most handlers use
 * these controllers, so initBattleScene has to run first. While the net flag is set, server
 * responses are filtered by the current battle or room id, and round responses are queued on the
 * controller. Network loss ends in exitBattle, which may first show a level-up window.
 * exitBattleImpl then picks the next scene from the guide flag and the user's entry type and
 * modes.
 */
package com.calvitor.fa.application.scenes;

import com.google.analytics.tracking.android.EasyTracker;
import com.calvitor.fa.R;
import com.calvitor.fa.application.battleInitializer.BattleInitializerFactory;
import com.calvitor.fa.application.battleInitializer.IBattleInitilizer;
import com.calvitor.fa.application.battleInitializer.NetBattleInitializer;
import com.calvitor.fa.application.client.Constants;
import com.calvitor.fa.application.client.LoginHelper;
import com.calvitor.fa.application.client.response.ResumeBattleResponse;
import com.calvitor.fa.application.client.response.battle.AbstractBattleResponse;
import com.calvitor.fa.application.client.response.battle.GameEndResponse;
import com.calvitor.fa.application.client.response.battle.QuitBattleResponse;
import com.calvitor.fa.application.client.response.battle.round.NPCSkillEffectResponse;
import com.calvitor.fa.application.client.response.battle.round.PlayerMoveResponse;
import com.calvitor.fa.application.client.response.battle.round.PlayerShootResponse;
import com.calvitor.fa.application.client.response.battle.round.RoundStartResponse;
import com.calvitor.fa.application.client.response.room.AbstractRoomResponse;
import com.calvitor.fa.application.client.response.room.RoomInfoResponse;
import com.calvitor.fa.application.client.rpc.RpcClient;
import com.calvitor.fa.application.map.stage.PlayStage;
import com.calvitor.fa.application.map.stage.controller.BasePlayStageController;
import com.calvitor.fa.application.map.stage.controller.PlayStageControllerFactory;
import com.calvitor.fa.application.model.BaseBattleController;
import com.calvitor.fa.application.model.BattleControllerFactory;
import com.calvitor.fa.application.model.NetBattleController;
import com.calvitor.fa.application.model.data.ClientDataManager;
import com.calvitor.fa.application.model.data.RoomController;
import com.calvitor.fa.application.ui.window.GameMenu;
import com.calvitor.fa.application.ui.window.GuideGameMenu;
import com.calvitor.fa.application.ui.window.GuideNoticeWindow;
import com.calvitor.fa.application.ui.window.LevelUpWindow;
import com.calvitor.fa.application.ui.window.PVEMapWindow;
import com.calvitor.fa.application.ui.window.WindowFactory;
import com.calvitor.fa.application.user.GuideManager;
import com.calvitor.fa.application.user.UserInfo;
import com.calvitor.fa.application.util.LoadBattleUtil;
import com.calvitor.fa.application.util.LogUtil;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.message.GameMessage;
import com.calvitor.fa.model.BattleReward;
import com.calvitor.fa.net.response.IResponse;
import com.calvitor.fa.scene.SceneEnum;
import com.calvitor.fa.scene.SceneView;
import com.calvitor.fa.ui.Window;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 战斗场景
 */

public class BattleScene extends BaseScene {

	/** 战斗控制器 */
	protected BaseBattleController battleController;

	/** 仅仅用在这个scene中的playstage控制器 */
	protected BasePlayStageController stageController;

	/**
	 * Binds the battle texture group. The controllers stay null until initBattleScene runs.
	 */
	public BattleScene() {
		getSceneView().bindTextureGroup(HUB.activity.getResourceParserManager().battleGroup);

	}

	@Override
	protected SceneView initSceneView() {
		return new BattleSceneView(this);
	}

	/**
	 * The null check covers the time before initBattleScene and after unloading.
	 */
	@Override
	public void updateModel(long intervalMs) {
		super.updateModel(intervalMs);
		if (stageController != null)
			stageController.update(intervalMs);
	}

	@Override
	protected void onSceneLoaded() {
		LogUtil.d(this, "loading battle battle scene loaded: " + System.currentTimeMillis());
	}

	@Override
	protected void onSceneUnloaded() {
		// 停止战场镜头的所有特效
		HUB.tweenManager.killTarget(stageController.getPlayStage().getCamera());

		// stageController is used above before it is cleared, so unloading assumes initBattleScene
		// ran. Clearing both fields makes updateModel skip the stage update.
		battleController = null;
		stageController = null;

		GameMenu menu = (GameMenu) getDefaultWindow();
		menu.bindPlayStageController(null);
		RpcClient.getInstance().message.ping(UserInfo.getInstance().getUserId());
	}

	/**
	 * 初始化playStage
	 */
	public void initBattleScene() {
		((BattleSceneView) getSceneView()).initPlayStage();
		// The view has just created a fresh PlayStage, so getPlayStage() below returns the new
		// stage and not null.
		battleController = (BaseBattleController) BattleControllerFactory.getController();
		stageController = (BasePlayStageController) PlayStageControllerFactory.getController();

		// 绑定controller
		stageController.bindBattleController(battleController);
		// The binding goes both ways: each controller gets a reference to the other, then to this
		// scene, the play stage and the menu.
		battleController.bindPlayStageController(stageController);

		// 绑定管理类
		stageController.bindBattleScene(this);

		// 绑定playStage
		getPlayStage().bindPlayStageController(stageController);
		stageController.bindPlayStage(getPlayStage());

		// 绑定战斗操作UI
		((GameMenu) getDefaultWindow()).bindPlayStageController(stageController);
	}

	/**
	 * 获取playStageController
	 */
	public BasePlayStageController getPlayStageController() {
		return stageController;
	}

	/**
	 * 获取battleController
	 */
	public BaseBattleController getBattleController() {
		return battleController;
	}

	/*---------------------Scene实现----------------------*/

	@Override
	public Window getDefaultWindow() {
		GameMenu window ;
		// GuideGameMenu is used during the teaching battle step and GameMenu otherwise. Both are
		// treated as GameMenu by the casts in this class.
		if (GuideManager.getInstance().inTeachBattleStep()) {
			window = (GuideGameMenu) WindowFactory.getWindow("GuideGameMenu");
		} else {
			window = (GameMenu) WindowFactory.getWindow("GameMenu");
		}
		
		LogUtil.d(this, "menu: ", window);
		return window;

	}

	@Override
	protected boolean handleLogicMessage(GameMessage message) {
		if (message.id == 1002) {
			// Message 1002 acts only when its data is 2. The data must be an Integer, or the cast
			// fails.
			if ((Integer) message.data == 2) {
				showNotifyWindow(R.string.player_not_in_battle, new Runnable() {
					@Override
					public void run() {
						exitBattle();
					}
				});
			}
		} else if (message.id == 11) {
			showNotifyWindow(R.string.mina_network_lost, new Runnable() {
				@Override
				public void run() {
					exitBattle();
				}
			});
		} else if (message.id == 13) {
			try {
				// A JSONException while parsing mission messages is uploaded and rethrown
				// unchecked, the same way BaseScene treats RPC errors.
				ClientDataManager.getInstance().getMissionsManager()
						.parseMissionLogicMessages((JSONArray) message.data, this);
			} catch (JSONException e) {
				RpcClient.getInstance().message.uploadClientException(e, null);
				throw new RuntimeException(e);
			}
		} else if (message.id == 14) {
			// Message 14 only marks the controller. exitBattle decides between the level-up window
			// and exitBattleImpl from battleController.isLevelUp().
			battleController.setLevelUpFlag();
		}
		return false;
	}

	@Override
	protected boolean handleNetworkMessage(GameMessage message) {
		boolean result = true;
		// During the guide battle, network messages are not handled. Ids other than 1 and 2 return
		// true without any action.
		if (GuideManager.getInstance().inTeachBattleStep()) { // 新手引导战斗中不处理
			result = false;
		} else if (message.id == 1) {
			getPlayStageController().getGameMenu().onBattleResumeBegin();
			// Message 1 starts the menu's battle-resume state and tracks a reconnect event, with
			// message.data as its label.
			EasyTracker.getTracker().trackEvent("Battle", "MinaReconnect", String.valueOf(message.data),
					UserInfo.getInstance().getUserId());
		} else if (message.id == 2) {
			EasyTracker.getTracker().trackEvent("Battle", "MinaReconnectFail", String.valueOf(message.data),
					UserInfo.getInstance().getUserId());
			this.showNotifyWindow(R.string.mina_network_lost, new Runnable() {
				@Override
				public void run() {
					exitBattle();
				}
			});
		}
		return result;
	}

	@Override
	protected boolean handleRpcMessageImpl(RpcClient.RpcCall response) throws JSONException {
		// Every command here reads a JSONObject result, and a missing key throws JSONException,
		// which BaseScene handles. The method always returns false.
		JSONObject result = (JSONObject) response.result;
		if (response.command.equals("Server.selectServer")) {
			// 获取游戏服务器
			String serverAdd = result.getString("server");
			int port = result.getInt("port");
			LoginHelper.getInstance().setMinaServerAndPort(serverAdd, port);
		} else if (response.command.equals("NewGuide.newGuideNotice")) {
			// The guide reward grants experience, builds a one-item reward list for the equipment
			// id, checks for a level-up, shows the notice window and then moves the guide on one
			// step.
			int exp = result.getInt("exp");
			int equipmentId = result.getInt("equip");

			UserInfo.getInstance().gainExp(exp);
			List<BattleReward> list = new ArrayList<BattleReward>();
			list.add(new BattleReward(2, equipmentId, 0, 1));

			battleController.checkLevelup();

			GuideNoticeWindow window = (GuideNoticeWindow) WindowFactory.getWindow("GuideNoticeWindow");
			window.setInfo(exp, list);
			window.startWaiting();

			HUB.getCurrWindowManager().pushWindow(window);
			GuideManager.getInstance().toNextGuideStep();
		} else if (response.command.equals("BossBattle.getPveLevelInfo")) {
			ClientDataManager.getInstance().getPveLevelManager().updatePveLevelCdTime((float) result.getDouble("cdTime"));
		} else if (response.command.equals("Mission.loadMissionDoneList")) {
			ClientDataManager.getInstance().getMissionsManager().parseMissionRpcResponse(response, this);
		}
		return false;
	}

	@Override
	protected boolean handleMinaMessageImpl(IResponse response) {
		boolean result = true;
		if (UserInfo.getInstance().getNetFlag()) {
			// This cast runs before any type test, so the net flag implies that battleController
			// is a NetBattleController. With the flag off, nothing is done and true is returned.
			NetBattleController battleController = (NetBattleController) this.battleController;
			LogUtil.d(this, "battle scene receive response: ", response);

			if (response instanceof AbstractBattleResponse) {
				long battleID = ((AbstractBattleResponse) response).getBattleID();
				// Responses for another battle or room are dropped and return false. Other
				// response types pass this filter.
				if (battleID != LoadBattleUtil.getInstance().getBattleId()) {
					return false;
				}
			} else if (response instanceof AbstractRoomResponse) {
				long id = ((AbstractRoomResponse) response).getRoomID();
				if (id != LoadBattleUtil.getInstance().getRoomId()) {
					return false;
				}
			}

			// A resume response rebuilds the battle state, then logic message 1001 is sent.
			if (response instanceof ResumeBattleResponse) {
				// 重连恢复
				resumeBattleScene((ResumeBattleResponse) response);
				// 发消息，要求场景置为可见
				HUB.messageManager.sendSimpleMessage(4, 1001);
			} else if (response instanceof RoundStartResponse || response instanceof GameEndResponse
					|| response instanceof PlayerMoveResponse || response instanceof PlayerShootResponse
					|| response instanceof NPCSkillEffectResponse|| response instanceof QuitBattleResponse) {
				// Round, end, move, shoot, NPC-skill and quit responses are not applied here but
				// queued on the controller.
				battleController.cacheResponse(response);
			} else if (response instanceof RoomInfoResponse) {
				// Room info is stored for after the game ends, and counts as unhandled, so false
				// is returned.
				RoomController.getInstance().setGameEndRoomInfo((RoomInfoResponse) response);
				result = false;
			} else {
				result = false;
			}
		}
		return result;

	}

	/**
	 * 当发生断线重连时需要重新加载该场景
	 */
	public void resumeBattleScene(ResumeBattleResponse response) {
		LogUtil.d(this, "数据重载... start");
		// The net initializer gets the resume response and then restores the game into the scene's
		// current controllers. No new controllers are created.
		IBattleInitilizer battleInitilizer = BattleInitializerFactory
				.getBattleInitilizer(BattleInitializerFactory.BattleInitilizerType.NetBattle);
		((NetBattleInitializer) battleInitilizer).bindResumeBattleResponse(response);		
		((NetBattleInitializer) battleInitilizer).resumeGame(this.battleController, this.stageController);
		LogUtil.d(this, "数据重载... finish");

	}

	/**
	 * Returns null until initBattleScene has created the stage.
	 */
	protected PlayStage getPlayStage() {
		return ((BattleSceneView) getSceneView()).getPlayStage();
	}

	/*---------------------end----------------------*/

	/*-------------------- 操作入口（控制场景状态）------------------*/

	/**
	 * 初始化新手引导战斗并配置controller和playstageController
	 */
	public void initGuide() {
		IBattleInitilizer battleInitilizer = BattleInitializerFactory
				.getBattleInitilizer(BattleInitializerFactory.BattleInitilizerType.GuidBattle);
		// The guide initializer sets up both controllers before the first turn starts. Unlike
		// initSingleGame, the turn uses the real user id and a larger final argument.
		battleInitilizer.initGame(battleController, stageController);
		battleController.startTurn(UserInfo.getInstance().getUserId(), 1, null, 0, 0, 1500000L);

		// Sends an empty message with what = 2 through the Android Handler held by HUB.
		HUB._handler.sendEmptyMessage(2);

	}
	public void initSingleGame() {
		IBattleInitilizer battleInitilizer = BattleInitializerFactory
				.getBattleInitilizer(BattleInitializerFactory.BattleInitilizerType.SingleBattle);
		battleInitilizer.initGame(battleController, stageController);
		// The single-player turn starts with id 1 in place of a user id.
		battleController.startTurn(1l, 1, null, 0, 0, 15000L);
	}

	public void exitBattle() {
		RpcClient.getInstance().message.ping(UserInfo.getInstance().getUserId());
		// The LoadBattleUtil state is cleared before leaving, so BaseScene stops matching server
		// errors to this battle.
		LoadBattleUtil.getInstance().reset();
		stageController.quitBattle();
		// With the level-up flag set, only the level-up window is pushed here and exitBattleImpl
		// is not called.
		if (battleController.isLevelUp()) {
			LevelUpWindow window = (LevelUpWindow) this.getWindowManager().pushWindow("LevelUpWindow");
			window.setLevelUpText(UserInfo.getInstance().getLevel());
		} else {
			exitBattleImpl();
		}
	}

	public void exitBattleImpl() {
		UserInfo info = UserInfo.getInstance();
		// The guide flag wins over every other rule: the player goes to the Hall and the net flag
		// is turned back on.
		if (GuideManager.getInstance().getGuideFlag()) { // 新手引导后必须转向大厅
			HUB.sceneManager.switchTo(SceneEnum.Hall);
			info.setNetFlag(true);
		} else {
			// While online, a room entry with landform mode 0 goes to Room and mode 1 to the PVE
			// map. A play-now entry with battle mode 2 goes to the PVE map and mode 1 to Profile.
			if (info.getNetFlag()) {
				if (info.getEntryType() == Constants.EntryType.room) {
					if (info.getLandformMode() == 0) {
						HUB.sceneManager.switchTo(SceneEnum.Room);
					} else if (info.getLandformMode() == 1) {
						switchToPveScene();
					}
				} else if (info.getEntryType() == Constants.EntryType.playNow) {
					// Any other combination of entry type and mode switches nowhere, and the log
					// below shows whatever new scene is already set.
					if (info.getBattleMode() == 2) {
						if (GuideManager.getInstance().getGuideFlag()) { // 做一层保险
							HUB.sceneManager.switchTo(SceneEnum.Hall);
							return;
						} else {
							switchToPveScene();
						}
					} else if (UserInfo.getInstance().getBattleMode() == 1) {
						HUB.sceneManager.switchTo(SceneEnum.Profile);
					}
				}
			} else {// 离线
				// Offline play always returns to the Cover scene.
				HUB.sceneManager.switchTo(SceneEnum.Cover);

			}
		}

		LogUtil.d(this, "exit battle to new Scene: ", HUB.sceneManager.getNewScene());
	}

	private void switchToPveScene() {
		
		// The PVE map window is moved to its recorded position before the switch, so the map opens
		// there.
		PveMapScene pveMapScene = (PveMapScene) HUB.sceneManager.getScene(SceneEnum.PveMapScene);
		((PVEMapWindow)pveMapScene.getDefaultWindow()).goToRecordMapPostion();
		HUB.sceneManager.switchTo(SceneEnum.PveMapScene);
	}

	/*-------------------- END ------------------*/
}
