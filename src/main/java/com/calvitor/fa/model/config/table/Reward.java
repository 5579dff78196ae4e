/*
 * Holds one reward row of ten integers, keyed by rid, and maps it between JSON objects in two
 * shapes: server data under the Web keys and local table files under the short TableKeys codes.
 * fromJsonWeb and fromJsonLocal fill every field from one object. toJsonWeb and toJsonLocal each
 * build a fresh object with all ten keys, and the getters only read the fields. A row round-trips
 * only through the matching pair, since the two key sets differ.
 */
package com.calvitor.fa.model.config.table;

import org.json.JSONException;
import org.json.JSONObject;

public class Reward implements Jsonable {

    private int rid;
    private int objectType;
    private int objectid;
    private int amount;
    private int coins;
    private int crystals;
    private int exp;
    private int scores;
    private int validate;
    private int versionMin;

    /**
     * Every key must be present, because getInt throws JSONException on the first missing or
     * non-numeric one. Fields before it have already been overwritten, so a failure at exp leaves
     * rid through crystals updated and exp, scores, validate and versionMin unchanged.
     */
    @Override
    public void fromJsonWeb(JSONObject dataArray) throws JSONException {
        this.rid = dataArray.getInt(TableKeys.ridWeb);
        this.objectType = dataArray.getInt(TableKeys.objectTypeWeb);
        this.objectid = dataArray.getInt(TableKeys.objectidWeb);
        this.amount = dataArray.getInt(TableKeys.amountWeb);
        this.coins = dataArray.getInt(TableKeys.coinsWeb);
        this.crystals = dataArray.getInt(TableKeys.crystalsWeb);
        this.exp = dataArray.getInt(TableKeys.expWeb);
        this.scores = dataArray.getInt(TableKeys.scoresWeb);
        this.validate = dataArray.getInt(TableKeys.validateWeb);
        this.versionMin = dataArray.getInt(TableKeys.versionMinWeb);
    }

    @Override
    public void fromJsonLocal(JSONObject dataArray) throws JSONException {
        this.rid = dataArray.getInt(TableKeys.rid);
        this.objectType = dataArray.getInt(TableKeys.objectType);
        this.objectid = dataArray.getInt(TableKeys.objectid);
        this.amount = dataArray.getInt(TableKeys.amount);
        this.coins = dataArray.getInt(TableKeys.coins);
        this.crystals = dataArray.getInt(TableKeys.crystals);
        this.exp = dataArray.getInt(TableKeys.exp);
        this.scores = dataArray.getInt(TableKeys.scores);
        this.validate = dataArray.getInt(TableKeys.validate);
        this.versionMin = dataArray.getInt(TableKeys.versionMin);
    }

    @Override
    public JSONObject toJsonWeb() throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put(TableKeys.ridWeb, this.rid);
        obj.put(TableKeys.objectTypeWeb, this.objectType);
        obj.put(TableKeys.objectidWeb, this.objectid);
        obj.put(TableKeys.amountWeb, this.amount);
        obj.put(TableKeys.coinsWeb, this.coins);
        obj.put(TableKeys.crystalsWeb, this.crystals);
        obj.put(TableKeys.expWeb, this.exp);
        obj.put(TableKeys.scoresWeb, this.scores);
        obj.put(TableKeys.validateWeb, this.validate);
        obj.put(TableKeys.versionMinWeb, this.versionMin);
        return obj;
    }

    @Override
    public JSONObject toJsonLocal() throws JSONException {
        // Stores each value under its short code; for example, rid 5 goes under TableKeys.rid and
        // coins 100 under TableKeys.coins. Passing the result to fromJsonLocal restores the same
        // ten values.
        JSONObject obj = new JSONObject();
        obj.put(TableKeys.rid, this.rid);
        obj.put(TableKeys.objectType, this.objectType);
        obj.put(TableKeys.objectid, this.objectid);
        obj.put(TableKeys.amount, this.amount);
        obj.put(TableKeys.coins, this.coins);
        obj.put(TableKeys.crystals, this.crystals);
        obj.put(TableKeys.exp, this.exp);
        obj.put(TableKeys.scores, this.scores);
        obj.put(TableKeys.validate, this.validate);
        obj.put(TableKeys.versionMin, this.versionMin);
        return obj;
    }

    public int getRid() {
        return rid;
    }

    public int getObjectType() {
        return objectType;
    }

    public int getObjectid() {
        return objectid;
    }

    public int getAmount() {
        return amount;
    }

    public int getCoins() {
        return coins;
    }

    public int getCrystals() {
        return crystals;
    }

    public int getExp() {
        return exp;
    }

    public int getScores() {
        return scores;
    }

    public int getValidate() {
        return validate;
    }

    public int getVersionMin() {
        return versionMin;
    }

    /**
     * Boxed to Integer, so two rows with the same rid give equal keys.
     */
    @Override
    public Object getKey() {
        return rid;
    }

}
