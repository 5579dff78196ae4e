package com.calvitor.fa.ui;

import com.calvitor.fa.math.Color4f;
import com.calvitor.fa.scene.flat.SceneNode;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

/**
 * This class combine the background image with the text label .
 * 
 */

public class TextButton extends BaseButton {
	protected ClickListener listener = null;
	protected AlignType _textAlignType = AlignType.CENTER;

	protected SceneNode _background;
	protected TextView _text;

	public TextButton(SceneNode background, TextView text) {
		_background = background;
		_text = text;

		addChild(_background);
		addChild(_text);

		// Button size follows the background, not the text.
		setWidthHeight(_background.getWidth(), _background.getHeight());

		ButtonTouchListener listener = new ButtonTouchListener(this);
		addOnTouchListener(listener);
	}

	public void setText(String text) {
		_text.setText(text);
	}

	public void setAlignType(AlignType type) {
		_textAlignType = type;
	}

	@Override
	public void switchState(WidgetState newState) {
		if (state != newState) {
			// SELECTED sets a red color; DEFAULT and PRESSED call setAlpha, which also resets the
			// color to white, so leaving SELECTED clears the red tint.
			switch (newState) {
			case DEFAULT:
				setAlpha(1.0f);
				break;
			case PRESSED:
				setAlpha(0.5f);
				break;
			case SELECTED:
				setColor(Color4f.Red);
				break;
			default:
				break;
			}

			state = newState;
		}
	}

	@Override
	protected void layoutSelf() {
		// Only positions the text, using the current alignment; changing the alignment takes
		// effect at the next layout.
		LayoutUtil.layoutToParent(this._text, _textAlignType, _textAlignType);
	}
}
