/*
 * Holds one resource row: an int id, a url and an md5 string, and two more ints. It converts the
 * row to and from JSON using either the Web keys or the short local codes in TableKeys. Getters
 * return 0 or null until one of the from* methods has run, and getKey returns the id.
 */
package com.calvitor.fa.model.config.table;

import org.json.JSONException;
import org.json.JSONObject;

public class ResourceUrl implements Jsonable {

    private int id;
    private String url;
    private String md5;
    private int validate;
    private int versionMin;

    @Override
    public void fromJsonWeb(JSONObject dataArray) throws JSONException {
        this.id = dataArray.getInt(TableKeys.idWeb);
        this.url = dataArray.getString(TableKeys.urlWeb);
        this.md5 = dataArray.getString(TableKeys.md5Web);
        this.validate = dataArray.getInt(TableKeys.validateWeb);
        this.versionMin = dataArray.getInt(TableKeys.versionMinWeb);
    }

    /**
     * Reads the same five fields by their local codes, so an object written by toJsonWeb cannot be
     * read here and the first getInt throws.
     */
    @Override
    public void fromJsonLocal(JSONObject dataArray) throws JSONException {
        this.id = dataArray.getInt(TableKeys.id);
        this.url = dataArray.getString(TableKeys.url);
        this.md5 = dataArray.getString(TableKeys.md5);
        this.validate = dataArray.getInt(TableKeys.validate);
        this.versionMin = dataArray.getInt(TableKeys.versionMin);
    }

    /**
     * org.json's put drops a key whose value is null. A row whose url or md5 was never set is
     * therefore written without that key, and reading the object back with fromJsonWeb throws
     * JSONException.
     */
    @Override
    public JSONObject toJsonWeb() throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put(TableKeys.idWeb, this.id);
        obj.put(TableKeys.urlWeb, this.url);
        obj.put(TableKeys.md5Web, this.md5);
        obj.put(TableKeys.validateWeb, this.validate);
        obj.put(TableKeys.versionMinWeb, this.versionMin);
        return obj;
    }

    @Override
    public JSONObject toJsonLocal() throws JSONException {
        JSONObject obj = new JSONObject();
        obj.put(TableKeys.id, this.id);
        obj.put(TableKeys.url, this.url);
        obj.put(TableKeys.md5, this.md5);
        obj.put(TableKeys.validate, this.validate);
        obj.put(TableKeys.versionMin, this.versionMin);
        return obj;
    }
    
    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getMd5() {
        return md5;
    }

    public int getValidate() {
        return validate;
    }

    public int getVersionMin() {
        return versionMin;
    }

    /**
     * The id is boxed to an Integer here.
     */
    @Override
    public Object getKey() {
        return id;
    }

}
