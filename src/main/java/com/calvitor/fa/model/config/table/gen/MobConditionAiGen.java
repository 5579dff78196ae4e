/*
 * Binds the shared JSON table loader to MobConditionAi rows and reports the table name
 * cfg_mob_condition_ai.
 */
package com.calvitor.fa.model.config.table.gen;

import com.calvitor.fa.model.config.table.MobConditionAi;

public class MobConditionAiGen extends JsonTable<MobConditionAi>
{

	@Override
	public String getTableName() {
		return "cfg_mob_condition_ai";
	}

	@Override
	public MobConditionAi createItem() {
		return new MobConditionAi();
	}

}
