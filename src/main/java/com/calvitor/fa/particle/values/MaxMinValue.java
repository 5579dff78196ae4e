/*
 * Range value between min and max, sampled at random or interpolated.
 */
package com.calvitor.fa.particle.values;

import com.calvitor.fa.math.FastMath;

public class MaxMinValue implements IValue {

	public float min;
	public float max;
	
	/**
	 * Takes max first, then min; for example, interpolate(0.25) over 2..6 gives 3.
	 */
	public MaxMinValue(float max, float min) {
		this.min = min;
		this.max = max;
	}
	
	@Override
	public float nextValue() {
		return this.min + (max - min) * FastMath.nextRandomFloat();
	}
	
	public float interpolate(float amnt) {
		return this.min + (max - min) * amnt;
	}

}
