/*
 * Outcome of a simulated plane flight: a state code and the end point. Both are fixed in the
 * constructor, with no setters, and toString prints all three fields.
 */
package com.calvitor.fa.ai;

public class AIPlaneSimulateResult {
    /**
     * Codes for finalState: dead, standby or out. The constructor does not check the value.
     */
    public static final int AI_PLANE_SIMULATE_DEAD = 0;
    public static final int AI_PLANE_SIMULATE_STANDBY = 1;
    public static final int AI_PLANE_SIMULATE_OUT = 2;


    private int finalState;
    private float finalX;
    private float finalY;


    public AIPlaneSimulateResult(int finalState, float finalX, float finalY) {
        this.finalState = finalState;
        this.finalX = finalX;
        this.finalY = finalY;
    }

    public int getFinalState() {
        return finalState;
    }

    public float getFinalX() {
        return finalX;
    }

    public float getFinalY() {
        return finalY;
    }

    @Override
    public String toString() {
        return "AIPlaneSimulateResult {" +
                "finalState=" + finalState +
                ",finalX=" + finalX +
                ",finalY=" + finalY +
                '}';
    }
}
