/*
 * Per-particle state that an emitter sets once and then advances every frame: position, color,
 * size and rotation with their per-second rates, plus age measured against total life.
 */
package com.calvitor.fa.particle;

import com.calvitor.fa.math.Color4f;
import com.calvitor.fa.math.Vector2f;

/** 场景中单个粒子对象 **/
public abstract class Particle {
    // 初始化坐标
    public Vector2f startPosition;
    // 当前坐标
    public Vector2f position;
    // 当前颜色值
    public Color4f color;
    // 每秒颜色变化量
    public Color4f deltaColor;
    // 每个粒子的尺寸
    public float size;
    // 每秒尺寸变化量
    public float deltaSize;
    // 粒子旋转角度(degree)
    public float rotation;
    // 每秒钟旋转角度
    public float rotationVelocity;
    // 当前粒子的年龄(从出生到现在的时间)
    public float age;
    // 这个粒子的总寿命
    public float totalLife;
    // 纹理索引
    public int frameIndex;

    public Particle() {
        // These objects are created once per instance, so pooled particles are refilled in place
        // rather than reallocated.
        position = new Vector2f();
        startPosition = new Vector2f();
        color = new Color4f();
        deltaColor = new Color4f();
    }

}
