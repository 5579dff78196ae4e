/*
 * Base for scenes built around a single named window, supplying shared handling of logic, network,
 * Mina and RPC messages. Network errors and RPC server error codes become notify windows whose
 * callback exits, returns to the hall, or re-requests data. Successful RPC responses are routed by
 * command string into the ClientDataManager sub-managers, LoginHelper and UserInfo. The subclasses
 * shown call these super handlers first and then add their own commands.
 */
package com.calvitor.fa.application.scenes;

import com.calvitor.fa.R;
import com.calvitor.fa.application.activitynotice.ActivityManager;
import com.calvitor.fa.application.client.ErrorCode;
import com.calvitor.fa.application.client.LoginHelper;
import com.calvitor.fa.application.client.response.room.UserEnterRoomResponse;
import com.calvitor.fa.application.client.rpc.RpcClient;
import com.calvitor.fa.application.model.config.ConfigManager;
import com.calvitor.fa.application.model.data.ClientDataManager;
import com.calvitor.fa.application.model.data.PackageManager;
import com.calvitor.fa.application.ui.window.LevelUpWindow;
import com.calvitor.fa.application.ui.window.WindowFactory;
import com.calvitor.fa.application.user.UserInfo;
import com.calvitor.fa.application.util.LoadBattleUtil;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.message.GameMessage;
import com.calvitor.fa.net.response.IResponse;
import com.calvitor.fa.scene.Scene;
import com.calvitor.fa.scene.SceneEnum;
import com.calvitor.fa.scene.SceneView;
import com.calvitor.fa.ui.Window;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 以单个默认窗口为主的场景基类
 * 
 */
public abstract class SimpleScene extends BaseScene {
	
	/**
	 * Notify-window callback that takes the player back to the hall, or out of battle when a
	 * battle is the current scene.
	 */
	protected final Runnable returnToHall = new Runnable() {
		@Override
		public void run() {
			switchToHall();
		}};
	/**
	 * Callback attached to fatal network and server errors.
	 */
	protected final Runnable exitRun = new Runnable() {
		@Override
		public void run() {
			killMyself();
		}
	};
	/**
	 * Key passed to WindowFactory.getWindow on every getDefaultWindow call.
	 */
	private String windowName;
	
	/**
	 * 创建一个给定winodwName的SimpleScene
	 * <p>
	 * 注意：windowName必须能够在WindowFactory::getWindow中找到对应的窗口
	 * </p>
	 * 
	 * @param windowName window的名称
	 */
	public SimpleScene(String windowName) {
		this.windowName = windowName;
	}

	
	/**
	 * 创建一个SceneView，用于显示场景
	 */
	@Override
	protected SceneView initSceneView() {
		return new SceneView(this);
	}
	
	/**
	 * 返回windowName对应的Window
	 */
	@Override
	public Window getDefaultWindow() {
		// The window is looked up by name on each call rather than held in a field.
		return WindowFactory.getWindow(windowName);
	}

	/**
	 * 所有ActivityNoticeWindow的更新放在这里
	 */
    @Override
    public void updateModel(long dt) {
        super.updateModel(dt);
        // 活动通知刷新
        ActivityManager.getInstance().update();
    }
	
	/******************************************************
	 *****************	    Logic Message 	***************
	 ******************************************************/
	
	@Override
	protected boolean handleLogicMessage(GameMessage msg) {
		super.handleLogicMessage(msg);
        // Message 13 carries a JSONArray for the missions manager; a JSONException from parsing is
        // rethrown unchecked.
        if (msg.id == 13) {
        	try {
				ClientDataManager.getInstance().getMissionsManager().parseMissionLogicMessages((JSONArray) msg.data, this);
			} catch (JSONException e) {
				throw new RuntimeException(e);
			}
        } else if (msg.id == 14) {
    		// The flag is set before the level-up window is pushed, and the window shows the level
    		// read from UserInfo at this point.
    		ClientDataManager.getInstance().getMissionsManager().setMissionTriggerLevelUpFlag();
        	LevelUpWindow lw = (LevelUpWindow) HUB.getCurrWindowManager().pushWindow("LevelUpWindow");
        	lw.setLevelUpText(UserInfo.getInstance().getLevel());
        }
		return false;
	}

	/******************************************************
	 *****************   Network Message 	***************
	 ******************************************************/

