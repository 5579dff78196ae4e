/*
 * Links a mission to an aftid. Both ids and two integers are converted to and from web and local
 * JSON layouts. A row is identified by the pair of ids, joined into one string key.
 */
package com.calvitor.fa.model.config.table;

import org.json.JSONException;
import org.json.JSONObject;

public class MissionAft implements Jsonable {

	private int mid;
	private int aftid;
	private int validate;
	private int versionMin;
	private String __key = null;

	@Override
	public void fromJsonWeb(JSONObject json) throws JSONException {
		mid = json.getInt("mid");
		aftid = json.getInt("aftid");
		validate = json.getInt("validate");
		versionMin = json.getInt("versionMin");
	}

	@Override
	public void fromJsonLocal(JSONObject json) throws JSONException {
		mid = json.getInt("4");
		aftid = json.getInt("1a");
		validate = json.getInt("2");
		versionMin = json.getInt("1");
	}

	@Override
	public JSONObject toJsonWeb() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("mid", mid);
		json.put("aftid", aftid);
		json.put("validate", validate);
		json.put("versionMin", versionMin);
		return json;
	}

	@Override
	public JSONObject toJsonLocal() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("4", mid);
		json.put("1a", aftid);
		json.put("2", validate);
		json.put("1", versionMin);
		return json;
	}
	
	public int getMid() {
		return mid;
	}
	public int getAftid() {
		return aftid;
	}
	public int getValidate() {
		return validate;
	}
	public int getVersionMin() {
		return versionMin;
	}
	
	/**
	 * Builds the key lazily on the first call and caches it, so call this only after a fromJson
	 * method has filled mid and aftid. A later reload does not change the cached value. For
	 * example, mid 12 and aftid 34 give "12_34". The underscore keeps 1 and 23 apart from 12 and
	 * 3.
	 */
	public Object getKey() {
		if (__key == null) {
			__key = String.valueOf(mid) + "_" + String.valueOf(aftid);
		}
		return __key;
	}
}
