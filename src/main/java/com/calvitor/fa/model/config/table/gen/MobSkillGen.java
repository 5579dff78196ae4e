/*
 * Binds the shared JSON table loader to MobSkill rows and reports the table name cfg_mob_skill.
 */
package com.calvitor.fa.model.config.table.gen;

import com.calvitor.fa.model.config.table.MobSkill;

public class MobSkillGen extends JsonTable<MobSkill>
{

	@Override
	public String getTableName() {
		return "cfg_mob_skill";
	}

	@Override
	public MobSkill createItem() {
		return new MobSkill();
	}

}
