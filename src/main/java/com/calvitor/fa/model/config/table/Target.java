/*
 * Holds one target row of nine integers, keyed by tid, and moves it between fields and JSON using
 * two key sets from TableKeys: spelled-out names for server data and short codes for local files.
 * The from* methods fill every field and the to* methods write every field. Running toJsonLocal
 * and then fromJsonLocal, or the web pair, reproduces the row. Mixing a web writer with a local
 * reader fails on the first key.
 */
package com.calvitor.fa.model.config.table;

import org.json.JSONException;
import org.json.JSONObject;

public class Target implements Jsonable {

    private int tid;
    private int actionType;
    private int action;
    private int objectType;
    private int objectid;
    private int amount;
    /**
     * Read with getInt like the other fields, so a true or false value under this key makes either
     * from* method throw JSONException.
     */
    private int useCrystal;
    private int validate;
    private int versionMin;

    /**
     * getInt throws JSONException at the first key that is absent or not numeric, and the
     * assignments before it stay. An object lacking useCrystal therefore leaves tid through amount
     * updated and useCrystal, validate and versionMin as before.
     */
    @Override
    public void fromJsonWeb(JSONObject dataArray) throws JSONException {
        this.tid = dataArray.getInt(TableKeys.tidWeb);
        this.actionType = dataArray.getInt(TableKeys.actionTypeWeb);
        this.action = dataArray.getInt(TableKeys.actionWeb);
        this.objectType = dataArray.getInt(TableKeys.objectTypeWeb);
        this.objectid = dataArray.getInt(TableKeys.objectidWeb);
        this.amount = dataArray.getInt(TableKeys.amountWeb);
        this.useCrystal = dataArray.getInt(TableKeys.useCrystalWeb);
        this.validate = dataArray.getInt(TableKeys.validateWeb);
        this.versionMin = dataArray.getInt(TableKeys.versionMinWeb);
    }

    @Override
    public void fromJsonLocal(JSONObject dataArray) throws JSONException {
        this.tid = dataArray.getInt(TableKeys.tid);
        this.actionType = dataArray.getInt(TableKeys.actionType);
        this.action = dataArray.getInt(TableKeys.action);
        this.objectType = dataArray.getInt(TableKeys.objectType);
        this.objectid = dataArray.getInt(TableKeys.objectid);
        this.amount = dataArray.getInt(TableKeys.amount);
        this.useCrystal = dataArray.getInt(TableKeys.useCrystal);
        this.validate = dataArray.getInt(TableKeys.validate);
        this.versionMin = dataArray.getInt(TableKeys.versionMin);
    }

    /**
     * Each call allocates a new JSONObject holding copies of the int fields, so changing the
     * returned object does not alter this row.
     */
    @Override
    public JSONObject toJsonWeb() throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put(TableKeys.tidWeb, this.tid);
        obj.put(TableKeys.actionTypeWeb, this.actionType);
        obj.put(TableKeys.actionWeb, this.action);
        obj.put(TableKeys.objectTypeWeb, this.objectType);
        obj.put(TableKeys.objectidWeb, this.objectid);
        obj.put(TableKeys.amountWeb, this.amount);
        obj.put(TableKeys.useCrystalWeb, this.useCrystal);
        obj.put(TableKeys.validateWeb, this.validate);
        obj.put(TableKeys.versionMinWeb, this.versionMin);
        return obj;
    }

    @Override
    public JSONObject toJsonLocal() throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put(TableKeys.tid, this.tid);
        obj.put(TableKeys.actionType, this.actionType);
        obj.put(TableKeys.action, this.action);
        obj.put(TableKeys.objectType, this.objectType);
        obj.put(TableKeys.objectid, this.objectid);
        obj.put(TableKeys.amount, this.amount);
        obj.put(TableKeys.useCrystal, this.useCrystal);
        obj.put(TableKeys.validate, this.validate);
        obj.put(TableKeys.versionMin, this.versionMin);
        return obj;
    }

    public int getTid() {
        return tid;
    }

    public int getActionType() {
        return actionType;
    }

    public int getAction() {
        return action;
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

    public int getUseCrystal() {
        return useCrystal;
    }

    public int getValidate() {
        return validate;
    }

    public int getVersionMin() {
        return versionMin;
    }

    /**
     * tid is autoboxed, so two rows with the same tid return equal keys.
     */
    @Override
    public Object getKey() {
        return tid;
    }

}
