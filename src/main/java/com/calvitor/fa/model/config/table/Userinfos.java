/*
 * Holds one row of a user level table as eight int fields, read from and written to JSON under
 * either the field names as web keys or short local codes. Each from and to pair uses the same key
 * per field, so each form round-trips, and getKey identifies a row by lid alone.
 */
package com.calvitor.fa.model.config.table;

import org.json.JSONException;
import org.json.JSONObject;

public class Userinfos implements Jsonable {

	private int lid;

	private int level;

	private int blood;

	private int levelExp;

	private int totalExp;

	private int battleExp;

	private int validate;

	private int versionMin;

	/**
	 * A missing or non-integer key makes getInt throw JSONException partway through, leaving the
	 * fields read before it already replaced.
	 */
	@Override
	public void fromJsonWeb(JSONObject data) throws JSONException {
		lid = data.getInt("lid");
		level = data.getInt("level");
		blood = data.getInt("blood");
		levelExp = data.getInt("levelExp");
		totalExp = data.getInt("totalExp");
		battleExp = data.getInt("battleExp");
		validate = data.getInt("validate");
		versionMin = data.getInt("versionMin");
	}

	/**
	 * The codes "2" and "1" for validate and versionMin are the same ones the other table rows
	 * here use for those fields.
	 */
	@Override
	public void fromJsonLocal(JSONObject data) throws JSONException {
		lid = data.getInt("5");
		level = data.getInt("g");
		blood = data.getInt("0Z");
		levelExp = data.getInt("0B");
		totalExp = data.getInt("T");
		battleExp = data.getInt("11");
		validate = data.getInt("2");
		versionMin = data.getInt("1");
	}

	@Override
	public JSONObject toJsonWeb() throws JSONException {
		JSONObject data = new JSONObject();
		data.put("lid", lid);
		data.put("level", level);
		data.put("blood", blood);
		data.put("levelExp", levelExp);
		data.put("totalExp", totalExp);
		data.put("battleExp", battleExp);
		data.put("validate", validate);
		data.put("versionMin", versionMin);

		return data;
	}

	@Override
	public JSONObject toJsonLocal() throws JSONException {
		JSONObject data = new JSONObject();
		data.put("5", lid);
		data.put("g", level);
		data.put("0Z", blood);
		data.put("0B", levelExp);
		data.put("T", totalExp);
		data.put("11", battleExp);
		data.put("2", validate);
		data.put("1", versionMin);

		return data;
	}

	public int getLid() {
		return lid;
	}

	public int getLevel() {
		return level;
	}

	public int getBlood() {
		return blood;
	}

	public int getLevelExp() {
		return levelExp;
	}

	public int getTotalExp() {
		return totalExp;
	}

	public int getBattleExp() {
		return battleExp;
	}

	public int getValidate() {
		return validate;
	}

	public int getVersionMin() {
		return versionMin;
	}

	/**
	 * Returns lid boxed as an Integer rather than a string, unlike the rows that key themselves by
	 * two joined values.
	 */
	@Override
	public Object getKey() {
		return lid;
	}

}
