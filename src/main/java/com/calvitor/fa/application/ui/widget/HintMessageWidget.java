/*
 * Shows a message over a full-scene backdrop in one of three styles and animates it with the
 * shared tween manager. showHint stores the style, sets the text, shows and lays out the widget,
 * then starts that style's animation. windHint moves a flipped arrow beside the text, defauleHint
 * blinks the widget a fixed number of times, and foreverHint blinks until hideHint is called. Each
 * animation start and hideHint first kill the tweens on both the widget and the arrow, so a new
 * hint never runs on top of an old one.
 */
package com.calvitor.fa.application.ui.widget;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.equations.Linear;

import com.calvitor.fa.base.HUB;
import com.calvitor.fa.font.FontManager;
import com.calvitor.fa.font.ttf.DrawPrefference;
import com.calvitor.fa.font.ttf.FontStyle;
import com.calvitor.fa.font.ttf.frame.PlainText;
import com.calvitor.fa.scene.flat.SceneNode;
import com.calvitor.fa.scene.flat.Sprite;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.ImageView;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

/** 提示框，可以在场景中间提示用户，或者显示某个物体的作用信息 */
public class HintMessageWidget extends AbstractWidget
{
	/**
	 * Sized to the scene view at construction; every layout style positions its parts against it.
	 */
	private ImageView bg;
	/**
	 * Set by showHint and read by layoutSelf, so it must be stored before layout runs.
	 */
	private HintMsgStyle hintStyle;
	private Sprite hintArrow;
	private Sprite hintTextBg;
	private PlainText hintText;
	
	public enum HintMsgStyle
	{
		windHint, defauleHint, foreverHint
	}
	
	public HintMessageWidget()
	{
		this.bg = new ImageView(HUB.sceneViewManager.getWidth(), HUB.sceneViewManager.getHeight());
		this.hintStyle = HintMsgStyle.defauleHint;
		this.hintArrow = new Sprite("ui/guide/bg2");
		this.hintTextBg = new Sprite("ui/guide/bg");
		DrawPrefference prefference = new DrawPrefference();
		prefference.setLineWrap(true);
		// Text wraps 10 units short of the text background's width, so the lines stay within it.
		prefference.setWrapedWidth(hintTextBg.getWidth() - 10);
		prefference.setLineMargin(25);
		this.hintText = FontManager.getInstance().getTextPool().getPlainText(new FontStyle("comic_0", 20, false, 0xffffffff),prefference);
		
		this.hintArrow.setVisible(false);
		this.addChild(bg);
		this.addChild(hintTextBg);
		this.addChild(hintArrow);
		this.addChild(hintText);
		this.setVisible(false);
	}
	
	@Override
	protected void layoutSelf()
	{
		super.layoutSelf();
		switch (hintStyle)
		{
		case windHint:
			// The arrow sits 20 to the right of the backdrop's top-left corner and 70 along the
			// negative y axis, and the text background sits 5 to the arrow's right.
			LayoutUtil.layout(hintArrow,AlignType.LEFT_TOP,bg,AlignType.LEFT_TOP,20,-70);
			LayoutUtil.layout(hintTextBg,AlignType.LEFT_TOP,hintArrow,AlignType.RIGHT_TOP,5,0);
			LayoutUtil.layout(hintText, AlignType.CENTER, hintTextBg, AlignType.CENTER);
			break;
		case defauleHint:
			LayoutUtil.layout(hintTextBg, AlignType.CENTER, bg, AlignType.CENTER);
			LayoutUtil.layout(hintText, AlignType.CENTER, hintTextBg, AlignType.CENTER);
			break;
		case foreverHint:
			LayoutUtil.layout(hintTextBg, AlignType.CENTER, bg, AlignType.CENTER);
			LayoutUtil.layout(hintText, AlignType.CENTER, hintTextBg, AlignType.CENTER);
			break;
		default:
			break;
		}
		
	}
	
