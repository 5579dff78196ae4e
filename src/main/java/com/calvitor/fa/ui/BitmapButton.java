/*
 * Button that shows one of three sprites according to its widget state, swapping their visibility
 * in switchState. It registers the inherited button listener at construction. While not touchable,
 * it shows the disabled sprite and swallows touches that go down on it.
 */
package com.calvitor.fa.ui;

import android.view.MotionEvent;

import com.calvitor.fa.scene.flat.Sprite;

/**
 * Button implemented by Bitmap
 * 
 */
public class BitmapButton extends BaseButton {

	protected Sprite mDefaultSprite;
	protected Sprite mPressedSprite;
	protected Sprite mDisabledSprite;

	public BitmapButton(String defaultTexture, String pressedTexture, String disabledTexture) {
		mDefaultSprite = new Sprite(defaultTexture);
		mPressedSprite = new Sprite(pressedTexture);
		// Without a disabled texture, the disabled look reuses the pressed texture.
		if(disabledTexture == null) {
			mDisabledSprite = new Sprite(pressedTexture);
		}
		else {
			mDisabledSprite = new Sprite(disabledTexture);
		}
		// The button takes the default sprite's size. Only the default sprite stays visible, which
		// matches the initial DEFAULT state.
		setWidthHeight(mDefaultSprite.getWidth(), mDefaultSprite.getHeight());
		mPressedSprite.setVisible(false);
		mDisabledSprite.setVisible(false);
		addChild(mDisabledSprite);
		addChild(mPressedSprite);
		addChild(mDefaultSprite);

		setOnTouchListener();
	}
	
	public BitmapButton(String defaultTexture, String pressedTexture) {
		this(defaultTexture, pressedTexture, null);
	}

	protected void setOnTouchListener() {
		ButtonTouchListener listener = new ButtonTouchListener(this);
		addOnTouchListener(listener);
	}

	@Override
	public void isTouchable(boolean state) {
		switchState(state?WidgetState.DEFAULT:WidgetState.DISABLED);
		super.isTouchable(state);
	}

	@Override
	protected boolean onTouchEvent(WidgetTouchEvent event) {
		boolean isHandle = false;
		// While not touchable, a down inside still returns true, so the parent stops offering it
		// to other children, but no listener or child sees it.
		if (!touchable) {
			if (isVisible()) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if (hit(event.currentX,
							event.currentY)) {
						isHandle = true;
					}
					break;
				default:
					break;
				}

			}
		} else
			isHandle = super.onTouchEvent(event);
		return isHandle;
	}

	@Override
	public void switchState(WidgetState newState) {
		if (state != newState) {
			switch (state) {
			case DEFAULT:
				mDefaultSprite.setVisible(false);
				break;
			case PRESSED:
				mPressedSprite.setVisible(false);
				break;
			case SELECTED:
				mPressedSprite.setVisible(false);
				break;
			case DISABLED:
				mDisabledSprite.setVisible(false);
				break;
			default:
				break;
			}
			switch (newState) {
			case DEFAULT:
				mDefaultSprite.setVisible(true);
				break;
			case PRESSED:
				mPressedSprite.setVisible(true);
				break;
			case SELECTED:
				mPressedSprite.setVisible(true);
				break;
			case DISABLED:
				mDisabledSprite.setVisible(true);
				break;
			default:
				break;
			}
			state = newState;
		}
	}
}
