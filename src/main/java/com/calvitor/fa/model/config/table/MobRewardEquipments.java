/*
 * Holds one equipment-reward row that links a level id to an equipment id and its rate. Converts
 * it between the web layout, keyed by field names, and the local layout, keyed by short codes.
 */
package com.calvitor.fa.model.config.table;

import org.json.JSONException;
import org.json.JSONObject;

public class MobRewardEquipments implements Jsonable {
	private int lid;							//id
	private int eid;							//奖励装备id
	private int rate;							//出现概率
	private int validate;						//是否校验线上数据版本
	private int versionMin;						//拥有该数据的最低版本
	
	/**
	 * Built once from lid and eid on the first getKey call; loading new fields afterwards does not
	 * update it.
	 */
	private String __key = null; //key
	
	@Override
	public void fromJsonWeb(JSONObject json) throws JSONException {
		lid = json.getInt("lid");
		eid = json.getInt("eid");
		rate = json.getInt("rate");
		validate = json.getInt("validate");
		versionMin = json.getInt("versionMin");
	}

	@Override
	public void fromJsonLocal(JSONObject json) throws JSONException {
		lid = json.getInt("5");
		eid = json.getInt("i");
		rate = json.getInt("0c");
		validate = json.getInt("2");
		versionMin = json.getInt("1");
	}

	@Override
	public JSONObject toJsonWeb() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("lid", lid);
		json.put("eid", eid);
		json.put("rate", rate);
		json.put("validate", validate);
		json.put("versionMin", versionMin);
		return json;
	}

	@Override
	public JSONObject toJsonLocal() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("5", lid);
		json.put("i", eid);
		json.put("0c", rate);
		json.put("2", validate);
		json.put("1", versionMin);
		return json;
	}

	public int getLid() {
		return lid;
	}

	public int getEid() {
		return eid;
	}

	public int getRate() {
		return rate;
	}

	public int getValidate() {
		return validate;
	}

	public int getVersionMin() {
		return versionMin;
	}

	@Override
	public Object getKey() {
		// The composite key lets one lid list several pieces of equipment: lid 7 with eid 30 and
		// eid 31 gives "7_30" and "7_31". rate is not part of the key.
		if(__key == null)
			__key = lid + "_" + eid;
		return __key;
	}
}
