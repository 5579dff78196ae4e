/*
 * Shows one child node at a time, like a flip book, but each Frame also carries a transform that
 * its constructor applies to the node at once. Frames are added to the target as they are
 * registered, and animDuration becomes the sum of their durations. Each update runs the superclass
 * update and then moves to the next frame once the current frame's time is used up. reset and
 * changeRepeat go back to frame 0.
 */
package com.calvitor.fa.animation;

import com.calvitor.fa.scene.flat.SceneNode;

import java.util.ArrayList;

public class FrameSetAnimation extends SceneNodeAnimation {
    /**
     * Non-static inner class, so it is created through an instance, as in anim.new Frame(...).
     */
    public class Frame {
        
        public SceneNode node;
        public float duration;
        public float alpha,degree,centerx,centery,width,height,scalex,scaley;

        public float x,y;

        public Frame(SceneNode node, float duration, float _x,float _y,float _scalex,float _scaley,float _degree,float _alpha,float _centerx,float _centery,float _width,float _height) {
            this.node = node;
            this.duration = duration;
            this.x = _x;
            this.y = _y;
            this.scalex = _scalex;
            this.scaley = _scaley;
            this.degree = _degree;
            this.alpha = _alpha;
            this.centerx = _centerx;
            this.centery = _centery;
            this.width = _width;
            this.height = _height;
            
            // With width 100, height 50, centerx 25 and centery 10 the anchor is (0.25, 0.8), so
            // the y axis is flipped. width and height must be nonzero.
            node.setAnchorPoint(centerx/width, (height-centery)/height);
            node.setPosition(_x, _y);
            node.setScale(_scalex, _scaley);
            node.setRotation(_degree);
            node.setAlpha(_alpha);
        }

    }

    protected ArrayList<Frame> keyFrames;

    protected int frameIndex;
    protected float frameRunTime;

    public FrameSetAnimation(float duration, int repeat) {
        super(duration, repeat);
        keyFrames = new ArrayList<Frame>();
    }

    /**
     * target must already be set, since addChild is called on it without a check.
     */
    public void addKeyFrame(Frame frame) {
        keyFrames.add(frame);
        target.addChild(frame.node);
        // animDuration tracks the sum of all frame durations.
        animDuration = calcAnimDuration();
    }

    public Frame getKeyFrame(int index) {
        return (index >= 0 && index < keyFrames.size()) ? keyFrames.get(index) : null;
    }


    @Override
    public void updateImpl(float dt) {
        super.updateImpl(dt);
        frameRunTime += dt;
        Frame curFrame = getCurFrame();
        if (frameRunTime >= curFrame.duration) {
            frameRunTime -= curFrame.duration;
            ++frameIndex;
            act();
        }
    }

    /**
     * Calls act(), so at least one frame must exist before start.
     */
    @Override
    public void reset() {
        super.reset();
        frameIndex = 0;
        frameRunTime = 0.0f;
        act();
    }

    @Override
    public void changeRepeat(int loop) {
        super.changeRepeat(loop);
        frameIndex = 0;
        frameRunTime = 0.0f;
        act();
    }

    @Override
    public void act() {
        for (int i = 0; i < keyFrames.size(); ++i) {
            Frame frame = keyFrames.get(i);
            frame.node.setVisible(false);
        }
        Frame frame = getCurFrame();
        frame.node.setVisible(true);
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
