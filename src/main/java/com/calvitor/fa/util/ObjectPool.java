/*
 * Subclasses supply createInstance. Callers take instances with pop and give them back with push,
 * and the pool keeps returned instances in a list with no size limit. Both methods are
 * synchronized on the pool.
 */
package com.calvitor.fa.util;

import java.util.ArrayList;

/**
 * Reuses instances made by createInstance. pop and push are synchronized because pools are also
 * used from network threads.
 */
public abstract class ObjectPool {

	private ArrayList<Object> objects = new ArrayList<Object>();

	/**
	 * An empty pool makes a new instance. The returned instance keeps whatever values it had.
	 */
	public synchronized Object pop() {
		if (objects.isEmpty()) {
			return createInstance();
		}
		// Last in, first out: the most recently pushed instance is returned first, and removing
		// from the end shifts nothing.
		return objects.remove(objects.size() - 1);
	}

	public synchronized void push(Object o) {
		objects.add(o);
	}

	public abstract Object createInstance();
}
