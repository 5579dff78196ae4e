/*
 * Maps one strengthening success-rate row, keyed by strengthen level, between web and local JSON;
 * the coin and crystal rates are kept as raw ten-thousandths.
 */
package com.calvitor.fa.model.config.table;

import org.json.JSONException;
import org.json.JSONObject;

public class EquipmentsStrengthenRate implements Jsonable{

	/** 强化等级*/
	private int level;
	
	/** 金币强化成功率,万分数,单位:1/10000*/
	private int coinRate;
	
	/** 晶石强化成功率,万分数,单位:1/10000*/
	private int crystalRate;
	
	/** 是否验证通过"0-否，1-是"*/
	private int validate;

	/** 最小版本appVersion表的主键*/
	private int versionMin;
	
	@Override
	public void fromJsonWeb(JSONObject obj) throws JSONException {
		level = obj.getInt("level");
		coinRate = obj.getInt("coinRate");
		crystalRate = obj.getInt("crystalRate");
		validate = obj.getInt("validate");
		versionMin = obj.getInt("versionMin");
	}
	
	@Override
	public void fromJsonLocal(JSONObject obj) throws JSONException {
		level = obj.getInt("g");
		coinRate = obj.getInt("0U");
		crystalRate = obj.getInt("0O");
		validate = obj.getInt("2");
		versionMin = obj.getInt("1");
	}

	@Override
	public JSONObject toJsonWeb() throws JSONException {
		JSONObject obj = new JSONObject();
		obj.put("level", level);
		obj.put("coinRate", coinRate);
		obj.put("crystalRate", crystalRate);
		obj.put("validate", validate);
		obj.put("versionMin", versionMin);
		return obj;
	}
	
	@Override
	public JSONObject toJsonLocal() throws JSONException {
		JSONObject obj = new JSONObject();
		obj.put("g", level);
		obj.put("0U", coinRate);
		obj.put("0O", crystalRate);
		obj.put("2", validate);
		obj.put("1", versionMin);
		return obj;
	}

	/**
	 * @return the level
	 */
	public int getLevel() {
		return level;
	}

	/**
	 * @return the coinRate
	 */
	public int getCoinRate() {
		// Raw value; 7500 means a 75% success chance, and the caller does any conversion.
		return coinRate;
	}

	/**
	 * @return the crystalRate
	 */
	public int getCrystalRate() {
		return crystalRate;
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
		return level;
	}
	
	
	
	
}
