/*
 * Binds the shared JSON table loader to MissionTextZh rows and reports the table name
 * cfg_mission_text_zh.
 */
package com.calvitor.fa.model.config.table.gen;

import com.calvitor.fa.model.config.table.MissionTextZh;

public class MissionTextZhGen extends JsonTable<MissionTextZh>
{

	@Override
	public String getTableName() {
		return "cfg_mission_text_zh";
	}

	@Override
	public MissionTextZh createItem() {
		return new MissionTextZh();
	}

}
