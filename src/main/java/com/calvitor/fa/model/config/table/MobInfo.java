/*
 * Holds one monster's configuration row and converts it between two JSON layouts: a web layout
 * keyed by the field names and a local layout keyed by short codes. Each fromJson method fills all
 * twenty-six fields from its layout, and each toJson method writes the same twenty-six back out,
 * so a row read from one layout can be written in the other. Only the two fromJson methods assign
 * fields; the getters only read them. getKey returns mobid, so rows are told apart by that id
 * alone.
 */
package com.calvitor.fa.model.config.table;

import org.json.JSONException;
import org.json.JSONObject;

public class MobInfo implements Jsonable {
	private int mobid;							//怪物id
	private int mobType;						//怪物类型
	private int mobLevel;						//怪物等级
	private int mobHp;							//怪物血量
	private int attack;							//怪物攻击力
	private int mobDefence;						//怪物防御力
	private int width;							//怪物宽度
	private int height;							//怪物高度
	private int imageid;						//怪物图片id
	private int avatarid;						//怪物头像id
	private int luck; 							//运气值
	private int item0;							//掉落道具id
	private int item1;							//掉落道具id
	private int combo;							//连击数
	private int separate;						//连击间隔
	private int powerup;						//力量提升
	private int powermax;						//最大力量
	private int itemratio;						//掉落道具概率
	private int powerratio;						//力度提升概率
	private int initialAngleJitter; 			//初始角度抖动
	/**
	 * angleAdjustRatio, powerAdjustRatio and speed are kept as raw strings: they are read with
	 * getString and written back unchanged, and this class does no parsing of them.
	 */
	private String angleAdjustRatio;			//角度调整比例
	private int initialPowerJitter;				//初始力度抖动
	private String powerAdjustRatio;			//力度调整比例
	private String speed;						//怪物移动速度
	private int validate;						//是否校验线上数据版本
	private int versionMin;						//拥有该数据的最低版本
	
	@Override
	public void fromJsonWeb(JSONObject json) throws JSONException {
		mobid = json.getInt("mobid");
		mobType = json.getInt("mobType");
		mobLevel = json.getInt("mobLevel");
		mobHp = json.getInt("mobHp");
		attack = json.getInt("attack");
		mobDefence = json.getInt("mobDefence");
		width = json.getInt("width");
		height = json.getInt("height");
		imageid = json.getInt("imageid");
		avatarid = json.getInt("avatarid");
		luck = json.getInt("luck");
		item0 = json.getInt("item0");
		item1 = json.getInt("item1");
		combo = json.getInt("combo");
		separate = json.getInt("separate");
		powerup = json.getInt("powerup");
		powermax = json.getInt("powermax");
		itemratio = json.getInt("itemratio");
		powerratio = json.getInt("powerratio");
		initialAngleJitter = json.getInt("initialAngleJitter");
		angleAdjustRatio = json.getString("angleAdjustRatio");
		initialPowerJitter = json.getInt("initialPowerJitter");
		powerAdjustRatio = json.getString("powerAdjustRatio");
		speed = json.getString("speed");
		validate = json.getInt("validate");
		versionMin = json.getInt("versionMin");
	}

	@Override
	public void fromJsonLocal(JSONObject json) throws JSONException {
		mobid = json.getInt("3");
		mobType = json.getInt("0t");
		mobLevel = json.getInt("0u");
		mobHp = json.getInt("0v");
		attack = json.getInt("j");
		mobDefence = json.getInt("0w");
		width = json.getInt("o");
		height = json.getInt("E");
		imageid = json.getInt("a");
		avatarid = json.getInt("16");
		luck = json.getInt("0z");
		item0 = json.getInt("0E");
		item1 = json.getInt("0D");
		combo = json.getInt("0T");
		separate = json.getInt("02");
		powerup = json.getInt("0i");
		powermax = json.getInt("0k");
		itemratio = json.getInt("0C");
		powerratio = json.getInt("0j");
		initialAngleJitter = json.getInt("0G");
		angleAdjustRatio = json.getString("19");
		initialPowerJitter = json.getInt("0F");
		powerAdjustRatio = json.getString("0l");
		speed = json.getString("Z");
		validate = json.getInt("2");
		versionMin = json.getInt("1");
	}

	@Override
	public JSONObject toJsonWeb() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("mobid", mobid);
		json.put("mobType", mobType);
		json.put("mobLevel", mobLevel);
		json.put("mobHp", mobHp);
		json.put("attack", attack);
		json.put("mobDefence", mobDefence);
		json.put("width", width);
		json.put("height", height);
		json.put("imageid", imageid);
		json.put("avatarid", avatarid);
		json.put("luck", luck);
		json.put("item0", item0);
		json.put("item1", item1);
		json.put("combo", combo);
		json.put("separate", separate);
		json.put("powerup", powerup);
		json.put("powermax", powermax);
		json.put("itemratio", itemratio);
		json.put("powerratio", powerratio);
		json.put("initialAngleJitter", initialAngleJitter);
		json.put("angleAdjustRatio", angleAdjustRatio);
		json.put("initialPowerJitter", initialPowerJitter);
		json.put("powerAdjustRatio", powerAdjustRatio);
		json.put("speed", speed);
		json.put("validate", validate);
		json.put("versionMin", versionMin);
		return json;
	}

	@Override
	public JSONObject toJsonLocal() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("3", mobid);
		json.put("0t", mobType);
		json.put("0u", mobLevel);
		json.put("0v", mobHp);
		json.put("j", attack);
		json.put("0w", mobDefence);
		json.put("o", width);
		json.put("E", height);
		json.put("a", imageid);
		json.put("16", avatarid);
		json.put("0z", luck);
		json.put("0E", item0);
		json.put("0D", item1);
		json.put("0T", combo);
		json.put("02", separate);
		json.put("0i", powerup);
		json.put("0k", powermax);
		json.put("0C", itemratio);
		json.put("0j", powerratio);
		json.put("0G", initialAngleJitter);
		json.put("19", angleAdjustRatio);
		json.put("0F", initialPowerJitter);
		json.put("0l", powerAdjustRatio);
		json.put("Z", speed);
		json.put("2", validate);
		json.put("1", versionMin);
		return json;
	}

	public int getMobid() {
		return mobid;
	}

	public int getMobType() {
		return mobType;
	}

	public int getMobLevel() {
		return mobLevel;
	}

	public int getMobHp() {
		return mobHp;
	}

	public int getAttack() {
		return attack;
	}

	public int getMobDefence() {
		return mobDefence;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int getImageid() {
		return imageid;
	}

	public int getAvatarid() {
		return avatarid;
	}

	public int getLuck() {
		return luck;
	}

	public int getItem0() {
		return item0;
	}

	public int getItem1() {
		return item1;
	}

	public int getCombo() {
		return combo;
	}

	public int getSeparate() {
		return separate;
	}

	public int getPowerup() {
		return powerup;
	}

	public int getPowermax() {
		return powermax;
	}

	public int getItemratio() {
		return itemratio;
	}

	public int getPowerratio() {
		return powerratio;
	}

	public int getInitialAngleJitter() {
		return initialAngleJitter;
	}

	public String getAngleAdjustRatio() {
		return angleAdjustRatio;
	}

	public int getInitialPowerJitter() {
		return initialPowerJitter;
	}

	public String getPowerAdjustRatio() {
		return powerAdjustRatio;
	}

	public String getSpeed() {
		return speed;
	}

	public int getValidate() {
		return validate;
	}

	public int getVersionMin() {
		return versionMin;
	}

	@Override
	public Object getKey() {
		return mobid;
	}
}
