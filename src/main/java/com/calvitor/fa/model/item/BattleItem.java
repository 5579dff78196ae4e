/*
 * Represents a battle item whose type code decides what use does and whose value is the amount
 * applied. Besides the constructor fields it keeps a name, count, duration and slot index, which
 * are set later through setters. It also keeps a timed-use record: setUsed marks the item active
 * with a remaining time and a system timestamp, and useTimeOver clears all three back to false and
 * zero.
 */
package com.calvitor.fa.model.item;

import com.calvitor.fa.model.Player;

public class BattleItem extends AbstractItem {
	/**
	 * Type codes 1 to 7. Only LIFEBOTTLE and POWERBOTTLE have an effect in use; the rest do
	 * nothing there.
	 */
	public static final int LIFEBOTTLE = 1;
	public static final int POWERBOTTLE = 2;
	public static final int DOUBLE_EXP = 3;
	public static final int CRT_UP = 4;
	public static final int HP_UP = 5;
	public static final int ATK_UP = 6;
	public static final int DEF_UP = 7;
	
	private int _type;
	private int _value;
	private int _imageId;
	private int _equiped;

	/**
	 * Starts false and changes only through setUsed and useTimeOver.
	 */
	private boolean _isUsed = false;
	private int _lastRecordRemainTime;
	private long _lastUseSystemTime;
	private int _slotIndex;
	private String _name;
	private int _duration;
	private int _count;
	
	public BattleItem(int id, int type, int value, int coins, int crystals,
			int imageId, int equiped, int ugid, int sellCoin) {
		super(id, ugid, coins, crystals, sellCoin);
		_type = type;
		_value = value;
		_imageId = imageId;
		_equiped = equiped;
	}

	public String toString() {
		return "{type=" + _type + ",value=" + _value + "}";
	}

	public int getType() {
		return _type;
	}

	public int getValue() {
		return _value;
	}

	public int getImageId() {
		return _imageId;
	}

	/**
	 * Only the int 1 counts as equipped.
	 */
	public boolean isEquiped() {
		return _equiped == 1;
	}

	public void setCount(int count) {
		_count = count;
	}

	public int getCount() {
		return _count;
	}

	public String getName() {
		return _name;
	}

	public void setName(String name) {
		_name = name;
	}

	public void setEquiped(int equiped) {
		_equiped = equiped;
	}

	public void setDuration(int duration) {
		_duration = duration;
	}

	public int getDuration() {
		return _duration;
	}

	public void setSlotIndex(int index) {
		_slotIndex = index;
	}

	public int getSlotIndex() {
		return _slotIndex;
	}

	/**
	 * Both values are stored as given. The getters return exactly what the last call passed until
	 * useTimeOver zeroes them.
	 */
	public void setUsed(int lastRecordRemainTime, long lastUseSystemTime) {
		_isUsed = true;
		_lastRecordRemainTime = lastRecordRemainTime;
		_lastUseSystemTime = lastUseSystemTime;
	}

	public void useTimeOver() {
		_isUsed = false;
		_lastRecordRemainTime = 0;
		_lastUseSystemTime = 0;
	}

	public boolean isUsed() {
		return _isUsed;
	}

	public int getLastRecordRemainTime() {
		return _lastRecordRemainTime;
	}

	public long getLastUseSystemTime() {
		return _lastUseSystemTime;
	}

	/**
	 * Example: a LIFEBOTTLE with value 50 calls player.increaseHp(50); types 3 to 7 do nothing.
	 * Neither the count nor the used state is changed here.
	 */
	public void use(Player player) {
		if (_type == LIFEBOTTLE) {
			player.increaseHp(_value);
		} else if (_type == POWERBOTTLE) {
			player.increacePower(_value);
		}
	}
}
