/*
 * Outcome of a simulated shot: a hit, miss or out code, the list of positions and the damage
 * entries, all fixed at construction. The getters return the stored lists themselves, so changes
 * made through them show in this result.
 */
package com.calvitor.fa.ai;

import com.calvitor.fa.math.Vector2f;
import com.calvitor.fa.model.BattleModel;

import java.util.List;

public class AIShootSimulateResult {
    public static final int AI_SHOOT_SIMULATE_HIT = 0;
    public static final int AI_SHOOT_SIMULATE_MISS = 1;
    public static final int AI_SHOOT_SIMULATE_OUT = 2;

    private int finalState;
    private List<Vector2f> positions;
    private List<BattleModel.DamageInfo> damageInfo;

    public AIShootSimulateResult(int finalState, List<Vector2f> positions, List<BattleModel.DamageInfo> damageInfo) {
        this.finalState = finalState;
        this.positions = positions;
        this.damageInfo = damageInfo;
    }

    public int getFinalState() {
        return finalState;
    }

    public List<BattleModel.DamageInfo> getDamageInfo() {
        return damageInfo;
    }

    public List<Vector2f> getPositions() {
        return positions;
    }

    @Override
    public String toString() {
        // The lists print through their own toString, and a null list prints as "null".
        return "AIShootSimulateResult{" +
                "finalState=" + finalState +
                ",positions=" + positions +
                ",damageInfos=" + damageInfo +
                '}';
    }
}
