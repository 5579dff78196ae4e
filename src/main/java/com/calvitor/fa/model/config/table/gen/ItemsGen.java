/*
 * Binds the shared JSON table loader to Items rows and reports the table name cfg_items.
 */
package com.calvitor.fa.model.config.table.gen;

import com.calvitor.fa.model.config.table.Items;

public class ItemsGen extends JsonTable<Items>
{

	@Override
	public String getTableName() {
		return "cfg_items";
	}

	@Override
	public Items createItem() {
		return new Items();
	}

}
