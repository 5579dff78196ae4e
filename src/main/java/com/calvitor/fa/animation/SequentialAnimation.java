/*
 * Plays child animations one after another. Update drives only the current child; when that child
 * reports Stopped, the next one is started, or the whole group stops after the last. currAnimation
 * starts as null and is set only by reset() or changeCurrentAnimation(), while startImpl and
 * updateImpl dereference it.
 */
package com.calvitor.fa.animation;

/**
 * class SequentialAnimation 所有动画顺序执行
 */
public class SequentialAnimation extends AnimationGroup {

	protected BaseAnimation currAnimation = null;
	protected int currAnimationIndex = 0;

	/**
	 * @param duration
	 *            动画时常
	 * @param repeat
	 *            重复次数
	 */
	public SequentialAnimation(float duration, int repeat) {
		super(duration, repeat);
	}

	@Override
	public void updateImpl(float dt) {
		super.updateImpl(dt);

		currAnimation.update(dt);

		// The next child is only started here, so it receives no time until the following update.
		if (currAnimation.getState() == AnimationState.Stopped) {
			currAnimationIndex++;

			if (currAnimationIndex > this.getAnimationCount() - 1) {
				this.stop();
			} else {
				changeCurrentAnimation();
			}
		}
	}

	protected void changeCurrentAnimation() {
		BaseAnimation oldAnim = currAnimation;

		currAnimation = getAnimation(currAnimationIndex);
		currAnimation.start();

		// Only listeners implementing ISequentialAnimationListener hear about the switch; oldAnim
		// is the child that just stopped.
		if (this.listener != null
				&& listener instanceof ISequentialAnimationListener) {
			((ISequentialAnimationListener) this.listener)
					.onCurrentAnimationChanged(oldAnim, currAnimation);
		}
	}

	@Override
	public void reset() {
		super.reset();
		currAnimationIndex = 0;
		currAnimation = getAnimation(currAnimationIndex);
		currAnimation.start();
	}

	@Override
	protected void startImpl() {
		super.startImpl();
		currAnimation.start();
	}

	@Override
	public void stop() {
		super.stop();
		if (currAnimation != null) {
			currAnimation.stop();
		}
	}

	public BaseAnimation getCurrentAnimation() {
		return currAnimation;
	}

	public static interface ISequentialAnimationListener extends
			IAnimationListener {
		public abstract void onCurrentAnimationChanged(
				BaseAnimation oldAnimation, BaseAnimation newAnimation);
	}

	@Override
	protected float calculateAnimationDuration() {
		// Sum of each child's total duration: children of 1.5 and 2 give 3.5.
		int size = this.getAnimationCount();
		float totalDuration = 0;
		for (int i = 0; i < size; ++i) {
			BaseAnimation anim = getAnimation(i);
			totalDuration += anim.getTotalDuration();
		}
		return totalDuration;
	}
}