	@Override
	protected boolean handleNetworkMessage(GameMessage msg) {
		// Message 102 wraps an RpcCall whose result holds a server error code.
		if (msg.id == 102) {
			RpcClient.RpcCall response = (RpcClient.RpcCall) msg.data;
			handleRPCServerErrorCode(response);
		} else if (msg.id == 100) {
			// On the cover scene a timeout is reported as a network error and exits; elsewhere it
			// offers a return to the hall.
			if (HUB.sceneManager.isInCover()) {
				showNotifyWindow(R.string.php_network_error, exitRun);
			} else {
				showNotifyWindow(R.string.php_time_out, returnToHall);
			}
		} else if (msg.id == 101) {
			showNotifyWindow(R.string.php_network_error, this.exitRun);
		}        
		return false;
	}
	
	@Override
	protected boolean handleMinaMessageImpl(IResponse responseMsg) {
		// Remembers the room id from an enter-room response in LoadBattleUtil; every other
		// response is ignored here.
		if (responseMsg instanceof UserEnterRoomResponse) {
			UserEnterRoomResponse response = (UserEnterRoomResponse) responseMsg;
			LoadBattleUtil.getInstance().setRoomId(response.getRoomID());
		}
		return false;
	}

	@Override
	protected boolean handleRpcMessageImpl(RpcClient.RpcCall response)
			throws JSONException {
		// The result is cast to JSONObject up front, so a non-object result throws
		// ClassCastException even when its command is not handled below.
		JSONObject result = (JSONObject) response.result;
		String command = response.command;
		
		// Commands are matched by exact string; anything not listed falls through with no effect.
		if (command.equals("Server.selectServer")) {
			String server = result.getString("server");
			int port = result.getInt("port");
			LoginHelper.getInstance().setMinaServerAndPort(server, port);
		} else if (command.equals("Package.getPackageContents")) {
			PackageManager manager = ClientDataManager.getInstance().getPackageManager();
			manager.parseJson(result);
		} else if (command.equals("Mall.getEquipmentList")) {
			ClientDataManager.getInstance().getMallManager().setMallItems(result);
		} else if (command.equals("Player.setPlayerGender")) { 
			UserInfo.getInstance().applyEditGender();
		} else if (command.equals("Player.updatePlayerName")) {
			UserInfo.getInstance().applyEditName();
		} else if (command.equals("Mission.loadMissionList")
				|| command.equals("Mission.loadMissionDoneList") 
				|| command.equals("Mission.finishTargetWithCrystal")
				|| command.equals("Mission.loadMissionNewList")
				|| command.equals("Mission.rewardMission")) {
			// Five mission commands share one parser, which also receives this scene.
			ClientDataManager.getInstance().getMissionsManager().parseMissionRpcResponse(response, this);
		} else if (command.equals("BossBattle.loadPveLevelUnlockInfo")) {
			ClientDataManager.getInstance().getPveLevelManager().parsePVELevelRpcResponse(response);
		} else if (command.equals("Rank.loadTodayWinRankList")
				|| command.equals("Rank.loadYesterdayWinRankList")
				|| command.equals("Rank.loadGSRankList")
				|| command.equals("Rank.loadTotalWinRankList")) {
			ClientDataManager.getInstance().getRankManager().parseRankRpcResponse(response);
		}
        else if (command.equals("Security.verifyPurchase")) {
        	 ClientDataManager.getInstance().getChargeManager().parseSecurityVerifyPurchase(response); 
		}else if(command.equals("Buff.loadBuffItemList")){
        	System.out.println("buff item load: "+result);
        	PackageManager manager = ClientDataManager.getInstance().getPackageManager();
        	// Only the buffList array of the result is handed to the package manager.
        	manager.loadBuff(result.getJSONArray("buffList"));
        }
        
		return false;
	}

