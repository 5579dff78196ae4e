/*
 * Binds the shared JSON table loader to BattleCrater rows and reports the table name
 * cfg_battle_crater.
 */
package com.calvitor.fa.model.config.table.gen;

import com.calvitor.fa.model.config.table.BattleCrater;

public class BattleCraterGen extends JsonTable<BattleCrater>
{

	@Override
	public String getTableName() {
		return "cfg_battle_crater";
	}

	@Override
	public BattleCrater createItem() {
		return new BattleCrater();
	}

}
