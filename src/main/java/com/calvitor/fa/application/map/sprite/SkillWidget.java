/*
 * Shows up to four skill labels in a row, each one skill-background texture wide, all hidden at
 * first. init() must run before getUseableSkillLabel, which hands out the first hidden label and
 * narrows the widget to end at it. resetSkillLabels hides them all again.
 */
package com.calvitor.fa.application.map.sprite;

import com.calvitor.fa.application.ui.widget.SkillLabel;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.scene.flat.SceneNode;
import com.calvitor.fa.texture.Texture;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

public class SkillWidget extends SceneNode {

	private final int SKILL_LABEL_COUNT = 4;
	private SkillLabel[] skillLabels;
	private float labelWidth;
	private float labelHeight;

	public void init() {
		skillLabels = new SkillLabel[SKILL_LABEL_COUNT];
		for (int i = 0; i < skillLabels.length; i++) {
			skillLabels[i] = new SkillLabel();
			skillLabels[i].setVisible(false);
			skillLabels[i].setAnchorPoint(0.5f, 0.5f);
			addChild(skillLabels[i]);
		}
		Texture skillLabelTexture = HUB.textureManager
				.getTextureByName("ui/battle/useskillbg");
		labelWidth = skillLabelTexture.getWidth();
		labelHeight = skillLabelTexture.getHeight();
		// Full row width; a texture of 80x40 gives 320x40.
		setWidthHeight(labelWidth * SKILL_LABEL_COUNT, labelHeight);
		layoutSkillLabels();
	}

	private void layoutSkillLabels() {
		for (int i = 0; i < skillLabels.length; i++) {
			SkillLabel skillLabel = skillLabels[i];
			// Label i sits i label-widths from the left edge, vertically centred.
			LayoutUtil.layoutToParent(skillLabel, AlignType.LEFT_CENTER,
					AlignType.LEFT_CENTER, i * labelWidth, 0);
		}
	}

	public SkillLabel[] getSkillLabels() {
		return skillLabels;
	}

	public void resetSkillLabels() {
		// The null check lets reset run before init().
		if (skillLabels != null) {
			for (int i = 0; i < skillLabels.length; i++) {
				skillLabels[i].setVisible(false);
			}
		}
	}

	/**
	 * Does not make the label visible, so until the caller does, repeated calls return the same
	 * label. Finding index 2 narrows the widget to 3 label widths; with all four visible it
	 * returns null and leaves the size unchanged.
	 */
	public SkillLabel getUseableSkillLabel() {
		for (int i = 0; i < skillLabels.length; i++) {
			if (!skillLabels[i].isVisible()) {
				setWidthHeight((i + 1) * labelWidth, labelHeight);
				return skillLabels[i];
			}
		}
		return null;
	}
}
