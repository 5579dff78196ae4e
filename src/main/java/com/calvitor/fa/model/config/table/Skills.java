/*
 * Holds one skill row of eleven integers and converts it both ways between a JSONObject and its
 * fields. It uses the Web key names for server data and the short TableKeys codes for local files.
 * Each from* method overwrites all eleven fields in declaration order, each to* method writes all
 * eleven into a new object, and getKey returns sid. No value is checked against any other row or
 * any range.
 */
package com.calvitor.fa.model.config.table;

import org.json.JSONException;
import org.json.JSONObject;

public class Skills implements Jsonable {

    private int sid;
    /**
     * Stored as read; nothing here checks that it matches the sid of another Skills row.
     */
    private int nextSid;
    private int level;
    private int type;
    private int needLevel;
    private int needCoin;
    private int sendCount;
    private int damage;
    private int rageCost;
    private int validate;
    private int versionMin;

    /**
     * A missing key, or a value that is not a number, makes getInt throw JSONException partway
     * through. With damage missing, sid through sendCount hold the new row while damage, rageCost,
     * validate and versionMin keep their earlier values. A caller that catches the exception is
     * left with a mixed row.
     */
    @Override
    public void fromJsonWeb(JSONObject dataArray) throws JSONException {
        this.sid = dataArray.getInt(TableKeys.sidWeb);
        this.nextSid = dataArray.getInt(TableKeys.nextSidWeb);
        this.level = dataArray.getInt(TableKeys.levelWeb);
        this.type = dataArray.getInt(TableKeys.typeWeb);
        this.needLevel = dataArray.getInt(TableKeys.needLevelWeb);
        this.needCoin = dataArray.getInt(TableKeys.needCoinWeb);
        this.sendCount = dataArray.getInt(TableKeys.sendCountWeb);
        this.damage = dataArray.getInt(TableKeys.damageWeb);
        this.rageCost = dataArray.getInt(TableKeys.rageCostWeb);
        this.validate = dataArray.getInt(TableKeys.validateWeb);
        this.versionMin = dataArray.getInt(TableKeys.versionMinWeb);
    }

    @Override
    public void fromJsonLocal(JSONObject dataArray) throws JSONException {
        this.sid = dataArray.getInt(TableKeys.sid);
        this.nextSid = dataArray.getInt(TableKeys.nextSid);
        this.level = dataArray.getInt(TableKeys.level);
        this.type = dataArray.getInt(TableKeys.type);
        this.needLevel = dataArray.getInt(TableKeys.needLevel);
        this.needCoin = dataArray.getInt(TableKeys.needCoin);
        this.sendCount = dataArray.getInt(TableKeys.sendCount);
        this.damage = dataArray.getInt(TableKeys.damage);
        this.rageCost = dataArray.getInt(TableKeys.rageCost);
        this.validate = dataArray.getInt(TableKeys.validate);
        this.versionMin = dataArray.getInt(TableKeys.versionMin);
    }

    /**
     * Writes the same eleven keys fromJsonWeb reads, so feeding the result back to fromJsonWeb
     * restores every field.
     */
    @Override
    public JSONObject toJsonWeb() throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put(TableKeys.sidWeb, this.sid);
        obj.put(TableKeys.nextSidWeb, this.nextSid);
        obj.put(TableKeys.levelWeb, this.level);
        obj.put(TableKeys.typeWeb, this.type);
        obj.put(TableKeys.needLevelWeb, this.needLevel);
        obj.put(TableKeys.needCoinWeb, this.needCoin);
        obj.put(TableKeys.sendCountWeb, this.sendCount);
        obj.put(TableKeys.damageWeb, this.damage);
        obj.put(TableKeys.rageCostWeb, this.rageCost);
        obj.put(TableKeys.validateWeb, this.validate);
        obj.put(TableKeys.versionMinWeb, this.versionMin);
        return obj;
    }

    /**
     * The result is readable only by fromJsonLocal, because fromJsonWeb looks for the spelled-out
     * names.
     */
    @Override
    public JSONObject toJsonLocal() throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put(TableKeys.sid, this.sid);
        obj.put(TableKeys.nextSid, this.nextSid);
        obj.put(TableKeys.level, this.level);
        obj.put(TableKeys.type, this.type);
        obj.put(TableKeys.needLevel, this.needLevel);
        obj.put(TableKeys.needCoin, this.needCoin);
        obj.put(TableKeys.sendCount, this.sendCount);
        obj.put(TableKeys.damage, this.damage);
        obj.put(TableKeys.rageCost, this.rageCost);
        obj.put(TableKeys.validate, this.validate);
        obj.put(TableKeys.versionMin, this.versionMin);
        return obj;
    }

    public int getSid() {
        return sid;
    }

    public int getNextSid() {
        return nextSid;
    }

    public int getLevel() {
        return level;
    }

    public int getType() {
        return type;
    }

    public int getNeedLevel() {
        return needLevel;
    }

    public int getNeedCoin() {
        return needCoin;
    }

    public int getSendCount() {
        return sendCount;
    }

    public int getDamage() {
        return damage;
    }

    public int getRageCost() {
        return rageCost;
    }

    public int getValidate() {
        return validate;
    }

    public int getVersionMin() {
        return versionMin;
    }

    /**
     * sid is boxed to an Integer here.
     */
    @Override
    public Object getKey() {
        return sid;
    }

}
