/*
 * Maps one battleBullet row between web JSON, keyed by field names, and local JSON, keyed by short
 * codes; the bullet id is its key.
 */
package com.calvitor.fa.model.config.table;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @see 表battleBullet中的一条信息
 */
public class BattleBullet implements Jsonable{

	/** battleBullet表主键，子弹id*/
	private int bulletid;

	/** 爆炸半径，单位：像素*/
	private int r;

	/** 子弹行动类型1-基本，2-爆炸with爆炸范围，3-爆炸with基础范围"*/
	private int animType;

	/** 是否验证通过"0-否，1-是"*/
	private int validate;

	/** 最小版本appVersion表中的主键*/
	private int versionMin;

	@Override
	public void fromJsonWeb(JSONObject obj) throws JSONException {
		bulletid = obj.getInt("bulletid");
		r = obj.getInt("r");
		animType = obj.getInt("animType");
		validate = obj.getInt("validate");
		versionMin = obj.getInt("versionMin");
	}

	@Override
	public void fromJsonLocal(JSONObject obj) throws JSONException {
		bulletid = obj.getInt("0Y");
		r = obj.getInt("0f");
		animType = obj.getInt("18");
		validate = obj.getInt("2");
		versionMin = obj.getInt("1");
	}

	@Override
	public JSONObject toJsonWeb() throws JSONException {
		JSONObject obj = new JSONObject();
		obj.put("bulletid", bulletid);
		obj.put("r", r);
		obj.put("animType", animType);
		obj.put("validate", validate);
		obj.put("versionMin", versionMin);
		return obj;
	}

	@Override
	public JSONObject toJsonLocal() throws JSONException {
		JSONObject obj = new JSONObject();
		obj.put("0Y", bulletid);
		obj.put("0f", r);
		obj.put("18", animType);
		obj.put("2", validate);
		obj.put("1", versionMin);
		return obj;
	}

	/**
	 * @return the bulletid
	 */
	public int getBulletid() {
		return bulletid;
	}

	/**
	 * @return the r
	 */
	public int getR() {
		return r;
	}

	/**
	 * @return the animType
	 */
	public int getAnimType() {
		return animType;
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
		return bulletid;
	}
	
	
	
}
