/*
 * Drives the startup cover screen through a state machine. It waits for config, logs in over RPC,
 * may fetch newer config data, batch-loads user info, then waits for texture parsing. After that
 * it either opens character selection or waits for the progress bar before entering the game.
 * Logic messages set the config and texture flags that updateModel polls each frame, while RPC
 * responses advance the state directly; switchState runs exit work for the old state, then entry
 * work for the new one. Leaving for the hall normally uses the Flash style, whose hide start
 * triggers a white fade before the hall's own enter animation.
 */
package com.calvitor.fa.application.scenes;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;

import com.calvitor.fa.R;
import com.calvitor.fa.application.activitynotice.ActivityManager;
import com.calvitor.fa.application.client.ErrorCode;
import com.calvitor.fa.application.client.LoginHelper;
import com.calvitor.fa.application.client.RequestResponseManager;
import com.calvitor.fa.application.client.rpc.RpcClient;
import com.calvitor.fa.application.client.util.PlayerUtil;
import com.calvitor.fa.application.download.DownloadManager;
import com.calvitor.fa.application.model.config.ConfigManager;
import com.calvitor.fa.application.model.config.StringCompresser;
import com.calvitor.fa.application.model.data.ClientDataManager;
import com.calvitor.fa.application.model.data.PackageManager;
import com.calvitor.fa.application.ui.window.CoverWindow;
import com.calvitor.fa.application.ui.window.WaitingWindow;
import com.calvitor.fa.application.ui.window.WindowFactory;
import com.calvitor.fa.application.user.GuideManager;
import com.calvitor.fa.application.user.UserInfo;
import com.calvitor.fa.application.util.RateUtil;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.message.GameMessage;
import com.calvitor.fa.model.PlayerInfo;
import com.calvitor.fa.scene.IAnimationView;
import com.calvitor.fa.scene.SceneEnum;
import com.calvitor.fa.scene.flat.SceneNode;
import com.calvitor.fa.scene.flat.Sprite;

import org.json.JSONException;
import org.json.JSONObject;

public class CoverScene extends SimpleScene {
	/**
	 * Set when logic message 6 arrives and polled in WAITING_TEXTURE; cleared on unload so the
	 * next load waits again.
	 */
	private boolean isFinishParserTexture = false;
	/**
	 * Set when logic message 7 arrives and polled in WAITING_CONFIG; also cleared on unload.
	 */
	private boolean isFinishLoadConfig = false;
	/**
	 * Set when the client-too-old notice is shown and cleared by resetLoadingMark.
	 */
	private boolean isPause;
	private CoverState state = CoverState.INIT;
	/**
	 * Static flag set on entering SELECT_CHARACTER and cleared by resetLoadingMark; it can be read
	 * without a CoverScene instance.
	 */
	public static boolean _showSelectCharacterWindow = false;
	
	public CoverScene() {
		super("CoverWindow");
		this.getSceneView().bindTextureGroup(HUB.activity.getResourceParserManager().coverGroup);
		HUB.sceneManager.hideOnScreenLog();
		// With the Flash style, hiding this scene plays a white fade; the hide end is reported
		// later by onEnterHallAnimEnded.
		getSceneView().addAnimationListener(new IAnimationView.BaseViewAnimListener(){
			@Override
			public void onHideAnimationStart(IAnimationView view){
				if (getSceneView().getAnimStyle() == IAnimationView.AnimStyle.Flash){
					playEnterHallAnim();
				}
			}
		});
	}

	/**
	 * Listed in the order startup usually runs. Only WAITING_CONFIG, WAITING_TEXTURE and
	 * WAITING_PROGRESS are polled in updateModel; the rest advance from RPC responses or, for
	 * INIT, from onSceneLoaded, and LOAD_NEW_SCENE is final.
	 */
	public enum CoverState{
		INIT,
		WAITING_CONFIG,
		RPC_REQUST_LOGIN,
		RPC_REQUST_NEW_CONFIG_DATA,
		RPC_REQUEST_USER_INFO,
		WAITING_TEXTURE,
		SELECT_CHARACTER,
		WAITING_PROGRESS,
		LOAD_NEW_SCENE;
	}
	
