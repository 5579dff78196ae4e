/*
 * Holds one charge option: its id, whether it gives coins or crystals, a coin amount, a dollar
 * price and a charge path id.
 */
package com.calvitor.fa.application.model.charge;

public class ChargeInfo {
	
	private String chargeId;
	private ChargeType chargeType;
	private float coin;
	private float dollar;
	private int chargePathId;
	
	public enum ChargeType{
		coin, crystal
	}
	
	/**
	 * Reads info by position: [0] a ChargeType, [1] a Float coin, [2] a Float dollar, [3] an
	 * Integer path id. A wrong type makes the cast throw, and a short array or a null entry throws
	 * too.
	 */
	public ChargeInfo(String id, Object[] info) {
		super();
		
		chargeId = id;
		chargeType = (ChargeType)info[0];
		coin = (Float)info[1];
		dollar = (Float)info[2];
		chargePathId = (Integer)info[3];
	}
	
	public int getChargePathId() {
		return chargePathId;
	}

	public void setChargePathId(int chargePathId) {
		this.chargePathId = chargePathId;
	}

	public ChargeType getChargeType() {
		return chargeType;
	}
	public void setChargeType(ChargeType chargeType) {
		this.chargeType = chargeType;
	}
	public float getCoin() {
		return coin;
	}
	public void setCoin(float coin) {
		this.coin = coin;
	}
	public float getDollar() {
		return dollar;
	}
	public void setDollar(float dollar) {
		this.dollar = dollar;
	}
	public String getChargeId() {
		return chargeId;
	}

	public void setChargeId(String chargeId) {
		this.chargeId = chargeId;
	}
	
	
}
