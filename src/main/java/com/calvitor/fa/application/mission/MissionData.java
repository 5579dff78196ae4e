/*
 * Mutable record for one mission. It holds the mission number, type and state codes, the level
 * range in which the mission is open, its title and description, its chapter, its array of
 * MissionTarget goals and one MissionReward. The constructor sets only the mission number; every
 * other field keeps its default until a setter fills it.
 */
package com.calvitor.fa.application.mission;

public class MissionData {
    
    public static final int MISSION_TYPE_TRUNK = 1; // 为主线任务
    public static final int MISSION_TYPE_BRANCH = 2; // 支线任务
    public static final int MISSION_TYPE_DAILY = 3; // 日常任务
    public static final int MISSION_TYPE_ACHIEVE = 4; // 成就任务
    public static final int MISSION_TYPE_FESTIVAL = 5; // 节日任务

    /**
     * State codes run from 1 to 4 and are stored in state; nothing in this class checks that a
     * stored value is one of them.
     */
    public static final int MISSION_UNLOCK_STATE = 1; // 任务未完成状态
    public static final int MISSION_FINISH_STATE = 2; // 任务已完成状态

    public static final int MISSION_RAWARD_STATE = 3; // 任务已领取状态
    /**
     * In state 4 the server has already moved the finished mission to claimed, so the client has
     * no claim step.
     */
    public static final int MISSION_STATE_ACHIEV = 4; // 任务成就领取状态 ，任务完成，服务端直接更新状态到已领取
    protected int state;
    protected int mid; // 任务编号
    protected int type; // 任务类型
    protected int needLevel; // 任务开启等级
    protected int closeLevel; // 任务关闭等机
    protected String missionTitle; // 任务标题
    protected String _description; // 任务描述
    /**
     * Null until setTargets is called; the getter returns the same array, so a caller that changes
     * it also changes this mission.
     */
    private MissionTarget[] _targets;
    private MissionReward _rewards;
    protected int chapter;
    
    public MissionData(int mid) {
        this.mid = mid;
    }
    
    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getMid() {
        return mid;
    }

    public void setMid(int mid) {
        this.mid = mid;
    }
    
    public int getType() {
        return type;
    }
    
    public void setType(int type) {
        this.type = type;
    }

    public int getNeedLevel() {
        return needLevel;
    }

    public void setNeedLevel(int needLevel) {
        this.needLevel = needLevel;
    }

    public int getCloseLevel() {
        return closeLevel;
    }

    public void setCloseLevel(int closeLevel) {
        this.closeLevel = closeLevel;
    }

    public String getMissionTitle() {
        return missionTitle;
    }

    public void setMissionTitle(String missionTitle) {
        this.missionTitle = missionTitle;
    }

    public String getDescription() {
        return _description;
    }

    public void setDescription(String description) {
        _description = description;
    }

    public MissionTarget[] getTargets() {
        return _targets;
    }

    public void setTargets(MissionTarget[] targets) {
        _targets = targets;
    }

    public MissionReward getRewards() {
        return _rewards;
    }

    public void setRewards(MissionReward rewards) {
        _rewards = rewards;
    }
    
    public int getChapter() {
        return chapter;
    }
    
    public void setChapter(int chapter) {
        this.chapter = chapter;
    }
    
    /**
     * This reads _targets.length, so setTargets must receive a non-null array before the mission
     * is printed. Targets are listed with their index, for example "0:Target:... 1:Target:...",
     * after the id, title, description and reward.
     */
    @Override
    public String toString() {
        StringBuffer sbBuffer = new StringBuffer();
        for (int i = 0; i < _targets.length; i++) {
            sbBuffer.append(i + ":" + _targets[i] + "  ");
        }
        return mid + " " +missionTitle + " " +_description + " " +_rewards + " " + sbBuffer + "  state: " + state;
    }
}
