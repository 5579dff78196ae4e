/*
 * Binds the shared JSON table loader to ActionEn rows and reports the table name cfg_action_en.
 */
package com.calvitor.fa.model.config.table.gen;

import com.calvitor.fa.model.config.table.ActionEn;

public class ActionEnGen extends JsonTable<ActionEn>
{

	@Override
	public String getTableName() {
		return "cfg_action_en";
	}

	@Override
	public ActionEn createItem() {
		return new ActionEn();
	}

}
