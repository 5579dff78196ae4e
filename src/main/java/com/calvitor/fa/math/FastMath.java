/*
 * Offers static float math helpers that cast the results of java.lang.Math. It also offers random
 * numbers from one shared Random and power-of-two checks.
 */
package com.calvitor.fa.math;

import java.util.Random;

/**
 * float versions of the java.lang.Math functions the game uses, plus random numbers and powers
 * of two.
 */
public final class FastMath {

	/**
	 * One generator serves every call, including random() and nextRandomFloat().
	 */
	private static final Random random = new Random();

	private FastMath() {
	}

	public static float abs(float value) {
		// -0.0f is not below 0, so it comes back as -0.0f.
		return value < 0 ? -value : value;
	}

	public static float sin(float radians) {
		return (float) Math.sin(radians);
	}

	public static float cos(float radians) {
		return (float) Math.cos(radians);
	}

	public static float tan(float radians) {
		return (float) Math.tan(radians);
	}

	public static float asin(float value) {
		return (float) Math.asin(value);
	}

	public static float atan(float value) {
		return (float) Math.atan(value);
	}

	public static float sqrt(float value) {
		return (float) Math.sqrt(value);
	}

	public static float floor(float value) {
		return (float) Math.floor(value);
	}

	/**
	 * In [0, 1), the same as nextRandomFloat.
	 */
	public static float random() {
		return random.nextFloat();
	}

	/**
	 * In [0, 1).
	 */
	public static float nextRandomFloat() {
		return random.nextFloat();
	}

	/**
	 * In [0, n); n must be positive.
	 */
	public static int nextRandomInt(int n) {
		// nextInt throws IllegalArgumentException when n is not positive.
		return random.nextInt(n);
	}

	/**
	 * In [min, max], both ends included; for example (0, 1) gives 0 or 1.
	 */
	public static int nextRandomInt(int min, int max) {
		// For (3, 5), nextInt(3) gives 0..2, so the result is 3..5; max must not be less than min.
		return min + random.nextInt(max - min + 1);
	}

	public static boolean isPowerOfTwo(int number) {
		// n & (n - 1) clears the lowest set bit: 8 & 7 = 0 gives true, and 6 & 5 = 4 gives false.
		// 0 and negative numbers fail the first test.
		return number > 0 && (number & (number - 1)) == 0;
	}

	/**
	 * The smallest power of two that is at least number, e.g. 100 gives 128 and 128 stays 128.
	 */
	public static int nearestPowerOfTwo(int number) {
		// Doubling starts at 1, so any number of 1 or less gives 1.
		int result = 1;
		while (result < number) {
			result <<= 1;
		}
		return result;
	}

	/**
	 * Same as nearestPowerOfTwo.
	 */
	public static int nextPOT(int number) {
		return nearestPowerOfTwo(number);
	}
}
