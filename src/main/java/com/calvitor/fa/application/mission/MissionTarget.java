/*
 * Mutable record for one mission goal. actionType says whether the server or the client checks the
 * goal, and objectType with objectid and amount says what must be reached. The ACTION_GO constants
 * are place codes for the destination a goal points to. The seven-argument constructor fills the
 * core goal fields. Description, remaining count, scene and the progress flag are set only through
 * setters.
 */
package com.calvitor.fa.application.mission;

public class MissionTarget {

    /**
     * The two values of actionType: 1 for goals the server works out, 2 for goals the client alone
     * can check.
     */
    public static final int TARGET_ACTION_TYPE_SERVER = 1; // 需要服务端演算的任务目标
    public static final int TARGET_ACTION_TYPE_CLIENT = 2; // 只需要客户端的任务目标

    public static final int TARGET_OBJECT_TYPE_EQUIPMENT = 1; // 装备
    public static final int TARGET_OBJECT_TYPE_WEAPON = 2; // 武器
    public static final int TARGET_OBJECT_TYPE_PROP = 3; // 道具
    public static final int TARGET_OBJECT_TYPE_SKILL = 4; // 技能
    public static final int TARGET_OBJECT_TYPE_BOSS = 5; // BOSS
    public static final int TARGET_OBJECT_TYPE_TOLLGATE = 6; // TOLLGATE
    public static final int TARGET_OBJECT_TYPE_BOSS_SKILL = 7; //BOSS技能

    /**
     * 对于前往的地点记录,0 代表没有去处 10 代表竞技场 11 代表竞技场PvE 20 代表玩家背包 30 代表铁匠铺强化 40 代表铁匠铺技能 50 魔法商店 装备 60 魔法商店 道具
     * 70 代表社交好友
     * */
    public static final int ACTION_GO_NO_PLACE = 0;
    /**
     * Place codes go up in tens by area. Arena PvE, at 11, is the only code that is not a multiple
     * of ten, because it shares the arena's range.
     */
    public static final int ACTION_GO_LOBBY_ARENA = 10; // 竞技场
    public static final int ACTION_GO_LOBBY_ARENA_PVE = 11; // 竞技场PVE
    public static final int ACTION_GO_PLAYER_PACKAGE = 20; // 玩家
    public static final int ACTION_GO_BLACK_SMITH_STRENGTHEN = 30; // 铁匠插抗
    public static final int ACTION_GO_BLACK_SMITH_SKILL = 40; // 铁匠技能
    public static final int ACTION_GO_MAGIC_STORE_EQUIPMENT = 50; // 魔法商店 装备合成
    public static final int ACTION_GO_MAGIC_STORE_ITEM = 60; // 魔法商店 道具
    public static final int ACTION_GO_SOCIAL_FRIEND = 70; // 社交
    public static final int ACTION_GO_SOCIAL_SHARE = 80; // 分享 

    private int tid; // 任务目标
    private int actionType; // 任务行为类型
    private int action; //任务行为 
    private int objectType; // 对象类型
    private int objectid; // 对象编号
    private int amount; // 数量
    private int useCrystal; // 任务对应的所需水晶
    private String targetDescription; // 任务目标说明
    private int remain;
    private int scene;
    private boolean isShowProgress;

    public MissionTarget() {
        super();
    }

    /**
     * targetDescription stays null, remain and scene stay 0 and isShowProgress stays false until
     * their setters are called.
     */
    public MissionTarget(int tid, int targetActionType, int action, int targetObjectType, int objectid, int amount,
            int useCrystal) {
        super();
        this.tid = tid;
        this.actionType = targetActionType;
        this.action = action;
        this.objectType = targetObjectType;
        this.objectid = objectid;
        this.amount = amount;
        this.useCrystal = useCrystal;
    }

    public int getTid() {
        return tid;
    }

    public void setTid(int tid) {
        this.tid = tid;
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int targetServerOrClient) {
        this.actionType = targetServerOrClient;
    }
    
    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public int getObjectType() {
        return objectType;
    }

    public void setObjectType(int targetObjectType) {
        this.objectType = targetObjectType;
    }

    public int getObjectid() {
        return objectid;
    }

    public void setObjectid(int objectid) {
        this.objectid = objectid;
    }

    public int getAmount() {
        return amount;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public int getUseCrystal() {
        return useCrystal;
    }

    public void setUseCrystal(int useCrystal) {
        this.useCrystal = useCrystal;
    }

    public String getTargetDescription() {
        return targetDescription;
    }

    public void setTargetDescription(String targetDescription) {
        this.targetDescription = targetDescription;
    }

    public int getRemain() {
        return remain;
    }

    public void setRemain(int remain) {
        this.remain = remain;
    }

    public int getScene() {
        return scene;
    }

    public void setScene(int scene) {
        this.scene = scene;
    }

    public boolean isShowProgress() {
        return isShowProgress;
    }

    public void setShowProgress(boolean isShowProgress) {
        this.isShowProgress = isShowProgress;
    }

    /**
     * isShowProgress is left out. Several labels have no separator, so action 3 and amount 2 print
     * as " action3" and " amount2".
     */
    @Override
    public String toString() {
        return "Target:" + "tid:" + tid + " actionType:" + actionType + " action" + action + " objectType:" + objectType
                + " objectid" + objectid + " amount" + amount + " useCrystal" + useCrystal + "description:"
                + targetDescription + "remain:" + remain + "scene: "+scene;
    }
}
