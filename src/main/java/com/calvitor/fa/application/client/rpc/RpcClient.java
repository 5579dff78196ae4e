/*
 * Runs one shared client that sends commands to a JSON-RPC server from a single background worker
 * thread. Callers queue RpcCall objects through addRpcCall. Between startBatch and endBatch, calls
 * are collected instead and folded into one RpcBatchCall, which sends the user id and session id
 * once. The worker waits while paused, queues a ping every 30 seconds once a user id is set, and
 * sends each queued call as Command.exec or BatchCommand.exec. Replies update the session id, the
 * server time offset and the player stats in UserInfo, and each result or error is posted to
 * HUB.messageManager.
 */
package com.calvitor.fa.application.client.rpc;

import android.util.Log;

import com.google.analytics.tracking.android.EasyTracker;
import com.calvitor.api.rpc.client.RPCConnection;
import com.calvitor.api.rpc.client.exceptions.ClientStatusException;
import com.calvitor.api.rpc.client.exceptions.ServerStatusException;
import com.calvitor.fa.application.client.ErrorCode;
import com.calvitor.fa.application.client.LoginHelper;
import com.calvitor.fa.application.client.rpc.interfaces.RpcAccount;
import com.calvitor.fa.application.client.rpc.interfaces.RpcConfigData;
import com.calvitor.fa.application.client.rpc.interfaces.RpcFriend;
import com.calvitor.fa.application.client.rpc.interfaces.RpcGuide;
import com.calvitor.fa.application.client.rpc.interfaces.RpcLevel;
import com.calvitor.fa.application.client.rpc.interfaces.RpcLogin;
import com.calvitor.fa.application.client.rpc.interfaces.RpcMall;
import com.calvitor.fa.application.client.rpc.interfaces.RpcMessage;
import com.calvitor.fa.application.client.rpc.interfaces.RpcMission;
import com.calvitor.fa.application.client.rpc.interfaces.RpcPackage;
import com.calvitor.fa.application.client.rpc.interfaces.RpcPlayer;
import com.calvitor.fa.application.client.rpc.interfaces.RpcRank;
import com.calvitor.fa.application.client.rpc.interfaces.RpcSecurity;
import com.calvitor.fa.application.client.rpc.interfaces.RpcSkill;
import com.calvitor.fa.application.model.data.ClientDataManager;
import com.calvitor.fa.application.user.UserInfo;
import com.calvitor.fa.application.util.LogUtil;
import com.calvitor.fa.base.HUB;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: RpcClient
 * @Description: 用来调用使用RPC协议的PHPserver
 * 
 */
public class RpcClient {
	private static final String LOG_KEY = "RpcClient";

	/**
	 * One queued command. addRequest sets addTime after enqueueing, and the worker fills callTime,
	 * callFinishTime and result. arguments is cast to Object[] by toString and by batching, and
	 * appendBatchRequest drops its first element when the call is folded into a batch.
	 */
	public static class RpcCall {
		public String command;
		public Object arguments;
		public Object result;
		public long addTime;
		public long callTime;
		public long callFinishTime;
		/**
		 * When true, a failure is always posted with id 101, even for a socket timeout; see
		 * handleRpcException.
		 */
		public boolean isBackgroundCall;// 此参数必须在线程工作线程任务结束前设置

		@Override
		public String toString() {
			// The duration only makes sense once callFinishTime is set, and arguments must be an
			// Object[] or null for the cast to succeed.
			return "call:" + command + " Time: "
					+ (callFinishTime - callTime) + " args: "
					+ Arrays.toString((Object[]) arguments) + " result: "
					+ result;
		}
	}

	/**
	 * Several commands in one request. arguments holds {userId, sessionId, params}, and
	 * commands[i] pairs with params[i] and with the i-th entry of the reply's result array. The
	 * constructor marks every batch as a background call.
	 */
	public static class RpcBatchCall extends RpcCall {
		public String[] commands;

		public RpcBatchCall() {
			isBackgroundCall = true;
		}

