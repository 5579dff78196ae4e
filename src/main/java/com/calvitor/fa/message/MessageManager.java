/*
 * Singleton queue that collects GameMessages from any thread and dispatches them when
 * handleMessages runs. Senders wrap their arguments into pooled messages and append them.
 * handleMessages offers each queued message to the handlers in registration order until one sets
 * isHandled, then removes the handled messages and returns them to the pool. A message that no
 * handler marks stays queued and is offered again on the next pass. All access to the queue and
 * the handler list takes the instance lock.
 */
package com.calvitor.fa.message;

import android.view.MotionEvent;

import java.util.ArrayList;

public class MessageManager {
	
	private ArrayList<GameMessage> messageQueue = new ArrayList<GameMessage>();
	
	private ArrayList<GameMessage> messageHandled = new ArrayList<GameMessage>();
	
	/**
	 * Default handler that never sets isHandled, so it declines every message.
	 */
	public static class MessageHandler implements IMessageHandler{
		@Override
		public boolean handleMessage(GameMessage message){
			return false;
		}
	}
	
	public interface IMessageHandler {
		public boolean handleMessage(GameMessage message);
	}
	
	private ArrayList<IMessageHandler> handlers = new ArrayList<IMessageHandler>();
	
	private MessageManager(){
	
	}
	
	/**
	 * Holder idiom: INSTANCE is created when getInstance first touches this class.
	 */
	private static class MessageManagerHolder{
		public static final MessageManager INSTANCE = new MessageManager();
	}
	
	public static MessageManager getInstance(){
		return MessageManagerHolder.INSTANCE;
	}
	
	public void sendSimpleMessage(int type, int key) {
		sendMessage(type, key, null);
	}
	
	public void sendNoKeyMessage(int type, Object data) {
		GameMessage message = GameMessage.obtainMessage(type, data);
		sendMessage(message);
	}
	
	public void sendMessage(int type, int key, Object arg) {
		GameMessage message = GameMessage.obtainMessage(type, key, arg);
		sendMessage(message);
	}
	
	public synchronized boolean sendMessage(GameMessage message){
		messageQueue.add(message);
		return true;
	}
	
	/**
	 * Ignores null and handlers already present (by equals), so each handler is called at most
	 * once per message.
	 */
	public synchronized void addHandler(IMessageHandler handler){
		if (handler != null){
			if (!handlers.contains(handler)){
				handlers.add(handler);
			}
		}
	}
	
	public synchronized void removeHandler(IMessageHandler handler){
		handlers.remove(handler);
	}
	
	/**
	 * size is read before the loop, so a message a handler sends during dispatch re-enters the
	 * lock, lands past size and waits for the next call.
	 */
	public synchronized void handleMessages(){
		messageHandled.clear();

		int size = messageQueue.size();
		for ( int m = 0; m < size; m++ ){
			for (int i = 0; i < handlers.size(); ++i){
				GameMessage event = messageQueue.get(m);
				IMessageHandler handler = handlers.get(i);
				// The return value is ignored; only isHandled decides whether dispatch stops.
				handler.handleMessage(event);
				if (event.isHandled){
					messageHandled.add(event);
					break;
				}
			}
		}
		
		// Removal happens after dispatch so the indices used above stay valid.
		int handledSize = messageHandled.size(); 
		for (int j=0; j < handledSize; j++){
			GameMessage event = messageHandled.get(j);
			messageQueue.remove(event);
			// type 2 carries a MotionEvent that must be recycled
			if (event.type == 2)
				((MotionEvent) event.data).recycle();
			// Released last, once the queue no longer holds it, because obtainMessage may hand the
			// same object out again.
			GameMessage.releaseTemp(event);
		}
	}
	
	/**
	 * This locks the manager, the same lock that sendMessage and handleMessages
	 * synchronize on.
	 */
	public void clean(){
		synchronized (this) {
			messageQueue.clear();
		}
	}
}
