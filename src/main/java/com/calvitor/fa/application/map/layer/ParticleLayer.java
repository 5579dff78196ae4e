/*
 * After its children update, each update removes child emitters that have stopped emitting and are
 * no longer active; every child must be a ParticleEmitter.
 */
package com.calvitor.fa.application.map.layer;

import com.calvitor.fa.particle.ParticleEmitter;
import com.calvitor.fa.scene.flat.Layer;

/**
 * 可以这个layer，做一些粒子效果。
 */
public class ParticleLayer extends Layer
{

	@Override
	public void update(long delta)
	{
		super.update(delta);

		int size = getChildCount();
		// Walking backwards keeps removals from shifting the children not yet visited.
		for (int i = size - 1; i >= 0; i--)
		{
			ParticleEmitter emitter = (ParticleEmitter) getChild(i);
			if (!emitter.isEmitter && !emitter.isActive)
				this.removeChild(emitter);
		}
	}

}
