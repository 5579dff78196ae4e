/*
 * Computes a vertical scroll bar's thumb from the viewport length, the container length and the
 * content's top position. The constructor anchors the optional background and the thumb at bottom
 * center and sizes the bar to the background width, or thumb width plus 2, by viewLength.
 * updateBar stores new lengths and a position and calls updateBarImpl, which shortens the thumb
 * and pins it to an end once the position passes either limit. When auto-hide is on, showThumb and
 * hideThumb share the state field with the END callbacks of their fade tweens.
 */
package com.calvitor.fa.ui;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;

import com.calvitor.fa.base.HUB;
import com.calvitor.fa.scene.IAnimationView.ViewState;
import com.calvitor.fa.scene.flat.SceneNode;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

/**
 * 垂直滚动条<p>
 * thumb 的长度和位置根据视口长度与容器长度的比例计算。
 */
public class ScrollBar extends SceneNode {
	/**
	 * Horizontal offset passed to every thumb layout; it stays 0 until setXMargine is called.
	 */
	private float margineX;
	/**
	 * Inset at both the top and bottom of the track; it is subtracted twice in
	 * getMaxForgroundLength.
	 */
	private float margineY;
	private SceneNode background;
	private SceneNode thumb;
	
	private boolean isAutoHideThumb; 
	
	/** 视口区域的长度 **/
	private float viewLength;
	
	/** 容器的长度 **/
	private float containerLength;
	/**
	 * Starts at Float.MAX_VALUE so the first one-argument updateBar call is not skipped as
	 * unchanged.
	 */
	private float topPosition = Float.MAX_VALUE;
	/**
	 * Shown, hidden, or fading in or out; the fade states make repeated calls return early.
	 */
	private ViewState state = null;
	{
		// Runs before the constructor body, so the constructor always takes the shown branch;
		// auto-hide can only be turned on later through isAutoHideThumb.
		isAutoHideThumb = false;
	}
	public ScrollBar(SceneNode background,SceneNode foreground,float viewLength,float containerLength,float margine){
		this.background = background;
		this.thumb = foreground;
		
		this.viewLength = viewLength;
		this.containerLength = containerLength;
		this.margineY = margine;
		//锚点设在底部中间
		if(background != null)
		{
			background.setAnchorPoint(0.5f, 0);
			this.addChild(background);
		}
		// The thumb is required, but background may be null, which is why it is checked above.
		foreground.setAnchorPoint(0.5f, 0);
		this.addChild(foreground);
		
		
		//set size 
		if(this.background != null){
			this.setWidthHeight(this.background.getWidth(), viewLength);
			LayoutUtil.layoutToParent(this.background, AlignType.CENTER_BOTTOM, AlignType.CENTER_BOTTOM);
		}
		else{
			this.setWidthHeight(thumb.getWidth() + 2, viewLength);
			
		}
		if(isAutoHideThumb){
			state = ViewState.STATE_HIDDEN;
			thumb.setVisible(false);
		}
		else{
			state = ViewState.STATE_SHOWN;
			thumb.setVisible(true);
		}
		
	}
	
	public ScrollBar(SceneNode foreground,float viewLength,float containerLength,float margine){
		this(null,foreground,viewLength,containerLength,margine);
	}
	
	public void showThumb(){
		// A thumb marked shown but made invisible by updateBarImpl passes this guard and is made
		// visible again.
		if((state == ViewState.STATE_SHOWN && thumb.isVisible()) || state == ViewState.STATE_IN_SHOW)
			return ;
		
		if(isAutoHideThumb){
			HUB.tweenManager.killTarget(thumb);
			
			thumb.setVisible(true);
			thumb.setAlpha(0f);
			
			Tween.to(thumb, SceneNode.SceneNodeAccessor.OPACITY, .3f)
			.target(1f)
			.setCallback(new TweenCallback() {
				
				@Override
				public void onEvent(int type, BaseTween<?> source) {
					if(type == TweenCallback.END){
						thumb.setVisible(true);
						state = ViewState.STATE_SHOWN;
					}
				}
			}).setCallbackTriggers(TweenCallback.ANY_BACKWARD | TweenCallback.BEGIN
					| TweenCallback.COMPLETE | TweenCallback.ANY_FORWARD
					| TweenCallback.BACK_BEGIN | TweenCallback.BACK_COMPLETE
					| TweenCallback.START | TweenCallback.END).start(HUB.tweenManager);
			
			
			// Set after start; the END callback fires on a later tween manager update and moves
			// the state to SHOWN.
			state = ViewState.STATE_IN_SHOW;
		}
		else{
			thumb.setVisible(true);
			thumb.setAlpha(1f);
			state = ViewState.STATE_SHOWN;
		}
	}
	
