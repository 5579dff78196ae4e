/*
 * Keeps released arrays in one list per length inside an IntMap, behind a single shared instance.
 * getFixed takes from the list for the requested length or allocates a new array, and release adds
 * an array back. Both methods are synchronized on the pool.
 */
package com.calvitor.fa.util;

import java.util.ArrayList;

/**
 * Reuses float arrays by exact length.
 */
public class FloatArrayPool {

	private static final FloatArrayPool INSTANCE = new FloatArrayPool();

	/**
	 * The key is the array length, so a request for 16 floats is never served with an array of 32.
	 */
	private IntMap<ArrayList<float[]>> arrays = new IntMap<ArrayList<float[]>>();

	public static FloatArrayPool get() {
		return INSTANCE;
	}

	/**
	 * Returns an array of exactly length floats. A reused array keeps its old values.
	 */
	public synchronized float[] getFixed(int length) {
		ArrayList<float[]> list = arrays.get(length);
		if (list == null || list.isEmpty()) {
			return new float[length];
		}
		// Removing from the end shifts nothing, and the most recently released array is returned
		// first.
		return list.remove(list.size() - 1);
	}

	public synchronized void release(float[] array) {
		ArrayList<float[]> list = arrays.get(array.length);
		if (list == null) {
			list = new ArrayList<float[]>();
			// A list is created on the first release of its length and is kept even after it has
			// been emptied.
			arrays.put(array.length, list);
		}
		list.add(array);
	}
}
