/*
 * Binds the shared JSON table loader to Target rows and reports the table name cfg_target.
 */
package com.calvitor.fa.model.config.table.gen;

import com.calvitor.fa.model.config.table.Target;

public class TargetGen extends JsonTable<Target>
{

	@Override
	public String getTableName() {
		return "cfg_target";
	}

	@Override
	public Target createItem() {
		return new Target();
	}

}
