/*
 * Holds one treasure box row of five integers, keyed by bid, and converts it to and from JSON
 * under either the Web keys or the short local codes from TableKeys. Getters return the values set
 * by the last from* call, or 0 if none has run.
 */
package com.calvitor.fa.model.config.table;

import org.json.JSONException;
import org.json.JSONObject;

public class TreasureBoxs implements Jsonable {

    private int bid;
    private int needScore;
    private int imageid;
    private int validate;
    private int versionMin;

    /**
     * All five keys are required, because getInt throws JSONException on a missing one after the
     * fields before it have been overwritten.
     */
    @Override
    public void fromJsonWeb(JSONObject dataArray) throws JSONException {
        this.bid = dataArray.getInt(TableKeys.bidWeb);
        this.needScore = dataArray.getInt(TableKeys.needScoreWeb);
        this.imageid = dataArray.getInt(TableKeys.imageidWeb);
        this.validate = dataArray.getInt(TableKeys.validateWeb);
        this.versionMin = dataArray.getInt(TableKeys.versionMinWeb);
    }

    @Override
    public void fromJsonLocal(JSONObject dataArray) throws JSONException {
        this.bid = dataArray.getInt(TableKeys.bid);
        this.needScore = dataArray.getInt(TableKeys.needScore);
        this.imageid = dataArray.getInt(TableKeys.imageid);
        this.validate = dataArray.getInt(TableKeys.validate);
        this.versionMin = dataArray.getInt(TableKeys.versionMin);
    }

    @Override
    public JSONObject toJsonWeb() throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put(TableKeys.bidWeb, this.bid);
        obj.put(TableKeys.needScoreWeb, this.needScore);
        obj.put(TableKeys.imageidWeb, this.imageid);
        obj.put(TableKeys.validateWeb, this.validate);
        obj.put(TableKeys.versionMinWeb, this.versionMin);
        return obj;
    }

    /**
     * For example, bid 4 with needScore 300 gives an object holding 4 under TableKeys.bid and 300
     * under TableKeys.needScore, plus imageid, validate and versionMin under their codes.
     */
    @Override
    public JSONObject toJsonLocal() throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put(TableKeys.bid, this.bid);
        obj.put(TableKeys.needScore, this.needScore);
        obj.put(TableKeys.imageid, this.imageid);
        obj.put(TableKeys.validate, this.validate);
        obj.put(TableKeys.versionMin, this.versionMin);
        return obj;
    }

    public int getBid() {
        return bid;
    }

    public int getNeedScore() {
        return needScore;
    }

    public int getImageid() {
        return imageid;
    }

    public int getValidate() {
        return validate;
    }

    public int getVersionMin() {
        return versionMin;
    }

    /**
     * bid is boxed to an Integer, so rows sharing a bid return equal keys.
     */
    @Override
    public Object getKey() {
        return bid;
    }

}