		@Override
		public String toString() {
			return "Batch call: " + Arrays.toString(commands) + " Time: "
					+ (callFinishTime - callTime) + " args: "
					+ Arrays.toString((Object[]) arguments) + " result: "
					+ result;
		}
	}

	/** 通知接收 */
	/** 有添加好友请求 */
	public static final int NOTICE_EVENT_FRIEND_REQUEST = 0x01;

	/** 响应好友请求 */
	public static final int NOTICE_EVENT_FRIEND_RESPONSE = 0x02;

	/** 有新的短信 */
	public static final int NOTICE_EVENT_MESSAGE = 0x04;

	/** 有新的战斗 */
	public static final int NOTICE_EVENT_FIGHT_INVITE = 0x08;

	/** 包裹满 */
	public static final int NOTICE_EVENT_GOODS_FULL = 0x10;

	/** 新任务通知 */
	public static final int NOTICE_EVENT_MISSION_NEW = 0x20;

	/** 完成任务通知 */
	public static final int NOTICE_EVENT_MISSION_DONE = 0x40;

	/** 钻石变化 */
	public static final int NOTICE_EVENT_CRYSTAL_CHANGE = 0x80;

	/** 删除好友 */
	public static final int NOTICE_EVENT_FRIEND_DELETE = 0x100;

	/** 上线玩家列表变化 */
	public static final int NOTICE_EVENT_ONLINE_CHANGE = 0x200;

	/**
	 * The flags are distinct powers of two, so one eventFlag can carry several; processEventFlag
	 * tests this bit with a mask.
	 */
	public static final int NOTICE_EVENT_REWARD_DAILY_WIN = 0x400;

	private static final String URL_ONLINE = "https://api.example/FAweb/faphp/index.php";
	private static final String URL_TEST = "http://203.0.113.10/DDTweb/faphp/index.php";

	public static final String URL = URL_ONLINE;

	/**
	 * A ping is queued once at least this many milliseconds (30 s) have passed since lastPingTime,
	 * and the same span is used for both the connect and read timeouts.
	 */
	private static final long PING_DURATION = 1000 * 30;
	private static final int TIME_OUT_DURATION = 1000 * 30;

	private RPCConnection connection = null;
	private RpcThreed thread = null;
	/**
	 * Stays -1 until a successful Login.processLogin reply sets it in processLogin.
	 */
	private int sessionid = -1;
	private boolean isLogined = false;

	// 时间差 因为是秒为单位 所以用int
	private int timeOffset = 0;

	// 批处理调用
	private volatile boolean isBatch = false;
	/**
	 * Guarded by its own monitor, because addRpcCall and appendBatchRequest can run on different
	 * threads.
	 */
	private ArrayList<RpcCall> batchRequests = new ArrayList<RpcClient.RpcCall>();

	/**
	 * init sets this to the current time, so the first ping comes about 30 seconds after init
	 * rather than on the next loop.
	 */
	private long lastPingTime = -1;

	/**
	 * Holder idiom: the instance, and with it the worker thread, is created on the first
	 * getInstance call.
	 */
	private static class RpcClientHolder {
		public static final RpcClient INSTANCE = new RpcClient();
	}

	/**
	 * The worker starts but stays parked in wait until resumeRpc, which init calls after the
	 * connection is set up.
	 */
	private RpcClient() {
		this.thread = new RpcThreed();
		// 先把设置成暂停状态、清理所有请求,然后启动线程
		this.thread.pauseRpc();
		this.thread.clearRequests();

		this.thread.start();
	}

	public static RpcClient getInstance() {
		return RpcClientHolder.INSTANCE;
	}

	public int getSessionId() {
		return this.sessionid;
	}

	/**
	 * True when the queue is empty or holds only a ping, as maintained by checkQueue.
	 */
	public boolean isAllRequestsSent() {
		return this.thread.isAllRequestSent();
	}

	public boolean isLogined() {
		return this.isLogined;
	}

	/**
	 * timeOffset is in seconds; for example, an offset of 5 at a local 1,000,000 ms gives
	 * 1,005,000 ms.
	 */
	public long getCurrTimeMillis() {
		return System.currentTimeMillis() + this.timeOffset * 1000;
	}

