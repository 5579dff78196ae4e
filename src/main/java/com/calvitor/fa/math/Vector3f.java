/*
 * Stores a mutable x, y, z float vector, with setters that return this for chaining. It also has a
 * shared pool of temporary instances through getTemp and releaseTemp.
 */
package com.calvitor.fa.math;

import com.calvitor.fa.util.ObjectPool;

public final class Vector3f {

	public float x = 0;
	public float y = 0;
	public float z = 0;

	/**
	 * One pool for the whole class; each instance taken by getTemp goes back through releaseTemp.
	 */
	private static final Vector3fPool pool = new Vector3fPool();

	public Vector3f() {
	}

	public Vector3f(float x, float y, float z) {
		set(x, y, z);
	}

	public Vector3f set(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
		// Returning this lets calls chain, and lets scale return its result.
		return this;
	}

	/**
	 * result may be this, since the products are computed before set writes.
	 */
	public Vector3f scale(float scale, Vector3f result) {
		result.set(x * scale, y * scale, z * scale);
		return result;
	}

	/**
	 * Pair each getTemp with releaseTemp. The values left in a pooled instance are not reset here.
	 */
	public static Vector3f getTemp() {
		return (Vector3f) pool.pop();
	}

	public static void releaseTemp(Vector3f temp) {
		pool.push(temp);
	}

	private static final class Vector3fPool extends ObjectPool {

		@Override
		public Object createInstance() {
			// Supplies a new zero vector for the pool.
			return new Vector3f();
		}
	}
}
