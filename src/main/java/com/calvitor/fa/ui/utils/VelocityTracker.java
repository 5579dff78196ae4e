/*
 * Keeps the last ten samples in a ring buffer. addPoint writes the ring, and
 * computeCurrentVelocity walks back from the newest sample and stores the result that the two
 * getters return until the next compute.
 */
package com.calvitor.fa.ui.utils;

/**
 * Estimates the velocity of a moving touch from its last points. Only points within
 * LONGEST_PAST_TIME ms of the newest one count, so points of an earlier gesture drop out without
 * a clear.
 */
public class VelocityTracker {

	private static final int HISTORY = 10;
	private static final long LONGEST_PAST_TIME = 200;

	private final float[] pastX = new float[HISTORY];
	private final float[] pastY = new float[HISTORY];
	private final long[] pastTime = new long[HISTORY];
	/**
	 * last is the ring slot of the newest sample. The first addPoint moves it from 0 to 1, so slot
	 * 0 is filled last. count tells how many slots hold data.
	 */
	private int last = 0;
	private int count = 0;

	private float xVelocity;
	private float yVelocity;

	public static VelocityTracker obtain() {
		return new VelocityTracker();
	}

	/**
	 * time is in milliseconds, as MotionEvent.getEventTime gives it.
	 */
	public void addPoint(float x, float y, long time) {
		// The index advances before the write, so last always names the newest sample. Once the
		// ring is full, this overwrites the oldest one.
		last = (last + 1) % HISTORY;
		pastX[last] = x;
		pastY[last] = y;
		pastTime[last] = time;
		if (count < HISTORY) {
			count++;
		}
	}

	/**
	 * units is the time unit in ms: 1000 gives distance per second. The velocity is the move from
	 * the oldest recent point to the newest, e.g. 50 px over 100 ms with units 1000 is 500. It is
	 * 0 with fewer than two points or no time between them.
	 */
	public void computeCurrentVelocity(int units) {
		int oldest = last;
		for (int i = 1; i < count; i++) {
			// Adding HISTORY keeps the index non-negative. For example, last 1 and i 3 give (1 - 3
			// + 10) % 10 = 8.
			int index = (last - i + HISTORY) % HISTORY;
			// Older samples only grow older, so the first sample past the window ends the walk.
			// oldest stays at the furthest sample within 200 ms.
			if (pastTime[last] - pastTime[index] > LONGEST_PAST_TIME) {
				break;
			}
			oldest = index;
		}
		long dt = pastTime[last] - pastTime[oldest];
		if (dt > 0) {
			// The time difference is a long and the product is a float, so the division is in
			// floating point. A 50 px move in 100 ms gives 50 * 1000 / 100 = 500.
			xVelocity = (pastX[last] - pastX[oldest]) * units / dt;
			yVelocity = (pastY[last] - pastY[oldest]) * units / dt;
		} else {
			xVelocity = 0;
			yVelocity = 0;
		}
	}

	public float getXVelocity() {
		return xVelocity;
	}

	public float getYVelocity() {
		return yVelocity;
	}
}
