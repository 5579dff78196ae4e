/*
 * Binds the shared JSON table loader to EquipmentsStrengthenRate rows, creating one per parsed
 * entry, and reports the table name cfg_equipments_strengthen_rate.
 */
package com.calvitor.fa.model.config.table.gen;

import com.calvitor.fa.model.config.table.EquipmentsStrengthenRate;

public class EquipmentsStrengthenRateGen extends JsonTable<EquipmentsStrengthenRate>
{

	@Override
	public String getTableName() {
		return "cfg_equipments_strengthen_rate";
	}

	@Override
	public EquipmentsStrengthenRate createItem() {
		return new EquipmentsStrengthenRate();
	}

}
