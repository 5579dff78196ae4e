/*
 * Public-field record of one round's flags and counters: combo, separation, power and plane flags,
 * combo counts, bullet count, critical and wind.
 */
package com.calvitor.fa.model;

public class RoundSnapshot {
	public boolean _isCombo;
	public boolean _isSeprate;
	public boolean _isPowerUp;
	public boolean _isPowerMax;
	public boolean _isPlane;
	public int _comboNum;
	public int _comboSum;
	public int _bulletNum;
	public int _critical;
	public int _wind;
	
	public static int getDataLength(){
		// Static, so the size does not depend on an instance: five 1-byte flags and five 4-byte
		// ints make 25.
		return 25;
	}
	
	/**
	 * Leaves every flag false and every count 0, for callers that assign the public fields
	 * directly.
	 */
	public RoundSnapshot(){
		
	}
	
	public RoundSnapshot(boolean isCombo, boolean isSeprate, boolean isPowerUp, boolean isPowerMax, boolean isPlane, int comboNum, int comboSum, int bulletNum, int critical, int wind){
		this._isCombo = isCombo;
		this._isSeprate = isSeprate;
		this._isPowerUp = isPowerUp;
		this._isPowerMax = isPowerMax;
		this._isPlane = isPlane;
		this._comboNum = comboNum;
		this._comboSum = comboSum;
		this._bulletNum = bulletNum;
		this._critical = critical;
		this._wind = wind;
	}

	@Override
	public String toString() {
		return "{isCombo=" + _isCombo + 
						",isSeparate=" + _isSeprate + 
						",isPowerup=" + _isPowerUp + 
						",isPowerMax=" + _isPowerMax +
						",isPlane="+ _isPlane + 
						",comboNum=" + _comboNum + 
						",comboSum=" + _comboSum + 
						",bulletNum=" + _bulletNum + 
						",critical=" + _critical +
						",wind=" + _wind + "}";
	}

}
