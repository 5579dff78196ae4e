/*
 * Particle affector that holds a public gravity vector and is called once per particle with the
 * elapsed time step dt.
 */
package com.calvitor.fa.particle.affect;

import com.calvitor.fa.math.Vector3f;
import com.calvitor.fa.particle.Particle;

public class GravityAffector implements IParticleAffector {
	
	public Vector3f gravity;
	
	@Override
	public void affect(Particle particle, float dt) {
		
		Vector3f tmpVel = Vector3f.getTemp();
		gravity.scale(dt, tmpVel);
		Vector3f.releaseTemp(tmpVel);
		
	}

}
