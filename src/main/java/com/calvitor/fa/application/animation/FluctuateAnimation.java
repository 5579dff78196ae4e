/*
 * Moves a scene node up and down around a fixed center. The y position is computed from the
 * elapsed time in the current pass, and the direction is flipped on each repeat. For example,
 * speed 10 and range 40 give a 4-unit pass that covers y from center-20 to center+20.
 */
package com.calvitor.fa.application.animation;

import com.calvitor.fa.animation.BaseAnimation;
import com.calvitor.fa.scene.flat.SceneNode;

public class FluctuateAnimation extends BaseAnimation {

    private SceneNode node;
    private float velocity;
    private float center;
    private float speed;

    public FluctuateAnimation(SceneNode node, float speed, float range, float center) {
        this.center = center;
        this.speed = speed;
        // Dividing range by speed makes one pass at full speed cover exactly the range.
        float duration = range / speed;
        bindNode(node);
        setDuration(duration);
        setRepeatCount(-1);
    }

    public void bindNode(SceneNode node) {
        this.node = node;
    }

    @Override
    protected void act(float dt) {
        // Subtracting half the duration centres the sweep on center. While velocity is still 0,
        // before the first changeRepeat, the node stays at center.
        float y = (localRunTime - animDuration / 2) * velocity + center;
        node.setPosition(node.getX(), y);
    }

    @Override
    public void changeRepeat(int loop) {
        super.changeRepeat(loop);
        // Sets velocity to the opposite of its current direction. A zero velocity becomes +speed.
        if (velocity > 0) velocity = -speed;
        else velocity = speed;
    }
}
