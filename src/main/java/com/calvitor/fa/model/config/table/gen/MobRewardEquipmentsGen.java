/*
 * Binds the shared JSON table loader to MobRewardEquipments rows, creating one per parsed entry,
 * and reports the table name cfg_mob_reward_equipments.
 */
package com.calvitor.fa.model.config.table.gen;

import com.calvitor.fa.model.config.table.MobRewardEquipments;

public class MobRewardEquipmentsGen extends JsonTable<MobRewardEquipments>
{

	@Override
	public String getTableName() {
		return "cfg_mob_reward_equipments";
	}

	@Override
	public MobRewardEquipments createItem() {
		return new MobRewardEquipments();
	}

}
