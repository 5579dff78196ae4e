/*
 * Pooled event record passed through the message queue: each obtainMessage overload takes an
 * instance from a static pool via getTemp and overwrites type, id, data and isHandled. releaseTemp
 * returns the message to the pool once it has been processed. Because instances are reused, a
 * caller must not keep a reference after release. eventTime is stamped only in the constructor, so
 * a reused message keeps the time of its creation.
 */
package com.calvitor.fa.message;

import com.calvitor.fa.util.ObjectPool;

public class GameMessage{
	
	/**
	 * Id given by the type-plus-data overload, which takes no id.
	 */
	public static final int DEFAULT_MESSAGE_ID=-1;
	
	public long eventTime;
    public boolean isHandled;
    
    public Object data;
    public int type;
    public int id;

    protected GameMessage() { eventTime = System.nanoTime(); }

    protected GameMessage(int eventId){
        this.type = eventId;
        eventTime = System.nanoTime();
    }

    /**
     * Passes type 0, so the single argument becomes the id, not the type.
     */
    public static GameMessage obtainMessage(int what) 
    {
        return obtainMessage(0, what);
    }

    public static GameMessage obtainMessage(int type, int id)
    {
    	GameMessage m = getTemp();
        m.type = type;
        m.id = id;
        m.data = null;
        m.isHandled = false;
        return m;
    }

    public static GameMessage obtainMessage(int type, int id, Object attribute)
    {
    	GameMessage m = getTemp();
        m.type = type;
        m.id = id;
        m.data = attribute;
        m.isHandled = false;
        return m;
    }
    
    public static GameMessage obtainMessage(int type, Object attribute)
    {
    	GameMessage m = getTemp();
        m.type = type;
        m.id = DEFAULT_MESSAGE_ID;
        m.data = attribute;
        m.isHandled = false;
        return m;
    }

    /**
     * Marks the message consumed; MessageManager stops offering it to later handlers and releases
     * it once it sees this flag.
     */
    public void stop() {
    	isHandled = true;
 
    }

	private static MessagePool pool = new MessagePool();
	
	/**
	 * Pool subclass whose createInstance builds a GameMessage through the protected no-argument
	 * constructor.
	 */
	private static class MessagePool extends ObjectPool{
		@Override
		public Object createInstance() {
			return new GameMessage();
		}
	}
	
	public static GameMessage getTemp(){
		return (GameMessage) pool.pop();
	}

	public static void releaseTemp(GameMessage message){
		pool.push(message);
	}
	
	@Override
	public String toString() {
		return "type:" + type + "  id:" + id + "  data:" + data+ " isHandled: " + isHandled;
	}
}
