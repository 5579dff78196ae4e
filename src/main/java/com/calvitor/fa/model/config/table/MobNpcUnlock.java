/*
 * Holds one unlock row, which maps a level id lid to the string nextLid, and converts it between
 * the web layout, keyed by field names, and the local layout, keyed by short codes.
 */
package com.calvitor.fa.model.config.table;

import org.json.JSONException;
import org.json.JSONObject;

public class MobNpcUnlock implements Jsonable {
	private int lid;							//id
	private String nextLid;							//后续id
	private int validate;						//是否校验线上数据版本
	private int versionMin;						//拥有该数据的最低版本
	
	@Override
	public void fromJsonWeb(JSONObject json) throws JSONException {
		lid = json.getInt("lid");
		// nextLid is read as a String, not as an int like lid, and is passed through unchanged;
		// this class neither splits nor validates it.
		nextLid = json.getString("nextLid");
		validate = json.getInt("validate");
		versionMin = json.getInt("versionMin");
	}

	@Override
	public void fromJsonLocal(JSONObject json) throws JSONException {
		lid = json.getInt("5");
		nextLid = json.getString("0p");
		validate = json.getInt("2");
		versionMin = json.getInt("1");
	}

	@Override
	public JSONObject toJsonWeb() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("lid", lid);
		json.put("nextLid", nextLid);
		json.put("validate", validate);
		json.put("versionMin", versionMin);
		return json;
	}

	@Override
	public JSONObject toJsonLocal() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("5", lid);
		json.put("0p", nextLid);
		json.put("2", validate);
		json.put("1", versionMin);
		return json;
	}

	public int getLid() {
		return lid;
	}

	public String getNextLid() {
		return nextLid;
	}

	public int getValidate() {
		return validate;
	}

	public int getVersionMin() {
		return versionMin;
	}

	@Override
	public Object getKey() {
		// Keyed by lid alone, boxed as an Integer.
		return lid;
	}
}