	/**
	 * Leaves the worker paused and the connection null, so init must run again before anything is
	 * sent; sessionid keeps its old value.
	 */
	public void reset() {
		this.thread.pauseRpc();
		this.thread.clearRequests();
		this.isLogined = false;
		if (null != this.connection) {
			this.connection.close();
			this.connection = null;
		}
		this.timeOffset = 0;
	}

	public void pause() {
		this.thread.pauseRpc();
	}

	public void resume() {
		this.thread.resumeRpc();
	}

	/**
	 * A failed connect is only logged by processClientStatusException, and the worker is resumed
	 * either way.
	 */
	public void init(String url) {
		this.thread.pauseRpc();
		this.thread.clearRequests();

		this.lastPingTime = System.currentTimeMillis();

		this.connection = new RPCConnection();
		this.connection.setConnectTimeout(TIME_OUT_DURATION);
		this.connection.setReadTimeout(TIME_OUT_DURATION);
		this.connection.setGzipEncoding(true);

		try {
			this.connection.connect(url);
		} catch (ClientStatusException cse) {
			processClientStatusException(cse);
		}

		this.thread.resumeRpc();
	}

	/**
	 * isBatch is volatile so a flag set on another thread is seen here; calls added while it is
	 * set wait in batchRequests until endBatch.
	 */
	public void addRpcCall(RpcCall call) {
		if (this.isBatch) {
			synchronized (this.batchRequests) {
				this.batchRequests.add(call);
			}
		} else {
			this.addSingleRpcCall(call);
		}
	}

	protected void addSingleRpcCall(RpcCall call) {
		this.thread.addRequest(call);
	}

	public void startBatch() {
		this.isBatch = true;
	}

	/**
	 * The flag is cleared first so that the batch call built in appendBatchRequest passes through
	 * addRpcCall to the worker queue instead of landing back in batchRequests.
	 */
	public void endBatch() {
		this.isBatch = false;

		this.appendBatchRequest();
	}

	/**
	 * Folds the collected calls into one RpcBatchCall, keeping each command and dropping its first
	 * argument. For example, calls with arguments {sid, 5} and {sid, 7, "x"} give params {{5}, {7,
	 * "x"}}. An empty list still queues a batch with zero commands.
	 */
	private void appendBatchRequest() {
		synchronized (this.batchRequests) {
			RpcBatchCall call = new RpcBatchCall();

			// 这里一定不能漏了参数sessionid
			int size = this.batchRequests.size();
			String[] commands = new String[size];
			Object[] params = new Object[size];

			for (int i = 0; i < size; i++) {
				RpcCall temp = this.batchRequests.get(i);
				commands[i] = temp.command;
				// sessionid不用发送
				Object[] tempParams = (Object[]) temp.arguments;
				Object[] newParams = new Object[tempParams.length - 1];
				for (int n = 1; n < tempParams.length; n++) {
					newParams[n - 1] = tempParams[n];
				}
				params[i] = newParams;
			}

			call.commands = commands;

			// 参数部分
			call.arguments = new Object[] { UserInfo.getInstance().getUserId(),
					getSessionId(), params };
			this.addRpcCall(call);

			// Cleared only after the batch is queued, so the next batch starts from an empty list.
			this.batchRequests.clear();
		}
	}

	/**
	 * Any call these sub-clients make through addRpcCall between startBatch and endBatch is folded
	 * into a single batch request.
	 */
	public void batchLoadUserInfo(long userId) {
		startBatch();
		this.login.selectServer(userId);
		this.packageMng.getPackageContents(userId);
		this.packageMng.getBuffItem(userId);
		this.mall.getEquipMentList(userId);
		this.skill.loadUserSkillsInfo(userId);
		this.level.loadPveLevelUnlockInfo(userId);
		this.message.activityNotice(userId);
		this.mission.loadMissionList(userId);
		endBatch();
		LoginHelper.getInstance().setNetState(
				LoginHelper.NetState.NET_STATE_RPC_REQUST_LOGIN);
	}

