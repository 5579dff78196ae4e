/*
 * Holds a mutable pair of texture coordinates and a static pool of reusable instances; getTemp
 * takes one from the pool and releaseTemp hands it back.
 */
package com.calvitor.fa.math;

import com.calvitor.fa.util.ObjectPool;

public  class Uv {
	
	public float u, v;
	
	private static UvPool pool = new UvPool();
	
	public Uv(){
		u = 0;
		v = 0;
	}
	
	public Uv(float u, float v){
		this.u = u;
		this.v = v;
	}
	
	public void set(float u, float v){
		this.u = u;
		this.v = v;
	}
	
	@Override
	public Uv clone() {
		return new Uv(u, v);
	}
	
	public static Uv getTemp(){
		// The pool is untyped, so the popped Object is cast back to Uv.
		return (Uv)pool.pop();
	}
	
	public static void releaseTemp(Uv temp){
		pool.push(temp);
	}
	
	
	@Override
	public String toString(){
		return "UV(" + u + ", " + v + ")";
	}
	
	private static class UvPool extends ObjectPool{
		@Override
		public Object createInstance() {

			return new Uv();
		}
		
	}

}
