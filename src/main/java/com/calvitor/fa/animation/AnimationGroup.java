/*
 * Container of child animations that keeps each child's parent link in step with its list
 * membership. Every add, insert, remove or clear recomputes this group's animDuration, then asks
 * its own parent to do the same, so one change reaches each group above it.
 */
package com.calvitor.fa.animation;

import java.util.ArrayList;

public class AnimationGroup extends BaseAnimation {
    protected ArrayList<BaseAnimation> animations;

    public AnimationGroup() {
        animations = new ArrayList<BaseAnimation>();
    }

    public AnimationGroup(float duration, int repeat) {
        super(duration, repeat);
        animations = new ArrayList<BaseAnimation>();
    }

    public BaseAnimation getAnimation(int index) {
        return animations.get(index);
    }

    public int getAnimationCount() {
        return animations.size();
    }

    /**
     * Sets the child's parent before recomputing, so later changes inside the child can climb to
     * this group.
     */
    public void addAnimation(BaseAnimation anim) {
        animations.add(anim);
        anim.parent = this;
        updateAnimationDuration();
    }

    public void insertAnimation(int index, BaseAnimation anim) {
        animations.add(index, anim);
        anim.parent = this;
        updateAnimationDuration();
    }

    /**
     * List.remove matches by equals. The parent is cleared even if anim was not in the list.
     */
    public void removeAnimation(BaseAnimation anim) {
        animations.remove(anim);
        anim.parent = null;
        updateAnimationDuration();
    }

    public void clearAnimations() {
        int size = animations.size();
        for (int i = 0; i < size; ++i) {
            // Just clear the parent.
            BaseAnimation anim = animations.get(i);
            anim.parent = null;
        }
        animations.clear();
        updateAnimationDuration();
    }

    public void updateAnimationDuration() {
        animDuration = calculateAnimationDuration();
        if (parent != null) {
            parent.updateAnimationDuration();
        }
    }

    /**
     * Returns 0 here, so in a plain AnimationGroup the first change replaces the constructor's
     * duration with 0. It is protected so a subclass can override it.
     */
    protected float calculateAnimationDuration() {
        return 0.0f;
    }
}