	public void hideThumb(){
		if((state == ViewState.STATE_HIDDEN && !thumb.isVisible()) || state == ViewState.STATE_IN_HIDE)
			return ;
		
		// Without auto-hide this method does nothing, so the thumb stays visible.
		if(isAutoHideThumb){
			HUB.tweenManager.killTarget(thumb);
			
			thumb.setVisible(true);
			thumb.setAlpha(1f);
			
			Tween.to(thumb, SceneNode.SceneNodeAccessor.OPACITY, .3f)
			.target(0f)
			.setCallback(new TweenCallback() {
				
				@Override
				public void onEvent(int type, BaseTween<?> source) {
					if(type == TweenCallback.END){
						thumb.setVisible(false);
						state = ViewState.STATE_HIDDEN;
					}
				}
			}).setCallbackTriggers(TweenCallback.ANY_BACKWARD | TweenCallback.BEGIN
					| TweenCallback.COMPLETE | TweenCallback.ANY_FORWARD
					| TweenCallback.BACK_BEGIN | TweenCallback.BACK_COMPLETE
					| TweenCallback.START | TweenCallback.END).start(HUB.tweenManager);
			
			
			state = ViewState.STATE_IN_HIDE;
		}
	}
	
	public SceneNode getThumb(){
		return thumb;
	}
	
	public void showBackground(){
		background.setVisible(true);
	}
	
	public void hideBackground(){
		background.setVisible(false);
	}
	
	public void isAutoHideThumb(boolean isauto){
		// Turning auto-hide off forces the thumb fully shown; turning it on does not hide the
		// thumb until hideThumb is called.
		this.isAutoHideThumb = isauto;
		if(!this.isAutoHideThumb)
			showThumb();
	}
	
	public void setXMargine(float xMargine){
		this.margineX = xMargine;
	}
	
	/**
	 * 设置滚动条显示区域的大小，同时会修改滚动条本身的大小
	 * @param length
	 */
	public void setViewLength(float length){
		// Only the height changes; the bar keeps its width.
		viewLength = length;
		setHeight(length);
		if(background != null){
			background.setHeight(viewLength);
			LayoutUtil.layoutToParent(background, AlignType.CENTER_BOTTOM, AlignType.CENTER_BOTTOM);
		}
	}
	
	/**
	 * 设置滚动条容器的大小
	 * @param length
	 */
	public void setContainerLength(float length){
		containerLength = length;
	}
	
	public void updateBar(float viewLength,float containerLength,float topPosition){
		// Always redraws, unlike the one-argument overload, which skips a position equal to the
		// last one drawn.
		this.setViewLength(viewLength);
		this.setContainerLength(containerLength);
		this.updateBarImpl(topPosition);
	}
	
	public void updateBar(float xPosition){
		if(topPosition != xPosition)
			updateBarImpl(xPosition);
	}
	
	protected void updateBarImpl(float yPosition){
		// Returning before any division avoids dividing by zero; topPosition stays unchanged, so
		// the same position later still redraws.
		if(containerLength == 0){
			this.thumb.setVisible(false);
			return ;
		}
		// With auto-hide on, visibility is left to showThumb and hideThumb.
		if(!this.thumb.isVisible() && !isAutoHideThumb)
			this.thumb.setVisible(true);
		
		this.topPosition = yPosition;

		//tcontGap 表示视口中容器可见部分的长度
		if(yPosition < 0){
			// With viewLength 100, containerLength 400 and margineY 5 the track is 90; position
			// -20 leaves 80 visible, giving a thumb of 80/400*90 = 18 pinned to the top.
			float tcontGap = viewLength + yPosition;
			float tLength = tcontGap / containerLength * this.getMaxForgroundLength();
			
			this.thumb.setHeight(tLength);
			LayoutUtil.layoutToParent(this.thumb,  AlignType.CENTER_TOP, AlignType.CENTER_TOP,margineX, -margineY);
		}
		else if( (yPosition - containerLength) > -viewLength){
			//bottom draw
			float tcontGap = containerLength - yPosition;
			float tLength = tcontGap / containerLength * this.getMaxForgroundLength();
			
			this.thumb.setHeight(tLength);
			LayoutUtil.layoutToParent(this.thumb,  AlignType.CENTER_BOTTOM, AlignType.CENTER_BOTTOM,margineX, margineY);
		}
		else{
			// Position 100 gives a thumb of 100/400*90 = 22.5 and an offset of -22.5, so it sits
			// 27.5 below the top; at 300 its bottom reaches 5 above the bar's bottom.
			float thumbWidth =  viewLength / containerLength * this.getMaxForgroundLength();
			this.thumb.setHeight(thumbWidth);
			
			float thumbPositionY = -yPosition / containerLength * this.getMaxForgroundLength();
				
			LayoutUtil.layoutToParent(this.thumb, AlignType.CENTER_TOP, AlignType.CENTER_TOP,margineX, -margineY + thumbPositionY);
		}
	}
	
	public float getMaxForgroundLength(){
		// This is zero or negative once twice margineY reaches viewLength.
		return viewLength - margineY * 2;
	}

}
