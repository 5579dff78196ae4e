/*
 * Flip-book animation: each key frame pairs a scene node with a display time, the nodes are added
 * as children of the target, and act() leaves only the current frame's node visible. The total
 * duration is the sum of the frame times. updateImpl repeats the base repeat logic and also steps
 * frameIndex. Reset and each new repeat return to initFrameIndex, while stop leaves the last frame
 * shown.
 */
package com.calvitor.fa.animation;

import com.calvitor.fa.scene.flat.SceneNode;

import java.util.ArrayList;

public class FrameAnimation extends SceneNodeAnimation {

    public static class Frame {
        protected SceneNode frame;
        protected float duration;

        public Frame(SceneNode frame, float time) {
            this.frame = frame;
            this.duration = time;
        }

        public SceneNode getDrawable() {
            return frame;
        }

        public float getDuration() {
            return duration;
        }
    }

    protected ArrayList<Frame> keyFrames;
    /**
     * initFrameIndex is where reset and each repeat begin. frameRunTime is the time spent so far
     * on frameIndex.
     */
    protected int initFrameIndex;
    protected int frameIndex;
    protected float frameRunTime;

    public FrameAnimation(float duration, int repeat) {
        super(duration, repeat);
        keyFrames = new ArrayList<Frame>();
    }

    /**
     * Moves each frame node from the old target to node. node must be non-null because addChild is
     * called on it.
     */
    @Override
    public void setTarget(SceneNode node) {
        if (target != null) {
            int size = keyFrames.size();
            for (int i = 0; i < size; ++i) {
                Frame frame = keyFrames.get(i);
                target.removeChild(frame.frame);
            }
        }
        target = node;
        int size = keyFrames.size();
        for (int i = 0; i < size; ++i) {
            Frame frame = keyFrames.get(i);
            target.addChild(frame.frame);
        }
    }

    public void addKeyFrame(Frame frame) {
        keyFrames.add(frame);
        if (target != null) {
            target.addChild(frame.frame);
        }
        // Sum of the frame times: frames of 0.1, 0.2 and 0.3 give 0.6, replacing the duration
        // given to the constructor.
        animDuration = calcAnimDuration();
    }

    public Frame getKeyFrame(int index) {
        return (index >= 0 && index < keyFrames.size()) ? keyFrames.get(index) : null;
    }

    public int getKeyFrameCount() {
        return keyFrames.size();
    }

    public void setInitFrame(int frame) {
        initFrameIndex = frame;
    }

    @Override
    public void updateImpl(float dt) {
        totalRunTime += dt;
        localRunTime += dt;
        frameRunTime += dt;
        if (localRunTime >= animDuration) {
            // calculate reach count if repeat time override animDuration
            if (animRepeat == -1
                    || repeatTimes + 1 < animRepeat) {
                localRunTime -= animDuration;
                changeRepeat(repeatTimes + 1);
            } else {
                stop();
                return;
            }
        }
        Frame curFrame = getCurFrame();
        // At most one frame step per update. With frames of 0.1 and 0.2 and dt 0.15, frameRunTime
        // becomes 0.05 and frame 1 shows.
        if (frameRunTime >= curFrame.duration) {
            frameRunTime -= curFrame.duration;
            ++frameIndex;
            // Wraps to 0, not to initFrameIndex.
            if (frameIndex >= getKeyFrameCount()) {
                frameIndex = 0;
            }
            act();
        }
    }

    /**
     * Calls act(), so start needs at least one frame and initFrameIndex within range; otherwise
     * keyFrames.get throws.
     */
    @Override
    public void reset() {
        super.reset();
        
        frameIndex = initFrameIndex;
        frameRunTime = 0.0f;
        act();
    }

    /** Stop the animation */
    @Override
    public void stop() {
        // Shows the last frame before the state change, so the listener's onStop runs with that
        // frame visible.
        if (state != AnimationState.Stopped) {
            frameIndex = getKeyFrameCount()-1;
            act();
            changeAnimtionState(AnimationState.Stopped);
        }
    }

    @Override
    public void changeRepeat(int loop) {
        super.changeRepeat(loop);
        frameIndex = initFrameIndex;
        frameRunTime = 0.0f;
        act();
    }

    @Override
    public void act() {
        int size = keyFrames.size();
        for (int i = 0; i < size; ++i) {
            Frame frame = keyFrames.get(i);
            frame.frame.setVisible(false);
        }
        getCurFrame().getDrawable().setVisible(true);
    }

    protected Frame getCurFrame() {
        return keyFrames.get(frameIndex);
    }

    private float calcAnimDuration() {
        float duration = 0.0f;
        int size = keyFrames.size();
        for (int i = 0; i < size; ++i) {
            Frame frame = keyFrames.get(i);
            duration += frame.duration;
        }
        return duration;
    }
}
