/*
 * Integer codes for logic messages, plus the parameter and result values that travel with them.
 */
package com.calvitor.fa.application.message;

public class LogicMessages {

    /**
     * Each code below is the one before plus one, so the first run is 4, 5, 6, 7 (quit ok through
     * finish load config).
     */
    public static final int MSG_QUIT_APP_OK = 4;
    public static final int MSG_FINISH_LOAD_BATTLE_MODEL = MSG_QUIT_APP_OK + 1;
    public static final int MSG_FINISH_PARSER_TEXTURES = MSG_FINISH_LOAD_BATTLE_MODEL + 1;
    public static final int MSG_FINISH_LOAD_CONFIG = MSG_FINISH_PARSER_TEXTURES + 1;
    /**
     * This step is 4, not 1, so MSG_INCONSISTENT_DATA is 11 and the following run is 12 to 18.
     * Values 8 to 10 are not used here.
     */
    public static final int MSG_INCONSISTENT_DATA = MSG_FINISH_LOAD_CONFIG + 4;
    public static final int MSG_USER_INFO_CHANGED = MSG_INCONSISTENT_DATA + 1;
    public static final int MSG_MISSIONS_DATA_ARRIVE = MSG_USER_INFO_CHANGED + 1;
    public static final int MSG_USER_LEVEL_UP = MSG_MISSIONS_DATA_ARRIVE + 1;
    public static final int MSG_NOTICE_APK_VERSION_LOW = MSG_USER_LEVEL_UP + 1;
    public static final int MSG_EXTERNAL_MEDIA_NOT_AVAILABLE = MSG_NOTICE_APK_VERSION_LOW + 1;
    public static final int MSG_APP_RESUME = MSG_EXTERNAL_MEDIA_NOT_AVAILABLE + 1;
    public static final int MSG_CONFIG_INFO_LOAD_FAIL = MSG_APP_RESUME + 1;

    public static final int PARA_USER_IN_BATTLE = 1;
    public static final int PARA_USER_NOT_IN_BATTLE = 2;
    /**
     * Result codes start at 1000, clear of the 4 to 18 message range above.
     */
    public static final int LOGIN_SUCCESS = 1000;
    public static final int RESUME_BATTLE_SUCCESS = 1001;
    public static final int RECEIVE_PING_RESPONSE = 1002;

}