	public void showHint(HintMsgStyle style, String hintValue)
	{
		hintStyle = style;
		hintText.setText(hintValue);
		this.setVisible(true);
		// Layout runs after the style is stored so that layoutSelf uses the new arrangement.
		layout();
		switch (hintStyle)
			{
			case windHint:
				hintArrow.setVisible(true);
				// A y scale of -1 flips the arrow vertically. The second layout places it with the
				// flip applied, and the wind animation takes that fresh position as its base, so
				// offsets do not build up over repeated calls.
				hintArrow.setScale(1.0f,-1.0f);
				layout();
				startWindHintAnimation();
				break;
			case defauleHint:
				hintArrow.setVisible(false);
				startDefaultAnimation();
				break;
			case foreverHint:
				hintArrow.setVisible(false);
				startForeverAnimation();
				break;
			default:
				break;
			}
	}

	/**
	 * Stops tweens on this widget and on hintArrow.
	 */
	public void hideHint()
	{
		HUB.tweenManager.killTarget(this);
		HUB.tweenManager.killTarget(hintArrow);
		this.setVisible(false);
	}
	
	private void startDefaultAnimation()
	{
		HUB.tweenManager.killTarget(this);
		HUB.tweenManager.killTarget(hintArrow);
		// With a 1 s step and a count of 3, the sequence plays once and then repeats three times,
		// giving four 2 s blinks before COMPLETE hides the hint.
		createDefaultAnimation(this, 1.0f, 3)
		.setCallback(new TweenCallback()
		{	
			@Override
			public void onEvent(int type, BaseTween<?> source)
			{
				// Callback fires on all events through trigger mask ANY, but only COMPLETE hides the
				// hint.
				if(type == TweenCallback.COMPLETE)
				{
					hideHint();
				}
			}
		})
		.setCallbackTriggers(TweenCallback.ANY)
		.start(HUB.tweenManager);
	}

	
	private void startForeverAnimation()
	{
		HUB.tweenManager.killTarget(this);
		HUB.tweenManager.killTarget(hintArrow);
		// A repeat count of -1 is the tween engine's infinite repeat, so no callback is set and
		// only hideHint stops this blink.
		createDefaultAnimation(this, 1.0f, -1).start(HUB.tweenManager);
	}

	/** 创建闪烁动画 */
	private Timeline createDefaultAnimation(SceneNode target, float delay, int repeatCount)
	{
		// Opacity goes from 0.98 to 0.2 over delay seconds each way; one blink cycle takes 2
		// × delay.
		return Timeline.createSequence()
		.push(Tween.to(target, SceneNode.SceneNodeAccessor.OPACITY, delay).target(0.98f).ease(Linear.INOUT))
		.push(Tween.to(target, SceneNode.SceneNodeAccessor.OPACITY, delay).target(0.2f).ease(Linear.INOUT)).repeat(repeatCount, 0.0f);
	}
	

	private void startWindHintAnimation()
	{
		HUB.tweenManager.killTarget(hintArrow);
		HUB.tweenManager.killTarget(this);
		// The outer sequence is not repeated, so its END fires once, after every repeat of the
		// nested arrow timeline.
		Timeline.createSequence()
		.push(createWindArrowAnimation(hintArrow, 1.0f, 3, hintArrow.getPostion().y - 140,hintArrow.getPostion().y - 70))
		.setCallback(new TweenCallback()
		{
			@Override
			public void onEvent(int type, BaseTween<?> source)
			{
				if(type == TweenCallback.END)
				{
					hideHint();
				}
			}
		})
		.setCallbackTriggers(TweenCallback.ANY)
		.start(HUB.tweenManager);
	}

	/** 创建上下移动动画 */
    private Timeline createWindArrowAnimation(SceneNode target, float delay, int repeatCount, float startY, float endY)
    {
    	// Tween.set snaps the arrow to startY, then it moves to endY and back over delay each way.
    	// For example, from a laid-out y of 500 it jumps to 360, moves to 430 and returns to 360.
    	Timeline timeLine = Timeline.createSequence()
        .push(Tween.set(target, SceneNode.SceneNodeAccessor.POSITION_Y).target(startY))
        .push(Tween.to(target, SceneNode.SceneNodeAccessor.POSITION_Y, delay).target(endY).ease(Linear.INOUT))
        .push(Tween.to(target, SceneNode.SceneNodeAccessor.POSITION_Y, delay).target(startY).ease(Linear.INOUT)).repeat(repeatCount, 0.0f);
        return timeLine;
    }

}
