/*
 * Binds the shared JSON table loader to EquipmentsStrengthenCost rows, creating one per parsed
 * entry, and reports the table name cfg_equipments_strengthen_cost.
 */
package com.calvitor.fa.model.config.table.gen;

import com.calvitor.fa.model.config.table.EquipmentsStrengthenCost;

public class EquipmentsStrengthenCostGen extends JsonTable<EquipmentsStrengthenCost>
{

	@Override
	public String getTableName() {
		return "cfg_equipments_strengthen_cost";
	}

	@Override
	public EquipmentsStrengthenCost createItem() {
		return new EquipmentsStrengthenCost();
	}

}
