/*
 * Binds the shared JSON table loader to MissionPre rows and reports the table name
 * cfg_mission_pre.
 */
package com.calvitor.fa.model.config.table.gen;

import com.calvitor.fa.model.config.table.MissionPre;

public class MissionPreGen extends JsonTable<MissionPre>
{

	@Override
	public String getTableName() {
		return "cfg_mission_pre";
	}

	@Override
	public MissionPre createItem() {
		return new MissionPre();
	}

}
