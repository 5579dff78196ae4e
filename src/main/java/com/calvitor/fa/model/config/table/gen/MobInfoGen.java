/*
 * Binds the shared JSON table loader to MobInfo rows and reports the table name cfg_mob_info.
 */
package com.calvitor.fa.model.config.table.gen;

import com.calvitor.fa.model.config.table.MobInfo;

public class MobInfoGen extends JsonTable<MobInfo>
{

	@Override
	public String getTableName() {
		return "cfg_mob_info";
	}

	@Override
	public MobInfo createItem() {
		return new MobInfo();
	}

}
