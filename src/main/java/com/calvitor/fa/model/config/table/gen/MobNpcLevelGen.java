/*
 * Binds the shared JSON table loader to MobNpcLevel rows and reports the table name
 * cfg_mob_npc_level.
 */
package com.calvitor.fa.model.config.table.gen;

import com.calvitor.fa.model.config.table.MobNpcLevel;

public class MobNpcLevelGen extends JsonTable<MobNpcLevel>
{

	@Override
	public String getTableName() {
		return "cfg_mob_npc_level";
	}

	@Override
	public MobNpcLevel createItem() {
		return new MobNpcLevel();
	}

}
