/*
 * Carries the outcome of a simulated AI move: a state code, the end position and the full step
 * list. Everything is set once in the constructor and read back through getters. toString prints
 * each field and renders the steps with Arrays.toString.
 */
package com.calvitor.fa.ai;

import com.calvitor.fa.model.StepInfo;

import java.util.Arrays;

public class AIMoveSimulateResult {
    /**
     * Values for finalState. The constructor accepts any int without checking it.
     */
    public static final int AI_MOVE_SIMULATE_DEAD = 0;
    public static final int AI_MOVE_SIMULATE_STAND_BY = 1;

    private int finalState;
    private float finalX;
    private float finalY;
    private StepInfo[] fullStepInfos;

    public AIMoveSimulateResult(int finalState, float finalX, float finalY, StepInfo[] fullStepInfos) {
        this.finalState = finalState;
        this.finalX = finalX;
        this.finalY = finalY;
        this.fullStepInfos = fullStepInfos;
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

    /**
     * Returns the stored array itself, not a copy, so writes through it change this result.
     */
    public StepInfo[] getFullStepInfos() {
        return fullStepInfos;
    }

    @Override
    public String toString() {
        return "AIMoveSimulateResult{" +
                "finalState=" + finalState +
                ",finalX=" + finalX +
                ",finalY=" + finalY +
                ",fullStepInfo=" + Arrays.toString(fullStepInfos) +
                '}';
    }
}
