/*
 * Value holder for one key frame: a time plus position, scale, center point, rotation and alpha.
 * The paired values live in Vector2f objects created with the instance. The full constructor and
 * set() fill the same nine values, so one KeyFrame can be reused by calling set().
 */
package com.calvitor.fa.animation;

import com.calvitor.fa.math.Vector2f;

public class KeyFrame {
    protected float time;
    protected Vector2f position = new Vector2f();
    protected Vector2f scale = new Vector2f();
    protected Vector2f ceneter = new Vector2f();
    protected float rotation;
    protected float alpha;

    public KeyFrame() {}

    public KeyFrame(float time, float px, float py, float sx, float sy, float cx, float cy, float rotation, float alpha) {
        this.time = time;
        position.set(px, py);
        scale.set(sx, sy);
        ceneter.set(cx, cy);
        this.rotation = rotation;
        this.alpha = alpha;
    }

    /**
     * Writes through the held vectors' own set methods rather than swapping in new objects, so a
     * vector obtained earlier from a getter stays the one this frame uses.
     */
    public void set(float time, float px, float py, float sx, float sy, float cx, float cy, float rotation, float alpha) {
        this.time = time;
        position.set(px, py);
        scale.set(sx, sy);
        ceneter.set(cx, cy);
        this.rotation = rotation;
        this.alpha = alpha;
    }

    /**
     * Returns the held object, not a copy, so changing it changes this frame.
     */
    public Vector2f getPosition() {
        return position;
    }
    
    /**
     * Stores the caller's reference, so the frame and the caller share one vector from then on.
     */
    public void setPosition(Vector2f position){
        this.position = position;
    }

    public Vector2f getScale() {
        return scale;
    }
    
    public void setScale(Vector2f scale){
        this.scale = scale;
    }

    public Vector2f getCeneter() {
        return ceneter;
    }
    
    public void setCeneter(Vector2f ceneter){
        this.ceneter = ceneter;
    }

    public float getRotation() {
        return rotation;
    }
    
    public void setRotation(float rotation){
        this.rotation = rotation;
    }

    public float getAlpha() {
        return alpha;
    }
    
    public void setAlpha(float alpha){
        this.alpha = alpha;
    }

    public float getTime() {
        return time;
    }
    
    public void setTime(float time){
        this.time = time;
    }

    @Override
    public String toString() {
        return "KeyFrame: " + time + " Position: " + position + " Scale: " + scale + " Rotation: " + rotation + " Alpha: "
                + alpha + " Center: " + ceneter;
    }
}
