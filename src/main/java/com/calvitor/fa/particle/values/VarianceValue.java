/*
 * Value sampled around a mean, spread by the variance in both directions.
 */
package com.calvitor.fa.particle.values;

import com.calvitor.fa.math.FastMath;

public class VarianceValue  implements IValue {
	
	public float mean;
	public float variance;
	
	
	public VarianceValue(float mean, float variance) {
		this.mean = mean;
		this.variance = variance;
	}

	@Override
	public float nextValue() {
		// With mean 10, variance 2 and a random 0.75, this gives 10 + 2·0.5 = 11.
		return this.mean + this.variance * (2*FastMath.nextRandomFloat()-1);
	}

}
