/*
 * Holds one row with an id, a text and two integers, and converts it to and from JSON. The web
 * layout is keyed by field names and the local layout by short strings. getKey returns the id as
 * an Integer.
 */
package com.calvitor.fa.model.config.table;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadingTips implements Jsonable {

	private int id;
	private String tips;
	private int validate;
	private int versionMin;

	@Override
	public void fromJsonWeb(JSONObject json) throws JSONException {
		id = json.getInt("id");
		tips = json.getString("tips");
		validate = json.getInt("validate");
		versionMin = json.getInt("versionMin");
	}

	@Override
	public void fromJsonLocal(JSONObject json) throws JSONException {
		id = json.getInt("h");
		tips = json.getString("s");
		validate = json.getInt("2");
		versionMin = json.getInt("1");
	}

	@Override
	public JSONObject toJsonWeb() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("id", id);
		// In org.json, putting a null value removes the key. A row whose tips is still null is
		// therefore written without it, and fromJsonWeb would throw on reading that object back.
		json.put("tips", tips);
		json.put("validate", validate);
		json.put("versionMin", versionMin);
		return json;
	}

	@Override
	public JSONObject toJsonLocal() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("h", id);
		json.put("s", tips);
		json.put("2", validate);
		json.put("1", versionMin);
		return json;
	}
	
	public int getId() {
		return id;
	}
	public String getTips() {
		return tips;
	}
	public int getValidate() {
		return validate;
	}
	public int getVersionMin() {
		return versionMin;
	}
	
	public Object getKey() {
		return id;
	}
}
