/*
 * Binds the shared JSON table loader to Equipments rows and reports the table name cfg_equipments.
 */
package com.calvitor.fa.model.config.table.gen;

import com.calvitor.fa.model.config.table.Equipments;

public class EquipmentsGen extends JsonTable<Equipments>
{

	@Override
	public String getTableName() {
		return "cfg_equipments";
	}

	@Override
	public Equipments createItem() {
		return new Equipments();
	}

}
