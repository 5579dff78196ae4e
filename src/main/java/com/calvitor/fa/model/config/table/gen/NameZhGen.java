/*
 * Binds the shared JSON table loader to NameZh rows and reports the table name cfg_name_zh.
 */
package com.calvitor.fa.model.config.table.gen;

import com.calvitor.fa.model.config.table.NameZh;

public class NameZhGen extends JsonTable<NameZh>
{

	@Override
	public String getTableName() {
		return "cfg_name_zh";
	}

	@Override
	public NameZh createItem() {
		return new NameZh();
	}

}
