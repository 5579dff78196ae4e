/*
 * Binds the shared JSON table loader to ErrorcodeZh rows and reports the table name
 * cfg_errorcode_zh.
 */
package com.calvitor.fa.model.config.table.gen;

import com.calvitor.fa.model.config.table.ErrorcodeZh;

public class ErrorcodeZhGen extends JsonTable<ErrorcodeZh>
{

	@Override
	public String getTableName() {
		return "cfg_errorcode_zh";
	}

	@Override
	public ErrorcodeZh createItem() {
		return new ErrorcodeZh();
	}

}
