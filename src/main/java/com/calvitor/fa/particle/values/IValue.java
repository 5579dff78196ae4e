/*
 * Source of a fresh float sample on each nextValue call.
 */
package com.calvitor.fa.particle.values;

public interface IValue {
	
	public float nextValue();

}
