/*
 * Holds the experience reward for one level id and converts it between the web layout, keyed by
 * field names, and the local layout, keyed by short codes.
 */
package com.calvitor.fa.model.config.table;

import org.json.JSONException;
import org.json.JSONObject;

public class MobRewardExp implements Jsonable {
	private int lid;							//id
	private int rewardExp;						//奖励的经验
	private int validate;						//是否校验线上数据版本
	private int versionMin;						//拥有该数据的最低版本
	
	@Override
	public void fromJsonWeb(JSONObject json) throws JSONException {
		lid = json.getInt("lid");
		rewardExp = json.getInt("rewardExp");
		validate = json.getInt("validate");
		versionMin = json.getInt("versionMin");
	}

	/**
	 * Reads lid from code "5", as the other lid-keyed tables do. A missing code makes getInt throw
	 * JSONException, and any fields read before it stay set.
	 */
	@Override
	public void fromJsonLocal(JSONObject json) throws JSONException {
		lid = json.getInt("5");
		rewardExp = json.getInt("0a");
		validate = json.getInt("2");
		versionMin = json.getInt("1");
	}

	@Override
	public JSONObject toJsonWeb() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("lid", lid);
		json.put("rewardExp", rewardExp);
		json.put("validate", validate);
		json.put("versionMin", versionMin);
		return json;
	}

	@Override
	public JSONObject toJsonLocal() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("5", lid);
		json.put("0a", rewardExp);
		json.put("2", validate);
		json.put("1", versionMin);
		return json;
	}

	public int getLid() {
		return lid;
	}

	public int getRewardExp() {
		return rewardExp;
	}

	public int getValidate() {
		return validate;
	}

	public int getVersionMin() {
		return versionMin;
	}

	@Override
	public Object getKey() {
		// One row per lid, keyed by the boxed int.
		return lid;
	}
}
