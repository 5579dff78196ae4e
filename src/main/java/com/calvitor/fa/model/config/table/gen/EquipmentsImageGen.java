/*
 * Binds the shared JSON table loader to EquipmentsImage rows and reports the table name
 * cfg_equipments_image.
 */
package com.calvitor.fa.model.config.table.gen;

import com.calvitor.fa.model.config.table.EquipmentsImage;

public class EquipmentsImageGen extends JsonTable<EquipmentsImage>
{

	@Override
	public String getTableName() {
		return "cfg_equipments_image";
	}

	@Override
	public EquipmentsImage createItem() {
		return new EquipmentsImage();
	}

}