	public void batchUpdatePlayer(long userId, int gender, String name) {
		// 首先发送更新角色性别请求
		startBatch();
		this.player.setPlayerGender(userId, gender);
		this.player.updatePlayerName(userId, name);
		endBatch();
	}

	/**
	 * Queues a prepared batch directly. params must already hold one argument array per command
	 * with no session id, because nothing is stripped here.
	 */
	public void batchPackageOperation(long userId, String[] commands,
			Object[] params) {
		RpcBatchCall call = new RpcBatchCall();

		call.commands = commands;

		// 参数部分
		call.arguments = new Object[] { userId, getSessionId(), params };
		this.addRpcCall(call);
	}

	public RpcLogin login = new RpcLogin();
	public RpcPackage packageMng = new RpcPackage();
	public RpcConfigData configData = new RpcConfigData();
	public RpcMall mall = new RpcMall();
	public RpcPlayer player = new RpcPlayer();
	public RpcFriend friend = new RpcFriend();
	public RpcGuide guide = new RpcGuide();
	public RpcMission mission = new RpcMission();
	public RpcMessage message = new RpcMessage();
	public RpcSkill skill = new RpcSkill();
	public RpcLevel level = new RpcLevel();
	public RpcAccount account = new RpcAccount();
	public RpcRank rank = new RpcRank();
	public RpcSecurity security = new RpcSecurity();

	/**
	 * Worker that owns the request queue; only this thread calls sendRpcCall.
	 */
	private class RpcThreed extends Thread {
		/**
		 * pauseRpc only sets this flag, so a call already being sent finishes and the thread parks
		 * at the top of the next loop.
		 */
		private volatile boolean threadSuspended = true;

		private volatile boolean isEmpty = false;

		/**
		 * Holds at most 256 calls; put in addRequest blocks the caller while the queue is full.
		 */
		private BlockingQueue<RpcCall> requestQueue = new ArrayBlockingQueue<RpcClient.RpcCall>(
				256);

		public boolean isAllRequestSent() {
			return this.isEmpty;
		}

		/**
		 * addTime is written after put returns; checkQueue then refreshes isEmpty.
		 */
		public void addRequest(RpcCall call) {
			try {
				this.requestQueue.put(call);
				call.addTime = System.currentTimeMillis();
				checkQueue();
			} catch (InterruptedException e) {
				message.uploadClientException(e, null);
				throw new RuntimeException(e);
			}
		}

		public void clearRequests() {
			this.requestQueue.clear();
			this.isEmpty = true;
		}

		public void pauseRpc() {
			if (!this.threadSuspended) {
				this.threadSuspended = true;
			}
		}

		/**
		 * The flag is cleared before notify, so the wait loop in run sees false and exits.
		 */
		public void resumeRpc() {
			if (this.threadSuspended) {
				this.threadSuspended = false;
				synchronized (this) {
					this.notify();
				}
			}
		}

		@Override
		public void run() {
			RpcCall call = null;

			while (true) {
				try {
					// 挂起线程
					if (this.threadSuspended) {
						synchronized (this) {
							while (this.threadSuspended)
								this.wait();
						}
					}
					if(UserInfo.getInstance().getUserId() != -1){
						// 定时ping
						if (System.currentTimeMillis() - lastPingTime >= PING_DURATION) {
							RpcCall pingCall = message.getPingCall(UserInfo
									.getInstance().getUserId());
							// Goes straight to the queue, so a ping is never folded into an open
							// batch.
							addSingleRpcCall(pingCall);
							lastPingTime = System.currentTimeMillis();
						}
					}
					if (requestQueue.isEmpty()) {
						this.isEmpty = true;
						// 如果队列中什么也没有即等待
						this.sleep(500);
						continue;
					}

					call = this.requestQueue.poll();
					if (call == null) {
						continue;
					}

					this.sendRpcCall(call);
					this.checkQueue();
				} catch (InterruptedException e) {
					handleRpcException(call, true, e);
				} catch (ClientStatusException e) {
					processClientStatusException(e);
					// Only a socket timeout counts as a timeout; every other client error is
					// reported as a network error.
					if (e.getCause() instanceof SocketTimeoutException) {
						handleRpcException(call, true, e);
					} else {
						handleRpcException(call, false, e);
					}
				} catch (ServerStatusException e) {
					handleRpcException(call, false, e);
				} catch (Exception e) {
					handleRpcException(call, false, e);
				}
			}
		}

