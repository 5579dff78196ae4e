/*
 * Maps one equipment image row, holding equipment id, gender, image and icon ids and version
 * fields, between web and local JSON. Its key joins eid and gender as text and is built once, on
 * the first getKey call.
 */
package com.calvitor.fa.model.config.table;

import org.json.JSONException;
import org.json.JSONObject;

public class EquipmentsImage implements Jsonable{

	/** 装备id*/
	private int eid;
	
	/** 性别编号*/
	private int gender;
	
	/** 图片编号,需要和res/texture/Equipments.json文件中的key值相对应,作为默认图片*/
	private int imageid;

	/** 图片编号,需要和res/texture/Equipments.json文件中的key值相对应,作为图标*/
	private int iconid;
	
	/** 是否验证通过"0-否，1-是"*/
	private int validate;

	/** 最小版本appVersion表的主键*/
	private int versionMin;

	/** key=eid_gender*/
	private String __key = null;
	
	@Override
	public void fromJsonWeb(JSONObject obj) throws JSONException {
		eid = obj.getInt("eid");
		gender = obj.getInt("gender");
		imageid = obj.getInt("imageid");
		iconid = obj.getInt("iconid");
		validate = obj.getInt("validate");
		versionMin = obj.getInt("versionMin");
	}
	
	@Override
	public void fromJsonLocal(JSONObject obj) throws JSONException {
		// eid uses code "i", as in Equipments, so both tables read the id from the same local key.
		eid = obj.getInt("i");
		gender = obj.getInt("G");
		imageid = obj.getInt("a");
		iconid = obj.getInt("C");
		validate = obj.getInt("2");
		versionMin = obj.getInt("1");
	}

	@Override
	public JSONObject toJsonWeb() throws JSONException {
		JSONObject obj = new JSONObject();
		obj.put("eid", eid);
		obj.put("gender", gender);
		obj.put("imageid", imageid);
		obj.put("iconid", iconid);
		obj.put("validate", validate);
		obj.put("versionMin", versionMin);
		return obj;
	}

	@Override
	public JSONObject toJsonLocal() throws JSONException {
		JSONObject obj = new JSONObject();
		obj.put("i", eid);
		obj.put("G", gender);
		obj.put("a", imageid);
		obj.put("C", iconid);
		obj.put("2", validate);
		obj.put("1", versionMin);
		return obj;
	}

	/**
	 * @return the eid
	 */
	public int getEid() {
		return eid;
	}

	/**
	 * @return the gender
	 */
	public int getGender() {
		return gender;
	}

	/**
	 * @return the imageid
	 */
	public int getImageid() {
		return imageid;
	}

	/**
	 * @return the iconid
	 */
	public int getIconid() {
		return iconid;
	}

	/**
	 * @return the validate
	 */
	public int getValidate() {
		return validate;
	}

	/**
	 * @return the versionMin
	 */
	public int getVersionMin() {
		return versionMin;
	}

	@Override
	public Object getKey() {
		// The key is cached after the first call; reading new JSON into the same object afterwards
		// leaves the cached key as it was.
		if(null == __key) {
			// Example: eid 205 and gender 1 give the key "205_1". The underscore keeps pairs such
			// as 12 and 3 apart from 1 and 23.
			__key = new StringBuilder(String.valueOf(eid)).append("_").append(gender).toString();
		}
		return __key;
	}
	
	
	
}
