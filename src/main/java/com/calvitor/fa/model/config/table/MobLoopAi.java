/*
 * Holds one round of a monster's looping skill list and converts it between the web layout, keyed
 * by field names, and the local layout, keyed by short codes. Its key combines mobid and round, so
 * one monster can have a row per round.
 */
package com.calvitor.fa.model.config.table;

import org.json.JSONException;
import org.json.JSONObject;

public class MobLoopAi implements Jsonable {
	private int mobid;							//怪物id
	private int round;							//回合数
	private String sids;							//怪物循环技能id集
	private int validate;						//是否校验线上数据版本
	private int versionMin;						//拥有该数据的最低版本
	
	/**
	 * Built lazily on the first getKey call and never reset. The fields must be loaded before
	 * getKey is first called, because reloading them later leaves the old key in place.
	 */
	private String __key = null; //key
	
	@Override
	public void fromJsonWeb(JSONObject json) throws JSONException {
		mobid = json.getInt("mobid");
		round = json.getInt("round");
		sids = json.getString("sids");
		validate = json.getInt("validate");
		versionMin = json.getInt("versionMin");
	}

	@Override
	public void fromJsonLocal(JSONObject json) throws JSONException {
		mobid = json.getInt("3");
		round = json.getInt("06");
		sids = json.getString("u");
		validate = json.getInt("2");
		versionMin = json.getInt("1");
	}

	@Override
	public JSONObject toJsonWeb() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("mobid", mobid);
		json.put("round", round);
		json.put("sids", sids);
		json.put("validate", validate);
		json.put("versionMin", versionMin);
		return json;
	}

	@Override
	public JSONObject toJsonLocal() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("3", mobid);
		json.put("06", round);
		json.put("u", sids);
		json.put("2", validate);
		json.put("1", versionMin);
		return json;
	}

	public int getMobid() {
		return mobid;
	}

	public int getRound() {
		return round;
	}

	public String getSids() {
		return sids;
	}

	public int getValidate() {
		return validate;
	}

	public int getVersionMin() {
		return versionMin;
	}

	@Override
	public Object getKey() {
		// Joins the two ids with an underscore: mobid 101 and round 3 give "101_3".
		if(__key == null)
			__key = mobid + "_" + round;
		return __key;
	}
}
