/*
 * A button that flips between a pressed look and a default look on each touch-down or move-enter,
 * and does not spring back on release. The constructor builds one sprite per state, sizes the
 * widget to the default sprite and registers an inner touch listener. The listener reads and flips
 * the isPressed flag and calls switchState, which swaps the attached sprite child. isPressed
 * records the toggle, while the inherited state field records which sprite is currently attached.
 */
package com.calvitor.fa.application.ui.widget;

import com.calvitor.fa.scene.flat.Sprite;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.BaseButton;

/**
 * 
 * <br>
 * Class: JToggleButton <br>
 * Description: 按下时在 P(按下) 与 D(默认) 状态之间切换的 Button
 * 
 */
public class JToggleButton extends BaseButton {

    /**
     * 是否按下状态
     */
    private boolean isPressed = false;

    /**
     * 各状态对应的 Sprite，禁用状态使用按下的纹理
     */
    protected Sprite mDefaultSprite;
    protected Sprite mPressedSprite;
    protected Sprite mDisabledSprite;

    private JToggleButtonTouchListen touchListen;

    /**
     * Only the default sprite is attached here; switchState attaches the others later. The widget
     * size comes from the default texture alone.
     */
    public JToggleButton(String defTex, String pressedTex) {
        mDefaultSprite = new Sprite(defTex);
        mPressedSprite = new Sprite(pressedTex);
        mDisabledSprite = new Sprite(pressedTex);

        setWidthHeight(
                mDefaultSprite.getWidth(), 
                mDefaultSprite.getHeight());

        addChild(mDefaultSprite);

        touchListen = new JToggleButtonTouchListen(JToggleButton.this);
        addOnTouchListener(touchListen);
    }

    /*---------<---获取方法---------*/
    public JToggleButtonTouchListen getTouchListen() {
        return touchListen;
    }

    /*---------<---处理方法---------*/
    @Override
    public void switchState(WidgetState newState) {
        // Nothing happens when the new state equals the current one, so a sprite is never attached
        // twice. PRESSED and SELECTED share mPressedSprite, and the incoming sprite is inserted at
        // child index 0.
        if (state != newState) {
            // 移除旧状态Sprite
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
                case DISABLED:
                    removeChild(mDisabledSprite);
                    break;
                default:
                    break;
            }

            // 添加新状态Sprite
            switch (newState) {
                case DEFAULT:
                    addChild(mDefaultSprite, 0);
                    break;
                case PRESSED:
                    addChild(mPressedSprite, 0);
                    break;
                case SELECTED:
                    addChild(mPressedSprite, 0);
                    break;
                case DISABLED:
                    addChild(mDisabledSprite, 0);
                    break;
                default:
                    break;
            }

            state = newState;
        }
    }

    /**
     * Reports only the toggle flag, PRESSED when isPressed is true and DEFAULT otherwise, whatever
     * sprite switchState last attached.
     */
    public WidgetState getWidgetState() {
        return (isPressed) ? WidgetState.PRESSED : WidgetState.DEFAULT;
    }

    /**
     * 触摸监听：按下或移入时切换按下状态
     */
    protected class JToggleButtonTouchListen extends BaseTouchListener {

        public JToggleButtonTouchListen(AbstractWidget source) {
            super(source);
        }

        @Override
        public boolean onTouchDown(WidgetTouchEvent event, AbstractWidget widget) {
            // The target state is read from isPressed before the flag is flipped, so the flip must
            // come second; e.g. with isPressed false the button goes to PRESSED and the flag
            // becomes true.
            JToggleButton.this.switchState(isPressed ? WidgetState.DEFAULT : WidgetState.PRESSED);
            isPressed = !isPressed;

            // Of all the handlers, only touch-down notifies the click listener, once per toggle.
            if (listener != null) {
                listener.onButtonClick(eventSource);
            }
            return true;
        }

        @Override
        public boolean onTouchUpInside(WidgetTouchEvent event, AbstractWidget widget) {
            // Release, move-out and cancel return true without changing the toggle.
            return true;
        }

        @Override
        public boolean onTouchMoveEnter(WidgetTouchEvent event, AbstractWidget widget) {
            // A touch moving into the button toggles it the same way as touch-down, but without
            // the click callback.
            JToggleButton.this.switchState(isPressed ? WidgetState.DEFAULT : WidgetState.PRESSED);
            isPressed = !isPressed;

            return true;
        }

        @Override
        public boolean onTouchMoveOut(WidgetTouchEvent event, AbstractWidget widget) {
            return true;
        }

        @Override
        public boolean onTouchCancle(WidgetTouchEvent event, AbstractWidget widget) {
            return true;
        }

    }

}
