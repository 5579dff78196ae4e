/*
 * Tracks login progress in one eagerly created shared instance. connect clears the previous state,
 * restarts the RPC client against the given URL, marks the state as waiting for login and starts
 * automatic login. When the game server's host and port arrive, setMinaServerAndPort stores them,
 * passes them to RequestResponseManager so the socket connection targets that address, and moves
 * the state to having got the server. The low-version flag and update package name sit outside
 * this cycle: reset never clears them.
 */
package com.calvitor.fa.application.client;

import com.calvitor.fa.application.client.rpc.RpcClient;

public class LoginHelper
{
    public enum NetState
    {
        NET_STATE_INIT,
        NET_STATE_RPC_REQUST_LOGIN, 
        NET_STATE_RPC_REQUST_SERVER,
        NET_STATE_RPC_GOT_SERVER
    }
    
    /**
     * Null until reset or connect first runs, because no initial value is given.
     */
    private NetState netState;
    private String server;
    private int port;
    private boolean isClientVersionLow;
    
    private String packageName;//若版本太低，需要更新的新包名
    
    private static LoginHelper INSTANCE = new LoginHelper();
    
    public static LoginHelper getInstance()
    {
        return INSTANCE;
    }

    public void reset()
    {
        netState = NetState.NET_STATE_INIT;
        server = "";
        port = -1;
    }
    
    public boolean isVersionLow()
    {
        return isClientVersionLow;
    }
    
    public void setVersionLow(String newPack)
    {
        isClientVersionLow = true;
        packageName = newPack;
    }
    
    public String getNewPackageName()
    {
        return packageName;
    }
    
    public NetState getNetState()
    {
        return netState;
    }
    
    public void setNetState(NetState state)
    {
        netState = state;
    }
    
    public String getServer()
    {
        return server;
    }
    
    public int getPort()
    {
        return port;
    }
    
    /**
     * Handing the address to RequestResponseManager triggers a disconnect there only if a
     * different address was set earlier.
     */
    public void setMinaServerAndPort(String s, int p)
    {
        server = s;
        port = p;
        RequestResponseManager.getInstance().setServerAddr(server, port);
        netState = NetState.NET_STATE_RPC_GOT_SERVER;
    }

    public void connect(String url)
    {
        reset();
        
        RpcClient rpc = RpcClient.getInstance();
        rpc.reset();
        rpc.init(url);
        // Set before the login is sent, so a reply that arrives sooner moves on from this state.
        netState = NetState.NET_STATE_RPC_REQUST_LOGIN;
        rpc.login.autoLogin();
    }
}
