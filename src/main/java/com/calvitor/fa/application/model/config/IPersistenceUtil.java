/*
 * Contract for configuration stores: save writes every table with both versions; load fills the
 * given map and returns a data version, which ConfigManager treats as failure at -1.
 */
package com.calvitor.fa.application.model.config;

import com.calvitor.fa.model.config.table.Jsonable;
import com.calvitor.fa.model.config.table.gen.JsonTable;

import java.util.HashMap;

public interface IPersistenceUtil
{
	public void save(HashMap<String, JsonTable<? extends Jsonable>> tables, int dataVersion, int apkVersion);

	public int load(HashMap<String, JsonTable<? extends Jsonable>> tables);

	public int getDataVersion();

	public int getApkVersion();
}
