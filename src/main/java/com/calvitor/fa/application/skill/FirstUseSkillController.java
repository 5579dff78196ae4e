/*
 * Keeps one shared instance that holds an in-memory flag for each of three skills (combo, scatter,
 * powerup), telling whether that skill is still on its first use. Each flag starts false until its
 * setter fills it. Each usedX method clears its flag and then reports the same use to
 * SettingPreferences.
 */
package com.calvitor.fa.application.skill;

import com.calvitor.fa.application.util.SettingPreferences;

public class FirstUseSkillController {
	/**
	 * Created eagerly when the class loads, so getInstance never returns null and never builds a
	 * second copy.
	 */
	private static final FirstUseSkillController _instance = new FirstUseSkillController();
	public static FirstUseSkillController getInstance() {
		return _instance;
	}
	private FirstUseSkillController(){}
	
	private boolean _isFirstTimeUseCombo;
	private boolean _isFirstTimeUseScatter;
	private boolean _isFirstTimeUsePowerup;
	
	public void setComboFlag(boolean flag){
		_isFirstTimeUseCombo = flag;
	}
	
	public void setScatterFlag(boolean flag){
		_isFirstTimeUseScatter = flag;
	}
	
	public void setPowerupFlag(boolean flag){
		_isFirstTimeUsePowerup = flag;
	}
	
	public boolean isFirstTimeUseCombo(){
		return this._isFirstTimeUseCombo;
	}
	
	public boolean isFirstTimeUseScatter(){
		return this._isFirstTimeUseScatter;
	}
	
	public boolean isFirstTimeUsePowerup(){
		return this._isFirstTimeUsePowerup;
	}
	
	/**
	 * Clears the in-memory flag before calling SettingPreferences, so readers of this instance see
	 * the change even if that call fails.
	 */
	public void usedCombo(){
		this._isFirstTimeUseCombo = false; 
		SettingPreferences.usedCombo();
	}
	
	public void usedScatter(){
		this._isFirstTimeUseScatter = false; 
		SettingPreferences.usedScatter();
	}
	
	public void usedPowerup(){
		this._isFirstTimeUsePowerup = false; 
		SettingPreferences.usedPowerup();
	}
}
