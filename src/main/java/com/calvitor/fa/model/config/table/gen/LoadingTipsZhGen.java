/*
 * Binds the shared JSON table loader to LoadingTipsZh rows and reports the table name
 * cfg_loading_tips_zh.
 */
package com.calvitor.fa.model.config.table.gen;

import com.calvitor.fa.model.config.table.LoadingTipsZh;

public class LoadingTipsZhGen extends JsonTable<LoadingTipsZh>
{

	@Override
	public String getTableName() {
		return "cfg_loading_tips_zh";
	}

	@Override
	public LoadingTipsZh createItem() {
		return new LoadingTipsZh();
	}

}
