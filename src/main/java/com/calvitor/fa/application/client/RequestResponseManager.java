/*
 * Owns the client's socket connection to the game server and moves requests and responses between
 * it and the rest of the client. Callers queue requests with addRequest. A single sender thread,
 * started when the singleton is first obtained, writes them to the current session, connecting on
 * demand. That thread also acts on the disconnect and reconnect flags raised by setServerAddr,
 * onPause, reconnectFromUser and setReconnectFlag. startReadThread runs one reader per session,
 * which posts each received handler to HUB's message manager. The shared lock keeps connection
 * attempts and response dispatch from running at the same time.
 */
package com.calvitor.fa.application.client;

import com.calvitor.fa.application.client.handler.ClientResponseHandlerFactory;
import com.calvitor.fa.application.client.net.Client;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.net.handler.IResponseHandler;
import com.calvitor.fa.net.request.AbstractRequest;

import java.net.InetSocketAddress;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.apache.mina.core.RuntimeIoException;
import org.apache.mina.core.future.ReadFuture;
import org.apache.mina.core.session.IoSession;

public class RequestResponseManager
{
    
    /**
     * Sets how many attempts each connecting call makes. With 1 the loop runs once, and after a
     * failed attempt it sleeps 500 ms before returning.
     */
    private static final int MAX_CONNECT_TIME = 1;

    private RequestThread requestThread = new RequestThread();
    
    private Client client;
    private IoSession session;
    
    private String serverHost = null;
    private int serverPort;
    
    /**
     * Lets only one connecting call proceed at a time. A concurrent caller gets false at once and
     * leaves the session untouched.
     */
    private AtomicBoolean isConnecting = new AtomicBoolean(false);
    
    /**
     * Written by caller threads and read by the sender thread on its next pass, which comes within
     * about one 500 ms poll when the queue is idle.
     */
    private boolean reconnectFlag = false;
    private boolean disconnectFlag = false; 
    
    private Object lock = new Object();
    
    private static class RequestManagerHolder
    {
        public static final RequestResponseManager INSTANCE = new RequestResponseManager();
    }
    
    public void startReadThread(IoSession session){
        new ResponseThread(session).start();
    }
    
    public Client getClient(){
        return this.client;
    }

    public static RequestResponseManager getInstance()
    {
        return RequestManagerHolder.INSTANCE;
    }
    
    /**
     * Private so the holder class is the only creator. The sender thread starts here and its loop
     * never exits.
     */
    private RequestResponseManager()
    {
        requestThread.start();
    }
    
    public void addRequest(AbstractRequest request)
    {
        requestThread.addRequest(request);
    }
    
    /**
     * Drops every request still waiting in the queue. A request the sender thread has already
     * polled is still handled.
     */
    public void clearRequest()
    {
        requestThread.clearRequest();
    }
    
    public boolean isConnected()
    {
        return session != null && session.isConnected();
    }
    
    public IoSession getSession(){
        return this.session;
    }

    /**
     * Only a real change matters. The first address is just stored, while a later different host
     * or port also sets disconnectFlag so the old session is dropped. Example: ("h",9000) twice
     * does nothing the second time; a following ("h",9001) stores 9001 and flags the disconnect.
     */
    public synchronized void setServerAddr(String host, int port)
    {
        if ((serverHost == null) || (!serverHost.equals(host)) || (serverPort != port)) {
            if (serverHost != null){
                disconnectFlag = true;                
            }            
            serverHost = host;
            serverPort = port;
        }
    }
    
    public boolean isInBattle()
    {
        return HUB.sceneManager.isInRealBattle();
    }
    
    /**
     * 玩家主动（手动点击）触发重连
     */
    public void reconnectFromUser()
    {
        reconnectFlag = true;
    }
    
    /**
     * 设置重连标记，请求线程在未连接时据此进行一次重连
     * @param flag
     */
    public void setReconnectFlag(boolean flag)
    {
        reconnectFlag = flag;
    }
    
    /**
     * On its next pass the sender thread clears the queue and closes the session. Reconnection
     * then waits for the reconnect flag or a request that allows reconnecting.
     */
    public void onPause()
    {
        disconnectFlag = true;
    }
    
    public void onResume()
    {
    }
    
