/*
 * Runs a group of child animations side by side. Each lifecycle call (start, update, stop, pause,
 * resume, reset) first runs the group's inherited handling, then forwards the same call to every
 * child in index order. The group's duration is the longest child duration.
 */
package com.calvitor.fa.animation;

/**
 * class ParallelAnimation 所有动画并行执行
 */
public class ParallelAnimation extends AnimationGroup {

	public ParallelAnimation() {
		super();	
	}
	/**
	 * 
	 * @param duration
	 *            动画时常
	 * @param repeat
	 *            重复次数
	 */
	public ParallelAnimation(float duration, int repeat) {
		super(duration,repeat);
	}

	@Override
	public void updateImpl(float dt) {
		super.updateImpl(dt);	
		int size = getAnimationCount();
		for (int i = 0; i < size; ++i) {
			BaseAnimation anim = getAnimation(i);
			anim.update(dt);
		}
	}

	@Override
	protected void startImpl() {
		super.startImpl();
		
		int size = getAnimationCount();
		for (int i = 0; i < size; ++i) {
			BaseAnimation anim = getAnimation(i);
			anim.start();
		}
	}

	@Override
	public void stop() {
		super.stop();
		int size = getAnimationCount();
		for (int i = 0; i < size; ++i) {
			BaseAnimation anim = getAnimation(i);
			anim.stop();
		}
	}

	@Override
	public void pause() {
		super.pause();
		int size = getAnimationCount();
		for (int i = 0; i < size; ++i) {
			BaseAnimation anim = getAnimation(i);
			anim.pause();
		}
	}

	@Override
	public void resume() {
		super.resume();
		int size = getAnimationCount();
		for (int i = 0; i < size; ++i) {
			BaseAnimation anim = getAnimation(i);
			anim.resume();
		}
	}

	@Override
	public void reset() {
		super.reset();
		int size = getAnimationCount();
		for (int i = 0; i < size; ++i) {
			BaseAnimation anim = getAnimation(i);
			anim.reset();
		}
	}

	@Override
	protected float calculateAnimationDuration() {		
		int size = getAnimationCount();
		float maxDuration = 0;
		for (int i = 0; i < size; ++i) {
			BaseAnimation anim = getAnimation(i);
			float duration = 0;
			if(anim.getRepeatCount()==-1){
				duration=anim.getDuration();
			}else{
				duration = anim.getTotalDuration();
			}
			if (duration > maxDuration) {
				maxDuration = duration;
			}
		}	
		return maxDuration;
	}

}
