/*
 * Android activity that hosts the game. onCreate sets up HUB, the root layout, the message input
 * dialog and the resource parser, then publishes its Handler as HUB._handler so other code can
 * post UI work to it: showing or hiding the name and room-message inputs, and Facebook login and
 * logout. The lifecycle methods pause and resume the RPC client, sounds and the resource parser.
 * onResume also queues the resume message that FAGame.handleMessage turns into resumeGame. A
 * purchase finished online is forwarded to the server for verification over RPC.
 */
package com.calvitor.fa;

import android.annotation.SuppressLint;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;
import android.widget.RelativeLayout;

import com.google.analytics.tracking.android.EasyTracker;
import com.calvitor.fa.application.client.RequestResponseManager;
import com.calvitor.fa.application.client.rpc.RpcClient;
import com.calvitor.fa.application.ui.widget.MessageInputDialog;
import com.calvitor.fa.application.ui.widget.layout.GameLayout;
import com.calvitor.fa.application.ui.widget.layout.LayoutFactory;
import com.calvitor.fa.application.ui.widget.layout.Screen;
import com.calvitor.fa.application.ui.window.SelectCharacterWindow;
import com.calvitor.fa.application.ui.window.WindowFactory;
import com.calvitor.fa.application.user.UserInfo;
import com.calvitor.fa.application.util.AssetUtil;
import com.calvitor.fa.application.util.FacebookUtil;
import com.calvitor.fa.application.util.LoadBattleUtil;
import com.calvitor.fa.application.util.WidgetPoolManager;
import com.calvitor.fa.base.BaseActivity;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.math.Rectangle;
import com.tapjoy.TapjoyConnect;

public class FAClientActivity extends BaseActivity {

	public final static String RoomMsg = "RoomMsg";

	public final static int MSG_SHOW_NAME_INPUT_DIALOG = 1;
	public final static int MSG_HIDE_NAME_INPUT_DIALOG = 2;
	public final static int MSG_SET_NAME_INPUT_DIALOG_RANDOM_NAME = 3;
	public final static int MSG_SHOW_ROOM_MSG_INPUT = 4;
	public final static int MSG_HIDE_ROOM_MSG_INPUT = 5;
	public final static int MSG_SET_ROOM_MSG_TEXT = 6;
	public final static int MSG_FACEBOOK_LOGIN = 10;
	public final static int MSG_FACEBOOK_SWITCH = 11;

	private MessageInputDialog _messageInputDialog;

	private LayoutFactory _gameLayout;
	private RelativeLayout _rootView;

	/**
	 * Created without an explicit looper, so it runs on the thread that constructs the activity,
	 * and every case may touch views directly.
	 */
	private Handler _handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case MSG_SHOW_NAME_INPUT_DIALOG:
				// msg.obj must be a Rectangle, and its float coordinates are cut to ints. For
				// example, x 12.8 becomes 12.
				Rectangle rect = (Rectangle) msg.obj;

				_messageInputDialog.setNameInputArea((int) rect.x, (int) rect.y,
						(int) rect.width, (int) rect.height);

				_messageInputDialog.setName(UserInfo.getInstance().getName());

				_messageInputDialog.showNameInput();
				break;

			case MSG_HIDE_NAME_INPUT_DIALOG:
				_messageInputDialog.hide();
				break;

			case MSG_SET_NAME_INPUT_DIALOG_RANDOM_NAME:
				// Copies the name currently held by the SelectCharacterWindow from WindowFactory
				// into the dialog.
				_messageInputDialog
						.setName(((SelectCharacterWindow) WindowFactory
								.getWindow("SelectCharacterWindow"))
								.getEditName());
				break;

			case MSG_SHOW_ROOM_MSG_INPUT:
				_messageInputDialog.showRoomMsgInput();
				break;
			case MSG_HIDE_ROOM_MSG_INPUT:
				_messageInputDialog.hide();
				break;
			case MSG_FACEBOOK_LOGIN:
				FacebookUtil.facebookLogin(HUB.activity, HUB.activity,
						HUB._handler);
				break;
			case MSG_FACEBOOK_SWITCH:
				FacebookUtil.facebookLogout(HUB.activity, HUB._handler);
				break;

			// Facebook authorization finished
			case 256: {
				// Sends the Facebook id and token with the user id to the server, then shows the
				// waiting window until the RPC named "Login.processFacebookLogin" ends.
				RpcClient.getInstance().account
						.loginFacebook(UserInfo.getInstance().getUserId(),
								FacebookUtil.getId(), FacebookUtil.getToken());
				HUB.waitingWindowController
						.startWaitingForRpc("Login.processFacebookLogin");
			}
				break;

