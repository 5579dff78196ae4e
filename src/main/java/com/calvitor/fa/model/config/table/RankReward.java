/*
 * Holds one rank reward row of five integers and converts it to and from JSON in two key sets from
 * TableKeys: the Web names for server data and the short codes for local table files. Each from*
 * method overwrites every field from one object. Each to* method builds a new object with the same
 * five keys, and getKey exposes rank as the row's key.
 */
package com.calvitor.fa.model.config.table;

import org.json.JSONException;
import org.json.JSONObject;

public class RankReward implements Jsonable {

    /**
     * Also returned by getKey, so two rows with the same rank give equal keys.
     */
    private int rank;
    private int coins;
    private int crystals;
    private int validate;
    private int versionMin;

    /**
     * Fields are assigned in order, and getInt throws JSONException when a key is missing or not
     * numeric. If crystals fails, rank and coins already hold the new values while validate and
     * versionMin keep the old ones.
     */
    @Override
    public void fromJsonWeb(JSONObject dataArray) throws JSONException {
        this.rank = dataArray.getInt(TableKeys.rankWeb);
        this.coins = dataArray.getInt(TableKeys.coinsWeb);
        this.crystals = dataArray.getInt(TableKeys.crystalsWeb);
        this.validate = dataArray.getInt(TableKeys.validateWeb);
        this.versionMin = dataArray.getInt(TableKeys.versionMinWeb);
    }

    @Override
    public void fromJsonLocal(JSONObject dataArray) throws JSONException {
        this.rank = dataArray.getInt(TableKeys.rank);
        this.coins = dataArray.getInt(TableKeys.coins);
        this.crystals = dataArray.getInt(TableKeys.crystals);
        this.validate = dataArray.getInt(TableKeys.validate);
        this.versionMin = dataArray.getInt(TableKeys.versionMin);
    }

    @Override
    public JSONObject toJsonWeb() throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put(TableKeys.rankWeb, this.rank);
        obj.put(TableKeys.coinsWeb, this.coins);
        obj.put(TableKeys.crystalsWeb, this.crystals);
        obj.put(TableKeys.validateWeb, this.validate);
        obj.put(TableKeys.versionMinWeb, this.versionMin);
        return obj;
    }

    @Override
    public JSONObject toJsonLocal() throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put(TableKeys.rank, this.rank);
        obj.put(TableKeys.coins, this.coins);
        obj.put(TableKeys.crystals, this.crystals);
        obj.put(TableKeys.validate, this.validate);
        obj.put(TableKeys.versionMin, this.versionMin);
        return obj;
    }

    public int getRank() {
        return rank;
    }

    public int getCoins() {
        return coins;
    }

    public int getCrystals() {
        return crystals;
    }

    public int getValidate() {
        return validate;
    }

    public int getVersionMin() {
        return versionMin;
    }

    @Override
    public Object getKey() {
        return rank;
    }

}
