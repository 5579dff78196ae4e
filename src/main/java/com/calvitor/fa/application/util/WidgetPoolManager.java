/*
 * Keeps every constructed WidgetPool in one list so cleanPools can empty all their free lists at
 * once; pools are never removed from it.
 */
package com.calvitor.fa.application.util;

import java.util.ArrayList;

public class WidgetPoolManager {
	private static WidgetPoolManager INSTANCE = new WidgetPoolManager();
 
	public static  WidgetPoolManager getInstance() {
		return INSTANCE;
	}
	
	ArrayList<WidgetPool<?>> objects = new ArrayList<WidgetPool<?>>();
	
	public void registerPool(WidgetPool<?> pool){
		objects.add(pool);
	}

	/**
	 * clean drops only idle instances; instances already handed out and each pool's usage count
	 * stay as they are.
	 */
	public void cleanPools(){
		for(int i = 0; i < objects.size(); i++){
			WidgetPool<?> pool = objects.get(i);
			pool.clean();
		}
	}
}
