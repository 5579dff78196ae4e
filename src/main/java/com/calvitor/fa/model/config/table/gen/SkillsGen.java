/*
 * Binds the shared JSON table loader to Skills rows and reports the table name cfg_skills.
 */
package com.calvitor.fa.model.config.table.gen;

import com.calvitor.fa.model.config.table.Skills;

public class SkillsGen extends JsonTable<Skills>
{

	@Override
	public String getTableName() {
		return "cfg_skills";
	}

	@Override
	public Skills createItem() {
		return new Skills();
	}

}
