/*
 * Binds the shared JSON table loader to MobRewardExp rows and reports the table name
 * cfg_mob_reward_exp.
 */
package com.calvitor.fa.model.config.table.gen;

import com.calvitor.fa.model.config.table.MobRewardExp;

public class MobRewardExpGen extends JsonTable<MobRewardExp>
{

	@Override
	public String getTableName() {
		return "cfg_mob_reward_exp";
	}

	@Override
	public MobRewardExp createItem() {
		return new MobRewardExp();
	}

}
