/*
 * Holds one NPC level row keyed by lid and converts it between the web layout, keyed by field
 * names, and the local layout, keyed by short codes. Here mobid and littleMobid are Strings, read
 * with getString and written back as they are, while MobInfo keeps its mobid as an int. This class
 * does not parse them or check them against that table.
 */
package com.calvitor.fa.model.config.table;

import org.json.JSONException;
import org.json.JSONObject;

public class MobNpcLevel implements Jsonable {
	private int lid;							//id
	private String mobid;							//怪物id
	private int npcType;						//NPC阵营
	private String littleMobid;						//小喽啰怪物id
	private int mapid;							//场景id
	private int userLevel;						//用户等级
	private int validate;						//是否校验线上数据版本
	private int versionMin;						//拥有该数据的最低版本
	
	@Override
	public void fromJsonWeb(JSONObject json) throws JSONException {
		lid = json.getInt("lid");
		mobid = json.getString("mobid");
		npcType = json.getInt("npcType");
		littleMobid = json.getString("littleMobid");
		mapid = json.getInt("mapid");
		userLevel = json.getInt("userLevel");
		validate = json.getInt("validate");
		versionMin = json.getInt("versionMin");
	}

	@Override
	public void fromJsonLocal(JSONObject json) throws JSONException {
		// Code "3" is the same key that holds the int mobid in MobInfo and MobPosition, but it is
		// read with getString here, so in this table that key carries a string.
		lid = json.getInt("5");
		mobid = json.getString("3");
		npcType = json.getInt("0n");
		littleMobid = json.getString("0A");
		mapid = json.getInt("B");
		userLevel = json.getInt("q");
		validate = json.getInt("2");
		versionMin = json.getInt("1");
	}

	@Override
	public JSONObject toJsonWeb() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("lid", lid);
		json.put("mobid", mobid);
		json.put("npcType", npcType);
		json.put("littleMobid", littleMobid);
		json.put("mapid", mapid);
		json.put("userLevel", userLevel);
		json.put("validate", validate);
		json.put("versionMin", versionMin);
		return json;
	}

	@Override
	public JSONObject toJsonLocal() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("5", lid);
		json.put("3", mobid);
		json.put("0n", npcType);
		json.put("0A", littleMobid);
		json.put("B", mapid);
		json.put("q", userLevel);
		json.put("2", validate);
		json.put("1", versionMin);
		return json;
	}

	public int getLid() {
		return lid;
	}

	public String getMobid() {
		return mobid;
	}

	public int getNpcType() {
		return npcType;
	}

	public String getLittleMobid() {
		return littleMobid;
	}

	public int getMapid() {
		return mapid;
	}

	public int getUserLevel() {
		return userLevel;
	}

	public int getValidate() {
		return validate;
	}

	public int getVersionMin() {
		return versionMin;
	}

	@Override
	public Object getKey() {
		// Returns lid boxed as an Integer, so two rows with the same lid map to one key.
		return lid;
	}
}
