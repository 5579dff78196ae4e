/*
 * Binds the shared JSON table loader to BattleBullet rows and reports the table name
 * cfg_battle_bullet.
 */
package com.calvitor.fa.model.config.table.gen;

import com.calvitor.fa.model.config.table.BattleBullet;

public class BattleBulletGen extends JsonTable<BattleBullet>
{

	@Override
	public String getTableName() {
		return "cfg_battle_bullet";
	}

	@Override
	public BattleBullet createItem() {
		return new BattleBullet();
	}

}
