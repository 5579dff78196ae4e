/*
 * Stores the config table map in an Android SharedPreferences file named "config". save turns each
 * table into JSON, compresses it to a string with StringCompresser and stores it under its table
 * name, next to the data version and the apk version. load reverses this and reports a missing or
 * unreadable table by returning INIT_VERSION. Every method goes through HUB.activity, so it must
 * be set before use.
 */
package com.calvitor.fa.application.model.config;

import android.content.SharedPreferences;
import android.util.Log;

import com.calvitor.fa.application.client.rpc.RpcClient;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.model.config.table.Jsonable;
import com.calvitor.fa.model.config.table.gen.JsonTable;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class SharedPrefPersistenceUtil implements IPersistenceUtil {
	
	private static final String CONFIG_DATA_FILE = "config";

	/**
	 * Returned when no version is stored or when loading fails.
	 */
	public static final int INIT_VERSION = -1;
	private static final String VERSION_KEY = "version";
	private static final String PREV_APK_VERSION = "apk_version";
	
	private static SharedPrefPersistenceUtil INSTANCE = new SharedPrefPersistenceUtil();
	
	public static SharedPrefPersistenceUtil getInstance() {
		return INSTANCE;
	}
	
	@Override
	public void save(
			HashMap<String, JsonTable<? extends Jsonable>> tables, int dataVersion, int apkVersion) {

		// Mode 0 is Context.MODE_PRIVATE.
		SharedPreferences settings = HUB.activity.getSharedPreferences(CONFIG_DATA_FILE, 0);
		SharedPreferences.Editor editor = settings.edit();
		try {
			for (String key : tables.keySet()) {
				JsonTable<? extends Jsonable> table = tables.get(key);
				JSONObject obj = table.toJsonLocal();
				String source = obj.toString();
				String content = StringCompresser.encode(source);
				editor.putString(key, content);
			}
		} catch (Exception e) {
			// Returning here skips commit, so none of the strings put so far are written, and the
			// previously saved tables and versions stay as they were.
			RpcClient.getInstance().message.uploadClientException(e, null);
			e.printStackTrace();
			return;
		}
		editor.putInt(VERSION_KEY, dataVersion);
		editor.putInt(PREV_APK_VERSION, apkVersion);
		
		// The tables and both versions are written together in one commit.
		editor.commit();
	}
	
	@Override
	public int load(HashMap<String, JsonTable<? extends Jsonable>> tables) {
		SharedPreferences settings = HUB.activity.getSharedPreferences(CONFIG_DATA_FILE, 0);
		
		int version = settings.getInt(VERSION_KEY, INIT_VERSION);
		settings.getInt(PREV_APK_VERSION, INIT_VERSION);
		
		try {
			for (String key : tables.keySet()) {
				JsonTable<? extends Jsonable> table = tables.get(key);
				String content = settings.getString(key, "");
				// One absent table makes the whole load report INIT_VERSION, even when the other
				// tables loaded.
				if ("".equals(content)) {
					Log.e("ConfigManger", (new StringBuilder()).append("read empty table, reload all config: ").append(key).toString());
					version = INIT_VERSION;
				}
				String source = StringCompresser.decode(content);
				table.fromJsonLocal(source);
			}
		} catch (Exception e) {
			// Any exception during decoding or parsing stops the remaining tables and reports
			// INIT_VERSION; tables already filled keep the rows they loaded.
			version = INIT_VERSION;
			RpcClient.getInstance().message.uploadClientException(e, null);
		}
		return version;
	}

	@Override
	public int getDataVersion() {
		return HUB.activity.getSharedPreferences(CONFIG_DATA_FILE, 0).getInt(VERSION_KEY, INIT_VERSION);
	}

	@Override
	public int getApkVersion() {
		return HUB.activity.getSharedPreferences(CONFIG_DATA_FILE, 0).getInt(PREV_APK_VERSION, INIT_VERSION);
	}

}
