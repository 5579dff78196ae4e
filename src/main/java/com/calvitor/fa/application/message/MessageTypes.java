/*
 * Message type codes numbered in a chain from 0: general 0, key 1, touch 2, collision 3, logic 4,
 * window 5, network error 6, RPC 7 and MINA response 8.
 */
package com.calvitor.fa.application.message;

/**
 * 游戏消息类
 */
public class MessageTypes {

    public final static int GENERAL_MESSAGE = 0;
    public final static int KEY_MESSAGE = GENERAL_MESSAGE + 1; // 物理键盘消息
    public final static int TOUCHSCREEN_MESSAGE = KEY_MESSAGE + 1; // 触屏消息
    public final static int COLLISION_MESSAGE = TOUCHSCREEN_MESSAGE + 1; // 碰撞消息
    /**
     * Adding a constant in the middle of this chain shifts every later value by one.
     */
    public final static int LOGIC_MESSAGE = COLLISION_MESSAGE + 1;
    public final static int WINDOW_MESSAGE = LOGIC_MESSAGE + 1;
    public final static int NETWORK_ERROR_MESSAGE = WINDOW_MESSAGE + 1;
    public final static int RPC_MESSAGE = NETWORK_ERROR_MESSAGE + 1;
    public final static int MINA_RESPONSE_MESSAGE = RPC_MESSAGE + 1;

}