			// Facebook logout finished
			case 272: {
				// Clears the session and starts a new login at once, so MSG_FACEBOOK_SWITCH leads
				// from logout to a fresh login and then to the 256 branch.
				FacebookUtil.clearFacebookSession(HUB.activity);
				FacebookUtil.facebookLogin(HUB.activity, HUB.activity,
						HUB._handler);
			}
				break;
			default:
				break;
			}

			// Runs for every message, including type 6, which has no case of its own. The text
			// comes from the bundle's MsgValue whenever the RoomMsg flag is true, and getData
			// gives an empty bundle when none was set.
			if (msg.getData().getBoolean(RoomMsg)) {
				_messageInputDialog.setRoomMsgText(msg.getData().getString(
						"MsgValue"));
			}
		}
	};

	private ResourceParserManager resourceParserManager;
	public static final int PURCHASE_REQUEST_CODE = 1018;

	public FAClientActivity() {
		// Passes the request code that the base class uses for purchase results.
		super(PURCHASE_REQUEST_CODE);
	}

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Clears the widget pools before any layout or widget is built for this activity.
		WidgetPoolManager.getInstance().cleanPools();
		
		_gameLayout = new GameLayout(this);

		// HUB.init must run before gen, which takes HUB.graphics.getView() as the view to place in
		// the root layout.
		HUB.init(this);
		initDisplayWidthHeight();
		setRootView((RelativeLayout) getGameLayout().gen(
				HUB.graphics.getView()));
		this.setContentView(getRootView());
		this.getWindow()
				.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
						WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

		// The result is not used.
		Screen.isSupported(HUB.graphics.getWidth(), HUB.graphics.getHeight(),
				true);
		
		// setup volume control
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		AssetUtil.setDefaultFileType();

		// Tapjoy
		TapjoyConnect.requestTapjoyConnect(this.getApplicationContext(),
				"YOUR_TAPJOY_APP_ID",
				"YOUR_TAPJOY_SECRET_KEY");

		HUB.sceneViewManager.onResize();

		_messageInputDialog = new MessageInputDialog(this);
		_messageInputDialog.hide();

		// The handler is published only after the dialog exists, so messages posted through HUB
		// never reach a null _messageInputDialog.
		HUB._handler = _handler;

		// 获取版本号
		try {
			// If the package lookup fails, the stack trace is printed and apkVersion keeps its
			// previous value.
			HUB.apkVersion = this.getPackageManager().getPackageInfo(
					this.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		
		// Applied only on API level 14 or later; the NewApi suppression on onCreate covers this
		// call.
		if (Build.VERSION.SDK_INT >= 14) {
			HUB.graphics.getView().setSystemUiVisibility(1);
		}
		resourceParserManager = new ResourceParserManager();

	}

	public MessageInputDialog getMessageInputDialog() {
		return _messageInputDialog;
	}

	public LayoutFactory getGameLayout() {
		return _gameLayout;
	}

	public void setGameLayout(LayoutFactory _gameLayout) {
		this._gameLayout = _gameLayout;
	}

	public RelativeLayout getRootView() {
		return _rootView;
	}

	public void setRootView(RelativeLayout _rootView) {
		this._rootView = _rootView;
	}

	public ResourceParserManager getResourceParserManager() {
		return resourceParserManager;
	}

	protected void onResume() {
		super.onResume();

		// Resumes RPC and resets battle loading before queuing the resume message, which FAGame
		// handles in its next update.
		RpcClient.getInstance().resume();

		LoadBattleUtil.getInstance().reset();

		// application message: resume
		HUB.messageManager.sendSimpleMessage(4, 17);

		HUB.updateLocale();

	}

	protected void onPause() {
		// Networking and pending requests stop before sounds and parsing, and super.onPause runs
		// last.
		RpcClient.getInstance().pause();
		RequestResponseManager.getInstance().onPause();

		HUB.soundManager.stopAll();
		resourceParserManager.pause();
		super.onPause();
	}

	protected void onDestroy() {

		// soundManager may still be null, so it is checked here and in onWindowFocusChanged.
		if (HUB.soundManager != null) {
			HUB.soundManager.onLoseFocuse();
		}

		super.onDestroy();
	}

	protected void onStart() {
		super.onStart();
		EasyTracker.getInstance().activityStart(this);
	}

	protected void onStop() {
		super.onStop();
		EasyTracker.getInstance().activityStop(this);
	}

	public void onWindowFocusChanged(boolean hasFocus) {

		if (HUB.soundManager != null) {
			if (hasFocus) {
				HUB.soundManager.onFocus();
			} else {
				HUB.soundManager.onLoseFocuse();
			}
		}

		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	protected void buyItemFinishedOnline(String originalJson, String signature) {
		// The purchase JSON is passed in as signedData, in second place after the signature.
		sendVerifyPurchaseRequest(signature, originalJson);
	}

	/**
	 * send purchase item to server for security
	 */
	public void sendVerifyPurchaseRequest(String signature, String signedData) {
		RpcClient.getInstance().security.verifyPurchase(
				UserInfo.getInstance().getUserId(), signature, signedData);
	}

}
