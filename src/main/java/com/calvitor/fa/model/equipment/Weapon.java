/*
 * Extends Equipment with three weapon-only values: basic damage, bullet id and crater id. Its
 * constructor takes the twenty Equipment arguments plus these three, in a different order from the
 * parent: ugid, maxEndurance and sellCoin come last. Those three are forwarded to Equipment
 * unchanged, so callers must follow this signature rather than the parent's.
 */
package com.calvitor.fa.model.equipment;

public class Weapon extends Equipment {
	private int _basicDamage;
	private int _bulletId;
	private int _craterId;

	public Weapon(int _id, int _hp, int _attack, int _defence, int _critical,
			int _imageIdForBoy, int _imageIdForGirl, int _iconIdForBoy, int _iconIdForGirl, int _coins, int _crystals,
			int _endurance, int _quality, int _needLevel, int _position,
			int _strengthenLevel, int _equiped, int _basicDamage,
			int _bulletId, int _craterId, int _ugid, int _maxEndurance, int sellCoin) {
		super(_id, _hp, _attack, _defence, _critical, _imageIdForBoy, _imageIdForGirl, _iconIdForBoy, _iconIdForGirl, _coins, _crystals,
				_endurance, _quality, _needLevel, _position, _strengthenLevel,
				_equiped, _ugid, _maxEndurance, sellCoin);
		this._basicDamage = _basicDamage;
		this._bulletId = _bulletId;
		this._craterId = _craterId;
	}

	public int getBasicDamage() {
		return _basicDamage;
	}

	public int getBulletId() {
		return _bulletId;
	}

	public int getCraterId() {
		return _craterId;
	}

}
