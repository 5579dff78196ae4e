/*
 * Holds the stats, image and icon ids, endurance and equip state of one piece of gear, on top of
 * the id, ugid and price fields kept by AbstractItem. The constructor fills the stat fields in one
 * call and passes the shared item fields up to the superclass. Name, current type, new flag and gs
 * are not constructor arguments, so they start as null, 0, false and 0 until their setters run.
 * Hp, attack, defence, critical, strengthen level, endurance and equip state have setters here.
 * Image and icon ids, quality, need level, position and max endurance have none in this class.
 */
package com.calvitor.fa.model.equipment;

import com.calvitor.fa.model.item.AbstractItem;

public class Equipment extends AbstractItem {
	/**
	 * Codes for which currency an item is priced in: 0 for coins and 1 for crystals.
	 */
	public static final int SELL_BY_COIN = 0;
	public static final int SELL_BY_CRYSTAL = 1;
	/**
	 * Quality codes run from 1 to 3.
	 */
	public static final int WHITE_QUALITY = 1;
	public static final int GREEN_QUALITY = 2;
	public static final int PURPLE_QUALITY = 3;
	protected int _hp;
	protected int _attack;
	protected int _defence;
	protected int _critical;
	protected int _imageIdForBoy;
	protected int _imageIdForGirl;
	protected int _iconIdForBoy;
	protected int _iconIdForGirl;
	protected int _endurance;
	protected int _quality;
	protected int _needLevel;
	protected int _position;
	protected int _strengthenLevel;
	/**
	 * Kept as a raw int rather than a boolean: isEquiped treats only the value 1 as equipped.
	 */
	protected int _equiped;
	protected int _maxEndurance;
	protected String _name;
	protected int _curType;
	protected boolean _isNew;
	protected int gs;
	/**
	 * Slot kind codes numbered 1 to 6.
	 */
	public static final int WEAPON = 1;
	public static final int CLOTH = 2;
	public static final int GLASSES = 3;
	public static final int WING = 4;
	public static final int HEADWARE = 5;
	public static final int RING = 6;
	public Equipment(int id, int hp, int attack, int defence, int critical,
			int imageIdForBoy, int imageIdForGirl, int iconIdForBoy, int iconIdForGirl, int coins, int crystals,
			int endurance, int quality, int needLevel, int position,
			int strengthenLevel, int equiped, int ugid, int maxEndurance, int sellCoin) {
		// The shared item fields go to AbstractItem first, because Java requires the super call
		// before any field of this class is assigned.
		super(id, ugid, coins, crystals, sellCoin);
		_hp = hp;
		_attack = attack;
		_defence = defence;
		_critical = critical;
		_imageIdForBoy = imageIdForBoy;
		_imageIdForGirl = imageIdForGirl;
		_iconIdForBoy = iconIdForBoy;
		_iconIdForGirl = iconIdForGirl;
		_endurance = endurance;
		_quality = quality;
		_needLevel = needLevel;
		_position = position;
		_strengthenLevel = strengthenLevel;
		_equiped = equiped;
		_maxEndurance = maxEndurance;
	}

	public int getHp() {
		return _hp;
	}

	public int getAttack() {
		return _attack;
	}

	public int getDefence() {
		return _defence;
	}

	public int getCritical() {
		return _critical;
	}

	public int getImageIdForBoy() {
		return _imageIdForBoy;
	}
	
	public int getImageIdForGirl() {
		return _imageIdForGirl;
	}
	
	public int getIconIdForBoy() {
		return _iconIdForBoy;
	}
	
	public int getIconIdForGirl() {
		return _iconIdForGirl;
	}
	
	public int getEndurance() {
		return _endurance;
	}

	/**
	 * No bound is checked, so a value below zero or above _maxEndurance is stored as given, and
	 * needRepair compares against it directly.
	 */
	public void setEndurance(int endurance) {
		_endurance = endurance;
	}
	
	public int getQuality() {
		return _quality;
	}

	public int getNeedLevel() {
		return _needLevel;
	}

	public int getPosition() {
		return _position;
	}

	public int getStrengthenLevel() {
		return _strengthenLevel;
	}

	/**
	 * Only 1 counts; 0, 2 or any other stored value all return false.
	 */
	public boolean isEquiped() {
		return _equiped == 1;
	}

	/**
	 * Takes the raw int, so a caller must pass 1 to make isEquiped return true.
	 */
	public void setEquiped(int _equiped) {
		this._equiped = _equiped;
	}

	public int getMaxEndurance() {
		return _maxEndurance;
	}
	
	public void setHp(int hp) {
		this._hp = hp;
	}
	
	public void setAttack(int attack) {
		this._attack = attack;
	}
	
	public void setDefence(int defence) {
		this._defence = defence;
	}
	
	public void setCritical(int critical) {
		this._critical = critical;
	}

	public void setStrengthenLevel(int _strengthenLevel) {
		this._strengthenLevel = _strengthenLevel;
	}

	/**
	 * The threshold is ten percent of max endurance, computed in float. Example: with max 200 the
	 * threshold is 20.0, so endurance 19 returns true and 20 returns false. With max 0 the
	 * threshold is 0, so only a negative endurance returns true.
	 */
	public boolean needRepair() {
		return _endurance < _maxEndurance * 0.1f;
	}

	public String getName() {
		return _name;
	}

	public void setName(String _name) {
		this._name = _name;
	}
	
	public boolean isNew() {
		return _isNew;
	}

	public void setNew(boolean isNew) {
		this._isNew = isNew;
	}
	
	public int getCurType() {
		return _curType;
	}

	public void setCurType(int _curType) {
		this._curType = _curType;
	}
	
	public int getGs() {
		return gs;
	}

	public void setGs(int gs) {
		this.gs = gs;
	}
}
