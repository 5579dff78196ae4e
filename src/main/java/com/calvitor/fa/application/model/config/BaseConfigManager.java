/*
 * Looks up config entries in named JSON tables, with language fallback, and tracks a data version
 * and a dirty flag for the tables. Every lookup resolves a table by name from the tables map and
 * then asks that table for an entry by key.
 */
package com.calvitor.fa.application.model.config;

import android.util.Log;

import com.calvitor.fa.application.client.rpc.RpcClient;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.model.config.csv.IConfigHolder;
import com.calvitor.fa.model.config.table.Jsonable;
import com.calvitor.fa.model.config.table.gen.JsonTable;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BaseConfigManager implements IConfigHolder {
	
	
	public final static String DEFAULT_LANGUAGE = "en";
	public static final int INIT_VERSION = -1;
	
	/**
	 * Not assigned in this class, so it must be filled before any lookup, because every getter
	 * reads it directly.
	 */
	protected HashMap<String, JsonTable<? extends Jsonable>> tables;
	private boolean _dirty = false;
	
	/**
	 * Stays at -1 until setDataVersion is called.
	 */
	private int _version = INIT_VERSION;
	protected int _apkVersion = -1;
	
	@Override
	public Map<String, Object> getConfigByKey(String tableName, Object key) {
		Jsonable data = this.getConfigEntryByKey(tableName, key);
		
		try {
			// Copies the entry's top-level JSON keys into a plain map. A JSON error is reported
			// through RpcClient and then thrown again as an unchecked exception.
			JSONObject jo = data.toJsonWeb();
			Map<String, Object> map = new HashMap<String, Object>();
			
			@SuppressWarnings("unchecked")
			Iterator<String> keys = jo.keys();
			
			while( keys.hasNext() ){
			    String k = (String)keys.next();
			    map.put(k, jo.get(k));
			}
			
			return map;
		} catch (JSONException e) {
			RpcClient.getInstance().message.uploadClientException(e, "table: " + tableName + " key: " + key);
			throw new RuntimeException(e);
		}
	}
	
	
	public final <T extends Jsonable> T getConfigEntryByKey(String tableName, Object key) {
		// An unknown table name gives null here, and the next line then throws. The cast to T is
		// unchecked.
		JsonTable<? extends Jsonable> table = tables.get(tableName);
		Jsonable data = table.getData(key);
		return (T) data;
	}
	
	public final <T extends Jsonable> T getLanguagedConfigEntryByKey(String baseTableName, Object key) {
		
		// Tries "<base>_<locale language>", for example "item_fr", and falls back to "item_en". If
		// the English table lacks the key, it logs and returns null. If the English table itself
		// is missing, it throws.
		String tableName = this.getLanguagedTableName(baseTableName, HUB.getLocale().getLanguage());
		Jsonable data = null;
		if(tables.containsKey(tableName) && tables.get(tableName).containsKey(key)) {
			JsonTable<? extends Jsonable> table = tables.get(tableName);
			data = table.getData(key);
		}else {
			tableName = this.getLanguagedTableName(baseTableName, DEFAULT_LANGUAGE);
			JsonTable<? extends Jsonable> table = tables.get(tableName);
			if(table.containsKey(key)) {
				data = table.getData(key);
			}else {
				Log.e("ConfigManager", "can't get lanagered info for table: " + baseTableName + " key: " + key);
			}
		}
		
		return (T) data;
	}
	
	private String getLanguagedTableName(String tableName, String language){
		StringBuilder tableNameBuilder = new StringBuilder();
		tableNameBuilder.setLength(0);
		tableNameBuilder.append(tableName).append("_").append(language);
		return tableNameBuilder.toString();
	}

	
	public final JsonTable<? extends Jsonable> getConfigTable(String tableName){
		return tables.get(tableName);
	}
	
	public int getDataVersion(){
		return _version;
	}
	
	protected int setDataVersion(int version){
		_version = version;
		return _version;
	}
	
	public boolean isDirty(){
		return _dirty;
	}
	
	public void markDirty(){
		_dirty = true;
	}
	
	protected void resetDirty(){
		_dirty = false;
	}
	
}
