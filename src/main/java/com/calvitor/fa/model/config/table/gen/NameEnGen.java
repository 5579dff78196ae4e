/*
 * Binds the shared JSON table loader to NameEn rows and reports the table name cfg_name_en.
 */
package com.calvitor.fa.model.config.table.gen;

import com.calvitor.fa.model.config.table.NameEn;

public class NameEnGen extends JsonTable<NameEn>
{

	@Override
	public String getTableName() {
		return "cfg_name_en";
	}

	@Override
	public NameEn createItem() {
		return new NameEn();
	}

}
