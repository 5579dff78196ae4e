package com.calvitor.fa.animation;

/**
 * Time-driven animation state machine: Stopped, Running and Paused, with repeat counting and
 * listener callbacks.
 */
public class BaseAnimation {
    public static final int REPEAT_FOREVER = -1; // repeat forever, default value

    /** Animation State */
    public enum AnimationState {
        Running,
        Paused,
        Stopped
    }

    /** Base Animation Listener */
    public static class BaseAnimationListener implements IAnimationListener {
        @Override
        public void onAnimationStateChanged(AnimationState oldState, AnimationState newState) {}

        @Override
        public void onStart() {}

        @Override
        public void onPause() {}

        @Override
        public void onResume() {}

        @Override
        public void onStop() {}

        @Override
        public void onAnimationRepeatChanged(int loop) {}
    }

    /** Animation Listener: start/pause/resume/stop */
    public interface IAnimationListener {
        /** On animation state changed */
        public void onAnimationStateChanged(AnimationState oldState, AnimationState newState);

        public void onAnimationRepeatChanged(int loop);

        /** On animation start */
        public void onStart();

        /** On animation pause */
        public void onPause();

        /** On animation resume */
        public void onResume();

        /** On animation stop */
        public void onStop();
    }

    /** Runtime exception */
    public static class AnimationException extends RuntimeException {
        private static final long serialVersionUID = -9223173061070324285L;

        public AnimationException(String msg) {
            super(msg);
        }
    }

    // ----------------------------------------------------------------
    // Base Animation
    // ----------------------------------------------------------------
    protected float beginTime;
    protected float localRunTime;
    protected float totalRunTime;
    protected float animDuration;
    protected int animRepeat;
    protected int repeatTimes;
    protected AnimationState state = AnimationState.Stopped;
    protected AnimationGroup parent;
    protected IAnimationListener listener = null;
    protected boolean disabled = false;

    public BaseAnimation() {
        // Default constructor means repeat forever; duration stays 0 until set.
        animRepeat = -1;
    }

    public BaseAnimation(float duration, int repeat) {
        animDuration = duration;
        animRepeat = repeat;
    }

    /** Get the parent animation group */
    public AnimationGroup getParent() {
        return parent;
    }

    /** Set repeat play count, -1 means repeat forever */
    public void setRepeatCount(int c) {
        animRepeat = c;
    }

    /** Get repeat play count, -1 means repeat forever */
    public int getRepeatCount() {
        return animRepeat;
    }

    /** Get current repeat count, start with zero */
    public int getCurrentRepeat() {
        return repeatTimes;
    }

    /**
     * Called on each completed round; subclasses override to rewind per-round state.
     */
    public void changeRepeat(int loop) {
        repeatTimes = loop;
        if (listener != null) listener.onAnimationRepeatChanged(loop);
    }

    /** Set animation's duration */
    public void setDuration(float t) {
        animDuration = t;
    }

    /** Return animation round duration time value */
    public float getDuration() {
        return animDuration;
    }

    /** Return animation total duration (repeat times included) */
    public float getTotalDuration() {
        // Forever yields -1; otherwise one round times the count, e.g. 0.5 s with repeat 4 gives
        // 2.0 s.
        return animRepeat == -1 ? -1.0f : animDuration * animRepeat;
    }

    /** Disable this animation, and will stop this animation (never start any more) */
    public void disable() {
        disabled = true;
        stop();
    }

    /** Enable and start the animation */
    public void enable() {
        disabled = false;
        start();
    }

    /** Check if the animation is disabled */
    public boolean isDisabled() {
        return disabled;
    }

    /** Get current local runtime */
    public float getCurrentLocalTime() {
        return localRunTime;
    }

    /** Get current total runtime */
    public float getCurrentTime() {
        return totalRunTime;
    }

    /** Start the animation */
    public final void start() {
        if (!disabled) {
            startImpl();
        }
    }

    /**
     * Reset comes before the state change so listeners see zeroed times in onStart.
     */
    protected void startImpl() {
        reset();
        changeAnimtionState(AnimationState.Running);
    }

    /** Stop the animation, call onStop() callback function */
    public void stop() {
        if (state != AnimationState.Stopped) {
            changeAnimtionState(AnimationState.Stopped);
        }
    }

    /** Stop the animation, do not call onStop() callback function */
    public void stopWidthOutCallback() {
        // Sets the state directly so neither onStateChanged nor onStop fires.
        if (state != AnimationState.Stopped) {
            state = AnimationState.Stopped;
        }
    }

    /** Pause the animation */
    public void pause() {
        // Pausing while already paused is a no-op; pausing a stopped animation throws.
        if (!disabled) {
            if (state != AnimationState.Paused) {
                if (state == AnimationState.Running) {
                    changeAnimtionState(AnimationState.Paused);
                } else {
                    throw new AnimationException("pause animation in error state: "
                            + state);
                }
            }
        }
    }

    /** Resume the animation */
    public void resume() {
        // Resuming while running is a no-op; resuming a stopped animation throws.
        if (!disabled) {
            if (state != AnimationState.Running) {
                if (state == AnimationState.Paused) {
                    changeAnimtionState(AnimationState.Running);
                } else {
                    throw new AnimationException("resume animation in error state: "
                            + state);
                }
            }
        }
    }

    /** Reset the animation */
    public void reset() {
        localRunTime = 0.0f;
        totalRunTime = 0.0f;
        repeatTimes = 0;
    }

    /** Set animation listener */
    public void setAnimationListener(IAnimationListener listener) {
        this.listener = listener;
    }

    /** Get animation state */
    public AnimationState getState() {
        return state;
    }

    /** Callback function for animation state change notification */
    protected void changeAnimtionState(AnimationState newState) {
        // The generic state callback fires before the specific start/resume/pause/stop callback.
        AnimationState oldState = state;
        state = newState;
        if (listener != null) {
            listener.onAnimationStateChanged(oldState, state);
            switch (newState) {
            case Running:
                // Running after Paused is reported as a resume; from any other state it is a
                // start.
                if (oldState == AnimationState.Paused) {
                    listener.onResume();
                } else {
                    listener.onStart();
                }
                break;
            case Paused:
                listener.onPause();
                break;
            case Stopped:
                listener.onStop();
                break;
            }
        }
    }

    /** Update animation state */
    public final void update(float dt) {
        // Time only advances while Running, so paused time is not counted.
        if (state == AnimationState.Running) {
            updateImpl(dt);
        }
    }

    /** Update current animation to screen state at the current moment */
    protected void updateImpl(float dt) {
        totalRunTime += dt;
        localRunTime += dt;
        // On overrun only one duration is subtracted per update; a dt longer than a round leaves
        // extra time for the next update.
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
        act(dt);
    }

    /** Update current animation to screen state at the current moment */
    protected void act(float dt) {}
}
