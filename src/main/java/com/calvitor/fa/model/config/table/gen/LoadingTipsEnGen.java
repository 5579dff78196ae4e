/*
 * Binds the shared JSON table loader to LoadingTipsEn rows and reports the table name
 * cfg_loading_tips_en.
 */
package com.calvitor.fa.model.config.table.gen;

import com.calvitor.fa.model.config.table.LoadingTipsEn;

public class LoadingTipsEnGen extends JsonTable<LoadingTipsEn>
{

	@Override
	public String getTableName() {
		return "cfg_loading_tips_en";
	}

	@Override
	public LoadingTipsEn createItem() {
		return new LoadingTipsEn();
	}

}
