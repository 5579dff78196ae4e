/*
 * Binds the shared JSON table loader to MissionAft rows and reports the table name
 * cfg_mission_aft.
 */
package com.calvitor.fa.model.config.table.gen;

import com.calvitor.fa.model.config.table.MissionAft;

public class MissionAftGen extends JsonTable<MissionAft>
{

	@Override
	public String getTableName() {
		return "cfg_mission_aft";
	}

	@Override
	public MissionAft createItem() {
		return new MissionAft();
	}

}
