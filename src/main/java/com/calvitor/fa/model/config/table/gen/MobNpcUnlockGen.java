/*
 * Binds the shared JSON table loader to MobNpcUnlock rows and reports the table name
 * cfg_mob_npc_unlock.
 */
package com.calvitor.fa.model.config.table.gen;

import com.calvitor.fa.model.config.table.MobNpcUnlock;

public class MobNpcUnlockGen extends JsonTable<MobNpcUnlock>
{

	@Override
	public String getTableName() {
		return "cfg_mob_npc_unlock";
	}

	@Override
	public MobNpcUnlock createItem() {
		return new MobNpcUnlock();
	}

}
