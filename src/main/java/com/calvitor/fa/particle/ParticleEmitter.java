/*
 * Scene node that spawns, advances, recycles and draws a bounded set of particles. Each update
 * converts milliseconds to seconds, updates live particles and returns expired ones to a subclass
 * pool. It then emits new particles at a fixed rate, carrying fractional time between frames, and
 * stops once the duration runs out. Subclasses supply the pool through obtainParticle and
 * releaseParticle, and add their own motion in initParticle and updateParticle while calling the
 * base versions. Each live particle is then written as a rotated quad into the one SimpleEntity
 * mesh built by initEntity.
 */
package com.calvitor.fa.particle;

import com.calvitor.fa.base.HUB;
import com.calvitor.fa.math.Color4f;
import com.calvitor.fa.math.FastMath;
import com.calvitor.fa.math.Vector2f;
import com.calvitor.fa.particle.filler.SimpleEntityFiller;
import com.calvitor.fa.particle.values.VarianceValue;
import com.calvitor.fa.scene.flat.SceneNode;
import com.calvitor.fa.scene.flat.SimpleEntity;
import com.calvitor.fa.texture.Texture;
import com.calvitor.fa.texture.TextureFile;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

// 释放器
public abstract class ParticleEmitter extends SceneNode {

    // 总时间(-1表示永不终止)
    public float duration;
    // 当前时间
    public float runTime;
    // 发射角度
    public VarianceValue angle;
    // 最大粒子数。
    public int maxParticleCount;
    // 寿命
    public VarianceValue life;

    // 初始化尺寸
    public VarianceValue startSize;
    // 结束时尺寸
    public VarianceValue endSize;

    // 初始化旋转
    public VarianceValue startRotation;
    // 结束时旋转
    public VarianceValue endRotation;
    // 释放器位置
    public Vector2f emitPosition;
    // 释放器位置浮动
    public Vector2f emitPositionVarince;
    // 起始颜色值
    public Color4f startColor;
    // 起始颜色变量
    public Color4f startColorVarince;
    // 结束颜色值
    public Color4f endColor;
    // 结束颜色变量
    public Color4f endColorVarince;
    // 每秒生成粒子数量
    public float particleCountPreSec;
    // 发射类型
    public EmitterType emitterType;
    // 是否激活
    public boolean isActive = true;
    // 是否正在发射粒子
    public boolean isEmitter = true;
    // 绑定的场景节点
    public SceneNode bindNode;

    // 上次未用完的发射时间
    protected float lastDt = 0;

    // 混合模式
    public int blendFuncSrc = GL10.GL_ONE;
    /**
     * With both factors GL_ONE the default blend is additive, so overlapping particles add up in
     * brightness.
     */
    public int blendFuncDst = GL10.GL_ONE;

    /**
     * Live particles; emitterParticles keeps the count at or below maxParticleCount.
     */
    protected ArrayList<Particle> _particles = new ArrayList<Particle>();

    protected Color4f tempStartColor = new Color4f();
    protected Color4f tempEndColor = new Color4f();

    private boolean isFrameTexture;

    Vector2f left = new Vector2f();
    Vector2f up = new Vector2f();

    // 初始化实体
    public void initEntity() {
        // 创建mesh
        SimpleEntity entity = SimpleEntityFiller.initEntity(maxParticleCount);
        // initEntity must run before update, because renderToTarget writes into the entity set
        // here; the mesh is sized for maxParticleCount particles.
        Texture texture = HUB.textureManager
                .getTextureByName("battlemap/particle/particleTexture");
        entity.setTexture(texture);
        texture.getTextureFile().setFilter(TextureFile.TextureFilter.Linear,
                TextureFile.TextureFilter.Linear);
        setEntity(entity);
    }

    // 设置渲染状态
    @Override
    protected void initDrawState(GL10 gl) {
        gl.glBlendFunc(blendFuncSrc, blendFuncDst);
        // Depth and alpha tests are turned off so overlapping particles all draw, whatever their
        // order.
        gl.glDisable(GL10.GL_DEPTH_TEST);
        gl.glDisable(GL10.GL_ALPHA_TEST);
    }