	/**
	 * Switching to the current state does nothing, so entry actions such as RPC calls are not
	 * repeated. Exit work runs first, then entry work, and only then is the field updated, so
	 * getCoverState and isLoginSuccess still report the old state while entry actions run.
	 */
	private void switchState(CoverState state){
		if (this.state == state) {
			return;
		}
		switch (this.state) {
		// Leaving the texture wait speeds up the progress bar, as entering WAITING_PROGRESS does.
		case WAITING_TEXTURE:
			((CoverWindow)getDefaultWindow()).speedUpProgress();
			break;
		// Leaving the config wait updates the tips on the cover window.
		case WAITING_CONFIG:
			((CoverWindow)getDefaultWindow()).setTips();
		default:
			break;
		}
		
		
		switch (state) {
		case WAITING_CONFIG:
			restartLoading();
			break;
		case RPC_REQUST_LOGIN:
			startRpcLogin();
			break;
		case RPC_REQUST_NEW_CONFIG_DATA:
			RpcClient.getInstance().configData.loadConfigRevisionData(UserInfo.getInstance().getUserId());
			break;
		case RPC_REQUEST_USER_INFO:
			// Download tasks are set up before the batched user info request is sent.
			DownloadManager.getInstance().initTasks();
			RpcClient.getInstance().batchLoadUserInfo(UserInfo.getInstance().getUserId());
			break;
		case WAITING_PROGRESS:
			((CoverWindow)getDefaultWindow()).speedUpProgress();
			break;
		case SELECT_CHARACTER:
			// The state stays SELECT_CHARACTER until a Player.updatePlayerName response under the
			// guide moves it to WAITING_PROGRESS.
			getWindowManager().pushWindow("SelectCharacterWindow");
			_showSelectCharacterWindow = true;
			break;
		case LOAD_NEW_SCENE:
			enterGame();
			break;
		default:
			break;
		}
		this.state = state;
	}
	
	public CoverState getCoverState(){
		return this.state;
	}
	
