/*
 * Pairs a weapon id with the position where its crater was made. Both can be changed, and the
 * Vector2f is held by reference, so a caller's later changes to it show here.
 */
package com.calvitor.fa.model;

import com.calvitor.fa.math.Vector2f;

public class CraterInfo {
	private int _weaponId;
	private Vector2f _position;
	
	public CraterInfo(int weaponId, Vector2f position){
		_weaponId = weaponId;
		_position = position;
	}

	public int getWeaponId() {
		return _weaponId;
	}

	public void setWeaponId(int _weaponId) {
		this._weaponId = _weaponId;
	}

	public Vector2f getPosition() {
		return _position;
	}

	public void setPosition(Vector2f _position) {
		this._position = _position;
	}
	
	@Override
	public String toString(){
		return "CraterInfo [WeaponID: " + _weaponId + " Position: " + _position + "]";
	}
	
	
}
