/*
 * Contract for objects that update one particle given the elapsed time step dt.
 */
package com.calvitor.fa.particle.affect;

import com.calvitor.fa.particle.Particle;

public interface IParticleAffector {
	
	public void affect(Particle particle, float dt);

}
