/*
 * Skill button with no per-frame skill logic. It adds helpers to swap the state sprites for a
 * sketch image and to retexture them by name.
 */
package com.calvitor.fa.application.ui.widget;

import com.calvitor.fa.base.HUB;

public class SkillButton extends ASkillButton {

	public SkillButton(String defTex, String pressedTex, String bgTex,
			String fgTex) {
		super(defTex, pressedTex, bgTex, fgTex);
	}

	public SkillButton(String defTex, String pressedTex, String bgTex,
			String fgTex, float scale) {
		super(defTex, pressedTex, bgTex, fgTex, scale);
	}

	public SkillButton(String defTex, String pressedTex, String bgTex,
			String fgTex, String sketchPath, float scale) {
		super(defTex, pressedTex, bgTex, fgTex, sketchPath, scale);
	}

	@Override
	public void updateSkill() {

	}

	/**
	 * Hides all three state sprites and shows only the sketch. hideSketchContent then hides the
	 * sketch but does not bring the state sprites back.
	 */
	public void hideContent() {
		mDefaultSprite.setVisible(false);
		mPressedSprite.setVisible(false);
		mDisabledSprite.setVisible(false);
		sketchSprite.setVisible(true);
	}

	public void hideSketchContent() {
		sketchSprite.setVisible(false);
	}

	public void setSkillTexture(String normal, String pressed) {
		// Textures are looked up by name, so the strings must be names known to
		// HUB.textureManager.
		mDefaultSprite.setTexture(HUB.textureManager.getTextureByName(normal));
		mPressedSprite.setTexture(HUB.textureManager.getTextureByName(normal));
		mDisabledSprite
				.setTexture(HUB.textureManager.getTextureByName(pressed));
	}
}
