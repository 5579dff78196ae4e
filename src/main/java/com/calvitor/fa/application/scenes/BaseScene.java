/*
 * Abstract scene base that routes every incoming GameMessage by its type. Touch and key messages
 * go to the scene view. The rest become RPC results, network responses, logic messages or
 * network-state messages, and each kind goes to a hook that subclasses implement or extend. Server
 * error responses are checked here against the room or battle recorded in LoadBattleUtil, then
 * shown as notify windows whose OK action depends on bit flags in the error code. The notify
 * helpers get windows from WindowFactory by name and push them onto this scene's window manager,
 * with an optional Runnable for each button.
 */
package com.calvitor.fa.application.scenes;

import android.util.Log;

import com.calvitor.fa.R;
import com.calvitor.fa.application.client.response.ServerErrorResponse;
import com.calvitor.fa.application.client.rpc.RpcClient;
import com.calvitor.fa.application.model.config.ConfigManager;
import com.calvitor.fa.application.ui.window.NotifyWindow;
import com.calvitor.fa.application.ui.window.WindowFactory;
import com.calvitor.fa.application.user.UserInfo;
import com.calvitor.fa.application.util.LoadBattleUtil;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.message.GameMessage;
import com.calvitor.fa.net.handler.IResponseHandler;
import com.calvitor.fa.net.response.IResponse;
import com.calvitor.fa.scene.Scene;
import com.calvitor.fa.scene.SceneEnum;

import org.json.JSONException;

public abstract class BaseScene extends Scene {

	// 产生错误后提示并执行杀进程操作
	private final static int	QUIT_APP_MASK			= 0x00010000;

	/** 产生错误后显示提示框 */
	private final static int	NOTIFY_MASK				= 0x00020000;

	/** 产生错误后提示并返回大厅 */
	private final static int	EXIT_BATTLE_OR_ROOM_MASK	= 0x00040000;

	@Override
	public final boolean handleMessage(GameMessage message) {
		// The waiting-window controller sees every message before routing, including key messages
		// that are dropped below while it is waiting.
		HUB.waitingWindowController.checkGameMessage(message);
		boolean handleResult = true;
		// Type 2 goes to touch handling and type 1 to key handling. While waiting, a key message
		// keeps handleResult at true, so it still counts as handled.
		if (message.type == 2) {
			handleResult = getSceneView().handleTouchMessage(message);
		} else if (message.type == 1) {
			// 等待中不处理按键消息
			if (!HUB.waitingWindowController.isInWainting()) {
				// 按键消息交给sceneView处理
				handleResult = getSceneView().handleKeyMessage(message);
			}
		} else {
			// Logic message 4 ends the process here, before handleMessageImpl runs.
			if (message.type == 4 && message.id == 4) {
				killMyself();
			}
			handleResult = handleMessageImpl(message);
		}
		return handleResult;
	}

	/**
	 * handleMessageImpl always returns false, and the booleans from the hooks it calls are
	 * discarded.
	 */
	protected final boolean handleMessageImpl(GameMessage message) {
		// rpc消息 不消耗
		boolean handleResult = false;
		if (message.type == 7) {
			handleRpcMessage((RpcClient.RpcCall) message.data);
		} else if (message.type == 8) {
			IResponseHandler res = (IResponseHandler) message.data;
			IResponse response = res.getResponse();
			handleMinaMessage(response);
		} else if (message.type == 4) {
			handleLogicMessage(message);
		} else if (message.type == 6) {
			handleNetworkMessage(message);
		}
		return handleResult;
	}

	/**
	 * 逻辑层消息目前是HUB调用
	 */
	protected boolean handleLogicMessage(GameMessage message) {
		// Logic message 16 shows the download-failure tip, and its OK button kills the process.
		if (message.id == 16) {
			showNotifyWindow(R.string.file_down_load_fail, new Runnable() {
				public void run() {
					killMyself();
				}
			});
		}
		return false;
	}

	protected abstract boolean handleNetworkMessage(GameMessage message);

	/**
	 * A JSONException from a subclass is uploaded as a client exception and then rethrown
	 * unchecked, so it propagates out of handleMessage.
	 */
	protected final boolean handleRpcMessage(RpcClient.RpcCall rc) {
		try {
			return handleRpcMessageImpl(rc);
		} catch (JSONException e) {
			RpcClient.getInstance().message.uploadClientException(e, null);
			throw new RuntimeException(e);
		}
	}

	protected abstract boolean handleRpcMessageImpl(RpcClient.RpcCall rc) throws JSONException;

