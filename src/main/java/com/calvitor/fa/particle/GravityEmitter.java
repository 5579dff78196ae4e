/*
 * Emitter whose particles start near the bound node or the parent, leave at a random angle and
 * speed, and then move under a constant gravity vector applied every frame. It works with
 * GravityParticle, taking particles from and returning them to that class's shared pool.
 */
package com.calvitor.fa.particle;

import com.calvitor.fa.math.FastMath;
import com.calvitor.fa.math.Vector2f;
import com.calvitor.fa.particle.values.VarianceValue;

/** 重力模型 **/
public class GravityEmitter extends ParticleEmitter {
    // 速度
    public VarianceValue speed;
    // 径向加速度
    public VarianceValue radialAccel;
    // 切向加速度
    public VarianceValue tangentialAccel;
    // 重力
    public Vector2f gravity;

    /**
     * Scratch vector reused for every particle so that direction and per-frame steps need no
     * allocation; its contents only matter within one call.
     */
    private Vector2f tempV = new Vector2f();

    private Vector2f radial = new Vector2f();
    private Vector2f tangential = new Vector2f();

    public GravityEmitter() {
        emitterType = EmitterType.Gravity;
    }

    @Override
    public void initParticle(Particle particle) {
        super.initParticle(particle);
        GravityParticle gParticle = (GravityParticle) particle;
        // 计算角度（角度转弧度）
        float angleDeg = angle.nextValue();
        // 0.017453292 is pi/180, which turns the angle in degrees into radians for the unit
        // direction.
        tempV.set(FastMath.cos(0.017453292F * angleDeg),
                FastMath.sin(0.017453292F * angleDeg));
        // 计算速度
        float speed = this.speed.nextValue();
        gParticle.velocity.set(tempV.scale(speed));
        // 设置加速度
        gParticle.radialAccel = radialAccel.nextValue();
        gParticle.tangentialAccel = tangentialAccel.nextValue();
        if (bindNode != null) {
            // The base initParticle leaves position as a local spread around zero, so adding the
            // anchor's position places the particle relative to that node.
            gParticle.position.add(bindNode.getPostion());
        } else {
            gParticle.position.add(getParent().getPostion());
        }
    }

    @Override
    protected void updateParticle(Particle particle, int index, float dt) {
        GravityParticle gParticle = (GravityParticle) particle;
        // 速度+重力
        tempV.set(Vector2f.ZERO);
        tempV.add(gravity);
        tempV.scale(dt);
        // Gravity changes velocity before velocity moves the position, so this step's gravity
        // already acts on this step's motion; e.g. gravity (0,-100) at dt 0.02 adds (0,-2).
        gParticle.velocity.add(tempV);

        // 计算位置
        gParticle.velocity.scale(dt, tempV);
        gParticle.position.add(tempV);
        super.updateParticle(particle, index, dt);
    }

    @Override
    protected void releaseParticle(Particle particle) {
        GravityParticle.releaseTemp(particle);
    }

    @Override
    protected Particle obtainParticle() {
        return GravityParticle.getTemp();
    }

}
