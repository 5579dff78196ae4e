/*
 * A button that shows its default sprite in the DEFAULT state and its pressed sprite in PRESSED or
 * SELECTED, swapping them as children in switchState. Its touch listener only tracks whether a
 * touch began on the button and fires the click listener on a release inside. None of the handlers
 * calls switchState, so sprite changes come only from whoever calls it.
 */
package com.calvitor.fa.ui;

import com.calvitor.fa.scene.flat.Sprite;

/**
 * A button widget which can automatically switch sprites according to states.
 * This class use this logic:
 * 
 * @see{BaseButton} DEFAULT -> PRESSED -> SELECTED or DEFAULT -> PRESSED
 * 
 */
public class TabButton extends BaseButton {
    protected Sprite mDefaultSprite, mPressedSprite;

    /**
     * @param defTex - default sprite's name
     * @param pressTex - pressed or selected sprite's name
     */
    public TabButton(String defTex, String pressTex) {
        mDefaultSprite = new Sprite(defTex);
        mPressedSprite = new Sprite(pressTex);

        // The button takes its size from the default sprite. The pressed sprite's size is not
        // checked.
        setWidthHeight(mDefaultSprite.getWidth(), mDefaultSprite.getHeight());

        // Only the default sprite is attached at first.
        addChild(mDefaultSprite);

        addOnTouchListener(new ButtonTouchListener(this) {

            @Override
            public boolean onTouchDown(WidgetTouchEvent event, AbstractWidget target) {
                TabButton.this.isTouchDown = true;
                TabButton.this.touchDownTime = System.currentTimeMillis();
                return true;
            }

            @Override
            public boolean onTouchUpInside(WidgetTouchEvent event, AbstractWidget target) {
                // A click needs a touch down on this button first. The flag is then cleared, so
                // one press gives at most one click.
                if (TabButton.this.isTouchDown) {
                    if (TabButton.this.listener != null) {
                        TabButton.this.listener.onButtonClick(eventSource);
                    }

                    TabButton.this.isTouchDown = false;
                }
                return true;
            }

            @Override
            public boolean onTouchUpOutside(WidgetTouchEvent event, AbstractWidget target) {
                TabButton.this.isTouchDown = false;
                return true;
            }

            // Moving into or out of the button is consumed without touching the flag. A press that
            // wanders out and back in still clicks when released inside.
            @Override
            public boolean onTouchMoveEnter(WidgetTouchEvent event, AbstractWidget target) {
                return true;
            }

            @Override
            public boolean onTouchMoveOut(WidgetTouchEvent event, AbstractWidget target) {
                return true;
            }

            @Override
            public boolean onTouchCancle(WidgetTouchEvent event, AbstractWidget target) {
                TabButton.this.isTouchDown = false;
                return true;
            }
        });
    }

    public void switchState(WidgetState newState) {
        // Switching between PRESSED and SELECTED removes the pressed sprite and adds it back
        // again.
        if (state != newState) {
            switch (state) {
                case DEFAULT:
                    removeChild(mDefaultSprite);
                    break;

                case PRESSED:
                    removeChild(mPressedSprite);
                    break;

                case SELECTED:
                    removeChild(mPressedSprite);
                    break;
                default:
                    break;
            }

            switch (newState) {
                case DEFAULT:
                    addChild(mDefaultSprite);
                    break;

                case PRESSED:
                    addChild(mPressedSprite);
                    break;

                case SELECTED:
                    addChild(mPressedSprite);
                    break;
                default:
                    break;
            }

            state = newState;
        }
    }
}
