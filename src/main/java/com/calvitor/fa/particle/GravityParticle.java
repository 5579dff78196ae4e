/*
 * Particle with a velocity and two acceleration values, recycled through one static pool shared by
 * every caller of getTemp and releaseTemp.
 */
package com.calvitor.fa.particle;

import com.calvitor.fa.math.Vector2f;
import com.calvitor.fa.util.ObjectPool;

/** 重力移动模型的粒子 **/
public class GravityParticle extends Particle {

    private static final ParticlePool pool = new ParticlePool();

    // 速度
    public Vector2f velocity;
    // 径向加速度
    public float radialAccel;
    // 切向加速度
    public float tangentialAccel;

    public GravityParticle() {
        super();
        // velocity is allocated only once, here; pooled instances keep the same object and
        // GravityEmitter.initParticle sets its value.
        velocity = new Vector2f();
    }

    public static Particle getTemp() {
        return (Particle) pool.pop();
    }

    public static void releaseTemp(Particle temp) {
        pool.push(temp);
    }

    private static final class ParticlePool extends ObjectPool {

        @Override
        public Object createInstance() {
            return new GravityParticle();
        }

    }

}
