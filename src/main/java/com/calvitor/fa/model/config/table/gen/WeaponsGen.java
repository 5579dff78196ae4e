/*
 * Binds the shared JSON table loader to Weapons rows and reports the table name cfg_weapons.
 */
package com.calvitor.fa.model.config.table.gen;

import com.calvitor.fa.model.config.table.Weapons;

public class WeaponsGen extends JsonTable<Weapons>
{

	@Override
	public String getTableName() {
		return "cfg_weapons";
	}

	@Override
	public Weapons createItem() {
		return new Weapons();
	}

}
