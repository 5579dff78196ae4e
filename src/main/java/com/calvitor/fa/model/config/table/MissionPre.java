/*
 * Links a mission to a preid. Both ids and two integers are converted to and from web and local
 * JSON layouts. A row is identified by the pair of ids, joined into one string key.
 */
package com.calvitor.fa.model.config.table;

import org.json.JSONException;
import org.json.JSONObject;

public class MissionPre implements Jsonable {

	private int mid;
	private int preid;
	private int validate;
	private int versionMin;
	private String __key = null;

	@Override
	public void fromJsonWeb(JSONObject json) throws JSONException {
		mid = json.getInt("mid");
		preid = json.getInt("preid");
		validate = json.getInt("validate");
		versionMin = json.getInt("versionMin");
	}

	@Override
	public void fromJsonLocal(JSONObject json) throws JSONException {
		mid = json.getInt("4");
		preid = json.getInt("0h");
		validate = json.getInt("2");
		versionMin = json.getInt("1");
	}

	@Override
	public JSONObject toJsonWeb() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("mid", mid);
		json.put("preid", preid);
		json.put("validate", validate);
		json.put("versionMin", versionMin);
		return json;
	}

	@Override
	public JSONObject toJsonLocal() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("4", mid);
		json.put("0h", preid);
		json.put("2", validate);
		json.put("1", versionMin);
		return json;
	}
	
	public int getMid() {
		return mid;
	}
	public int getPreid() {
		return preid;
	}
	public int getValidate() {
		return validate;
	}
	public int getVersionMin() {
		return versionMin;
	}
	
	/**
	 * Built once on the first call and then reused, so it reflects mid and preid as they were at
	 * that moment. Load the row before asking for it. For example, mid 7 and preid 5 give "7_5",
	 * which stays distinct from mid 75 with any preid.
	 */
	public Object getKey() {
		if (__key == null) {
			__key = String.valueOf(mid) + "_" + String.valueOf(preid);
		}
		return __key;
	}
}
