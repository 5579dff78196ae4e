/*
 * Maps one error-code row, a negative code with a name and display text, between web and local
 * JSON; the code itself is the key.
 */
package com.calvitor.fa.model.config.table;

import org.json.JSONException;
import org.json.JSONObject;

public class Errorcode implements Jsonable{

	/** 错误码，取负数*/
	private int errorCode;
	
	/** 名字，用于程序中判断*/
	private String name;
	
	/** 错误码对应的描述*/
	private String text;

	/** 是否验证通过"0-否，1-是"*/
	private int validate;

	/** 最小版本appVersion表的主键*/
	private int versionMin;

	@Override
	public void fromJsonWeb(JSONObject obj) throws JSONException {
		errorCode = obj.getInt("errorCode");
		name = obj.getString("name");
		text = obj.getString("text");
		validate = obj.getInt("validate");
		versionMin = obj.getInt("versionMin");
	}
	
	@Override
	public void fromJsonLocal(JSONObject obj) throws JSONException {
		errorCode = obj.getInt("I");
		name = obj.getString("b");
		text = obj.getString("t");
		validate = obj.getInt("2");
		versionMin = obj.getInt("1");
	}

	@Override
	public JSONObject toJsonWeb() throws JSONException {
		JSONObject obj = new JSONObject();
		obj.put("errorCode", errorCode);
		obj.put("name", name);
		obj.put("text", text);
		obj.put("validate", validate);
		obj.put("versionMin", versionMin);
		return obj;
	}
	
	@Override
	public JSONObject toJsonLocal() throws JSONException {
		JSONObject obj = new JSONObject();
		obj.put("I", errorCode);
		obj.put("b", name);
		obj.put("t", text);
		obj.put("2", validate);
		obj.put("1", versionMin);
		return obj;
	}

	/**
	 * @return the errorCode
	 */
	public int getErrorCode() {
		return errorCode;
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @return the text
	 */
	public String getText() {
		return text;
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
		return errorCode;
	}
	
	
	
}
