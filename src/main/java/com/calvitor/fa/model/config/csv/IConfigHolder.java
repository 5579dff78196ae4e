/*
 * Looks up one row of a named table by key, returned as a column map.
 */
package com.calvitor.fa.model.config.csv;

import java.util.Map;

public interface IConfigHolder {
	
	abstract public Map<String, Object> getConfigByKey(String tableName, Object key);
	
}
