/*
 * Maps one actions-table row to and from two JSON forms. The web form is keyed by field names and
 * the local form by short codes. getKey returns aid.
 */
package com.calvitor.fa.model.config.table;

import org.json.JSONException;
import org.json.JSONObject;

/** 表actions 中的一条信息
 *
 */
public class Action implements Jsonable{
	
	/** actions表主键，动画id*/
	private int aid;

	/** 特效表现类型,“0-单个图片，1-多个图片”*/
	private int actionType;
	
	/** 图片或角色名*/
	private String action;
	
	/** 表现地方. “0-公用，1-战斗，2-主界面，3-默认，4-内测不表30，5-内测不表5000”*/
	private int scene;
	
	/** 最小版本appVersion表中的主键*/
	private int versionMin;
	
	/** 是否验证通过. “0-否，1-是”*/
	private int validate;

	@Override
	public void fromJsonWeb(JSONObject obj) throws JSONException {
		aid = obj.getInt("aid");
		actionType = obj.getInt("actionType");
		action = obj.getString("action");
		scene = obj.getInt("scene");
		validate = obj.getInt("validate");
		versionMin = obj.getInt("versionMin");
	}
	
	@Override
	public void fromJsonLocal(JSONObject obj) throws JSONException {
		aid = obj.getInt("l");
		actionType = obj.getInt("m");
		action = obj.getString("n");
		scene = obj.getInt("x");
		validate = obj.getInt("2");
		versionMin = obj.getInt("1");
	}

	@Override
	public JSONObject toJsonWeb() throws JSONException {
		JSONObject obj = new JSONObject();
		obj.put("aid", aid);
		obj.put("actionType", actionType);
		obj.put("action", action);
		obj.put("scene", scene);
		obj.put("validate", validate);
		obj.put("versionMin", versionMin);
		return obj;
	}
	
	@Override
	public JSONObject toJsonLocal() throws JSONException {
		JSONObject obj = new JSONObject();
		obj.put("l", aid);
		obj.put("m", actionType);
		obj.put("n", action);
		obj.put("x", scene);
		obj.put("2", validate);
		obj.put("1", versionMin);
		return obj;
	}

	/**
	 * @return the aid
	 */
	public int getAid() {
		return aid;
	}

	/**
	 * @return the actionType
	 */
	public int getActionType() {
		return actionType;
	}

	/**
	 * @return the action
	 */
	public String getAction() {
		return action;
	}

	/**
	 * @return the scene
	 */
	public int getScene() {
		return scene;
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
		return aid;
	}
	
	
	
}
