/*
 * Reuses SceneNode instances of one kind so they need not be created repeatedly. Each pool
 * registers itself with WidgetPoolManager when constructed; the free list is created on the first
 * pop and filled with five instances from createInstance. pop takes the last free instance or
 * creates one when the list is empty, push returns one, and currentCount tracks how many are out.
 */
package com.calvitor.fa.application.util;

import com.calvitor.fa.scene.flat.SceneNode;

import java.util.ArrayList;

public abstract class WidgetPool<T extends SceneNode> {

	public WidgetPool() {
		WidgetPoolManager.getInstance().registerPool(this);
	}
	
	/**
	 * Number of instances created up front on the first pop.
	 */
	private int initialSize = 5;

	private ArrayList<T> objects = null;
	private int currentCount = 0;

	/**
	 * Pre-fills the pool with initialSize (5) instances.
	 */
	private void init() {
		objects = new ArrayList<T>();
		currentCount = 0;
		for (int i = 0; i < initialSize; i++) {
			objects.add(createInstance());
		}
	}
	
	public int getUsage(){
		return currentCount ;
	}

	public void clean() {
		// the list is created lazily on the first pop
		if (objects != null) {
			objects.clear();
		}
	}

	public T pop() {
		if (objects == null) {
			init();
		}
		synchronized (objects) {
			T ret = null;
			if (objects.size() > 0) {
				ret = objects.remove(objects.size() - 1);
			}
			// An empty free list falls back to a fresh instance, so pop always returns one.
			if (ret == null) {
				ret = createInstance();
			}
			// Counts instances handed out; push decrements it, so getUsage reports how many are in
			// use.
			currentCount++;
			return ret;
		}
	}

	public void push(T v) {
		synchronized (objects) {
			currentCount--;
			objects.add(v);
		}
	}

	/**
	 * 获得一个临时实例，此实例使用后必须调用releaseTemp
	 */
	public T getTemp() {
		return pop();
	}

	/**
	 * 释放一个临时实例
	 */
	public void releaseTemp(T o) {
		push(o);
	}

	/**
	 * 创建一个实例
	 */
	public abstract T createInstance();
}
