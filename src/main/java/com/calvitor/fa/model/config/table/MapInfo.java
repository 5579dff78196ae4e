/*
 * Holds one map row with a mapid, a minLevel and two shared integers, and converts it to and from
 * JSON. The web layout uses the field names and the local layout uses short keys. getKey returns
 * mapid as an Integer.
 */
package com.calvitor.fa.model.config.table;

import org.json.JSONException;
import org.json.JSONObject;

public class MapInfo implements Jsonable {

	private int mapid;
	private int minLevel;
	private int validate;
	private int versionMin;

	@Override
	public void fromJsonWeb(JSONObject json) throws JSONException {
		// All four keys must be present and hold ints, or getInt throws JSONException partway
		// through and leaves the earlier fields already overwritten.
		mapid = json.getInt("mapid");
		minLevel = json.getInt("minLevel");
		validate = json.getInt("validate");
		versionMin = json.getInt("versionMin");
	}

	@Override
	public void fromJsonLocal(JSONObject json) throws JSONException {
		mapid = json.getInt("B");
		minLevel = json.getInt("0x");
		validate = json.getInt("2");
		versionMin = json.getInt("1");
	}

	@Override
	public JSONObject toJsonWeb() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("mapid", mapid);
		json.put("minLevel", minLevel);
		json.put("validate", validate);
		json.put("versionMin", versionMin);
		return json;
	}

	@Override
	public JSONObject toJsonLocal() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("B", mapid);
		// The local key for minLevel must match the one read in fromJsonLocal, or saved rows fail
		// to load.
		json.put("0x", minLevel);
		json.put("2", validate);
		json.put("1", versionMin);
		return json;
	}
	
	public int getMapid() {
		return mapid;
	}
	public int getMinLevel() {
		return minLevel;
	}
	public int getValidate() {
		return validate;
	}
	public int getVersionMin() {
		return versionMin;
	}
	
	public Object getKey() {
		return mapid;
	}
}
