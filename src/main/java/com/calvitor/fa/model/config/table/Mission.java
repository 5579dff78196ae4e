/*
 * Holds one mission row of eight integers and converts it between a web JSON layout, keyed by
 * field names, and a local one keyed by short strings. Each read method needs every key to be
 * present as an int. The write methods always emit all eight. getKey identifies the row by mid
 * alone.
 */
package com.calvitor.fa.model.config.table;

import org.json.JSONException;
import org.json.JSONObject;

public class Mission implements Jsonable {

	private int mid;
	private int type;
	private int needLevel;
	private int closeLevel;
	private int rewardid;
	private int chapter;
	private int validate;
	private int versionMin;

	@Override
	public void fromJsonWeb(JSONObject json) throws JSONException {
		mid = json.getInt("mid");
		type = json.getInt("type");
		needLevel = json.getInt("needLevel");
		closeLevel = json.getInt("closeLevel");
		rewardid = json.getInt("rewardid");
		chapter = json.getInt("chapter");
		validate = json.getInt("validate");
		versionMin = json.getInt("versionMin");
	}

	@Override
	public void fromJsonLocal(JSONObject json) throws JSONException {
		// Some local keys are shared with other tables. "4" also holds mid in MissionAft,
		// MissionPre, MissionTarget and MissionText, and "8" holds type as in Items. In every
		// table here, "2" holds validate and "1" holds versionMin.
		mid = json.getInt("4");
		type = json.getInt("8");
		needLevel = json.getInt("9");
		closeLevel = json.getInt("0W");
		rewardid = json.getInt("09");
		chapter = json.getInt("0X");
		validate = json.getInt("2");
		versionMin = json.getInt("1");
	}

	@Override
	public JSONObject toJsonWeb() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("mid", mid);
		json.put("type", type);
		json.put("needLevel", needLevel);
		json.put("closeLevel", closeLevel);
		json.put("rewardid", rewardid);
		json.put("chapter", chapter);
		json.put("validate", validate);
		json.put("versionMin", versionMin);
		return json;
	}

	@Override
	public JSONObject toJsonLocal() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("4", mid);
		json.put("8", type);
		json.put("9", needLevel);
		json.put("0W", closeLevel);
		json.put("09", rewardid);
		json.put("0X", chapter);
		json.put("2", validate);
		json.put("1", versionMin);
		return json;
	}
	
	public int getMid() {
		return mid;
	}
	public int getType() {
		return type;
	}
	public int getNeedLevel() {
		return needLevel;
	}
	public int getCloseLevel() {
		return closeLevel;
	}
	public int getRewardid() {
		return rewardid;
	}
	public int getChapter() {
		return chapter;
	}
	public int getValidate() {
		return validate;
	}
	public int getVersionMin() {
		return versionMin;
	}
	
	/**
	 * Returns mid as an Integer, unlike the link tables, which key by a string.
	 */
	public Object getKey() {
		return mid;
	}
}
