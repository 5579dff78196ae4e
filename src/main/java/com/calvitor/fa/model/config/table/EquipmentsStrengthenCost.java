/*
 * Maps one strengthening-cost row, keyed by required level and quality, between web and local
 * JSON. The base costs are stored as read and not multiplied here, while the field notes give the
 * cost as base times strengthen level.
 */
package com.calvitor.fa.model.config.table;

import org.json.JSONException;
import org.json.JSONObject;

public class EquipmentsStrengthenCost implements Jsonable{

	/** 可强化需求等级,玩家需达到该等级才能强化对应品质的装备*/
	private int needLevel;
	
	/** 对应问卷equipmentQuality表的主键*/
	private int quality;
	
	/** 基础强化金币花费=basicCoins*强化等级*/
	private int basicCoins;
	
	/** 基础强化晶石花费=basicCrystals*强化等级*/
	private int basicCrystals;
	
	/** 是否验证通过"0-否，1-是"*/
	private int validate;

	/** 最小版本appVersion表的主键*/
	private int versionMin;

	/** key=needLevel_quality*/
	private String __key = null;
	
	@Override
	public void fromJsonWeb(JSONObject obj) throws JSONException {
		needLevel = obj.getInt("needLevel");
		quality = obj.getInt("quality");
		basicCoins = obj.getInt("basicCoins");
		basicCrystals = obj.getInt("basicCrystals");
		validate = obj.getInt("validate");
		versionMin = obj.getInt("versionMin");
	}
	
	@Override
	public void fromJsonLocal(JSONObject obj) throws JSONException {
		needLevel = obj.getInt("9");
		quality = obj.getInt("d");
		// Codes "14" and "13" are for coins and crystals, in that order; swapping them swaps the
		// two costs with no error.
		basicCoins = obj.getInt("14");
		basicCrystals = obj.getInt("13");
		validate = obj.getInt("2");
		versionMin = obj.getInt("1");
	}

	@Override
	public JSONObject toJsonWeb() throws JSONException {
		JSONObject obj = new JSONObject();
		obj.put("needLevel", needLevel);
		obj.put("quality", quality);
		obj.put("basicCoins", basicCoins);
		obj.put("basicCrystals", basicCrystals);
		obj.put("validate", validate);
		obj.put("versionMin", versionMin);
		return obj;
	}
	
	@Override
	public JSONObject toJsonLocal() throws JSONException {
		JSONObject obj = new JSONObject();
		obj.put("9", needLevel);
		obj.put("d", quality);
		obj.put("14", basicCoins);
		obj.put("13", basicCrystals);
		obj.put("2", validate);
		obj.put("1", versionMin);
		return obj;
	}

	/**
	 * @return the needLevel
	 */
	public int getNeedLevel() {
		return needLevel;
	}

	/**
	 * @return the quality
	 */
	public int getQuality() {
		return quality;
	}

	/**
	 * @return the basicCoins
	 */
	public int getBasicCoins() {
		// Base value only; with basicCoins 50 and strengthen level 4, the formula in the field
		// note gives 200 coins.
		return basicCoins;
	}

	/**
	 * @return the basicCrystals
	 */
	public int getBasicCrystals() {
		return basicCrystals;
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
		if(null == __key) {
			// Example: needLevel 30 and quality 2 give the key "30_2", cached on the first call
			// just as in EquipmentsImage.
			__key = new StringBuilder(String.valueOf(needLevel)).append("_").append(quality).toString();
		}
		return __key;
	}
	
	
	
	
}
