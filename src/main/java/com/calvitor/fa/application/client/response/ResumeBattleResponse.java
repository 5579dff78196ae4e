/*
 * Decodes the state for resuming a battle: a fixed header, a counted player list parsed by
 * PlayerUtil, a counted crater list and a round snapshot. These parts are read in this exact order
 * because nothing in the stream marks where each one ends.
 */
package com.calvitor.fa.application.client.response;

import com.calvitor.fa.application.client.util.PlayerUtil;
import com.calvitor.fa.math.Vector2f;
import com.calvitor.fa.model.CraterInfo;
import com.calvitor.fa.model.Player;
import com.calvitor.fa.model.RoundSnapshot;
import com.calvitor.fa.net.response.IResponse;

import java.util.ArrayList;
import java.util.List;

import org.apache.mina.core.buffer.IoBuffer;

/**
 * <p>ResumeBattle Response 数据</p>
 * 
 *
 */
public class ResumeBattleResponse implements IResponse {
    private long battleID;

    private int landformMode;

    private int battleType;

    private int battleState;

    private int playerState;

    private int mapID;

    private int roundCount;

    private long activeUid;

    private long roundPeriod;

    /**
     * The list is created once with the object and read appends to it, so reading twice into the
     * same instance would add a second set of entries after the first.
     */
    private List<Player> players = new ArrayList<Player>();

    private List<CraterInfo> craterInfos = new ArrayList<CraterInfo>();
    
    private RoundSnapshot roundSnapShot = new RoundSnapshot();

    @Override
    public void read(int length, IoBuffer in) {
        // The header is one long, six ints and two more longs, 8 + 6×4 + 8 + 8 = 48 bytes before
        // the player count.
        battleID = in.getLong();
        landformMode = in.getInt();
        battleType = in.getInt();
        battleState = in.getInt();
        playerState = in.getInt();
        mapID = in.getInt();
        roundCount = in.getInt();
        activeUid = in.getLong();
        roundPeriod = in.getLong();
        // A count of 0 or a negative count skips the loop and leaves the list empty.
        int playerCount = in.getInt();
        for (int i = 0; i < playerCount; i++) {
            // PlayerUtil consumes a whole player record from the buffer, and the crater count read
            // next depends on it leaving the position right after that record.
            players.add(PlayerUtil.readBuffer(in));
        }
        int craterCount = in.getInt();
        // Each crater is 12 bytes, a weapon ID int plus x and y floats; for example, 3 craters
        // take 4 + 36 = 40 bytes including the count.
        for (int i = 0; i < craterCount; i++) {
            int weaponID = in.getInt();
            float x = in.getFloat();
            float y = in.getFloat();
            craterInfos.add(new CraterInfo(weaponID, new Vector2f(x, y)));
        }
        // Each flag byte maps to true only when it equals 1; the five flags occupy 5 bytes and the
        // five ints after them 20, for 25 bytes in all.
        roundSnapShot._isCombo = in.get() == 1 ? true : false;
        roundSnapShot._isSeprate = in.get() == 1 ? true : false;
        roundSnapShot._isPowerUp = in.get() == 1 ? true : false;
        roundSnapShot._isPowerMax = in.get() == 1 ? true : false;
        roundSnapShot._isPlane = in.get() == 1 ? true : false;
        roundSnapShot._comboNum = in.getInt();
        roundSnapShot._comboSum = in.getInt();
        roundSnapShot._bulletNum = in.getInt();
        roundSnapShot._critical = in.getInt();
        roundSnapShot._wind = in.getInt();
    }

    public long getBattleID() {
        return battleID;
    }

    public int getLandformMode() {
        return landformMode;
    }

    public int getBattleType() {
        return battleType;
    }

    public int getBattleState() {
        return battleState;
    }

    public int getPlayerState() {
        return playerState;
    }

    public int getMapID() {
        return mapID;
    }

    public int getRoundCount() {
        return roundCount;
    }

    public long getActiveUid() {
        return activeUid;
    }

    public long getRoundPeriod() {
        return roundPeriod;
    }

    public List<Player> getPlayers() {
        return players;
    }

    public List<CraterInfo> getCraterPositions() {
        return craterInfos;
    }
    
    public RoundSnapshot getRoundSnapshot(){
    	return roundSnapShot;
    }

    @Override
    public String toString() {
        return "ResumeBattleResponse {battleID=" + battleID + ",landformMode=" + landformMode + ",battleType"
                + battleType + ",battleState=" + battleState + ",playerState=" + playerState + ",mapID=" + mapID
                + ",roundCount=" + roundCount + ",activeUid=" + activeUid + ",roundPeriod=" + roundPeriod
                + ",players=" + players + ",craterInfos=" + craterInfos + ",roundSnapshot="+roundSnapShot+"}";
    }
}
