/*
 * Holds one row of a weapons table as twenty int fields, from wid and needLevel through values
 * such as hp and attack to coins, crystals, sellCoins, validate and versionMin. fromJsonWeb and
 * toJsonWeb use the field names as keys, while fromJsonLocal and toJsonLocal use short codes; each
 * pair uses the same key per field, so a row survives a write and read in the same form. Every
 * from method overwrites all twenty fields, and getKey identifies the row by wid alone.
 */
package com.calvitor.fa.model.config.table;

import org.json.JSONException;
import org.json.JSONObject;

public class Weapons implements Jsonable {

	private int wid;

	private int needLevel;

	private int quality;

	private int position;

	private int sfx;

	private int preSfx;

	private int bigSfx;

	private int hp;

	private int attack;

	private int defence;

	private int critical;

	private int endurance;

	private int coins;

	private int crystals;

	private int sellCoins;

	private int basicDamage;

	private int crater;

	private int gs;

	private int validate;

	private int versionMin;

	/**
	 * Keys are read in declaration order; a missing or non-integer key throws JSONException from
	 * getInt after the earlier fields have already been replaced.
	 */
	@Override
	public void fromJsonWeb(JSONObject data) throws JSONException {
		wid = data.getInt("wid");
		needLevel = data.getInt("needLevel");
		quality = data.getInt("quality");
		position = data.getInt("position");
		sfx = data.getInt("sfx");
		preSfx = data.getInt("preSfx");
		bigSfx = data.getInt("bigSfx");
		hp = data.getInt("hp");
		attack = data.getInt("attack");
		defence = data.getInt("defence");
		critical = data.getInt("critical");
		endurance = data.getInt("endurance");
		coins = data.getInt("coins");
		crystals = data.getInt("crystals");
		sellCoins = data.getInt("sellCoins");
		basicDamage = data.getInt("basicDamage");
		crater = data.getInt("crater");
		gs = data.getInt("gs");
		validate = data.getInt("validate");
		versionMin = data.getInt("versionMin");
	}

	/**
	 * "01" and "1" are separate keys, the first for sfx and the second for versionMin, so each
	 * code must match the one in toJsonLocal character for character.
	 */
	@Override
	public void fromJsonLocal(JSONObject data) throws JSONException {
		wid = data.getInt("p");
		needLevel = data.getInt("9");
		quality = data.getInt("d");
		position = data.getInt("y");
		sfx = data.getInt("01");
		preSfx = data.getInt("0g");
		bigSfx = data.getInt("10");
		hp = data.getInt("D");
		attack = data.getInt("j");
		defence = data.getInt("L");
		critical = data.getInt("M");
		endurance = data.getInt("J");
		// coins and crystals use "7" and "6", the same codes TreasureBoxsReward uses for its
		// fields of those names.
		coins = data.getInt("7");
		crystals = data.getInt("6");
		sellCoins = data.getInt("c");
		basicDamage = data.getInt("12");
		crater = data.getInt("0Q");
		gs = data.getInt("F");
		validate = data.getInt("2");
		versionMin = data.getInt("1");
	}

	/**
	 * Builds a new JSONObject on each call, and all values are ints, so changing the returned
	 * object leaves this row untouched.
	 */
	@Override
	public JSONObject toJsonWeb() throws JSONException {
		JSONObject data = new JSONObject();
		data.put("wid", wid);
		data.put("needLevel", needLevel);
		data.put("quality", quality);
		data.put("position", position);
		data.put("sfx", sfx);
		data.put("preSfx", preSfx);
		data.put("bigSfx", bigSfx);
		data.put("hp", hp);
		data.put("attack", attack);
		data.put("defence", defence);
		data.put("critical", critical);
		data.put("endurance", endurance);
		data.put("coins", coins);
		data.put("crystals", crystals);
		data.put("sellCoins", sellCoins);
		data.put("basicDamage", basicDamage);
		data.put("crater", crater);
		data.put("gs", gs);
		data.put("validate", validate);
		data.put("versionMin", versionMin);

		return data;
	}

	/**
	 * Its output is the input fromJsonLocal expects; adding a field means adding it to all four
	 * JSON methods with matching keys.
	 */
	@Override
	public JSONObject toJsonLocal() throws JSONException {
		JSONObject data = new JSONObject();
		data.put("p", wid);
		data.put("9", needLevel);
		data.put("d", quality);
		data.put("y", position);
		data.put("01", sfx);
		data.put("0g", preSfx);
		data.put("10", bigSfx);
		data.put("D", hp);
		data.put("j", attack);
		data.put("L", defence);
		data.put("M", critical);
		data.put("J", endurance);
		data.put("7", coins);
		data.put("6", crystals);
		data.put("c", sellCoins);
		data.put("12", basicDamage);
		data.put("0Q", crater);
		data.put("F", gs);
		data.put("2", validate);
		data.put("1", versionMin);

		return data;
	}

	public int getWid() {
		return wid;
	}

	public int getNeedLevel() {
		return needLevel;
	}

	public int getQuality() {
		return quality;
	}

	public int getPosition() {
		return position;
	}

	public int getSfx() {
		return sfx;
	}

	public int getPreSfx() {
		return preSfx;
	}

	public int getBigSfx() {
		return bigSfx;
	}

	public int getHp() {
		return hp;
	}

	public int getAttack() {
		return attack;
	}

	public int getDefence() {
		return defence;
	}

	public int getCritical() {
		return critical;
	}

	public int getEndurance() {
		return endurance;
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

	public int getBasicDamage() {
		return basicDamage;
	}

	public int getCrater() {
		return crater;
	}

	public int getGs() {
		return gs;
	}

	public int getValidate() {
		return validate;
	}

	public int getVersionMin() {
		return versionMin;
	}

	/**
	 * Returns wid boxed as an Integer; WeaponsImage stores wid under the same local code "p" but
	 * keys its rows by wid and gender together.
	 */
	@Override
	public Object getKey() {
		return wid;
	}

}
