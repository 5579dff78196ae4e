/*
 * A mutable holder for one charge option: its currency type, coin amount, dollar price, an
 * optional string id and a numeric path id. Either constructor fills the fields, and plain getters
 * and setters then read or replace each one.
 */
package com.calvitor.fa.model;

public class ChargeInfo {

    private ChargeType  chargeType;
    private long        coin;
    /**
     * The price is held as a float, so a value such as 0.99 is stored only approximately.
     */
    private float       dollar;
    private String      chargeId;
    private int         chargePathId;

    /**
     * chargeId is left null when this constructor is used.
     */
    public ChargeInfo(ChargeType chargeType, long coin, float dollar, int chargePathId)
    {
        this.chargeType     = chargeType;
        this.coin           = coin;
        this.dollar         = dollar;
        this.chargePathId   = chargePathId;
    }

    /**
     * This constructor delegates first so the four shared fields are set in one place, then adds
     * the id.
     */
    public ChargeInfo(String chargeId, ChargeType chargeType, long coin, float dollar, int chargePathId) {
        this(chargeType, coin, dollar, chargePathId);
        this.chargeId       = chargeId;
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

    public long getCoin() {
        return coin;
    }

    public void setCoin(long coin) {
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

    /**
     * The constants are lowercase, so name() returns "coin" or "crystal".
     */
    public enum ChargeType
    {
        coin, crystal;
    }

}