    /**
     * 尝试连接服务器，连接结果以 isConnected() 为准
     * @return true 已进行连接尝试；false 已有连接正在进行
     */
    private boolean connecting(int reconCount)
    {
        boolean result = true;
        long t0 = System.currentTimeMillis();
        if (isConnecting.compareAndSet(false, true))
        {
            // The session in use before this call, closed along with its client at the start of an
            // attempt.
            IoSession oldSession = session;
  
            // Each attempt builds a fresh Client. After a failed attempt the loop sleeps 500*t ms,
            // so reconCount 3 would wait 500, 1000 and 1500 ms.
            for (int t = 1; t <= reconCount; t++){
                try {
                    if( oldSession != null )
                    {
                        // The session is tagged before close so the attribute is already on it
                        // when the close is processed.
                        oldSession.setAttribute(Constants.ATTR_CLOSE, Constants.CLOSE_SIG_FORCE);
                        oldSession.close(false);
                        client.dispose();
                    }
                    client = new Client();
                    client.init(new ClientResponseHandlerFactory());
                    client.connect(new InetSocketAddress(serverHost, serverPort), isInBattle());
                    oldSession = session;
                    IoSession tempSession = client.getSession();
                    // Success needs a non-null, connected session. Only then is session replaced
                    // and the loop left early.
                    if (tempSession != null  && tempSession.isConnected()){
                        session = tempSession;
                        break;                        
                    }
                    else
                    {
                        session = null;
                        client.close();
                        long sleepTime = 500*t;
                        try {
                            Thread.sleep(sleepTime);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    // A thrown exception ends the attempt without the sleep. The code posts 6/3
                    // with the exception and moves to the next attempt.
                    e.printStackTrace();
                    sendMessage(6, 3, e);
                }
            }
            // Cleared after the loop whatever the outcome. result stays true, so callers judge
            // success by isConnected.
            isConnecting.set(false);
            return result;
        }
        // Reached only when another connect was already running, so this time covers only the
        // failed compareAndSet.
        System.out.println("## mina connect time: " + (System.currentTimeMillis() - t0));
        return false;
    }
    
    /**
     * Does nothing without a session. Otherwise it tags, closes and disposes, then nulls session
     * so isConnected turns false.
     */
    private void disconnect()
    {
        if( session != null )
        {
            session.setAttribute(Constants.ATTR_CLOSE, Constants.CLOSE_SIG_FORCE);
            session.close(false);
            client.dispose();
            session = null;
        }
    }
    
    public void sendMessage(int what, int arg)
    {
        HUB.messageManager.sendSimpleMessage(what, arg);
    }
    
    public void sendMessage(int what, int arg, Object o)
    {
        HUB.messageManager.sendMessage(what, arg, o);
    }
    
    /**
     * Reads from the session it was given, not from the field. A reader started for an old session
     * stops once that session disconnects or starts closing, and it never follows a new
     * connection.
     */
    private class ResponseThread extends Thread{
        private IoSession readSession;
        public ResponseThread(IoSession session){
            readSession = session;
        }
        @Override
        public void run(){
            while (true){
                try {
                    if (readSession == null || !readSession.isConnected()){
                        break;
                    }
                    // read() waits in awaitUninterruptibly until the read completes. If the
                    // session is closing by then, the loop ends before the message is used.
                    ReadFuture read = readSession.read();
                    read.awaitUninterruptibly();
                    if (readSession == null || readSession.isClosing())
                        break;
                    try {
                        // A message of another type throws ClassCastException. The outer catch
                        // posts 6/3 and reading continues.
                        IResponseHandler handler = (IResponseHandler)read.getMessage();
                        if (handler != null)
                        {
                            synchronized (lock)
                            {
                                // Holding the lock means a response waits while the sender thread
                                // is inside a connect attempt.
                                sendMessage(8, 0, handler);
                            }
                        }
                    } catch (RuntimeIoException rioe) {
                        rioe.printStackTrace();
                    }
                    
                } catch (Exception e) {
                    e.printStackTrace();
                    sendMessage(6, 3, e);
                }
            }
        }
        
    };
    
    private class RequestThread extends Thread
    {
        /**
         * LinkedBlockingQueue is unbounded here, so put only fails if the caller's thread is
         * interrupted.
         */
        private BlockingQueue<AbstractRequest> queue = new LinkedBlockingQueue<AbstractRequest>();
        
        private void addRequest(AbstractRequest request)
        {
            try
            {
                queue.put(request);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }
        
        private void clearRequest()
        {
            queue.clear();
        }
        
        @Override
        public void run()
        {
            while (true)
            {
                try
                {
                    // Disconnect is handled first, so a pause or address change drops queued
                    // requests before any reconnect or send.
                    if( disconnectFlag )
                    {
                        clearRequest();
                        disconnect();
                        disconnectFlag = false;
                    }
                    // Automatic reconnect needs the flag, no live session, a non-empty host and a
                    // port above 0. The flag is cleared before trying, so one failure does not
                    // retry on every pass.
                    if( reconnectFlag && !isConnected() && serverHost != null && serverHost.length() > 0 && serverPort > 0)
                    {
                        synchronized (lock)
                        {
                            reconnectFlag = false;                            
                            connecting(MAX_CONNECT_TIME);
                            if( !isConnected() )
                            {
                                // Failure posts 6/2 and empties the queue, so old requests are not
                                // sent over a later connection.
                                sendMessage(6, 2);
                                clearRequest();
                                System.out.println("MINA: RECONNECT_FAIL in reconnetcFlag");
                            }
                        }
                    }
                    // The 500 ms timeout bounds how long flag changes wait when nothing is queued.
                    AbstractRequest curRequest = queue.poll(500, TimeUnit.MILLISECONDS);
                    if( curRequest != null )
                    {
                        if( !isConnected() )
                        {
                            // With no live session, only a request whose getReconnectFlag is true
                            // triggers a connect. Any other request is discarded.
                            if( curRequest.getReconnectFlag() )
                            {
                                synchronized (lock)
                                {
                                    // Without a usable host and port, even such a request is
                                    // discarded.
                                    if( serverHost != null && serverHost.length() > 0 && serverPort > 0){
                                        connecting(MAX_CONNECT_TIME);
                                        if( isConnected() )
                                        {
                                            session.write(curRequest);
                                        }
                                        else
                                        {
                                            sendMessage(6, 2);
                                            clearRequest();
                                        }
                                    }
                                }
                            }
                        }
                        else
                        {
                            // The write is handed to MINA and its returned future is not awaited
                            // here.
                            session.write(curRequest);
                        }
                    }
                }
                catch (Exception e)
                {
                    // Any exception in a pass posts 6/3 and the loop continues, so the sender
                    // thread keeps running.
                    e.printStackTrace();
                    sendMessage(6, 3, e);
                }
            }
        }
    }
}
