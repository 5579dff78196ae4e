/*
 * Binds the shared JSON table loader to TreasureBoxsReward rows, creating one per parsed entry,
 * and reports the table name cfg_treasure_boxs_reward.
 */
package com.calvitor.fa.model.config.table.gen;

import com.calvitor.fa.model.config.table.TreasureBoxsReward;

public class TreasureBoxsRewardGen extends JsonTable<TreasureBoxsReward>
{

	@Override
	public String getTableName() {
		return "cfg_treasure_boxs_reward";
	}

	@Override
	public TreasureBoxsReward createItem() {
		return new TreasureBoxsReward();
	}

}
