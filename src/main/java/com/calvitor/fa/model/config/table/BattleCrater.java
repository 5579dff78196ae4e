/*
 * Maps one battleCrater row, made of an id, pixel width and height, and the validate and version
 * fields, between web and local JSON; the crater id is its key.
 */
package com.calvitor.fa.model.config.table;

import org.json.JSONException;
import org.json.JSONObject;

public class BattleCrater implements Jsonable{

	/** battleCrater表的主键,弹坑id*/
	private int craterid;
	
	/** 像素，单位：像素*/
	private int width;
	
	/** 像素，单位：像素*/
	private int height;
	
	/** 是否验证通过"0-否，1-是"*/
	private int validate;
	
	/** 最小版本appVersion表的主键*/
	private int versionMin;

	@Override
	public void fromJsonWeb(JSONObject obj) throws JSONException {
		craterid = obj.getInt("craterid");
		width = obj.getInt("width");
		height = obj.getInt("height");
		validate = obj.getInt("validate");
		versionMin = obj.getInt("versionMin");
	}
	
	@Override
	public void fromJsonLocal(JSONObject obj) throws JSONException {
		craterid = obj.getInt("0P");
		width = obj.getInt("o");
		height = obj.getInt("E");
		validate = obj.getInt("2");
		versionMin = obj.getInt("1");
	}

	@Override
	public JSONObject toJsonWeb() throws JSONException {
		JSONObject obj = new JSONObject();
		obj.put("craterid", craterid);
		obj.put("width", width);
		obj.put("height", height);
		obj.put("validate", validate);
		obj.put("versionMin", versionMin);
		return obj;
	}
	
	@Override
	public JSONObject toJsonLocal() throws JSONException {
		JSONObject obj = new JSONObject();
		obj.put("0P", craterid);
		obj.put("o", width);
		obj.put("E", height);
		obj.put("2", validate);
		obj.put("1", versionMin);
		return obj;
	}

	/**
	 * @return the craterid
	 */
	public int getCraterid() {
		return craterid;
	}

	/**
	 * @return the width
	 */
	public int getWidth() {
		return width;
	}

	/**
	 * @return the height
	 */
	public int getHeight() {
		return height;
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
		return craterid;
	}
	
	
	
}
