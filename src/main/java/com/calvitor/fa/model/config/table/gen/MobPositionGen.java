/*
 * Binds the shared JSON table loader to MobPosition rows and reports the table name
 * cfg_mob_position.
 */
package com.calvitor.fa.model.config.table.gen;

import com.calvitor.fa.model.config.table.MobPosition;

public class MobPositionGen extends JsonTable<MobPosition>
{

	@Override
	public String getTableName() {
		return "cfg_mob_position";
	}

	@Override
	public MobPosition createItem() {
		return new MobPosition();
	}

}
