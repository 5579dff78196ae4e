/*
 * Layer that can show a bobbing guide hint: addGuideWeapon adds a half-scale weapon icon with an
 * arrow above it, each update moves both at 30 units per second between fixed bounds, and
 * hideGuideWeapon hides them.
 */
package com.calvitor.fa.application.map.layer;

import com.calvitor.fa.scene.flat.Layer;
import com.calvitor.fa.scene.flat.Sprite;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

public class HeroLayer extends Layer
{

	private Sprite _guideWeaponIcon;
	private Sprite _arrow;

	private float _guideWeaponIconVectory = 30;
	private float _guideArrowVectory = -30;

	@Override
	public void update(long delta)
	{
		// Movement runs only after addGuideWeapon has been called and while the icon is visible;
		// hideGuideWeapon also needs addGuideWeapon first, as both fields are null until then.
		if (_guideWeaponIcon != null && _guideWeaponIcon.isVisible())
		{

			// delta is in milliseconds, so a 16 ms frame at 30 units per second moves 0.48 units.
			float nextY = _guideWeaponIcon.getY() + _guideWeaponIconVectory * delta / 1000;

			// The icon bounces between y 430 and 450, clamping and reversing its velocity at each
			// bound.
			if (nextY > 450)
			{
				nextY = 450;
				_guideWeaponIconVectory = -30;
			} else if (nextY < 430)
			{
				nextY = 430;
				_guideWeaponIconVectory = 30;
			}

			_guideWeaponIcon.setPositionY(nextY);

			float nextArrowY = _arrow.getY() + _guideArrowVectory * delta / 1000;

			// The arrow moves opposite to the icon, bouncing between 10 and 30 above half the
			// icon's height over 440; it starts at the midpoint, +20, set in addGuideWeapon.
			if (nextArrowY > 440 + _guideWeaponIcon.getHeight() / 2 + 30)
			{
				nextArrowY = 440 + _guideWeaponIcon.getHeight() / 2 + 30;
				_guideArrowVectory = -30;
			} else if (nextArrowY < 440
					+ _guideWeaponIcon.getHeight()
					/ 2 + 10)
			{
				nextArrowY = 440 + _guideWeaponIcon.getHeight() / 2 + 10;
				_guideArrowVectory = 30;
			}

			_arrow.setPositionY(nextArrowY);
		}

		super.update(delta);
	}

	public void addGuideWeapon()
	{
		_guideWeaponIcon = new Sprite("ui/weapon/icon/10010");
		_guideWeaponIcon.setScale(0.5f);
		_arrow = new Sprite("ui/guide/bg2");
		addChild(_guideWeaponIcon);
		addChild(_arrow);

		_guideWeaponIcon.setPosition(480 + 20, 440);

		LayoutUtil.layout(_arrow, AlignType.CENTER_BOTTOM, _guideWeaponIcon, AlignType.CENTER_TOP);
	
		_arrow.setPositionY(_guideWeaponIcon.getY() + _guideWeaponIcon.getHeight() / 2 + 20);
	}
	
	public void hideGuideWeapon()
	{
		_guideWeaponIcon.setVisible(false);
		_arrow.setVisible(false);
	}
}
