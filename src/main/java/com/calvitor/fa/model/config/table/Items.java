/*
 * Holds one row of an item table as eleven integer fields and converts it to and from JSON in two
 * layouts. The web layout uses the field names as keys. The local layout stores the same values
 * under short keys. The two pairs of methods mirror each other, so a row read in one layout writes
 * back the same values. getKey identifies the row by iid alone.
 */
package com.calvitor.fa.model.config.table;

import org.json.JSONException;
import org.json.JSONObject;

public class Items implements Jsonable {

	private int iid;
	private int type;
	private int value;
	private int duration;
	private int slotIndex;
	private int coins;
	private int crystals;
	private int sellCoins;
	private int imageid;
	private int validate;
	private int versionMin;

	@Override
	public void fromJsonWeb(JSONObject json) throws JSONException {
		iid = json.getInt("iid");
		type = json.getInt("type");
		value = json.getInt("value");
		duration = json.getInt("duration");
		slotIndex = json.getInt("slotIndex");
		coins = json.getInt("coins");
		crystals = json.getInt("crystals");
		sellCoins = json.getInt("sellCoins");
		imageid = json.getInt("imageid");
		validate = json.getInt("validate");
		versionMin = json.getInt("versionMin");
	}

	@Override
	public void fromJsonLocal(JSONObject json) throws JSONException {
		iid = json.getInt("0H");
		type = json.getInt("8");
		value = json.getInt("Q");
		duration = json.getInt("1d");
		slotIndex = json.getInt("1c");
		coins = json.getInt("7");
		crystals = json.getInt("6");
		sellCoins = json.getInt("c");
		imageid = json.getInt("a");
		validate = json.getInt("2");
		versionMin = json.getInt("1");
	}

	@Override
	public JSONObject toJsonWeb() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("iid", iid);
		json.put("type", type);
		json.put("value", value);
		json.put("duration", duration);
		json.put("slotIndex", slotIndex);
		json.put("coins", coins);
		json.put("crystals", crystals);
		json.put("sellCoins", sellCoins);
		json.put("imageid", imageid);
		json.put("validate", validate);
		json.put("versionMin", versionMin);
		return json;
	}

	@Override
	public JSONObject toJsonLocal() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("0H", iid);
		json.put("8", type);
		json.put("Q", value);
		json.put("1d", duration);
		json.put("1c", slotIndex);
		json.put("7", coins);
		json.put("6", crystals);
		json.put("c", sellCoins);
		json.put("a", imageid);
		json.put("2", validate);
		json.put("1", versionMin);
		return json;
	}
	
	public int getIid() {
		return iid;
	}
	public int getType() {
		return type;
	}
	public int getValue() {
		return value;
	}
	public int getDuration() {
		return duration;
	}
	public int getSlotIndex() {
		return slotIndex;
	}
	public int getCoins() {
		return coins;
	}
	public int getCrystals() {
		return crystals;
	}
	public int getSellCoins() {
		return sellCoins;
	}
	public int getImageid() {
		return imageid;
	}
	public int getValidate() {
		return validate;
	}
	public int getVersionMin() {
		return versionMin;
	}
	
	/**
	 * Returns iid boxed as an Integer, so this table is keyed by a number rather than a string.
	 */
	public Object getKey() {
		return iid;
	}
}
