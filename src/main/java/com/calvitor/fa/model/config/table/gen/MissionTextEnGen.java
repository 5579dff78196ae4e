/*
 * Binds the shared JSON table loader to MissionTextEn rows and reports the table name
 * cfg_mission_text_en.
 */
package com.calvitor.fa.model.config.table.gen;

import com.calvitor.fa.model.config.table.MissionTextEn;

public class MissionTextEnGen extends JsonTable<MissionTextEn>
{

	@Override
	public String getTableName() {
		return "cfg_mission_text_en";
	}

	@Override
	public MissionTextEn createItem() {
		return new MissionTextEn();
	}

}
