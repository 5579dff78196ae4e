/*
 * Holds one row of a treasure-box reward table as ten int fields, read from and written to JSON
 * under two key schemes: the field names for the web form and short codes for the local form. Each
 * from method overwrites every field from one object, and each to method builds a fresh object
 * with the same keys its matching from method reads, so a row written with toJsonLocal reads back
 * with fromJsonLocal, and likewise for the web pair. getKey identifies a row by bid and userLevel
 * together.
 */
package com.calvitor.fa.model.config.table;

import org.json.JSONException;
import org.json.JSONObject;

public class TreasureBoxsReward implements Jsonable {

	private int bid;

	private int userLevel;

	private int objectType;

	private int objectid;

	private int amount;

	private int coins;

	private int crystals;

	private int exp;

	private int validate;

	private int versionMin;

	/**
	 * Caches the composite key; stays null until the first getKey call builds it.
	 */
	private String __key = null;

	/**
	 * getInt throws JSONException when a key is absent or not an int, and the fields read before
	 * the failing key have already been replaced.
	 */
	@Override
	public void fromJsonWeb(JSONObject data) throws JSONException {
		bid = data.getInt("bid");
		userLevel = data.getInt("userLevel");
		objectType = data.getInt("objectType");
		objectid = data.getInt("objectid");
		amount = data.getInt("amount");
		coins = data.getInt("coins");
		crystals = data.getInt("crystals");
		exp = data.getInt("exp");
		validate = data.getInt("validate");
		versionMin = data.getInt("versionMin");
	}

	/**
	 * Each short code here must match the one toJsonLocal writes for the same field, or a stored
	 * row reads back into the wrong field.
	 */
	@Override
	public void fromJsonLocal(JSONObject data) throws JSONException {
		bid = data.getInt("N");
		userLevel = data.getInt("q");
		objectType = data.getInt("e");
		objectid = data.getInt("f");
		amount = data.getInt("k");
		coins = data.getInt("7");
		crystals = data.getInt("6");
		exp = data.getInt("H");
		validate = data.getInt("2");
		versionMin = data.getInt("1");
	}

	@Override
	public JSONObject toJsonWeb() throws JSONException {
		JSONObject data = new JSONObject();
		data.put("bid", bid);
		data.put("userLevel", userLevel);
		data.put("objectType", objectType);
		data.put("objectid", objectid);
		data.put("amount", amount);
		data.put("coins", coins);
		data.put("crystals", crystals);
		data.put("exp", exp);
		data.put("validate", validate);
		data.put("versionMin", versionMin);

		return data;
	}

	@Override
	public JSONObject toJsonLocal() throws JSONException {
		JSONObject data = new JSONObject();
		data.put("N", bid);
		data.put("q", userLevel);
		data.put("e", objectType);
		data.put("f", objectid);
		data.put("k", amount);
		data.put("7", coins);
		data.put("6", crystals);
		data.put("H", exp);
		data.put("2", validate);
		data.put("1", versionMin);

		return data;
	}

	public int getBid() {
		return bid;
	}

	public int getUserLevel() {
		return userLevel;
	}

	public int getObjectType() {
		return objectType;
	}

	public int getObjectid() {
		return objectid;
	}

	public int getAmount() {
		return amount;
	}

	public int getCoins() {
		return coins;
	}

	public int getCrystals() {
		return crystals;
	}

	public int getExp() {
		return exp;
	}

	public int getValidate() {
		return validate;
	}

	public int getVersionMin() {
		return versionMin;
	}

	/**
	 * Joins bid, an underscore and userLevel, so bid 3 with userLevel 10 gives "3_10"; the
	 * separator keeps bid 31 at level 5 apart from bid 3 at level 15.
	 */
	@Override
	public Object getKey() {
		if (__key == null) {
			__key = new StringBuilder(String.valueOf(bid)).append("_")
					.append(userLevel).toString();

		}
		return __key;
	}

}
