/*
 * Holds one row of a weapon image table, linking a wid and gender to backImageid, imageid and
 * iconid, along with validate and versionMin. It reads and writes JSON in a web form keyed by
 * field names and a local form keyed by short codes, and getKey identifies a row by wid and gender
 * together, so rows sharing a wid differ by gender in their key.
 */
package com.calvitor.fa.model.config.table;

import org.json.JSONException;
import org.json.JSONObject;

public class WeaponsImage implements Jsonable {

	private int wid;

	private int gender;

	private int backImageid;

	private int imageid;

	private int iconid;

	private int validate;

	private int versionMin;

	/**
	 * Holds the composite key once getKey has built it; null before the first call.
	 */
	private String __key = null;

	@Override
	public void fromJsonWeb(JSONObject data) throws JSONException {
		wid = data.getInt("wid");
		gender = data.getInt("gender");
		backImageid = data.getInt("backImageid");
		imageid = data.getInt("imageid");
		iconid = data.getInt("iconid");
		validate = data.getInt("validate");
		versionMin = data.getInt("versionMin");
	}

	/**
	 * wid is read from "p", the same code Weapons uses for its wid, and validate and versionMin
	 * use the shared codes "2" and "1".
	 */
	@Override
	public void fromJsonLocal(JSONObject data) throws JSONException {
		wid = data.getInt("p");
		gender = data.getInt("G");
		backImageid = data.getInt("15");
		imageid = data.getInt("a");
		iconid = data.getInt("C");
		validate = data.getInt("2");
		versionMin = data.getInt("1");
	}

	@Override
	public JSONObject toJsonWeb() throws JSONException {
		JSONObject data = new JSONObject();
		data.put("wid", wid);
		data.put("gender", gender);
		data.put("backImageid", backImageid);
		data.put("imageid", imageid);
		data.put("iconid", iconid);
		data.put("validate", validate);
		data.put("versionMin", versionMin);

		return data;
	}

	@Override
	public JSONObject toJsonLocal() throws JSONException {
		JSONObject data = new JSONObject();
		data.put("p", wid);
		data.put("G", gender);
		data.put("15", backImageid);
		data.put("a", imageid);
		data.put("C", iconid);
		data.put("2", validate);
		data.put("1", versionMin);

		return data;
	}

	public int getWid() {
		return wid;
	}

	public int getGender() {
		return gender;
	}

	public int getBackImageid() {
		return backImageid;
	}

	public int getImageid() {
		return imageid;
	}

	public int getIconid() {
		return iconid;
	}

	public int getValidate() {
		return validate;
	}

	public int getVersionMin() {
		return versionMin;
	}

	/**
	 * For wid 12 and gender 1 this yields "12_1"; the string is built on the first call and the
	 * cached value is returned on later ones.
	 */
	@Override
	public Object getKey() {
		if (__key == null) {
			__key = new StringBuilder(String.valueOf(wid)).append("_")
					.append(gender).toString();

		}
		return __key;
	}

}