		/**
		 * Ping failures post nothing. Background calls and non-timeouts get id 101 and foreground
		 * timeouts get 100, and the id is then posted. For 101, exceptions other than I/O and RPC
		 * status errors are also uploaded, unless the failed call was itself the upload.
		 */
		private void handleRpcException(RpcCall call, boolean isTimeOut,
				Exception e) {
			Log.e(LOG_KEY, "## RPC handle exception: " + e + " call: " + call);
			e.printStackTrace();

			// 如果发的是心跳包 响应全没返回 即特殊处理
			if (call.command == null || !call.command.equals("Message.ping")) {
				int id;
				// 100: 超时  101: 网络错误
				// 批处理服务器处理连接时 拿不到通知提示 此处需特殊处理
				if (call == null || call.isBackgroundCall) {
					id = 101;
				} else {
					if (isTimeOut) {
						id = 100;
						LogUtil.d(LOG_KEY, "## RPC send php_time_out.",
								" couse: ", e);
					} else {
						id = 101;
						LogUtil.d(LOG_KEY, "## RPC send php_network_error.",
								" couse: ", e);
					}
				}

				HUB.messageManager.sendMessage(6, id, e);
				if (id == 101) {
					if (e instanceof IOException
							|| e instanceof ClientStatusException
							|| e instanceof ServerStatusException) {
						return;
					}
					// 如果上报异常出错 则不递归上报 杜绝死循环
					if ("Message.uploadClientException".equals(call.command)) {
						return;
					}
					// 若为其他异常 则需上报
					message.uploadClientException(e, call.toString());
				}
			}
		}

		/**
		 * A batch sends {userId, sessionId, commands, params, apkVersion, 1} to BatchCommand.exec,
		 * and a single call sends {arguments, apkVersion, 1} to Command.exec. A top-level errCode
		 * other than PHP_OK skips per-command results, event data and flags.
		 */
		protected void sendRpcCall(final RpcCall call)
				throws ClientStatusException, ServerStatusException,
				JSONException {
			call.callTime = System.currentTimeMillis();
			LogUtil.d(LOG_KEY, "## RPC send call: ", call);

			Object result;
			if (call instanceof RpcBatchCall) {
				Object[] params = new Object[] { //
						((Object[]) call.arguments)[0],
						((Object[]) call.arguments)[1],
						((RpcBatchCall) call).commands,
						((Object[]) call.arguments)[2], HUB.apkVersion, 1 };
				result = connection.call("BatchCommand.exec", params);
			} else {
				Object[] params = new Object[] { //
						call.arguments, HUB.apkVersion, 1 };
				result = connection.call("Command.exec", params);
			}
			call.callFinishTime = System.currentTimeMillis();
			LogUtil.d(LOG_KEY, "## RPC received result: ", call,
					" RPC result: ", result);

			// Anything other than a JSON object throws here, and run reports that as a non-timeout
			// error.
			JSONObject resultObj = ((JSONObject) result);
			int errCode = resultObj.getInt("errCode");

			if (errCode == ErrorCode.PHP_OK) {
				if(call instanceof RpcBatchCall){
					RpcBatchCall batchCall = (RpcBatchCall)call;
					JSONArray results = resultObj.getJSONArray("result");
					JSONObject childResult;
					String[] commonds = batchCall.commands;
					int size = commonds.length;
					// Results are matched to commands by index, so a result array shorter than
					// commands throws JSONException. Each child call copies the batch's timing and
					// background flag before it is handled.
					for(int i = 0; i < size; i++){
						childResult = (JSONObject) results.get(i);
						RpcCall childCall = new RpcCall();
						childCall.isBackgroundCall = call.isBackgroundCall;
						childCall.addTime = call.addTime;
						childCall.callTime = call.callTime;
						childCall.callFinishTime = call.callFinishTime;
						childCall.command = commonds[i];
						cacheChildCall(childCall, childResult);
					}
				}else{
					JSONObject childResult = resultObj.getJSONObject("result");
					cacheChildCall(call, childResult);
				}
				processEventData(resultObj.getJSONObject("eventData"));
				processEventFlag(resultObj.getInt("eventFlag"));
			} else {
				processErrorCode(errCode, resultObj, call);

			}
		}

