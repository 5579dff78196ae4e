/*
 * Binds the shared JSON table loader to ActionZh rows and reports the table name cfg_action_zh.
 */
package com.calvitor.fa.model.config.table.gen;

import com.calvitor.fa.model.config.table.ActionZh;

public class ActionZhGen extends JsonTable<ActionZh>
{

	@Override
	public String getTableName() {
		return "cfg_action_zh";
	}

	@Override
	public ActionZh createItem() {
		return new ActionZh();
	}

}
