/*
 * Mutable record for a mission reward. It holds an item part (object type, object id and amount)
 * and currency parts (coins, crystals, experience and scores), plus an image id. The no-argument
 * constructor leaves every field at 0. The full constructor sets every field except rewardImageId.
 */
package com.calvitor.fa.application.mission;

public class MissionReward {

    /**
     * The reward object types 1 to 3 use the same numbers as MissionTarget's equipment, weapon and
     * prop object types.
     */
    public static final int REWARD_TYPE_EQUIPMENT = 1;
    public static final int REWARD_TYPE_WEAPON = 2;
    public static final int REWARD_TYPE_PROP = 3;

    /**
     * A fixed strengthen level of 1 for rewarded items.
     */
    public static final int STRENGTHEN_LEVEL = 1; // 默认给强化等级1级

    private int rid; // 奖励编号
    private int objectType; // 1 代表 奖励装备
    private int objectid; // 代表装备编号
    private int amount; // 代表数量
    private int coins;
    private int crystals;
    private int exp;
    private int scores;
    private int rewardImageId;

    public MissionReward() {
        super();
    }

    /**
     * rewardImageId is not a parameter here, so it stays 0 until setRewardImageId is called.
     */
    public MissionReward(int rid, int targetObjectType, int objectid,
            int amount, int targetCoins, int targetCrystals, int targetExp, int scores) {
        super();
        this.rid = rid;
        this.objectType = targetObjectType;
        this.objectid = objectid;
        this.amount = amount;
        this.coins = targetCoins;
        this.crystals = targetCrystals;
        this.exp = targetExp;
        this.scores = scores;
    }

    public int getRid() {
        return rid;
    }

    public void setRid(int rid) {
        this.rid = rid;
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

    public int getCoins() {
        return coins;
    }

    public void setCoins(int coins) {
        this.coins = coins;
    }

    public int getCrystals() {
        return crystals;
    }

    public void setCrystals(int crystals) {
        this.crystals = crystals;
    }

    public int getExp() {
        return exp;
    }

    public void setExp(int exp) {
        this.exp = exp;
    }

    public int getScores() {
        return scores;
    }

    public void setScores(int scores) {
        this.scores = scores;
    }

    public int getRewardImageId() {
        return rewardImageId;
    }

    public void setRewardImageId(int rewardImageId) {
        this.rewardImageId = rewardImageId;
    }

    /**
     * rewardImageId is left out of this string. "crystals:" has no leading space, so coins 5 and
     * crystals 2 print as "coins:5crystals:2".
     */
    @Override
    public String toString() {

        return "MissionReward:" + "rid:" + rid + " objectType:" + objectType + " objectid:" + objectid + " amount:"
                + amount + " coins:" + coins + "crystals:" + crystals + " exp:" + exp + " scores:" + scores;
    }
}
