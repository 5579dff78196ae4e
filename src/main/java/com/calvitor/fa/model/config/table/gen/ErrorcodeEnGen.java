/*
 * Binds the shared JSON table loader to ErrorcodeEn rows and reports the table name
 * cfg_errorcode_en.
 */
package com.calvitor.fa.model.config.table.gen;

import com.calvitor.fa.model.config.table.ErrorcodeEn;

public class ErrorcodeEnGen extends JsonTable<ErrorcodeEn>
{

	@Override
	public String getTableName() {
		return "cfg_errorcode_en";
	}

	@Override
	public ErrorcodeEn createItem() {
		return new ErrorcodeEn();
	}

}
