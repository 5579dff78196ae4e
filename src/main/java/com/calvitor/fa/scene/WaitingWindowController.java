/*
 * Tracks one pending wait, which is a Mina response handler class, an RPC command or a logic event
 * id, while a waiting window is shown over the current window manager. A start method records the
 * target and pushes the window. checkGameMessage matches incoming messages against the target and
 * cancels on a match or on the listed failure messages, and update cancels once maxWaitTime
 * milliseconds have passed. Cancelling closes the window and clears the target, so isInWainting is
 * true from a start until the next cancel.
 */
package com.calvitor.fa.scene;

import com.calvitor.fa.application.client.handler.GameLoadingResponseHandler;
import com.calvitor.fa.application.client.handler.ServerErrorResponseHandler;
import com.calvitor.fa.application.client.rpc.RpcClient;
import com.calvitor.fa.application.ui.window.WaitingWindow;
import com.calvitor.fa.application.ui.window.WaitingWindow.WaitingViewType;
import com.calvitor.fa.application.ui.window.WindowFactory;
import com.calvitor.fa.application.util.LoadBattleUtil;
import com.calvitor.fa.application.util.LogUtil;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.message.GameMessage;
import com.calvitor.fa.net.handler.IResponseHandler;
import com.calvitor.fa.ui.Window;

public class WaitingWindowController {
	
	private static final boolean verbose = true;
	
	public enum TargetType {
		Mina,
		Rpc,
		Logic,
	}
	
	private long waitStartTime;
	/**
	 * Milliseconds, compared with System.currentTimeMillis; 300000 is five minutes. Each start
	 * method sets it again before waiting.
	 */
	private long maxWaitTime = 300000;
	
	private static final long WAIT_TIME_NORMAL = 300000;
	private static final long WAIT_TIME_LOGIN = 300000;
	
	private WaitingTarget target;
	
	public WaitingWindowController() {
		resetWaitingStatus();
	}
	
	public void resetWaitingStatus() {
		target = null;
		// -1 marks that no wait is in progress; startWait sets the real start time at its end.
		waitStartTime = -1;
	}
	
	public boolean isInWainting() {
		return target != null;
	}
	
	public void startWaitingForRpc(String command) {
		startWaitingForRpc(command, WaitingViewType.loading);
	}
	
	public void startWaitingForLogic(int event) {
		startWaitingForLogic(event, WaitingViewType.loading);
	}
	
	public void startWaitingForMina(Class<? extends IResponseHandler> clz, WaitingViewType viewType) {
		// Waiting for this handler class also starts the quest room through LoadBattleUtil before
		// the window appears.
		if(clz.equals(GameLoadingResponseHandler.class)){
			LoadBattleUtil.getInstance().startQuestRoom();
		}
		maxWaitTime = WAIT_TIME_NORMAL;
		WaitingTarget target = new WaitingTarget(TargetType.Mina, clz);
		startWait(target, viewType);
	}
	
	public void startWaitingForRpc(String command, WaitingViewType viewType) {
		maxWaitTime = WAIT_TIME_NORMAL;
		WaitingTarget target = new WaitingTarget(TargetType.Rpc, command);
		startWait(target, viewType);
	}
	
	public void startWaitingForLogic(int event, WaitingViewType viewType) {
		if(event == 1000) {
			maxWaitTime = WAIT_TIME_LOGIN;
		}
		else {
			maxWaitTime = WAIT_TIME_NORMAL;
		}
		
		WaitingTarget target = new WaitingTarget(TargetType.Logic, event);
		startWait(target, viewType);
	}
	
	public TargetType getCurrTargetType() {
		return target != null ? target.type : null;
	}
	
	public Object getCurrTargetTag() {
		return target != null ? target.tag : null;
	}
	
	public void checkGameMessage(GameMessage msg) {
		if(isInWainting()) {
			// Each target type cancels on its own set of message types and ids; any other message
			// leaves the wait in place.
			switch(target.type) {
				case Mina:
					if(msg.type == 6) {
						if(msg.id == 1 || msg.id == 3 || msg.id == 2) {
							cancelWait();
						}
					}
					else if(msg.type == 8) {
						IResponseHandler handler = (IResponseHandler)msg.data;
						if(handler instanceof ServerErrorResponseHandler) {
							cancelWait();
						}
						else if(target.tag.equals(handler.getClass())) {
							if(verbose) {
								LogUtil.d(this, "## event arrival: " + target);
							}
							cancelWait();
						}
					}
					break;
				case Rpc:
					if(msg.type == 6) {
						if(msg.id == 101 || msg.id == 102 || msg.id == 100) {
							cancelWait();
						}
					}
					else if(msg.type == 7) {
						RpcClient.RpcCall call = (RpcClient.RpcCall)msg.data;
						// The tag is the command string given to startWaitingForRpc.
						if(target.tag.equals(call.command)) {
							if(verbose) {
								LogUtil.d(this, "## event arrival: " + target);
							}
							cancelWait();
						}
					}
					break;
				case Logic:
					if(msg.type == 6 || (msg.type == 8 && msg.data instanceof ServerErrorResponseHandler)) {
						cancelWait();
					}
					else if(msg.type == 4) {
						// The tag is the event int boxed as an Integer by startWaitingForLogic.
						if(target.tag.equals(msg.id)) {
							if(verbose) {
								LogUtil.d(this, "## event arrival: " + target);
							}
							cancelWait();
						}
					}
					break;
			}
		}
	}
	
	public void cancelWait() {
		long now = System.currentTimeMillis();
		long elapsedTime = now - waitStartTime;
		
		Window waitingWindow = HUB.getCurrWindowManager().getFocusedWindow();
		// If the waiting window is on top, only that window is popped; otherwise every window
		// above the root is popped, including any opened over it.
		if(waitingWindow == WindowFactory.getWindow("WaitingWindow")) {
			HUB.getCurrWindowManager().popWindow();
		}
		else {
			HUB.getCurrWindowManager().popToRootWindow();
		}
		
		resetWaitingStatus();
	}
	
	private void startWait(WaitingTarget target, WaitingViewType viewType) {
		if(verbose) {
			LogUtil.d(this, "## start waiting for ", target);
		}
		
		// Starting while another wait is pending replaces the target and pushes the waiting window
		// again.
		this.target = target;
		checkWaitingState();
		
		WaitingWindow waitingWindow = (WaitingWindow)WindowFactory.getWindow("WaitingWindow");
		waitingWindow.setViewType(viewType);
		
		HUB.getCurrWindowManager().pushWindow(waitingWindow);
		
		// The clock starts after the window is pushed, so the timeout in update counts from here.
		waitStartTime = System.currentTimeMillis();
	}
	
	private void checkWaitingState() {
		if(isInWainting()) {
			LogUtil.d(this, target);
		}
	}
	
	public void update() {
		if(isInWainting()) {
			long now = System.currentTimeMillis();
			long elapsedTime = now - waitStartTime;
			if(elapsedTime >= maxWaitTime) {
				LogUtil.d(this, "wait time out: ", target);
				cancelWait();
			}
		}
	}
	
	protected class WaitingTarget {
		protected TargetType type;
		protected Object tag;
		
		public WaitingTarget(TargetType type, Object tag) {
			this.type = type;
			this.tag = tag;
		}
		
		@Override
		public String toString() {
			// Class tags print by their name; other tags use their own toString.
			if(tag instanceof Class<?>) {
				return "type: " + type + " tag: " + ((Class<?>)tag).getName();
			}
			else {
				return "type: " + type + " tag: " + tag;
			}
		}
	}
}
