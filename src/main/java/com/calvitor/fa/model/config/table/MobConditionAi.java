/*
 * Holds one ordered condition row for a mob: six integers, a sids string, plus validate and
 * versionMin. It converts the row between web and local JSON layouts. A mob can have several rows,
 * which are told apart by sequency. getKey therefore joins mobid and sequency into one string,
 * computed on the first call and cached.
 */
package com.calvitor.fa.model.config.table;

import org.json.JSONException;
import org.json.JSONObject;

public class MobConditionAi implements Jsonable {

	private int mobid;
	private int sequency;
	private int conditionType;
	private int ratio;
	private int count;
	private int targetMobid;
	private String sids;
	private int validate;
	private int versionMin;
	private String __key = null;

	@Override
	public void fromJsonWeb(JSONObject json) throws JSONException {
		mobid = json.getInt("mobid");
		sequency = json.getInt("sequency");
		conditionType = json.getInt("conditionType");
		ratio = json.getInt("ratio");
		count = json.getInt("count");
		targetMobid = json.getInt("targetMobid");
		// sids is kept as a single string and passed through unchanged. Nothing in this class
		// splits or checks its contents.
		sids = json.getString("sids");
		validate = json.getInt("validate");
		versionMin = json.getInt("versionMin");
	}

	@Override
	public void fromJsonLocal(JSONObject json) throws JSONException {
		mobid = json.getInt("3");
		sequency = json.getInt("w");
		conditionType = json.getInt("0S");
		ratio = json.getInt("0b");
		count = json.getInt("0R");
		targetMobid = json.getInt("W");
		sids = json.getString("u");
		validate = json.getInt("2");
		versionMin = json.getInt("1");
	}

	@Override
	public JSONObject toJsonWeb() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("mobid", mobid);
		json.put("sequency", sequency);
		json.put("conditionType", conditionType);
		json.put("ratio", ratio);
		json.put("count", count);
		json.put("targetMobid", targetMobid);
		json.put("sids", sids);
		json.put("validate", validate);
		json.put("versionMin", versionMin);
		return json;
	}

	@Override
	public JSONObject toJsonLocal() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("3", mobid);
		json.put("w", sequency);
		json.put("0S", conditionType);
		json.put("0b", ratio);
		json.put("0R", count);
		json.put("W", targetMobid);
		// A null sids is dropped by put, so the local object then lacks key "u" and fromJsonLocal
		// would throw on it.
		json.put("u", sids);
		json.put("2", validate);
		json.put("1", versionMin);
		return json;
	}
	
	public int getMobid() {
		return mobid;
	}
	public int getSequency() {
		return sequency;
	}
	public int getConditionType() {
		return conditionType;
	}
	public int getRatio() {
		return ratio;
	}
	public int getCount() {
		return count;
	}
	public int getTargetMobid() {
		return targetMobid;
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
	
	/**
	 * Caches on the first call, so load the row first, because a later fromJson call does not
	 * refresh the key. For example, mobid 101 and sequency 2 give "101_2", and a second condition
	 * for the same mob with sequency 3 gives "101_3".
	 */
	public Object getKey() {
		if (__key == null) {
			__key = String.valueOf(mobid) + "_" + String.valueOf(sequency);
		}
		return __key;
	}
}
