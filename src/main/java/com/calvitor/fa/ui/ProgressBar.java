/*
 * Sprite that stacks a background sprite and a rectangular or clockwise circular TextureProgress,
 * sized to the background. MaskType sets the child order: MaskBack adds the background first, and
 * MaskFront adds it after the progress. Percent reads and writes pass straight to the progress.
 */
package com.calvitor.fa.ui;

import com.calvitor.fa.scene.flat.Sprite;

public class ProgressBar extends Sprite {
	
	public enum ProgressType {
		Rect, Circle
	}
	
	public enum MaskType {
		MaskBack, MaskFront
	}
	
	private MaskType maskType = MaskType.MaskBack;
	private ProgressType type;
	private Sprite mask;
	private TextureProgress progress;
	
	
	public ProgressBar(String barBg, String barFg) {
		this(barBg, barFg, ProgressType.Rect, MaskType.MaskBack);
	}
	
	public ProgressBar(String barBg, String barFg, ProgressType type, MaskType maskType) {
		mask = new Sprite(barBg);
		this.type = type;
		switch(this.type) {
			case Rect: 
				progress = new RectProgress(barFg);
				break;
			case Circle: 
				progress = new CircleProgress(barFg, true);
				break;
			default:
				break;
		}
		
		// Size comes from the background sprite, not from the progress texture.
		this.setWidthHeight(mask.getWidth(), mask.getHeight());
		this.maskType = maskType;
		switch(this.maskType) {
			case MaskBack: 
				addChild(mask);
				addChild(progress);
				break;
			case MaskFront: 
				addChild(progress);
				addChild(mask);
				break;
			default:
				break;
		}
	}
	
	/**
	 * Hides only the background; the progress stays visible.
	 */
	public void hideBarBg() {
		mask.setVisible(false);
	}
	
	public TextureProgress getProgress() {
		return progress;
	}
	
	public void setPercent(float percent) {
		progress.setPercent(percent);
	}
	
	public float getPercent() {
		return progress.getPercent();
	}
}