	/**
	 * 处理错误码
	 * 
	 * @param response
	 */
	private void handleRPCServerErrorCode(RpcClient.RpcCall response) {
		// A result without an integer errCode throws an unchecked exception instead of showing a
		// notice.
		JSONObject result = (JSONObject) response.result;
		int errCode;
		try {
			errCode = result.getInt("errCode");
		} catch (JSONException e) {
			throw new RuntimeException(e);
		}
		String errTip = ConfigManager.getInstance().getErrorTip(errCode);
		// Maintenance, invalid session, illegal request and server-wrong codes end with exitRun.
		if (errCode == ErrorCode.SERVER_STATE_MAINTAIN
				|| errCode == ErrorCode.SESSION_INVALID
				|| errCode == ErrorCode.ILLEGAL_REQUEST
				|| errCode == ErrorCode.SERVER_WRONG
				) {
			showNotifyWindow(errTip, exitRun);
		} else if (errCode == ErrorCode.REWARD_MISSION_INVALID) {
			// 领取任务奖励时任务已经领取 直接更新任务列表
			if (this instanceof MissionScene) {
				Runnable action = new Runnable() {
					@Override
					public void run() {
						ClientDataManager.getInstance().getMissionsManager().sendloadMissionListRequest();
					}};
				showNotifyWindow(errTip, action);
			}
		} else if (errCode == ErrorCode.EQUIP_ITEM_SLOT_USED_OUT 
				|| errCode == ErrorCode.SOLT_USED_OUT
				|| errCode == ErrorCode.NEEDLEVEL_NOT_REACH
				|| errCode == ErrorCode.NO_NEED_TO_REPAIR
				|| errCode == ErrorCode.CAN_NOT_REPAIR_ITEM
				|| errCode == ErrorCode.NOT_IN_PACK
				|| errCode == ErrorCode.EQUIP_WRONG_TYPE_EQUIPMENT 
				|| errCode == ErrorCode.CANNOT_FETCH
				|| errCode == ErrorCode.SERVER_ERROR_DATA_FAULT) {
			// Package-related codes re-request the package contents and then leave for the hall or
			// exit the battle.
			doPackageErrorCode(errTip);
		} else if (errCode == ErrorCode.CRYNUM_NOT_CONSISTENT) {
			doMallErrorCode(errTip);
		} else if (errCode == ErrorCode.CAN_NOT_STRENTHEN_ITEM
				|| errCode == ErrorCode.SKILL_LEVEL_MAX
				|| errCode == ErrorCode.SKILL_UPGREAD_INVALID) {
			// These codes and any unlisted code only show the tip, with no callback.
			doOnlyNotice(errTip);
		} else {
			doOnlyNotice(errTip);
		}
	}

	/**
	 * 重置背包道具请求
	 * 
	 * @param errTip
	 */
	private void doPackageErrorCode(String errTip) {
		Runnable action = new Runnable() {
			@Override
			public void run() {
				// 重置背包道具请求
				RpcClient.getInstance().packageMng.getPackageContents(UserInfo.getInstance().getUserId());
				switchToHall();
			}
		};
		showNotifyWindow(errTip, action);
	}
	
	/**
	 * 重置装备列表请求
	 * 
	 * @param errTip
	 */
	private void doMallErrorCode(String errTip) {
		Runnable action = new Runnable() {
			@Override
			public void run() {
				// A crystal count mismatch re-requests the mall equipment list but stays in the
				// current scene.
				RpcClient.getInstance().mall.getEquipMentList(UserInfo
						.getInstance().getUserId());
			}
		};
		showNotifyWindow(errTip, action);
	}

	public void doOnlyNotice(String errTip) {
		showNotifyWindow(errTip, null);
	}
	
	/**
	 * Both shortage notices send the player to the charge scene when the notice's callback runs.
	 */
	public void noticeCoins() {
		Runnable action = new Runnable() {
			@Override
			public void run() {
				HUB.sceneManager.switchTo(SceneEnum.Charge);
			}
		};
		showNotifyWindow(R.string.notice_coin_not_enough, action);
	}
	
	public void noticeCrystals() {
		Runnable action = new Runnable() {
			@Override
			public void run() {
				HUB.sceneManager.switchTo(SceneEnum.Charge);
			}
		};
		showNotifyWindow(R.string.notice_crystal_not_enough, action);
	}
	
	private void switchToHall() {
		// Checks the scene manager's current scene, not this instance; a battle scene is left
		// through exitBattle rather than a direct switch to the hall.
		Scene currentScene = HUB.sceneManager.getCurrentScene();
		if (currentScene instanceof BattleScene)
			((BattleScene) currentScene).exitBattle();
		else
			HUB.sceneManager.switchTo(SceneEnum.Hall);
	}
}
