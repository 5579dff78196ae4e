/*
 * Holds the title and description strings for a mission, together with mid and two integers, in
 * web and local JSON layouts. getKey returns mid as an Integer. Subclasses reuse this row shape
 * unchanged.
 */
package com.calvitor.fa.model.config.table;

import org.json.JSONException;
import org.json.JSONObject;

public class MissionText implements Jsonable {

	private int mid;
	private String title;
	private String description;
	private int validate;
	private int versionMin;

	@Override
	public void fromJsonWeb(JSONObject json) throws JSONException {
		mid = json.getInt("mid");
		// getString fails with JSONException when the key is absent. Both strings, like the ints,
		// are therefore required in the input.
		title = json.getString("title");
		description = json.getString("description");
		validate = json.getInt("validate");
		versionMin = json.getInt("versionMin");
	}

	@Override
	public void fromJsonLocal(JSONObject json) throws JSONException {
		mid = json.getInt("4");
		title = json.getString("r");
		description = json.getString("K");
		validate = json.getInt("2");
		versionMin = json.getInt("1");
	}

	@Override
	public JSONObject toJsonWeb() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("mid", mid);
		json.put("title", title);
		json.put("description", description);
		json.put("validate", validate);
		json.put("versionMin", versionMin);
		return json;
	}

	@Override
	public JSONObject toJsonLocal() throws JSONException {
		// A null title or description is dropped by put, so the written object then lacks that key
		// and cannot be read back by fromJsonLocal.
		JSONObject json = new JSONObject();
		json.put("4", mid);
		json.put("r", title);
		json.put("K", description);
		json.put("2", validate);
		json.put("1", versionMin);
		return json;
	}
	
	public int getMid() {
		return mid;
	}
	public String getTitle() {
		return title;
	}
	public String getDescription() {
		return description;
	}
	public int getValidate() {
		return validate;
	}
	public int getVersionMin() {
		return versionMin;
	}
	
	/**
	 * Keyed by mid alone, so there is one text row per mission.
	 */
	public Object getKey() {
		return mid;
	}
}
