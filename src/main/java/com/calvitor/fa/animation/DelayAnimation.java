/*
 * A one-repeat group of zero initial duration. delay(t) appends a one-repeat BaseAnimation of
 * length t and returns it.
 */
package com.calvitor.fa.animation;

public class DelayAnimation extends SequentialAnimation{
	
	public DelayAnimation(){
		super(0.0f, 1);
	}
	
	public BaseAnimation delay(float t){
		BaseAnimation delayAnim = new BaseAnimation(t, 1);
		this.addAnimation(delayAnim);
		return delayAnim;
	}
}