	/**
	 * Returns true only for ServerErrorResponse. Any other response goes to the subclass hook,
	 * whose result is dropped.
	 */
	protected final boolean handleMinaMessage(IResponse response) {
		boolean isFinished = false;
		if (response instanceof ServerErrorResponse) {
			int minaState = ((ServerErrorResponse) response).getErrorCode();
			Log.e("ServerErrorResponse", "State: " + LoadBattleUtil.getInstance().getState() + " response: " + response);
			// These two codes bypass the room and battle checks. Their OK button asks the login
			// RPC to select a server again for the current user.
			if (minaState == Integer.MAX_VALUE || minaState == 268566529) {
				String tip = ConfigManager.getInstance().getErrorTip(minaState);
				showNotifyWindow(tip, new Runnable() {
					@Override
					public void run() {
						RpcClient.getInstance().login.selectServer(UserInfo.getInstance().getUserId());
					}
				});

			} else {
				// The tribeID field carries a room id when type is 1 and a battle id when type is
				// 2. For example, in IN_ROOM with type 1, tribeID 42 and room id 42, the error is
				// shown; with room id 7 it is ignored.
				int type = ((ServerErrorResponse) response).getType();
				long tribeID = ((ServerErrorResponse) response).getTribeID();
				LoadBattleUtil loadBattleUtil = LoadBattleUtil.getInstance();
				// States without a case are ignored. REQUEST_ROOM matches on type alone, with no
				// id check.
				switch (loadBattleUtil.getState()) {
					case REQUEST_ROOM:
						if (type == 1) {
							handleMinaErrorCode(minaState);
						}
						break;
					case REQUEST_BATTLE:
						if (type == 2) {
							long battleID = tribeID;
							if (loadBattleUtil.getBattleId() == battleID) {
								handleMinaErrorCode(minaState);
							}
						}
						break;
					case IN_ROOM:
						if (type == 1) {
							long roomID = tribeID;
							if (loadBattleUtil.getRoomId() == roomID) {
								handleMinaErrorCode(minaState);
							}
						}
						break;
					case IN_BATTLE:
						if (type == 2) {
							long battleID = tribeID;
							if (loadBattleUtil.getBattleId() == battleID) {
								handleMinaErrorCode(minaState);
							}
						}
						break;
				}
			}
			isFinished = true;

		} else {
			handleMinaMessageImpl(response);
		}
		return isFinished;
	}

	protected abstract boolean handleMinaMessageImpl(IResponse response);

	/**
	 * The masks are tested in order, so the first bit found decides the branch. Code 0x00030000
	 * takes the quit branch, 0x00040000 returns to the Hall on OK, and a code with none of the
	 * three bits is only logged.
	 */
	private void handleMinaErrorCode(int errorCode) {
		String notifyString = ConfigManager.getInstance().getErrorTip(errorCode);
		Log.e("afdaf", "notify window: " + notifyString + " code: " + errorCode);

		if ((errorCode & QUIT_APP_MASK) != 0) {
			showNotifyWindow(notifyString, new Runnable() {
				@Override
				public void run() {
					killMyself();
				}
			});
		} else if ((errorCode & NOTIFY_MASK) != 0) {
			showNotifyWindow(notifyString, null);
		} else if ((errorCode & EXIT_BATTLE_OR_ROOM_MASK) != 0) {
			showNotifyWindow(notifyString, new Runnable() {
				@Override
				public void run() {
					HUB.sceneManager.switchTo(SceneEnum.Hall, false);
				}
			});
		}
	}

	/**
	 * Both reload variants send the player back to the Cover scene when OK is pressed.
	 */
	public void showNotifyWindowToReload(int notifyStringId) {
		showNotifyWindow(notifyStringId, new Runnable() {
			@Override
			public void run() {
				HUB.sceneManager.switchTo(SceneEnum.Cover);
			}
		});
	}

	public void showNotifyWindowToReload(String tip) {
		showNotifyWindow(tip, new Runnable() {
			@Override
			public void run() {
				HUB.sceneManager.switchTo(SceneEnum.Cover);
			}
		});
	}

	public void showNotifyWindow(int notifyStringId, Runnable okRunnable) {
		String notifyString = HUB.activity.getResources().getString(notifyStringId);
		showNotifyWindow(notifyString, okRunnable);
	}

	/**
	 * okRunnable may be null, as in the NOTIFY_MASK branch. A null notifyString fails at trim().
	 */
	public void showNotifyWindow(String notifyString, Runnable okRunnable) {
		Log.e("asdaf", "notify: " + notifyString + " run: " + okRunnable);
		NotifyWindow notifyWindow = (NotifyWindow) WindowFactory.getWindow("NotifyWindow");
		notifyWindow.setText(notifyString.trim());
		notifyWindow.setRunnable(okRunnable);
		getWindowManager().pushWindow(notifyWindow);
	}

	public void showNotifyWindowWithCancle(int xmlId, Runnable okRunnable) {
		showNotifyWindowWithCancle(xmlId, okRunnable, null);
	}

	/**
	 * The cancel-window overloads all end in the String version with four Runnables, passing null
	 * for any Runnable not given.
	 */
	public void showNotifyWindowWithCancle(int xmlId, Runnable okRunnable, Runnable cancleRunnable) {
		showNotifyWindowWithCancle(xmlId, okRunnable, cancleRunnable, null);
	}

	public void showNotifyWindowWithCancle(String tip, Runnable okRunnable, Runnable cancleRunnable) {
		showNotifyWindowWithCancle(tip, okRunnable, cancleRunnable, null);
	}

	public void showNotifyWindowWithCancle(int xmlId, Runnable okRunnable, Runnable cancleRunnable,
			Runnable backRunnable) {
		String tip = HUB.activity.getResources().getString(xmlId);
		showNotifyWindowWithCancle(tip, okRunnable, cancleRunnable, backRunnable);
	}

	public void showNotifyWindowWithCancle(String tip, final Runnable okRunnable, final Runnable cancleRunnable,
			Runnable backRunnable) {
		NotifyWindow notifyWindow = (NotifyWindow) WindowFactory.getWindow("NotifyWindowWithCancle");
		notifyWindow.setText(tip.trim());
		notifyWindow.setRunnable(okRunnable);
		notifyWindow.setCancelRunnable(cancleRunnable);
		notifyWindow.setBackKeyRunnable(backRunnable);
		getWindowManager().pushWindow(notifyWindow);
	}

	public void killMyself() {
		// Kills this app's own process, so nothing after this call runs.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
