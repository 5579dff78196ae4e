/*
 * Binds the shared JSON table loader to MapInfo rows and reports the table name cfg_map_info.
 */
package com.calvitor.fa.model.config.table.gen;

import com.calvitor.fa.model.config.table.MapInfo;

public class MapInfoGen extends JsonTable<MapInfo>
{

	@Override
	public String getTableName() {
		return "cfg_map_info";
	}

	@Override
	public MapInfo createItem() {
		return new MapInfo();
	}

}
