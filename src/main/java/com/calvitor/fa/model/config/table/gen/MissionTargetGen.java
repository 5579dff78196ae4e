/*
 * Binds the shared JSON table loader to MissionTarget rows and reports the table name
 * cfg_mission_target.
 */
package com.calvitor.fa.model.config.table.gen;

import com.calvitor.fa.model.config.table.MissionTarget;

public class MissionTargetGen extends JsonTable<MissionTarget>
{

	@Override
	public String getTableName() {
		return "cfg_mission_target";
	}

	@Override
	public MissionTarget createItem() {
		return new MissionTarget();
	}

}
