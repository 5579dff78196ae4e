/*
 * Holds one step of a monster skill, identified by skill id sid and step number sequency, and
 * converts it between the web layout, keyed by field names, and the local layout, keyed by short
 * codes. The two fromJson methods fill all sixteen fields, and the two toJson methods write the
 * same sixteen back. getKey joins sid and sequency, so a skill with several steps is stored as
 * several rows. Only the fromJson methods assign fields.
 */
package com.calvitor.fa.model.config.table;

import org.json.JSONException;
import org.json.JSONObject;

public class MobSkill implements Jsonable {
	private int sid;							//技能id
	private int sequency;						//序号
	private int skillType;						//类型
	private int damageRate;						//伤害比例
	private int healRate;						//治疗比例
	private int accuracyRate;					//命中比例
	/**
	 * Held as a String, while MobInfo keeps mobid as an int; this class passes it through without
	 * parsing.
	 */
	private String mobid;							//召唤出的怪物id
	private int summonNum;						//召唤的怪物数量
	private int roundNum;						//回合数
	private int moveDistance;					//移动距离
	private int attackDistance;					//攻击范围
	private int orientation;					//怪物方向
	/**
	 * Also a raw String, read with getString and written back unchanged.
	 */
	private String destination;						//目的地点
	private int time;							//时间
	private int validate;						//是否校验线上数据版本
	private int versionMin;						//拥有该数据的最低版本
	
	/**
	 * Cached on the first getKey call and never reset, so the fields must be loaded before it is
	 * first used.
	 */
	private String __key = null; //key
	
	@Override
	public void fromJsonWeb(JSONObject json) throws JSONException {
		sid = json.getInt("sid");
		sequency = json.getInt("sequency");
		skillType = json.getInt("skillType");
		damageRate = json.getInt("damageRate");
		healRate = json.getInt("healRate");
		accuracyRate = json.getInt("accuracyRate");
		mobid = json.getString("mobid");
		summonNum = json.getInt("summonNum");
		roundNum = json.getInt("roundNum");
		moveDistance = json.getInt("moveDistance");
		attackDistance = json.getInt("attackDistance");
		orientation = json.getInt("orientation");
		destination = json.getString("destination");
		time = json.getInt("time");
		validate = json.getInt("validate");
		versionMin = json.getInt("versionMin");
	}

	@Override
	public void fromJsonLocal(JSONObject json) throws JSONException {
		// Code "z" for orientation is the same one MobPosition uses, and "3" for mobid is the same
		// one MobInfo uses. Every code here must stay in step with toJsonLocal, or a round trip
		// will not keep every field.
		sid = json.getInt("v");
		sequency = json.getInt("w");
		skillType = json.getInt("00");
		damageRate = json.getInt("0M");
		healRate = json.getInt("0I");
		accuracyRate = json.getInt("1b");
		mobid = json.getString("3");
		summonNum = json.getInt("Y");
		roundNum = json.getInt("05");
		moveDistance = json.getInt("0s");
		attackDistance = json.getInt("17");
		orientation = json.getInt("z");
		destination = json.getString("0L");
		time = json.getInt("U");
		validate = json.getInt("2");
		versionMin = json.getInt("1");
	}

	@Override
	public JSONObject toJsonWeb() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("sid", sid);
		json.put("sequency", sequency);
		json.put("skillType", skillType);
		json.put("damageRate", damageRate);
		json.put("healRate", healRate);
		json.put("accuracyRate", accuracyRate);
		json.put("mobid", mobid);
		json.put("summonNum", summonNum);
		json.put("roundNum", roundNum);
		json.put("moveDistance", moveDistance);
		json.put("attackDistance", attackDistance);
		json.put("orientation", orientation);
		json.put("destination", destination);
		json.put("time", time);
		json.put("validate", validate);
		json.put("versionMin", versionMin);
		return json;
	}

	@Override
	public JSONObject toJsonLocal() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("v", sid);
		json.put("w", sequency);
		json.put("00", skillType);
		json.put("0M", damageRate);
		json.put("0I", healRate);
		json.put("1b", accuracyRate);
		json.put("3", mobid);
		json.put("Y", summonNum);
		json.put("05", roundNum);
		json.put("0s", moveDistance);
		json.put("17", attackDistance);
		json.put("z", orientation);
		json.put("0L", destination);
		json.put("U", time);
		json.put("2", validate);
		json.put("1", versionMin);
		return json;
	}

	public int getSid() {
		return sid;
	}

	public int getSequency() {
		return sequency;
	}

	public int getSkillType() {
		return skillType;
	}

	public int getDamageRate() {
		return damageRate;
	}

	public int getHealRate() {
		return healRate;
	}

	public int getAccuracyRate() {
		return accuracyRate;
	}

	public String getMobid() {
		return mobid;
	}

	public int getSummonNum() {
		return summonNum;
	}

	public int getRoundNum() {
		return roundNum;
	}

	public int getMoveDistance() {
		return moveDistance;
	}

	public int getAttackDistance() {
		return attackDistance;
	}

	public int getOrientation() {
		return orientation;
	}

	public String getDestination() {
		return destination;
	}

	public int getTime() {
		return time;
	}

	public int getValidate() {
		return validate;
	}

	public int getVersionMin() {
		return versionMin;
	}

	@Override
	public Object getKey() {
		// sid 12 and sequency 2 give "12_2". The underscore keeps sid 1 with sequency 22 ("1_22")
		// apart from sid 12 with sequency 2.
		if(__key == null)
			__key = sid + "_" + sequency;
		return __key;
	}
}
