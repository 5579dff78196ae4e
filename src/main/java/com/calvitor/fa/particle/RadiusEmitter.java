/*
 * Emitter whose particles circle the origin, turning their angle at a per-second rate while the
 * radius moves linearly from a start value to an end value over each particle's life. From the
 * first update on, position is overwritten from angle and radius, so the base spawn offset is
 * replaced.
 */
package com.calvitor.fa.particle;

import com.calvitor.fa.math.FastMath;
import com.calvitor.fa.particle.values.VarianceValue;

// 半径移动模型
public class RadiusEmitter extends ParticleEmitter {
    // 开始运动半径
    public VarianceValue startRadius;
    // 结束运动半径
    public VarianceValue endRadius;
    // 每秒钟旋转角度
    public VarianceValue rotatePerSecond;

    public RadiusEmitter() {
        emitterType = EmitterType.Radius;
    }

    @Override
    public void initParticle(Particle particle) {
        super.initParticle(particle);
        RadiusParticle rParticle = (RadiusParticle) particle;
        float angleDeg = angle.nextValue();

        float startR = startRadius.nextValue();
        float endR = endRadius.nextValue();
        rParticle.radius = startR;
        // Example: start radius 20, end radius 80 and a life of 3 s give a deltaRadius of 20 per
        // second.
        rParticle.deltaRadius = (endR - startR) / particle.totalLife;

        // 初始化旋转
        rParticle.angle = angleDeg;
        rParticle.degreesPerSecond = rotatePerSecond.nextValue();
    }

    @Override
    protected void updateParticle(Particle particle, int index, float dt) {
        RadiusParticle rParticle = (RadiusParticle) particle;
        // 计算新的角度
        rParticle.angle += rParticle.degreesPerSecond * dt;
        // 计算半径
        rParticle.radius += rParticle.deltaRadius * dt;
        // 计算位置
        rParticle.position.x = -FastMath.cos(rParticle.angle)
                * rParticle.radius;
        // Both coordinates are negated, which places the particle on the side of the origin
        // opposite the angle's direction, at a distance equal to radius.
        rParticle.position.y = -FastMath.sin(rParticle.angle)
                * rParticle.radius;
        super.updateParticle(particle, index, dt);
    }

    @Override
    protected void releaseParticle(Particle particle) {
        RadiusParticle.releaseTemp(particle);
    }

    @Override
    protected Particle obtainParticle() {
        return RadiusParticle.getTemp();
    }

}