		/**
		 * On success it stores the result and runs login or ping processing before posting. This
		 * means the session id and time offset are already updated when listeners receive the
		 * call.
		 */
		private void cacheChildCall(RpcCall call, JSONObject childResult) throws JSONException{
			int childErrCode = childResult.getInt("errCode");
			if (childErrCode == ErrorCode.PHP_OK) {
				call.result = childResult;

				if ("Login.processLogin".equals(call.command)) {
					processLogin(call);
				} else if ("Message.ping".equals(call.command)) {
					processPingCall(call);
				}

				HUB.messageManager.sendNoKeyMessage(7, call);

				LogUtil.d(LOG_KEY, "## RPC received single call: ", call);
			} else {
				// 批量处理命令中子命令无需弹出对话框提示
				processErrorCode(childErrCode, childResult, call);
			}
		}
		
		/**
		 * A lone queued ping counts as empty, so the periodic heartbeat does not make
		 * isAllRequestsSent report pending work.
		 */
		private void checkQueue() {
			if (this.requestQueue.isEmpty()) {
				this.isEmpty = true;
			} else if (this.requestQueue.size() == 1) {
				// 如果只剩下Ping跳包也算空
				RpcCall call = this.requestQueue.peek();
				this.isEmpty = call == null || this.isPingCall(call);
			} else {
				this.isEmpty = false;
			}
		}

		private boolean isPingCall(RpcCall call) {
			return call.command != null
					&& call.command.equals("Message.ping");
		}
	}

	private void processEventFlag(int eventFlag){
		//处理结果
		if((eventFlag & NOTICE_EVENT_REWARD_DAILY_WIN) == NOTICE_EVENT_REWARD_DAILY_WIN){
			ClientDataManager.getInstance().getRankManager().openHaveYesterdayRewardFlag();
		}
	}
	
	/**
	 * All seven stats are read before the login check, so a missing key throws even before login.
	 * A value of -1 leaves a stat unchanged. For example, curCoin 500 against a stored 450 stores
	 * 500 and tracks an event, while curCoin -1 does nothing.
	 */
	private void processEventData(JSONObject info) throws JSONException {
		LogUtil.d(LOG_KEY, "## RPC event data: ", info);

		int exp = info.getInt("curExp");
		int coin = info.getInt("curCoin");
		int crystal = info.getInt("curCrystal");
		int level = info.getInt("curLevel");
		int BattleScore = info.getInt("curBattleScore");
		int PVPWin = info.getInt("curPvpWin");
		int hp = info.getInt("curHp");

		boolean hasChange = false;
		UserInfo userInfo = UserInfo.getInstance();

		// 如果用户为Null 说明还未登录 不需要进行下面的逻辑处理
		if (userInfo.getPlayerInfo() == null) {
			return;
		}

		// 数值改变判断
		if (exp != userInfo.getExp() && exp != -1) {
			userInfo.setExp(exp);
			hasChange = true;
		}

		if (coin != userInfo.getCoin() && coin != -1) {
			userInfo.setCoin(coin);
			hasChange = true;
			EasyTracker.getTracker().trackEvent(
					"User",
					"UpdateCoin",
					"CurrentCoin:"
							+ coin, UserInfo.getInstance().getUserId());
		}

		if (crystal != userInfo.getCrystal() && crystal != -1) {
			userInfo.setCrystal(crystal);
			hasChange = true;
			EasyTracker.getTracker().trackEvent(
					"User",
					"UpdateCrystal",
					"CurrentCrystal:"
							+ crystal, UserInfo.getInstance().getUserId());
		}

		if (level != userInfo.getLevel() && level != -1) {
			userInfo.setLevel(level);
			hasChange = true;
			HUB.messageManager.sendSimpleMessage(4, 14);
			ClientDataManager.getInstance().getPackageManager().updateEquipmentNewFlagByUserLevelUp(level);
			EasyTracker.getTracker().trackEvent(
					"User",
					"LevelUp",
					"CurrentLevel: " + level,
					UserInfo.getInstance().getUserId());
		}

		if (BattleScore != userInfo.getBattleScore() && BattleScore != -1) {
			userInfo.setBattleScore(BattleScore);
			hasChange = true;
		}

		if (PVPWin != userInfo.getPVPWin() && PVPWin != -1) {
			userInfo.setPVPWin(PVPWin);
			hasChange = true;
		}

		if (hp != userInfo.getHp() && hp != -1) {
			// The stored HP is the server value plus the HP of equipped equipment.
			userInfo.setHp(hp + userInfo.getEquipedEquipmentsHP());
			hasChange = true;
		}

		if (hasChange) {
			HUB.messageManager.sendSimpleMessage(4, 12);
		}

		// Missions are read only after the login check, and they are posted only when the array is
		// non-empty.
		JSONArray missions = info.getJSONArray("missions");
		if (missions.length() != 0) {
			HUB.messageManager.sendMessage(4, 13, missions);
		}
	}

