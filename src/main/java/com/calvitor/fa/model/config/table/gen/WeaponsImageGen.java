/*
 * Binds the shared JSON table loader to WeaponsImage rows and reports the table name
 * cfg_weapons_image.
 */
package com.calvitor.fa.model.config.table.gen;

import com.calvitor.fa.model.config.table.WeaponsImage;

public class WeaponsImageGen extends JsonTable<WeaponsImage>
{

	@Override
	public String getTableName() {
		return "cfg_weapons_image";
	}

	@Override
	public WeaponsImage createItem() {
		return new WeaponsImage();
	}

}