    @Override
    protected void restoreDrawState(GL10 gl) {
        // After particles are drawn, the blend function is set to GL_ONE, GL_ONE_MINUS_SRC_ALPHA.
        gl.glBlendFunc(GL10.GL_ONE, GL10.GL_ONE_MINUS_SRC_ALPHA);
    }

    // 根据dt计算要发射的粒子
    public void emitterParticles(float dt) {
        // Seconds between particles; a rate of 0 gives an infinite interval, so nothing is
        // emitted.
        float dtPreParticle = 1.0f / particleCountPreSec;
        float newDt = lastDt + dt;
        // Example: a rate of 50 gives 0.02 s; lastDt 0.005 plus dt 0.033 makes 0.038, so one
        // particle is emitted and 0.018 carries over to the next frame.
        while (newDt > dtPreParticle) {
            if (_particles.size() >= maxParticleCount) {
                // Reaching the cap returns before lastDt is stored, so the earlier carry-over
                // stays as it was.
                return;
            }
            emitterParticle();
            newDt -= dtPreParticle;
        }
        lastDt = newDt;
    }

    // 释放一个粒子
    public void emitterParticle() {
        // obtainParticle may return an object used before, so initParticle has to set every field
        // that is read later.
        Particle particle = obtainParticle();
        initParticle(particle);
        _particles.add(particle);
    }

    public void initParticle(Particle particle) {
        particle.age = 0;
        // 设置寿命
        particle.totalLife = clamp(life.nextValue(), 0, Float.MAX_VALUE);

        // 设置位置
        float x = Vector2f.ZERO.x + emitPositionVarince.x * random();
        // The spawn offset is local, within plus or minus emitPositionVarince on each axis;
        // subclasses add any anchor position.
        float y = Vector2f.ZERO.y + emitPositionVarince.y * random();
        particle.position.set(x, y);

        // 计算颜色
        VarianceColor(startColor, startColorVarince, tempStartColor);
        VarianceColor(endColor, endColorVarince, tempEndColor);
        // deltaColor becomes (end - start) / totalLife, a change per second, so after totalLife
        // seconds of updateParticle the color reaches the end color.
        particle.color.set(tempStartColor);
        // 计算颜色变化值
        tempEndColor.subtrace(tempStartColor, particle.deltaColor).scale(
                1.0f / particle.totalLife);

        // 计算尺寸
        float pStartS = clamp(startSize.nextValue(), 0, Float.MAX_VALUE);
        float pEndS = clamp(endSize.nextValue(), 0, Float.MAX_VALUE);
        // Example: start size 10, end size 30 and a life of 2 s give a deltaSize of 10 per second.
        particle.size = pStartS;
        // 计算尺寸变化值
        particle.deltaSize = (pEndS - pStartS) / particle.totalLife;

        // 计算旋转
        float pStartA = startRotation.nextValue();
        float pEndA = endRotation.nextValue();
        particle.rotation = pStartA;
        // calculate delta rotation
        particle.rotationVelocity = (pEndA - pStartA) / particle.totalLife;
    }

    @Override
    public void update(long dt) {

        if (isActive) {
            // update receives milliseconds; all the timing below works in seconds.
            float incr = dt / 1000.0f;
            // 更新粒子
            int partCount = _particles.size();
            // Going from the end lets remove(i) run without skipping the particle that would shift
            // into slot i.
            for (int i = partCount - 1; i >= 0; i--) {
                Particle particle = _particles.get(i);
                if (particle.age >= particle.totalLife) {
                    _particles.remove(i);
                    // release
                    releaseParticle(particle);
                } else {
                    updateParticle(particle, i, incr);
                }
                particle.age += incr;
            }
            // 如果需要发射粒子，则发射
            if (isEmitter) {
                emitterParticles(incr);
            } else {
                // partCount was read before expired particles were removed, so once emission is
                // off, stop runs on the first frame that begins with no particles.
                if (partCount <= 0) {
                    stop();
                }
            }
            // 增加运行时间，并判断是否超过持续时间
            runTime += incr;
            // A duration of -1 means the run never ends because of time.
            if (this.duration != -1 && runTime >= this.duration) {
                stop();
            }
        }

        // Rendering runs even when inactive, so after stop the mesh is rebuilt with zero
        // particles.
        renderToTarget();
    }