	@Override
	public void updateModel(long dt){
		super.updateModel(dt);
		
		// Only the polling states are handled here; each checks a flag or the progress bar every
		// frame and calls switchState once the check passes.
		switch (state) {
		case WAITING_CONFIG:
			if (isFinishLoadConfig) {
				switchState(CoverState.RPC_REQUST_LOGIN);
			}
			break;
		case WAITING_TEXTURE:
			if (isFinishParserTexture){				
				// In the guide's create-user step the player picks a character first; otherwise
				// loading just waits for the progress bar.
				if (GuideManager.getInstance().getGuideFlag() && GuideManager.getInstance().inCreateUserStep()) {
					switchState(CoverState.SELECT_CHARACTER);
				}else{
					switchState(CoverState.WAITING_PROGRESS);
				}				
			}
			break;
		case WAITING_PROGRESS:
			boolean done = ((CoverWindow)getDefaultWindow()).isProgressDone();
			if(done){
				switchState(CoverState.LOAD_NEW_SCENE);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * Login counts as done for any state past login: RPC_REQUST_NEW_CONFIG_DATA gives true, while
	 * WAITING_CONFIG gives false.
	 */
	public boolean isLoginSuccess(){
		boolean result = state != CoverState.INIT 
				&& state != CoverState.RPC_REQUST_LOGIN
				&& state != CoverState.WAITING_CONFIG;
		return result;
	}

	@Override
	protected void onSceneLoaded(){
		super.onSceneLoaded();
		// RPC and login state are reset before the state machine starts, so each load begins a
		// fresh login.
		resetRpcMark();
		resetLoadingMark();
		switchState(CoverState.WAITING_CONFIG);		
	}
	
	protected void onSceneUnLoaded(){
		// Both loading flags are cleared so a later load waits for config and textures again.
		super.onSceneUnloaded();
		resetRpcMark();
		resetLoadingMark();
		isFinishLoadConfig = false;
		isFinishParserTexture = false;
	}
	
	private void restartLoading(){
		// Resource parsing resumes only while config or textures are still pending; if both are
		// done, only the waiting status is reset.
		if (!isFinishLoadConfig || !isFinishParserTexture) {
			HUB.activity.getResourceParserManager().resume();				
		}
		HUB.waitingWindowController.resetWaitingStatus();
	}
	
	private void startRpcLogin(){
		HUB.waitingWindowController.startWaitingForLogic(1000, WaitingWindow.WaitingViewType.nothing);
		HUB.sceneManager.hideOnScreenLog();
		// The net flag is set before connecting; resetRpcMark clears it again.
		UserInfo.getInstance().setNetFlag(true);
		// The login URL can be overridden through the fa.rpc.url system property.
		String url = System.getProperty("fa.rpc.url", "https://login.example/web/index.php");
		LoginHelper.getInstance().connect(url);
	}
	
	private void startGuideBattle(){
		// Runs the teaching battle offline: the net flag is cleared, landform mode is set to 1,
		// and the battle scene is switched to and set up for the guide.
		final UserInfo info = UserInfo.getInstance();
		info.setNetFlag(false);
		info.setLandformMode(1);
		BattleScene battleScene = (BattleScene)HUB.sceneManager.switchTo(SceneEnum.Battle);
		battleScene.initBattleScene();
		battleScene.initGuide();
	}
	
	@Override
	protected boolean handleLogicMessage(GameMessage message){
		super.handleLogicMessage(message);
		// 6: textures parsed, 7: config loaded, 15: newer client version, 18: config load failed
		if (message.id == 6) {
			isFinishParserTexture = true;
		} else if (message.id == 7){
			isFinishLoadConfig = true;
		} else if (message.id == 15) {
			LoginHelper.getInstance().setVersionLow((String)message.data);
		} else if (message.id == 18){
			showNotifyWindow(R.string.config_load_fail, exitRun);
		}
		return true;
	}

	@Override
	protected boolean handleNetworkMessage(GameMessage message){
		// 102: rpc call returned a server error
		if (message.id == 102) {
			// The server error is handled before the base class sees the message, and false is
			// returned in all cases.
			RpcClient.RpcCall call = (RpcClient.RpcCall) message.data;
			handleRPCServerErrorCode(call);
		}
		super.handleNetworkMessage(message);		
		return false;
	}
	
	private void handleRPCServerErrorCode(RpcClient.RpcCall response){
		// The result must be a JSON object with errCode; if the key is missing, the exception is
		// reported to the server and rethrown unchecked.
		final JSONObject result = (JSONObject)response.result;
		int errorCode;
		try {
			errorCode = result.getInt("errCode");
		} catch (JSONException e) {
			RpcClient.getInstance().message.uploadClientException(e, null);
			throw new RuntimeException(e);
		}
		// Only the client-version-low code gets a notice here; other codes are passed on only to
		// super.handleNetworkMessage.
		if (errorCode == ErrorCode.CLIENT_VERSION_LOW) {
			Runnable okRun,cancelRun,backRun;
			try {
				isPause = true;
				// If packageName is missing, no notice is shown and the exception is only printed
				// and reported.
				final String packageName = result.getString("packageName");
				// OK opens the rating page for the package named by the server.
				okRun = new Runnable(){
					@Override
					public void run() {
						RateUtil.Rate(HUB.activity,packageName);
					}					
				};
				// message 4 exits the game
				cancelRun = new Runnable(){
					@Override
					public void run() {
						HUB.messageManager.sendSimpleMessage(4, 4);
					}
				};
				backRun = new Runnable(){
					@Override
					public void run() {
						HUB.messageManager.sendSimpleMessage(4, 4);
					}
				};
				showNotifyWindowWithCancle(R.string.notice_apk_require_update, okRun, cancelRun,backRun);
			} catch (JSONException e) {
				e.printStackTrace();
				RpcClient.getInstance().message.uploadClientException(e, null);
			}
		}
	}
	
	@Override
	protected boolean handleRpcMessageImpl(RpcClient.RpcCall response) throws JSONException {
		super.handleRpcMessageImpl(response);
		// The result is cast to JSONObject for every command; a JSONException from a missing key
		// propagates to the caller.
		JSONObject responseResult = (JSONObject)response.result;
		String common = response.command;
		if (common.equals("Login.processLogin")) {
			// The login response carries the socket server and port, the user profile and the
			// server data version.
			final String server = responseResult.getString("server");
			int port = responseResult.getInt("port");
			LoginHelper.getInstance().setMinaServerAndPort(server, port);
			
			//user info
			JSONObject userinfo = responseResult.getJSONObject("userinfo");
			PlayerInfo info = PlayerUtil.readMyJSON(userinfo);
			final UserInfo userInfo = UserInfo.getInstance();
			userInfo.init(info, userinfo.getInt("userExp"), userinfo.getInt("coin"), userinfo.getInt("crystal"),userinfo.getInt("pvpWin"));
			userInfo.setBattleScore(userinfo.getInt("battleScore"));
			RpcClient.getInstance().message.ping(userInfo.getUserId());
			GuideManager guidManager = GuideManager.getInstance();
			// In the guide's teaching-battle or create-user step, level and exp are forced to 1
			// and 0, whatever the server sent.
			if (guidManager.getGuideFlag() && (guidManager.inTeachBattleStep() || guidManager.inCreateUserStep())) {
				userInfo.setLevel(1);
				userInfo.setExp(0);
			}
			PackageManager packageManager = ClientDataManager.getInstance().getPackageManager();
			packageManager.initItemUgid(userinfo.getInt("item0"), userinfo.getInt("item1"));
			
			// A newer server data version detours through RPC_REQUST_NEW_CONFIG_DATA: server 5
			// against local 4 fetches revisions, while an equal or lower version goes straight to
			// user info.
			int serverDataVersion = responseResult.getInt("dataVersion");
			if(serverDataVersion > ConfigManager.getInstance().getDataVersion()){
				switchState(CoverState.RPC_REQUST_NEW_CONFIG_DATA);
			}else{
				switchState(CoverState.RPC_REQUEST_USER_INFO);
			}
		} else if(response.command.equals("Mission.loadMissionList")){
			// When the mission list response arrives, StringCompresser resources are released and
			// loading moves on to WAITING_TEXTURE.
			StringCompresser.releaseAllResources();
			switchState(CoverState.WAITING_TEXTURE);
		}else if(common.equals("LoadData.loadConfigRevisionData")){
			// Revision data is applied before the state moves on to requesting user info.
			ConfigManager.getInstance().applyData(responseResult);
			switchState(CoverState.RPC_REQUEST_USER_INFO);
		} else if (common.equals("Skill.loadUserSkillsInfo")) {
			UserInfo.getInstance().parseSkillInfo(responseResult);
		} else if (common.equals("Message.activityNotice2")) {
			ActivityManager activityMng = ActivityManager.getInstance();
			activityMng.parseAndSetActivityNotice(responseResult.getJSONObject("noticeInfos"));
			activityMng.downloadNoticeUrlImage();
		} else if (common.equals("Player.updatePlayerName")) {
			UserInfo.getInstance().applyEditName();
			// Only under the guide does a name change advance the guide step and move from
			// character selection to the progress wait.
			if (GuideManager.getInstance().getGuideFlag()) {
				GuideManager.getInstance().toNextGuideStep();
				switchState(CoverState.WAITING_PROGRESS);
			}
		}
		return false;
	}
		
	private void resetLoadingMark(){
		isPause = false;
		_showSelectCharacterWindow = false;
	}
	
	private void resetRpcMark(){
		// Clears the net flag, the login helper, the RPC client and the stored server address, so
		// the next login starts over.
		UserInfo.getInstance().setNetFlag(false);
		LoginHelper.getInstance().reset();
		RpcClient.getInstance().reset();
		RequestResponseManager.getInstance().setServerAddr(null, 0);
	}
	
	@Override
	public void dealUnprocessedBackKey(){
		// Back on the cover screen calls killMyself rather than going to another scene.
		killMyself();
	}
	
	
	private void enterGame(){
		// Under the guide, the teaching-battle step starts the offline guide battle and other
		// steps go to the hall without the flash; outside the guide the hall is entered with the
		// flash.
		if (GuideManager.getInstance().getGuideFlag()) {
			if (GuideManager.getInstance().inTeachBattleStep()) {
				BattleScene scene = (BattleScene)HUB.sceneManager.getScene(SceneEnum.Battle);
				scene.initBattleScene();
				CoverScene coverScene = (CoverScene)HUB.sceneManager.getScene(SceneEnum.Cover);
				coverScene.startGuideBattle();
			}else{
				HUB.sceneManager.switchTo(SceneEnum.Hall);				
			}
		}else{
			switchToHallWidthAnim();
		}
	}
	
	public void switchToHallWidthAnim(){
		// The Flash style must be set before switching so the hide-start listener plays the white
		// fade.
		getSceneView().setAnimStyle(IAnimationView.AnimStyle.Flash);
		HUB.sceneManager.switchTo(SceneEnum.Hall);
	}
	
	private void playEnterHallAnim(){
		final CoverWindow coverWindow = ((CoverWindow)(WindowFactory.getWindow("CoverWindow")));
		// A white sprite covering the window fades from alpha 0 to 1 over 0.7; on END it is
		// removed and the hall enter animation starts.
		final Sprite whitebg = new Sprite("ui/common/white");
		whitebg.setWidthHeight(coverWindow.getWidth(), coverWindow.getHeight());
		whitebg.setAlpha(0);
		coverWindow.addChild(whitebg);
		
		Timeline whiteTl = Timeline.createSequence()
				.push(Tween.set(whitebg, SceneNode.SceneNodeAccessor.OPACITY)
						.target(0))				
				.push(Tween.to(whitebg, SceneNode.SceneNodeAccessor.OPACITY, 0.7f)
						.target(1)
						.setCallback(new TweenCallback(){
							@Override
							public void onEvent(int type, BaseTween<?> source) {
								// Callbacks fire for any trigger, so only END is acted on.
								if (type == TweenCallback.END) {
									coverWindow.removeChild(whitebg);
									onEnterHallAnimEnded();
								}								
							}
						}).setCallbackTriggers(TweenCallback.ANY))
				;
		whiteTl.start(HUB.tweenManager);
	}
	
	public void onEnterHallAnimEnded(){
		// The hide end is reported by hand, and Immediately is set so later hides of this scene do
		// not replay the fade.
		getSceneView().onHideAnimationEnd(getSceneView());
		getSceneView().setAnimStyle(IAnimationView.AnimStyle.Immediately);
		// By now switchTo has already run, so the current scene is cast to HallScene.
		HallScene hall = (HallScene)HUB.sceneManager.getCurrentScene();
		hall.showEnterAnimation();
	}
	
	
}
