/*
 * Binds the shared JSON table loader to MobLoopAi rows and reports the table name cfg_mob_loop_ai.
 */
package com.calvitor.fa.model.config.table.gen;

import com.calvitor.fa.model.config.table.MobLoopAi;

public class MobLoopAiGen extends JsonTable<MobLoopAi>
{

	@Override
	public String getTableName() {
		return "cfg_mob_loop_ai";
	}

	@Override
	public MobLoopAi createItem() {
		return new MobLoopAi();
	}

}
