/*
 * Binds the shared JSON table loader to Userinfos rows and reports the table name cfg_userinfos.
 */
package com.calvitor.fa.model.config.table.gen;

import com.calvitor.fa.model.config.table.Userinfos;

public class UserinfosGen extends JsonTable<Userinfos>
{

	@Override
	public String getTableName() {
		return "cfg_userinfos";
	}

	@Override
	public Userinfos createItem() {
		return new Userinfos();
	}

}
