/*
 * Holds one avatar row: an aid, six integer part ids, plus validate and versionMin. It converts
 * the row between a web JSON layout named after the fields and a local layout with short keys.
 * Both read methods require all nine keys as ints. Both write methods always emit all nine. getKey
 * returns aid as an Integer.
 */
package com.calvitor.fa.model.config.table;

import org.json.JSONException;
import org.json.JSONObject;

public class MobAvatar implements Jsonable {

	private int aid;
	private int weaponid;
	private int clothid;
	private int eyeglassid;
	private int wingid;
	private int headwearid;
	private int ringid;
	private int validate;
	private int versionMin;

	@Override
	public void fromJsonWeb(JSONObject json) throws JSONException {
		aid = json.getInt("aid");
		weaponid = json.getInt("weaponid");
		clothid = json.getInt("clothid");
		eyeglassid = json.getInt("eyeglassid");
		wingid = json.getInt("wingid");
		headwearid = json.getInt("headwearid");
		ringid = json.getInt("ringid");
		validate = json.getInt("validate");
		versionMin = json.getInt("versionMin");
	}

	@Override
	public void fromJsonLocal(JSONObject json) throws JSONException {
		// Several short local keys differ only in letter case or a leading zero. Keys must be
		// copied exactly in both this method and toJsonLocal, or a value lands in the wrong field.
		aid = json.getInt("l");
		weaponid = json.getInt("P");
		clothid = json.getInt("0V");
		eyeglassid = json.getInt("0K");
		wingid = json.getInt("O");
		headwearid = json.getInt("0J");
		ringid = json.getInt("07");
		validate = json.getInt("2");
		versionMin = json.getInt("1");
	}

	@Override
	public JSONObject toJsonWeb() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("aid", aid);
		json.put("weaponid", weaponid);
		json.put("clothid", clothid);
		json.put("eyeglassid", eyeglassid);
		json.put("wingid", wingid);
		json.put("headwearid", headwearid);
		json.put("ringid", ringid);
		json.put("validate", validate);
		json.put("versionMin", versionMin);
		return json;
	}

	@Override
	public JSONObject toJsonLocal() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("l", aid);
		json.put("P", weaponid);
		json.put("0V", clothid);
		json.put("0K", eyeglassid);
		json.put("O", wingid);
		json.put("0J", headwearid);
		json.put("07", ringid);
		json.put("2", validate);
		json.put("1", versionMin);
		return json;
	}
	
	public int getAid() {
		return aid;
	}
	public int getWeaponid() {
		return weaponid;
	}
	public int getClothid() {
		return clothid;
	}
	public int getEyeglassid() {
		return eyeglassid;
	}
	public int getWingid() {
		return wingid;
	}
	public int getHeadwearid() {
		return headwearid;
	}
	public int getRingid() {
		return ringid;
	}
	public int getValidate() {
		return validate;
	}
	public int getVersionMin() {
		return versionMin;
	}
	
	/**
	 * Keyed by aid alone, so each aid maps to a single set of part ids.
	 */
	public Object getKey() {
		return aid;
	}
}
