/*
 * Binds the shared JSON table loader to Reward rows and reports the table name cfg_reward.
 */
package com.calvitor.fa.model.config.table.gen;

import com.calvitor.fa.model.config.table.Reward;

public class RewardGen extends JsonTable<Reward>
{

	@Override
	public String getTableName() {
		return "cfg_reward";
	}

	@Override
	public Reward createItem() {
		return new Reward();
	}

}
