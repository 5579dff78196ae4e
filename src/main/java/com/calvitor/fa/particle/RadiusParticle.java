/*
 * Particle holding polar motion state, a current angle and radius with their per-second rates,
 * recycled through one static pool shared by every caller of getTemp and releaseTemp.
 */
package com.calvitor.fa.particle;

import com.calvitor.fa.util.ObjectPool;

// 半径旋转模拟的粒子
public class RadiusParticle extends Particle {

    private static final ParticlePool pool = new ParticlePool();

    // 当前旋转角度
    public float angle;
    // 每秒旋转幅度
    public float degreesPerSecond;
    // 半径增加值
    public float deltaRadius;
    // 半径
    public float radius;

    public RadiusParticle() {
        super();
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
            // Supplies new RadiusParticle instances to the base ObjectPool.
            return new RadiusParticle();
        }

    }

}
