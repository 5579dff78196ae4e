/*
 * Decodes a player leaving a battle: battle ID, user ID and a one-byte kick flag, 17 bytes in all.
 */
package com.calvitor.fa.application.client.response.battle;

import org.apache.mina.core.buffer.IoBuffer;

public class QuitBattleResponse extends AbstractBattleResponse {
    private long battleID;
    private long userID;
    private boolean isKick;

    @Override
    public void read(int length, IoBuffer in) {
        battleID = in.getLong();
        userID = in.getLong();
        // Only a byte of exactly 1 counts as a kick; 0 or any other value reads as false.
        isKick = in.get() == 1;
    }

    @Override
    public long getBattleID() {
        return battleID;
    }

    public long getUserID() {
        return userID;
    }

    public boolean isKick() {
        return isKick;
    }


    @Override
    public String toString() {
        return "QuitBattleResponse {battleID=" + battleID + ",userID=" + userID + ",isKick=" + isKick + "}";
    }
}
