/*
 * Charge bar made of a scope sprite, scaled 2.2 and centred, plus two progress bars that use the
 * same images and start empty. The shadow bar is half transparent and is added before the main
 * bar. Callers update the parts through the getters.
 */
package com.calvitor.fa.application.map.sprite;

import com.calvitor.fa.scene.flat.SceneNode;
import com.calvitor.fa.scene.flat.Sprite;
import com.calvitor.fa.ui.ProgressBar;

/**
 * 蓄力管
 *
 */
public class ChargeBarWidget extends SceneNode
{
	protected Sprite arrowScope;
	protected ProgressBar arrowBar;
	protected ProgressBar arrowShadowsBar;

	public ChargeBarWidget()
	{
		this.arrowScope = new Sprite("ui/battle/powerscope");
		arrowScope.setAnchorPoint(0.5f, 0.5f);
		arrowScope.setScale(2.2f);

		arrowBar = new ProgressBar("ui/battle/power1", "ui/battle/power2",
				ProgressBar.ProgressType.Rect, ProgressBar.MaskType.MaskFront);
		arrowShadowsBar = new ProgressBar("ui/battle/power1", "ui/battle/power2",
				ProgressBar.ProgressType.Rect, ProgressBar.MaskType.MaskFront);
		// Both bars get the same anchor, so they line up with each other.
		arrowBar.setAnchorPoint(0.35f - 0.5f, 0.5f);
		arrowBar.setPercent(0.0f);
		arrowShadowsBar.setAnchorPoint(0.35f - 0.5f, 0.5f);
		arrowShadowsBar.setPercent(0);
		arrowShadowsBar.setAlpha(0.5f);
		addChild(arrowScope);
		addChild(arrowShadowsBar);
		addChild(arrowBar);
	}

	public ProgressBar getChargeBar()
	{
		return arrowBar;
	}

	public ProgressBar getChargeShadowBar()
	{
		return arrowShadowsBar;
	}
	
	public Sprite getArrowScope()
	{
		return arrowScope;
	}
}
