/*
 * Binds the shared JSON table loader to MobAvatar rows and reports the table name cfg_mob_avatar.
 */
package com.calvitor.fa.model.config.table.gen;

import com.calvitor.fa.model.config.table.MobAvatar;

public class MobAvatarGen extends JsonTable<MobAvatar>
{

	@Override
	public String getTableName() {
		return "cfg_mob_avatar";
	}

	@Override
	public MobAvatar createItem() {
		return new MobAvatar();
	}

}
