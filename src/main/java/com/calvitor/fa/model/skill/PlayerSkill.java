/*
 * Records which skill id a player has for each of the four skill kinds defined in Skill.
 * setSkillID chooses the field by matching the kind code against the Skill constants.
 */
package com.calvitor.fa.model.skill;

public class PlayerSkill {
	private int _comboSid;
	private int _separateSid;
	private int _powerupSid;
	private int _powermaxSid;

	public PlayerSkill(int comboSid, int separateSid, int powerupSid, int powermaxSid) {
		_comboSid = comboSid;
		_separateSid = separateSid;
		_powerupSid = powerupSid;
		_powermaxSid = powermaxSid;
	}

	/**
	 * An unknown kind code, for example 0 or 5, matches no case and returns without changing any
	 * field.
	 */
	public void setSkillID(int skillType, int skillId) {
		switch (skillType) {
		case Skill.POWERUP:
			_powerupSid = skillId;
			break;
		case Skill.COMBO:
			_comboSid = skillId;
			break;
		case Skill.SEPARATE:
			_separateSid = skillId;
			break;
		case Skill.POWERMAX:
			_powermaxSid = skillId;
			break;
		default:
			return;
		}

	}

	public int getComboSid() {
		return _comboSid;
	}

	public int getSeparateSid() {
		return _separateSid;
	}

	public int getPowerupSid() {
		return _powerupSid;
	}

	public int getPowermaxSid() {
		return _powermaxSid;
	}

	public String toString() {
		return "{comboSid=" + _comboSid + ",separateSid=" + _separateSid
				+ ",powerupSid=" + _powerupSid + ",powermaxSid=" + _powermaxSid
				+ "}";
	}
 
}
