/*
 * Main hub scene from which battles and rooms are started. Request methods start a waiting window
 * for the expected handler before sending through RequestResponseManager or RoomController. They
 * also set the entry type and battle mode on UserInfo, which handleMinaMessageImpl reads. Replies
 * from the server are routed here: a room entry moves to the Room scene, and a GameLoadingResponse
 * moves to LoadBattleScene with that response. Subclasses reuse this behaviour with another
 * default window.
 */
package com.calvitor.fa.application.scenes;

import com.calvitor.fa.R;
import com.calvitor.fa.Sounds;
import com.calvitor.fa.application.client.Constants;
import com.calvitor.fa.application.client.RequestResponseManager;
import com.calvitor.fa.application.client.handler.EnterRoomResponseHandler;
import com.calvitor.fa.application.client.handler.GameLoadingResponseHandler;
import com.calvitor.fa.application.client.request.UserPlayNormalPVERequest;
import com.calvitor.fa.application.client.request.UserPlayNowRequest;
import com.calvitor.fa.application.client.response.battle.GameLoadingResponse;
import com.calvitor.fa.application.client.response.room.RoomInfoResponse;
import com.calvitor.fa.application.client.response.room.UserEnterRoomResponse;
import com.calvitor.fa.application.model.data.ClientDataManager;
import com.calvitor.fa.application.model.data.RoomController;
import com.calvitor.fa.application.ui.window.HallWindow;
import com.calvitor.fa.application.ui.window.NotifyWindow;
import com.calvitor.fa.application.ui.window.PVEMapWindow;
import com.calvitor.fa.application.ui.window.ProfileWindow;
import com.calvitor.fa.application.ui.window.TeamPlayWindow;
import com.calvitor.fa.application.ui.window.WaitingWindow;
import com.calvitor.fa.application.ui.window.WindowFactory;
import com.calvitor.fa.application.user.GuideManager;
import com.calvitor.fa.application.user.UserInfo;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.message.GameMessage;
import com.calvitor.fa.net.response.IResponse;
import com.calvitor.fa.scene.SceneEnum;

public class ProfileScene extends SimpleScene {
	public ProfileScene() {
		super("ProfileWindow");
		getSceneView().bindTextureGroup(HUB.activity.getResourceParserManager().mainGroup);
	}

	/**
	 * Lets subclasses such as PveMapScene keep this scene's request handling while showing a
	 * different window.
	 */
	public ProfileScene(String window) {
		super(window);
		getSceneView().bindTextureGroup(HUB.activity.getResourceParserManager().mainGroup);
	}

	@Override
	protected void onSceneLoaded() {
		if (GuideManager.getInstance().getGuideFlag()) {
			((ProfileWindow) getDefaultWindow()).showGuide();
		}
		((ProfileWindow) getDefaultWindow()).initToShow();
		// Switches the sound from snd_30 to snd_29, which LoadBattleScene stops again when a
		// battle loads.
		HUB.soundManager.stopBackground(Sounds.snd_30);
		HUB.soundManager.playSound(Sounds.snd_29);
	}

	@Override
	protected boolean handleLogicMessage(GameMessage message) {
		super.handleLogicMessage(message);

		if (message.id == 12) {
			if (getDefaultWindow() instanceof ProfileWindow) {
				((ProfileWindow) getDefaultWindow()).setUserInfo();
			}
		}

		return true;
	}

	@Override
	protected boolean handleMinaMessageImpl(IResponse response) {
		super.handleMinaMessageImpl(response);
		// Room info replies are left unhandled here, so they return false.
		if (response instanceof RoomInfoResponse) {
			return false;
		} else if (response instanceof UserEnterRoomResponse) {
			// Only a room entry goes to the Room scene; for other entry types the reply falls
			// through to false.
			if (UserInfo.getInstance().getEntryType() == Constants.EntryType.room) {
				// A TeamPlayWindow on top is closed first, so it does not stay open over the room.
				if (HUB.getCurrWindowManager().getFocusedWindow() instanceof TeamPlayWindow) {
					HUB.getCurrWindowManager().popWindow();
				}
				HUB.sceneManager.switchTo(SceneEnum.Room);
				return true;
			}
		} else if (response instanceof GameLoadingResponse) {
			LoadBattleScene scene = (LoadBattleScene) HUB.sceneManager.switchTo(SceneEnum.LoadBattle);
			// The loading response is handed to the new LoadBattleScene, which needs it before its
			// own loading starts.
			scene.setGameLoadingResponse((GameLoadingResponse) response);
			return true;
		}
		return false;

	}