	private void processErrorCode(int errCode, JSONObject resultObj,
			RpcCall call) {
		// The error object becomes the call's result so listeners can read it; the call is then
		// posted with id 102.
		call.result = resultObj;
		Log.e(LOG_KEY, "## RPC Error code: " + errCode + " result: "
				+ resultObj + " call: " + call);
		// 此处统一处理错误码对应的错误弹出消息对话框

		HUB.messageManager.sendMessage(6, 102, call);
	}

	/**
	 * The offset is server time minus the client time echoed in the reply; for example, serverTime
	 * 1000 and clientTime 997 give 3.
	 */
	private void processPingCall(RpcCall call) throws JSONException {
		JSONObject resultObj = (JSONObject) call.result;
		int upClientTime = resultObj.getInt("clientTime");
		int serverTime = resultObj.getInt("serverTime");

		// 服务器与客户端相差时间
		this.timeOffset = serverTime - upClientTime;
	}

	/**
	 * Stores the session id, sets the time offset, posts the package URL when the server reports a
	 * newer version, then starts purchase setup.
	 */
	private void processLogin(RpcCall call) throws JSONException {
		// 登录相关处理
		JSONObject resultObj = (JSONObject) call.result;

		this.sessionid = resultObj.getInt("sessionid");
		this.isLogined = true;

		// 获取服务器时间 计算时间差
		int serverTime = resultObj.getInt("serverTime");
		// Local milliseconds are cut to whole seconds; for example, serverTime 1000 at a local
		// 997,400 ms gives 1000 - 997 = 3.
		this.timeOffset = (int) (serverTime - System.currentTimeMillis() / 1000);

		int versionCur = resultObj.getInt("versionCur");

		// 新版本的下载链接
		if (HUB.apkVersion < versionCur) {
			String url = resultObj.getString("packageName");
			HUB.messageManager.sendMessage(4, 15, url);
		}
		//google play
		HUB.activity.initPurchase();
	}

	/**
	 * Logs the HTTP response body after rewinding the stream with reset. Each byte read is
	 * appended as one char, and if reset or read fails, whatever was read so far, possibly
	 * nothing, is still logged.
	 */
	private void processClientStatusException(ClientStatusException cse) {
		cse.printStackTrace();
		if (cse.getHttpResponseInfo() != null) {
			InputStream is = cse.getHttpResponseInfo()
					.getResponseInputStream();
			String res = "";
			if (is != null) {
				try {
					is.reset();
					int c;
					while ((c = is.read()) != -1) {
						res += (char) c;
					}
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			Log.e(LOG_KEY, "ClientStatusException: " + res);
		}
	}
}
