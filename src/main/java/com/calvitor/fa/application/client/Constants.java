/*
 * Shared client settings: the session attribute key and value used to mark a forced close,
 * keep-alive timing, the automatic reconnect limit, a debug switch, the client version and the two
 * ways of entering a game.
 */
package com.calvitor.fa.application.client;

public class Constants
{
    /**
     * RequestResponseManager sets this key to CLOSE_SIG_FORCE on a session just before it closes
     * that session itself.
     */
    public static final String ATTR_CLOSE = "CLOSE_SIGNAL";
    public static final String ATTR_DISCONNECTION_REASON = "DISCONNECTION_REASON";

    public static final int CLOSE_SIG_FORCE = 1;
    
    // 保持连接助手
    public static final int KEEPALIVE_INTERNAL = 10; // 保持连接助手的心跳间隔
    public static final int KEEPALIVE_TIMEOUT = 15;  // 保持连接助手的超时时间(超过此时间没有应答则认为连接已断开)
    
    // 自动重连次数
    public static final int RECONNECT_MAX = 6;

    // 开启调试输出开关
    public static final boolean DEBUG_ENABLE = false;
    
    // 版本号
    public static final int VERSION_CODE = 1;
    
    public static enum EntryType {
        playNow,
        room,
    }
}
