/*
 * Holds one name entry with its type and converts it between the web layout, keyed by field names,
 * and the local layout, keyed by short codes. getKey joins nid and type, so the same nid can
 * appear once under each type without the keys colliding.
 */
package com.calvitor.fa.model.config.table;

import org.json.JSONException;
import org.json.JSONObject;

public class Name implements Jsonable {
	private int nid;							//id
	private int type;							//名字类型
	private String name;						//名字
	private int validate;						//是否校验线上数据版本
	private int versionMin;						//拥有该数据的最低版本
	
	/**
	 * Built on the first getKey call and never cleared, so fromJsonWeb or fromJsonLocal must run
	 * before getKey; a later reload keeps the earlier key.
	 */
	private String __key = null; //key
	
	@Override
	public void fromJsonWeb(JSONObject json) throws JSONException {
		nid = json.getInt("nid");
		type = json.getInt("type");
		name = json.getString("name");
		validate = json.getInt("validate");
		versionMin = json.getInt("versionMin");
	}

	@Override
	public void fromJsonLocal(JSONObject json) throws JSONException {
		nid = json.getInt("A");
		type = json.getInt("8");
		name = json.getString("b");
		validate = json.getInt("2");
		versionMin = json.getInt("1");
	}

	@Override
	public JSONObject toJsonWeb() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("nid", nid);
		json.put("type", type);
		json.put("name", name);
		json.put("validate", validate);
		json.put("versionMin", versionMin);
		return json;
	}

	@Override
	public JSONObject toJsonLocal() throws JSONException {
		JSONObject json = new JSONObject();
		json.put("A", nid);
		json.put("8", type);
		json.put("b", name);
		json.put("2", validate);
		json.put("1", versionMin);
		return json;
	}

	public int getNid() {
		return nid;
	}

	public int getType() {
		return type;
	}

	public String getName() {
		return name;
	}

	public int getValidate() {
		return validate;
	}

	public int getVersionMin() {
		return versionMin;
	}

	@Override
	public Object getKey() {
		// nid 4 with type 1 gives "4_1", while nid 4 with type 2 gives "4_2".
		if(__key == null)
			__key = nid + "_" + type;
		return __key;
	}
}
