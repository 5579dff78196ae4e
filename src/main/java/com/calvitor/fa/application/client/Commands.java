/*
 * Integer command codes that tag each message exchanged with the game server. They cover ping and
 * sync, the room lobby, match control, battle events, chat and reset. Codes come in groups spaced
 * 10 apart from 10000. Within a group a request ends in 0 and its reply ends in 1, so a reply code
 * is the request code plus one: USER_READY 10040 is answered by 10041. Some groups list only the
 * request or only the reply, and the other half has no constant in this class.
 */
package com.calvitor.fa.application.client;

public class Commands
{
    /**
     * Sits far outside the 10000-range groups, so it cannot collide with any request/reply pair.
     * It is a command code and has a different value from ErrorCode.SERVER_ERROR, which is a
     * result code.
     */
    public static final int SERVER_ERROR                    = 990001;

    public static final int USER_PING_REQUEST               = 10000;
    public static final int USER_PING_RESPONSE              = 10001;

    /**
     * USER_SYNC uses the 11000 block instead of the next free 10xxx slot. New 10xxx groups must
     * stay below 11000 or they would clash with this pair.
     */
    public static final int USER_SYNC_REQUEST               = 11000;
    public static final int USER_SYNC_RESPONSE              = 11001;

    public static final int GET_ROOM_LIST_REQUEST           = 10010;
    public static final int GET_ROOM_LIST_RESPONSE          = 10011;
    
    public static final int CREATE_ROOM_REQEUST             = 10020;

    public static final int USER_ENTER_ROOM_REQUEST         = 10030;
    public static final int USER_ENTER_ROOM_RESPONSE        = 10031;
    
    public static final int USER_READY_REQUEST              = 10040;
    public static final int USER_READY_RESPONSE             = 10041;

    public static final int USER_UNREADY_REQUEST            = 10050;
    public static final int USER_UNREADY_RESPONSE           = 10051;
    
    public static final int EXIT_ROOM_REQUEST               = 10060;
    public static final int EXIT_ROOM_RESPONSE              = 10061;
    
    /**
     * ROOM_INFO, game loading, round start and end, game end, NPC skill effect, DOT, game start
     * and match timeout exist only as reply-side codes ending in 1. Their ...0 partners are left
     * unassigned here.
     */
    public static final int ROOM_INFO_RESPONSE              = 10071;
        
    public static final int ROOM_KICK_USER_REQUEST          = 10080;
    public static final int ROOM_KICK_USER_RESPONSE         = 10081;
    
    public static final int ROOM_START_MATCH_REQUEST        = 10090;
    public static final int ROOM_START_MATCH_RESPONSE       = 10091;

    public static final int ROOM_CANCEL_MATCH_REQUEST       = 10100;
    public static final int ROOM_CANCEL_MATCH_RESPONSE      = 10101;
    
    public static final int PLAYER_GAMELOADING_RESPONSE     = 10111;
    
    public static final int PLAYER_ROUNDSTART_RESPONSE      = 10121;

    public static final int PLAYER_ROUNDEND_RESPONSE        = 10131;

    public static final int PLAYER_GAMEEND_RESPONSE         = 10141;
    
    public static final int PLAYER_MOVE_REQUEST             = 10150;
    public static final int PLAYER_MOVE_RESPONSE            = 10151;
    
    public static final int PLAYER_SHOOT_REQUEST            = 10160; 
    public static final int PLAYER_SHOOT_RESPONSE           = 10161;
    
    public static final int USER_PLAY_NOW_REQUEST           = 10170;
    
    public static final int PLAYER_GAME_LOAD_READY_REQUEST  = 10180;

    public static final int RESUME_BATTLE_REQUEST           = 10190;
    public static final int RESUME_BATTLE_RESPONSE          = 10191;
    
    public static final int QUIT_BATTLE_REQUEST             = 10200;
    public static final int QUIT_BATTLE_RESPONSE            = 10201;
    
    public static final int LOGOUT_REQUEST                  = 10210;
    
    public static final int PLAYER_PASS_REQUEST             = 10220;
    
    public static final int ROOM_TURNON_SLOT_REQUEST        = 10230;
    public static final int ROOM_TURNON_SLOT_RESPONSE       = 10231;
    
    public static final int ROOM_TURNOFF_SLOT_REQUEST       = 10240;
    public static final int ROOM_TURNOFF_SLOT_RESPONSE      = 10241;
    
    public static final int NPC_SKILL_EFFECT_RESPONSE       = 10251;
    
    public static final int USER_CHAT_REQUEST               = 10260;
    public static final int USER_CHAT_RESPONSE              = 10261;
    
    public static final int DOT_RESPONSE                    = 10271;
    
    public static final int RESET_REQUEST                   = 10280;
    public static final int RESET_RESPONSE                  = 10281;

    public static final int PLAYER_GAMESTART_RESPONSE       = 10291;
    
    public static final int USER_PLAY_NORMAL_PVE_REQUEST    = 10300;

    /**
     * This is the highest group so far. Following the step-of-10 pattern, the next free pair would
     * be 10320/10321.
     */
    public static final int ROOM_MATCH_TIMEOUT_RESPONSE     = 10311;
}
