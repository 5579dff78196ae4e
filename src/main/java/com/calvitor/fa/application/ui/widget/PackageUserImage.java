/*
 * Shows the player's animated character on a projection base with five stars that drift along Y
 * and wrap back to the base, and rebuilds the character sprite whenever updateUserImage is called.
 */
package com.calvitor.fa.application.ui.widget;

import com.calvitor.fa.application.map.sprite.ShowManAnimationSprite;
import com.calvitor.fa.application.user.UserInfo;
import com.calvitor.fa.scene.flat.Sprite;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

import java.util.ArrayList;
import java.util.List;

public class PackageUserImage extends AbstractWidget
{
	public PackageUserImage()
	{
		// Field initializers have already created _image and the star list, so the widget can take
		// the image's size here.
		for(int i = 0; i < 5; i++)
		{
			Sprite star = new Sprite("ui/main/star");
			star.setScale(0.6f);
			_stars.add(star);
		}
		setWidthHeight(_image.getWidth(), _image.getHeight());
		addUIElements();
	}

	private void addUIElements()
	{
		addChild(_image);
		for(int i = 0; i < _stars.size(); i++)
		{
			addChild(_stars.get(i));
		}
	}

	@Override
	public void update(long dt)
	{
		super.update(dt);
		// Movement scales with elapsed time: a dt of 16 moves each star 0.8 units.
		float distance = 0.05f * dt;
		for(int i = 0; i < _stars.size(); i++)
		{
			updateStar(_stars.get(i), distance);
		}

	}

	private void updateStar(Sprite star, float distance)
	{
		star.setPositionY(star.getY() + distance);
		// Once a star's Y passes the image's Y plus height minus 140, it returns to the image's Y
		// plus 20, so the stars loop.
		if(star.getY() > _image.getY() + _image.getHeight() - 140)
		{
			star.setPositionY(_image.getY() + 20);
		}
	}

	/**
	 * The previous character sprite is removed before a new one is built from the current player
	 * info, so a second call replaces it rather than stacking another.
	 */
	public void updateUserImage()
	{
		if(_flashSprite != null)
		{
			removeChild(_flashSprite);
		}
		_flashSprite = new ShowManAnimationSprite(UserInfo.getInstance().getPlayerInfo());
		_flashSprite.initAction("standby");
		_flashSprite.playAction("standby");
		addChild(_flashSprite);
		LayoutUtil.layout(_flashSprite, AlignType.CENTER_BOTTOM, _image, AlignType.CENTER_BOTTOM, 5, 70);
	}

	@Override
	protected void layoutSelf()
	{
		super.layoutSelf();
		LayoutUtil.layoutToParent(_image, AlignType.CENTER, AlignType.CENTER, 0, 0);
		for(int i = 0; i < _stars.size(); i++)
		{
			int offsetY = 0;
			if(i == 0)
			{
				offsetY = 0;
			}
			else if(i == 1)
			{
				offsetY = 200;
			}
			else if(i == 2)
			{
				offsetY = 100;
			}
			else if(i == 3)
			{
				offsetY = 150;
			}
			else if(i == 4)
			{
				offsetY = 50;
			}
			// Horizontal offsets i*30-60 place the stars at -60, -30, 0, 30 and 60, and the
			// staggered Y offsets start them at different points of the loop.
			LayoutUtil
					.layout(_stars.get(i), AlignType.CENTER_BOTTOM, _image, AlignType.CENTER_BOTTOM, i * 30 - 60, offsetY);
		}

	}

	private ShowManAnimationSprite	_flashSprite;
	private List<Sprite>			_stars	= new ArrayList<Sprite>();
	private Sprite					_image	= new Sprite("ui/main/personal_left_projection");
}
