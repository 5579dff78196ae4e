/*
 * Holds the server method names, in "Service.method" form, that the RpcInterface subclasses copy
 * into each RpcCall's command field and also place first in its arguments array. It also holds the
 * three login type codes that RpcLogin sends as the second argument of Login.processLogin. Nothing
 * here is computed and every value travels to the server exactly as written, so a change to any
 * string must match the server-side name exactly.
 */
package com.calvitor.fa.application.client.rpc;

public class RpcCommands {
    //login
    public static final String RPC_LOGIN_PROCESS_LOGIN = "Login.processLogin";
    public static final String RPC_SECURITY_VERIFYPURCHASE = "Security.verifyPurchase";
    public static final String RPC_FACEBOOK_LOGIN = "Login.processFacebookLogin";
    /**
     * RpcLogin.selectServer sends this with the user id, the session id and a fixed 1.
     */
    public static final String RPC_SERVER_SELECT_SERVER = "Server.selectServer";
    public static final String RPC_GUIDE_GET_NOTICE = "NewGuide.newGuideNotice";

    //system
    public static final String RPC_MESSAGE_PING = "Message.ping";
    public static final String RPC_MESSAGE_ACTIVITY_NOTICE = "Message.activityNotice2";
    public static final String RPC_MESSAGE_UPLOAD_CLIENT_EXCEPTION = "Message.uploadClientException";
    /**
     * RpcConfigData sends this with the data version that ConfigManager currently holds.
     */
    public static final String RPC_CONFIG_GET_CONFIG_DATA = "LoadData.loadConfigRevisionData";

    //currency
    public static final String RPC_CURRENCY_INCREASE_COIN = "Currency.increaseCoin";
    public static final String RPC_CURRENCY_REDUCE_COIN = "Currency.reduceCoin";

    //player
    public static final String RPC_PLAYER_LOAD_PLAYER_INFO = "Player.loadPlayerInfo";
    public static final String RPC_PLAYER_UPDATE_PLAYER_INFO = "Player.updatePlayerInfo";
    public static final String RPC_PLAYER_SET_GENDER = "Player.setPlayerGender";
    public static final String RPC_PLAYER_UPDATE_NAME = "Player.updatePlayerName";
    public static final String RPC_PLAYER_LOAD_OTHER_PLAYERS_INFO = "Player.loadOtherPlayersInfo";
    public static final String RPC_PLAYER_EDIT_LEVEL = "Player.editPlayerLevel";
    public static final String RPC_PLAYER_ADD_FRIEND = "Player.addFriend";
    public static final String RPC_PLAYER_DELETE_FRIEND = "Player.deleteFriend";

    // batch
    public static final String RPC_BATCH_EXEC = "BatchCommand.exec";
    public static final String RPC_EXEC = "Command.exec";

    // Friend
    public static final String RPC_FRIEND_GET_ALL = "Friend.getAll";
    public static final String RPC_FRIEND_GET_REQUEST_IDS = "Friend.getRequestIds";

    //skill
    public static final String RPC_SKILL_LOAD_USER_SKILLS_INFO = "Skill.loadUserSkillsInfo";
    public static final String RPC_SKILL_UPGRADE_USER_SKILL_LEVEL = "Skill.upgradeUserSkillLevel";

    //mall
    public static final String RPC_MALL_BUY_WEAPON = "Mall.buyWeapon";
    public static final String RPC_MALL_BUY_EQUIPMENT = "Mall.buyEquipment";
    public static final String RPC_MALL_BUY_Avatar = "Mall.buyAvater";
    public static final String RPC_MALL_BUY_ITEM = "Mall.buyItem";
    public static final String RPC_MALL_GET_EQUIPMENT_LIST = "Mall.getEquipmentList";
    public static final String RPC_MALL_REFRESH_BY_CRYSTAL = "Mall.refreshByCrystal";
    /**
     * These are the login type codes RpcLogin passes as the second argument: autoLogin sends 1,
     * login sends 2 and register sends 3, and each is followed by a passport and a password.
     */
    public static final int RPC_PROCESS_LOGIN_TYPE_AUTO = 1;
    public static final int RPC_PROCESS_LOGIN_TYPE_LOGIN = 2;
    public static final int RPC_PROCESS_LOGIN_TYPE_REGISTER = 3;

    //level
    public static final String RPC_LEVEL_GET_PVE_LEVEL_INFO = "BossBattle.getPveLevelInfo";
    public static final String RPC_LEVEL_LOAD_PVE_LEVEL_UN_LOCK_INFO = "BossBattle.loadPveLevelUnlockInfo";

    //package
    public static final String RPC_PACKAGE_GET_PACKAGE_CONTENTS = "Package.getPackageContents";
    public static final String RPC_PACKAGE_EDIT_PACKAGE_ITEM = "Package.editPackageItem";
    public static final String RPC_PACKAGE_EQUIP = "Package.equip";
    public static final String RPC_PACKAGE_UNEQUIP = "Package.unequip";
    public static final String RPC_PACKAGE_CHANGE_ALL = "Package.equipChangeAll";
    public static final String RPC_PACKAGE_REPAIR = "Package.repair";
    public static final String RPC_PACKAGE_STRENGTHEN_BY_COIN = "Package.strengthenByCoin";
    public static final String RPC_PACKAGE_STRENGTHEN_BY_CRYSTAL = "Package.strengthenByCry";
    public static final String RPC_PACKAGE_SELL = "Package.sell";

    //mission
    public static final String RPC_MISSION_LOAD_MISSION_LIST = "Mission.loadMissionList";
    public static final String RPC_MISSION_REWARD_MISSION = "Mission.rewardMission";
    public static final String RPC_MISSION_LOAD_MISSION_NEW_LIST = "Mission.loadMissionNewList";
    public static final String RPC_MISSION_LOAD_MISSION_DONE_LIST = "Mission.loadMissionDoneList";
    public static final String RPC_MISSION_FINISH_TARGET_WITH_CRYSTAL = "Mission.finishTargetWithCrystal";

    //ranking
    public static final String RPC_RANK_LOAD_GS_RANK_LIST = "Rank.loadGSRankList";
    public static final String RPC_RANK_LOAD_TODAY_WIN_RANK_LIST = "Rank.loadTodayWinRankList";
    public static final String RPC_RANK_LOAD_YESTERDAY_WIN_RANK_LIST = "Rank.loadYesterdayWinRankList";
    public static final String RPC_RANK_LOAD_TOTAL_WIN_RANK_LIST = "Rank.loadTotalWinRankList";
    public static final String RPC_RANK_REWARD_DAILY_WIN = "Rank.rewardDailyWin";
    public static final String RPC_RANK_GET_EQUIPMENT_DETAILS = "Rank.getEquipmentDetails";

    //buff
    public static final String RPC_BUFF_ITEM_LOAD = "Buff.loadBuffItemList";
    public static final String RPC_BUFF_ITEM_USE = "Buff.useBuffItem";

}
