/*
 * Base for animations that drive a SceneNode: it holds the target that subclasses read, and its
 * act() does nothing.
 */
package com.calvitor.fa.animation;

import com.calvitor.fa.scene.flat.SceneNode;

public class SceneNodeAnimation extends BaseAnimation {
    protected SceneNode target;

    public SceneNodeAnimation(float duration,int repeat) {
        super(duration,repeat);
    }

    public SceneNode getTarget() {
        return target;
    }

    public void setTarget(SceneNode node) {
    	target = node;
    }

    public void act() {

    }
}
