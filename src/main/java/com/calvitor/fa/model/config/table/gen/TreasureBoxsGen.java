/*
 * Binds the shared JSON table loader to TreasureBoxs rows and reports the table name
 * cfg_treasure_boxs.
 */
package com.calvitor.fa.model.config.table.gen;

import com.calvitor.fa.model.config.table.TreasureBoxs;

public class TreasureBoxsGen extends JsonTable<TreasureBoxs>
{

	@Override
	public String getTableName() {
		return "cfg_treasure_boxs";
	}

	@Override
	public TreasureBoxs createItem() {
		return new TreasureBoxs();
	}

}