	/***
	 * "立刻战斗" 请求匹配其他玩家并加入新房间
	 */
	public void playNow() {
		UserInfo userInfo = UserInfo.getInstance();
		RequestResponseManager rrManager = RequestResponseManager.getInstance();

		UserPlayNowRequest request;
		// During the tutorial the guide UI is hidden, the battle scene is set up and the guide is
		// marked finished before a tutorial play-now request is built.
		if (GuideManager.getInstance().getGuideFlag()) {
			userInfo.setNetFlag(true);
			HUB.sceneManager.hideIndicatorView();
			HUB.sceneManager.hideGuideArrow();
			((HallWindow) WindowFactory.getWindow("HallWindow")).hideGuide();
			((ProfileWindow) WindowFactory.getWindow("ProfileWindow")).hideGuide();
			// 初始化新手引导专用battle
			BattleScene bScene = (BattleScene) HUB.sceneManager.getScene(SceneEnum.Battle);
			bScene.initBattleScene();
			GuideManager.getInstance().finishGuide();
			request = new UserPlayNowRequest(userInfo.getUserId(), true);
		} else {
			request = new UserPlayNowRequest(userInfo.getUserId(), false);
		}
		// The waiting window is started before the request is queued, so the reply handler finds
		// it waiting.
		HUB.waitingWindowController.startWaitingForMina(GameLoadingResponseHandler.class, WaitingWindow.WaitingViewType.matching);
		rrManager.addRequest(request);
		userInfo.setEntryType(Constants.EntryType.playNow); // 设置进入方式
		// Play-now always uses landform mode 0 and battle mode 1; PVE paths use battle mode 2.
		userInfo.setLandformMode(0);// 默认模式
		userInfo.setBattleMode(1);// 设置对战模式
		HUB.sceneManager.writeLog("send PlayNow request and wait matching");
	}

	// 创建pvp房间
	public void sendCreatePVPRoomRequest() {
		// Room requests wait for the enter-room handler with the loading view, while battle
		// requests wait for the game-loading handler.
		HUB.waitingWindowController.startWaitingForMina(EnterRoomResponseHandler.class, WaitingWindow.WaitingViewType.loading);
		RoomController.getInstance().sendCreatePVPRoomRequest();
	}

	/**
	 * 进入pvp房间
	 */
	public void sendEnterPVPRoomRequest() {
		HUB.waitingWindowController.startWaitingForMina(EnterRoomResponseHandler.class, WaitingWindow.WaitingViewType.loading);
		RoomController.getInstance().sendEnterPVPRoomRequest();
	}

	/**
	 * 创建pve房间
	 */
	public void sendCreatePVERoomRequest(int mapId) {
		HUB.waitingWindowController.startWaitingForMina(EnterRoomResponseHandler.class, WaitingWindow.WaitingViewType.loading);
		RoomController.getInstance().sendCreatePVERoomRequest(mapId);
	}

	/**
	 * 进入pve房间
	 */
	public void sendEnterPVERoomRequest(int mapId) {
		HUB.waitingWindowController.startWaitingForMina(EnterRoomResponseHandler.class, WaitingWindow.WaitingViewType.loading);
		RoomController.getInstance().sendEnterPVERoomRequest(mapId);
	}

	/**
	 * 点击地图选择对应战斗
	 */
	public void sendPVEBattleRequest(int cellMapId) {
		UserInfo userInfo = UserInfo.getInstance();
		if (GuideManager.getInstance().getGuideFlag()) {
			userInfo.setNetFlag(true);
			HUB.sceneManager.hideIndicatorView();
			HUB.sceneManager.hideGuideArrow();
		}
		// Ids above 100 send a direct PVE battle request; for example 101 sends one, while 100
		// opens the PVP choose window and sets battle mode 2.
		if (cellMapId > 100) {
			sendNormalPVERequest(cellMapId);
		} else {
			HUB.getCurrWindowManager().pushWindow(WindowFactory.getWindow("PVPChooseWindow"));
			UserInfo.getInstance().setBattleMode(2);
		}
		((PVEMapWindow) WindowFactory.getWindow("PVEMapWindow")).recordPveMapPostion();
	}

	private void sendNormalPVERequest(int cellMapId) {
		RequestResponseManager rrManager = RequestResponseManager.getInstance();

		// Sets the same entry type as play-now, so the loading reply is handled the same way as a
		// play-now match.
		HUB.waitingWindowController.startWaitingForMina(GameLoadingResponseHandler.class, WaitingWindow.WaitingViewType.loading);
		UserPlayNormalPVERequest request = new UserPlayNormalPVERequest(UserInfo.getInstance().getUserId(), cellMapId);
		rrManager.addRequest(request);
		UserInfo.getInstance().setEntryType(Constants.EntryType.playNow); // 设置进入方式
		UserInfo.getInstance().setBattleMode(2); // 设置pve模式
	}

	public void checkPackageState(final Runnable defaulRunnable) {
		if (ClientDataManager.getInstance().getPackageManager().hasNoEquipmentsCapacity()) {
			NotifyWindow notifyWindow = (NotifyWindow) WindowFactory.getWindow("NotifyWindowWithCancle");
			notifyWindow.setText(HUB.activity.getResources().getString(R.string.package_full));
			notifyWindow.setRunnable(new Runnable() {
				@Override
				public void run() {
					HUB.sceneManager.switchTo(SceneEnum.Package);
				}
			});
			// Cancelling the dialog still runs the default action, so a full package only delays
			// it; confirming opens the Package scene instead.
			notifyWindow.setCancelRunnable(defaulRunnable);
			HUB.getCurrWindowManager().pushWindow(notifyWindow);

		} else {
			defaulRunnable.run();
		}
	}
}
