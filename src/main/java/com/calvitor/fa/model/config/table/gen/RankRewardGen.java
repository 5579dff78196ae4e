/*
 * Binds the shared JSON table loader to RankReward rows and reports the table name
 * cfg_rank_reward.
 */
package com.calvitor.fa.model.config.table.gen;

import com.calvitor.fa.model.config.table.RankReward;

public class RankRewardGen extends JsonTable<RankReward>
{

	@Override
	public String getTableName() {
		return "cfg_rank_reward";
	}

	@Override
	public RankReward createItem() {
		return new RankReward();
	}

}
