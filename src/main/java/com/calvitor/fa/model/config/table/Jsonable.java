/*
 * Contract for table rows that read and write themselves in a web and a local JSON layout and
 * expose a lookup key.
 */
package com.calvitor.fa.model.config.table;

import org.json.JSONException;
import org.json.JSONObject;

public interface Jsonable {
	
	public void fromJsonWeb(JSONObject json) throws JSONException;
	
	public void fromJsonLocal(JSONObject json) throws JSONException;
	
	public JSONObject toJsonWeb() throws JSONException;
	
	public JSONObject toJsonLocal() throws JSONException;
	
	public Object getKey();
}