    // 渲染到Entity上
    public void renderToTarget() {
        SimpleEntity entity = getEntity();
        entity.postionZero();
        // 渲染粒子
        int partCount = _particles.size();
        for (int i = 0; i < partCount; i++) {
            Particle particle = _particles.get(i);
            // Each quad is spanned by an up axis along the rotation and a left axis perpendicular
            // to it, both scaled below to half the particle size.
            if (particle.rotation == 0) {
                // 无旋转时直接使用单位向量
                up.set(0, 1);
                left.set(-1, 0);
            } else {
                float r = particle.rotation;
                float rx = FastMath.cos(0.017453292F * r);
                float ry = FastMath.sin(0.017453292F * r);
                up.set(rx, ry);
                left.set(-ry, rx);
            }
            if (particle.size < 0) {
                // deltaSize can push size below zero when the end size is smaller, so it is
                // clamped here and the quad collapses to a point.
                particle.size = 0;
            }
            up.scale(particle.size / 2);
            left.scale(particle.size / 2);
            if (!isFrameTexture) {
                SimpleEntityFiller.putParticle(particle, up, left, entity);
            }
        }
        entity.postionZero();
        // Six entries are counted per live particle, so slots beyond partCount are not counted.
        entity.setRenderCount(partCount * 6);
    }

    // 更新粒子信息
    protected void updateParticle(Particle particle, int index, float dt) {
        // Each property moves linearly by its per-second rate times dt in seconds.
        particle.color.r += particle.deltaColor.r * dt;
        particle.color.g += particle.deltaColor.g * dt;
        particle.color.b += particle.deltaColor.b * dt;
        particle.color.a += particle.deltaColor.a * dt;

        particle.size += particle.deltaSize * dt;
        particle.rotation += particle.rotationVelocity * dt;
    }

    /**
     * Subclasses must return the particle type that their initParticle and updateParticle cast to,
     * and releaseParticle must accept that same type.
     */
    protected abstract Particle obtainParticle();

    protected abstract void releaseParticle(Particle particle);

    // 停止粒子并重置
    public void stop() {
        // Stopping sets runTime to duration and returns every live particle to the pool; reset
        // makes the emitter active again.
        isActive = false;
        isEmitter = false;
        runTime = duration;

        // 移除全部没死亡掉的粒子并回收
        int partCount = _particles.size();
        for (int i = partCount - 1; i >= 0; i--) {
            Particle particle = _particles.remove(i);
            releaseParticle(particle);
        }
    }

    public void reset() {
        isActive = true;
        isEmitter = true;
        runTime = 0;

        // 移除全部没死亡掉的粒子并回收
        int partCount = _particles.size();
        for (int i = partCount - 1; i >= 0; i--) {
            Particle particle = _particles.remove(i);
            releaseParticle(particle);
        }
    }

    protected static void VarianceColor(Color4f meanColor,
            Color4f varColor,
            Color4f resultColor) {
        // Each channel is the mean plus the variance times a value in -1..1, clamped to 0..1; e.g.
        // mean 0.8 with variance 0.5 spans 0.3 to 1.3, cut at 1.
        resultColor.r = clamp(meanColor.r + varColor.r * random(), 0, 1);
        resultColor.g = clamp(meanColor.g + varColor.g * random(), 0, 1);
        resultColor.b = clamp(meanColor.b + varColor.b * random(), 0, 1);
        resultColor.a = clamp(meanColor.a + varColor.a * random(), 0, 1);
    }

    protected static float clamp(float v, float min, float max) {
        if (v > max) {
            return max;
        } else if (v < min) {
            return min;
        }
        return v;
    }

    // 获取随机数，范围在-1f~1f
    protected static float random() {
        // Doubling nextRandomFloat and subtracting one maps it onto a signed range.
        return 2 * FastMath.nextRandomFloat() - 1;
    }

    // 发射类型
    public enum EmitterType {
        // 重力
        Gravity(0),
        // 半径
        Radius(1);

        private int _value;

        EmitterType(int value) {
            _value = value;
        }

        public int value() {
            return _value;
        }

    }

}
