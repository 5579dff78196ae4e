/*
 * Maps one equipment row between web JSON with field names and local JSON with short codes. The
 * row has fifteen int fields: level requirement, quality, slot, stat bonuses, prices, score and
 * version. The four read and write methods must list the same fields, because a field added to one
 * but not its partner is lost on a round-trip. The equipment id is the key.
 */
package com.calvitor.fa.model.config.table;

import org.json.JSONException;
import org.json.JSONObject;

public class Equipments implements Jsonable{

	/** equipment表的主键,装备id*/
	private int eid;
	
	/** 需要等级,玩家需达到该等级才能穿戴装备*/
	private int needLevel;
	
	/** 对应问卷质量表equipmentQuality的主键*/
	private int quality;
	
	/** 类型,1-武器,2-盔甲,3-腰带,4-鞋子*/
	private int position;
	
	/** 生命值加成比例,万分数,单位:1/10000*/
	private int hp;
	
	/** 攻击值加成比例,万分数,单位:1/10000*/
	private int attack;
	
	/** 防御值加成比例,万分数,单位:1/10000*/
	private int defence;
	
	/** 暴击率,万分数,单位:1/10000*/
	private int critical;
	
	/** 暴击伤害,万分数,单位:1/10000*/
	private int endurance;
	
	/** 出售价格,出售所能得到的铜币数量*/
	private int sellCoins;
	
	/** 合成价格,消耗的金币数量*/
	private int coins;
	
	/** 合成价格,消耗的晶石数量*/
	private int crystals;

	/** 装备评分*/
	private int gs;

	/** 是否验证通过"0-否，1-是"*/
	private int validate;

	/** 最小版本appVersion表的主键*/
	private int versionMin;

	@Override
	public void fromJsonWeb(JSONObject obj) throws JSONException {
		eid = obj.getInt("eid");
		needLevel = obj.getInt("needLevel");
		quality = obj.getInt("quality");
		position = obj.getInt("position");
		// hp through endurance are raw ints in ten-thousandths with no conversion; for example,
		// 300 here is a 3% bonus and 1500 a 15% bonus.
		hp = obj.getInt("hp");
		attack = obj.getInt("attack");
		defence = obj.getInt("defence");
		critical = obj.getInt("critical");
		endurance = obj.getInt("endurance");
		sellCoins = obj.getInt("sellCoins");
		coins = obj.getInt("coins");
		crystals = obj.getInt("crystals");
		gs = obj.getInt("gs");
		validate = obj.getInt("validate");
		versionMin = obj.getInt("versionMin");
	}

	@Override
	public void fromJsonLocal(JSONObject obj) throws JSONException {
		eid = obj.getInt("i");
		needLevel = obj.getInt("9");
		quality = obj.getInt("d");
		position = obj.getInt("y");
		hp = obj.getInt("D");
		attack = obj.getInt("j");
		defence = obj.getInt("L");
		critical = obj.getInt("M");
		endurance = obj.getInt("J");
		sellCoins = obj.getInt("c");
		coins = obj.getInt("7");
		crystals = obj.getInt("6");
		gs = obj.getInt("F");
		validate = obj.getInt("2");
		versionMin = obj.getInt("1");
	}

	@Override
	public JSONObject toJsonWeb() throws JSONException {
		JSONObject obj = new JSONObject();
		obj.put("eid", eid);
		obj.put("needLevel", needLevel);
		obj.put("quality", quality);
		obj.put("position", position);
		obj.put("hp", hp);
		obj.put("attack", attack);
		obj.put("defence", defence);
		obj.put("critical", critical);
		obj.put("endurance", endurance);
		obj.put("sellCoins", sellCoins);
		obj.put("coins", coins);
		obj.put("crystals", crystals);
		obj.put("gs", gs);
		obj.put("validate", validate);
		obj.put("versionMin", versionMin);
		return obj;
	}

	@Override
	public JSONObject toJsonLocal() throws JSONException {
		JSONObject obj = new JSONObject();
		obj.put("i", eid);
		obj.put("9", needLevel);
		obj.put("d", quality);
		obj.put("y", position);
		obj.put("D", hp);
		obj.put("j", attack);
		obj.put("L", defence);
		obj.put("M", critical);
		obj.put("J", endurance);
		obj.put("c", sellCoins);
		obj.put("7", coins);
		obj.put("6", crystals);
		obj.put("F", gs);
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
	 * @return the position
	 */
	public int getPosition() {
		return position;
	}

	/**
	 * @return the hp
	 */
	public int getHp() {
		return hp;
	}

	/**
	 * @return the attack
	 */
	public int getAttack() {
		return attack;
	}

	/**
	 * @return the defence
	 */
	public int getDefence() {
		return defence;
	}

	/**
	 * @return the critical
	 */
	public int getCritical() {
		return critical;
	}

	/**
	 * @return the endurance
	 */
	public int getEndurance() {
		return endurance;
	}

	/**
	 * @return the sellCoins
	 */
	public int getSellCoins() {
		return sellCoins;
	}

	/**
	 * @return the coins
	 */
	public int getCoins() {
		return coins;
	}

	/**
	 * @return the crystals
	 */
	public int getCrystals() {
		return crystals;
	}

	/**
	 * @return the gs
	 */
	public int getGs() {
		return gs;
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
		return eid;
	}
	
	
	
}
