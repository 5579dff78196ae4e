/*
 * Binds the shared JSON table loader to Mission rows and reports the table name cfg_mission.
 */
package com.calvitor.fa.model.config.table.gen;

import com.calvitor.fa.model.config.table.Mission;

public class MissionGen extends JsonTable<Mission>
{

	@Override
	public String getTableName() {
		return "cfg_mission";
	}

	@Override
	public Mission createItem() {
		return new Mission();
	}

}
