/*
 * Builds a bitmap button that also carries a progress bar, a centered power sprite and a hidden,
 * centered effect sprite, which the constructor adds as children in that order. Rect selects the
 * two-texture bar and Circle a circular bar masked at the front; both start at 0 percent.
 * updateEffect picks the power texture by whether the bar is exactly full, the show/hide methods
 * drive the effect through the shared HUB tween manager, and disableButton/enableButton retexture
 * the button and the bar together.
 */
package com.calvitor.fa.ui;

import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.equations.Linear;

import com.calvitor.fa.base.HUB;
import com.calvitor.fa.scene.flat.SceneNode;
import com.calvitor.fa.scene.flat.Sprite;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

public class ProgressBarButton extends BitmapButton {
	private ProgressBar progressBar;
	private Sprite fullEffect;
	private Sprite _powImageView;
	
	public ProgressBarButton(String defTex, String pressedTex, String barBg,
			String barFg, ProgressBar.ProgressType type) {
		super(defTex,pressedTex);

		// A null type makes this enum switch throw NullPointerException; only Rect and Circle
		// assign progressBar.
		switch(type){
		case Rect:
			progressBar = new ProgressBar(barBg,barFg);
			progressBar.setPercent(0);
			this.addChild(progressBar);
			break;
		case Circle:
			progressBar = new ProgressBar(barBg,barFg,type,ProgressBar.MaskType.MaskFront);
			progressBar.setPercent(0);
			this.addChild(progressBar);
			break;
		}
		
		addPowSprite();
		addFullEffectSprite();
	}
	
	public void addFullEffectSprite(){
		fullEffect = new Sprite("ui/main/pow_3ok");
		fullEffect.setAnchorPoint(0.5f, 0.5f);
		fullEffect.setVisible(false);
		addChild(fullEffect);
		
		LayoutUtil.layoutToParent(fullEffect, AlignType.CENTER, AlignType.CENTER);
	}
	
	public void addPowSprite(){
		_powImageView = new Sprite("ui/battle/pow_4");
		this.addChild(_powImageView);
		
		LayoutUtil.layoutToParent(_powImageView, AlignType.CENTER, AlignType.CENTER);
	}
	
	public ProgressBar getProgressBar(){
		return progressBar;
	}
	
	public void showFullEffect(){
		// The visibility guard stops repeated calls from restarting a running effect; killTarget
		// clears tweens left from an earlier show, and the sequence sets scale back to 1 in case a
		// hide stopped it mid-pulse.
		if(!fullEffect.isVisible()){
			
			HUB.tweenManager.killTarget(fullEffect);
			fullEffect.setVisible(true);
			
			// Scale pulse from 1 to 1.2 and back over one second, then an endless-looking yoyo of
			// opacity toward 0 over one second each way.
			Timeline.createSequence()
			.push(Tween.set(fullEffect, SceneNode.SceneNodeAccessor.SCALE_XY).target(1.f,1.f))
			.push(Tween.to(fullEffect, SceneNode.SceneNodeAccessor.SCALE_XY, .5f).target(1.2f,1.2f))
			.push(Tween.to(fullEffect, SceneNode.SceneNodeAccessor.SCALE_XY, .5f).target(1.f,1.f))
			.push(Tween.to(fullEffect, SceneNode.SceneNodeAccessor.OPACITY, 1f).target(0f).ease(Linear.INOUT).repeatYoyo(10000, 0f))
			.start(HUB.tweenManager);
			}
	}
	
	public void hideFullEffect(){
		// Scale and opacity stay wherever the tweens stopped; the next showFullEffect passes its
		// guard because the sprite is now invisible.
		fullEffect.setVisible(false);
		HUB.tweenManager.killTarget(fullEffect);
	}
	
	public void updateEffect(){
		// Exact float comparison: only a percent of exactly 1 gives pow_5, so 0.999 still shows
		// pow_4.
		if(getProgressBar().getPercent() == 1)
    		_powImageView.setTexture(HUB.textureManager.getTextureByName("ui/battle/pow_5"));
    	else
    		_powImageView.setTexture(HUB.textureManager.getTextureByName("ui/battle/pow_4"));
	}
	
	public void disableButton(){
		// All three button states get the same texture, so pressing a disabled button shows no
		// change.
		mDefaultSprite.setTexture(HUB.textureManager
				.getTextureByName("ui/battle/pow_1not"));
		this.mPressedSprite.setTexture(HUB.textureManager
				.getTextureByName("ui/battle/pow_1not"));
		mDisabledSprite.setTexture(HUB.textureManager
				.getTextureByName("ui/battle/pow_1not"));
		
		// Bar children 0 and 1 get the dimmed textures, then the progress part is flagged dirty;
		// enableButton takes the same steps to restore them.
		progressBar.getChild(0).setTexture(HUB.textureManager.getTextureByName("ui/battle/pow_2not"));
		progressBar.getChild(1).setTexture(HUB.textureManager.getTextureByName("ui/battle/pow_3not"));
		progressBar.getProgress().setDirtyFlag();
	}
	
	public void enableButton(){
		
		mDefaultSprite.setTexture(HUB.textureManager
				.getTextureByName("ui/battle/pow_1"));
		this.mPressedSprite.setTexture(HUB.textureManager
				.getTextureByName("ui/battle/pow_1"));
		mDisabledSprite.setTexture(HUB.textureManager
				.getTextureByName("ui/battle/pow_1"));
		
		progressBar.getChild(0).setTexture(HUB.textureManager.getTextureByName("ui/battle/pow_2"));
		progressBar.getChild(1).setTexture(HUB.textureManager.getTextureByName("ui/battle/pow_3"));
		progressBar.getProgress().setDirtyFlag();
	}
}
