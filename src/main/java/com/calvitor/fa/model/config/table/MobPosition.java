/*
 * Holds one monster placement row for a level and converts it between the web layout, keyed by
 * field names, and the local layout, keyed by short codes. The key combines lid and mobid, so rows
 * with the same lid but different mobid get distinct keys.
 */
package com.calvitor.fa.model.config.table;

import org.json.JSONException;
import org.json.JSONObject;

public class MobPosition implements Jsonable {
	private int lid;							//id
	private int mobid;							//怪物id
	private String pid;							//位置id
	private int orientation;					//方向
	private int validate;						//是否校验线上数据版本
	private int versionMin;						//拥有该数据的最低版本
	
	/**
	 * Cached by getKey on first use and never cleared, so the fields must be loaded before the
	 * first getKey call.
	 */
	private String __key = null; //key
	
	@Override
	public void fromJsonWeb(JSONObject json) throws JSONException {
		lid = json.getInt("lid");
		mobid = json.getInt("mobid");
		pid = json.getString("pid");
		orientation = json.getInt("orientation");
		validate = json.getInt("validate");
		versionMin = json.getInt("versionMin");
	}

	@Override
	public void fromJsonLocal(JSONObject json) throws JSONException {
		lid = json.getInt("5");
		mobid = json.getInt("3");
		pid = json.getString("0m");
		orientation = json.getInt("z");
		validate = json.getInt("2");
		versionMin = json.getInt("1");
	}

	@Override
	public JSONObject toJsonWeb() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("lid", lid);
		json.put("mobid", mobid);
		json.put("pid", pid);
		json.put("orientation", orientation);
		json.put("validate", validate);
		json.put("versionMin", versionMin);
		return json;
	}

	@Override
	public JSONObject toJsonLocal() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("5", lid);
		json.put("3", mobid);
		json.put("0m", pid);
		json.put("z", orientation);
		json.put("2", validate);
		json.put("1", versionMin);
		return json;
	}

	public int getLid() {
		return lid;
	}

	public int getMobid() {
		return mobid;
	}

	public String getPid() {
		return pid;
	}

	public int getOrientation() {
		return orientation;
	}

	public int getValidate() {
		return validate;
	}

	public int getVersionMin() {
		return versionMin;
	}

	@Override
	public Object getKey() {
		// lid 7 with mobid 101 yields "7_101". pid and orientation play no part, so two rows that
		// differ only in those fields get the same key.
		if(__key == null)
			__key = lid + "_" + mobid;
		return __key;
	}
}
