/*
 * Plays a key-frame animation on a Sprite target. Each update advances the run-time counters,
 * steps frameIndex past any finished segments, then interpolates position, scale, rotation and
 * alpha linearly between the current key frame and the next. Key frames must be added in ascending
 * time order, and there must be at least two, since every segment also reads frameIndex + 1. The
 * last key frame only closes the final segment.
 */
package com.calvitor.fa.animation;

import com.calvitor.fa.math.Vector2f;
import com.calvitor.fa.scene.flat.Sprite;

import java.util.ArrayList;

public class NodeAnimation extends SceneNodeAnimation {

	protected int frameIndex;
	protected float frameRunTime;

	protected ArrayList<KeyFrame> keyFrames = new ArrayList<KeyFrame>();

	/**
	 * Name of the target's texture, refreshed on each update while the target has one.
	 */
	String key = null;

	public NodeAnimation(float duration, int repeat) {
		super(duration, repeat);
	}

	public void addKeyFrame(KeyFrame frame) {
		keyFrames.add(frame);
	}

	public KeyFrame getKeyFrame(int index) {
		return index >= 0 && index < keyFrames.size() ? keyFrames.get(index)
				: null;
	}

	@Override
	public void updateImpl(float dt) {
		totalRunTime += dt;
		localRunTime += dt;
		frameRunTime += dt;
		// The target is cast to Sprite here and in act(), so a target of any other node type
		// throws ClassCastException.
		if (((Sprite) target).getTexture() != null) {
			key = ((Sprite) target).getTexture().getName();
		}

		moveToNextFrame();
		act();

	}

	/**
	 * Worked example: with key frames at 0, 1 and 2 and localTime 1.5, frame 2 is the first match,
	 * so frameIndex becomes 1 and frameRunTime 0.5; if no frame reaches localTime, both fields
	 * stay unchanged.
	 */
	protected void setFrameInfoFromLocalTime(float localTime) {
		int size = keyFrames.size();
		for (int i = 0; i < size; i++) {
			KeyFrame frame = keyFrames.get(i);
			// The first frame at or after localTime closes the segment, so the current frame is
			// the one before it; a match at index 0 keeps frame 0 as the current frame.
			if (frame.time >= localTime) {
				frameIndex = Math.max(i - 1, 0);
				frameRunTime = localTime
						- keyFrames.get(frameIndex).time;
				break;
			}
		}
	}

	private boolean moveToNextFrame() {
		while (true) {

			float frameDuration = getKeyFrame(frameIndex + 1).time
					- getKeyFrame(frameIndex).time;

			// Loops so one large dt can skip several segments: with frames at 0, 0.5 and 1,
			// frameRunTime 0.7 at index 0 moves to index 1 with 0.2 left.
			if (frameRunTime >= frameDuration) {
				frameIndex++;
				frameRunTime -= frameDuration;

				// The last key frame only ends a segment, so reaching it wraps to frame 0 and
				// counts one repeat; animRepeat -1 loops forever, else it plays animRepeat rounds.
				if (frameIndex >= keyFrames.size() - 1) {
					frameIndex = 0;
					repeatTimes++;
					// The leftover time carries into the new round.
					localRunTime = frameRunTime;
					if (animRepeat == -1 || repeatTimes < animRepeat) {
						moveToNextFrame();
					} else {
						stop();
						return false;
					}

				}
			} else {
				// Animation continues.
				break;
			}

		}

		return true;
	}

	@Override
	public void act() {
		KeyFrame curFrame = getKeyFrame(frameIndex);
		KeyFrame nextFrame = getKeyFrame(frameIndex + 1);

		if (((Sprite) target).getTexture() != null) {
			// With a texture the y centre is flipped against the height: width 100, height 50 and
			// centre (25, 10) give anchor (0.25, 0.8).
			target.setAnchorPoint(curFrame.ceneter.x / target.getWidth(),
					(target.getHeight() - curFrame.ceneter.y) / target.getHeight());
		}else{
			target.setAnchorPoint(curFrame.ceneter.x / target.getWidth(),0-curFrame.ceneter.y / target.getHeight());
		}

		// Fraction of the current segment elapsed: frames at 1 and 3 with frameRunTime 0.5 give
		// 0.25.
		float changeAmnt = frameRunTime / (nextFrame.time - curFrame.time);
		Vector2f tempV = Vector2f.getTemp();

		tempV.interpolate(curFrame.position, nextFrame.position, changeAmnt);
		target.setPosition(tempV);
		tempV.interpolate(curFrame.scale, nextFrame.scale, changeAmnt);
		target.setScale(tempV);
		Vector2f.releaseTemp(tempV);
		float rotation = interpolate(curFrame.rotation, nextFrame.rotation,
				changeAmnt);
		target.setRotation(rotation);

		float alpha = interpolate(curFrame.alpha, nextFrame.alpha, changeAmnt);

		// An alpha of exactly 0 hides the node instead of setting alpha.
		if (alpha == 0) {
			target.setVisible(false);
		} else {
			target.setVisible(true);
			target.setAlpha(alpha);
		}
	}

	@Override
	public void reset() {
		super.reset();
		frameIndex = 0;
		frameRunTime = 0f;

		// A disabled animation hides its target instead of applying frame 0.
		if (disabled) {
			target.setVisible(false);
		} else {
			act();
		}
	}

	protected String getDebugKey() {
		return target != null && target.getTexture() != null ? target
				.getTexture().getName() : null;
	}

	/**
	 * Linear blend: amount 0 gives a, 1 gives b, 0.5 the midpoint.
	 */
	protected float interpolate(float a, float b, float amount) {
		return (1.0f - amount) * a + b * amount;
	}
}
