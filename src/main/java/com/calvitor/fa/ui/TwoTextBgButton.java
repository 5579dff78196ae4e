/*
 * A button that adds one more node to TextBgButton: a separate text that is visible only while the
 * button is disabled. Each constructor builds that node, either as a Sprite from a texture name or
 * from a given PlainText, then attaches it hidden and centered on the button. switchState keeps it
 * in step with the disabled background, so leaving DISABLED hides both and entering DISABLED shows
 * both.
 */
package com.calvitor.fa.ui;

import com.calvitor.fa.font.ttf.frame.PlainText;
import com.calvitor.fa.scene.flat.SceneNode;
import com.calvitor.fa.scene.flat.Sprite;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

public class TwoTextBgButton extends TextBgButton {

    protected SceneNode _mTextDisable;

    public TwoTextBgButton(String defTex, String pressedTex, String disableTex, String textTex, String textDisableTex) {
        super(defTex, pressedTex, disableTex, textTex);

        _mTextDisable = new Sprite(textDisableTex);
        addTextDisable();
    }

    public TwoTextBgButton(String defTex, String pressedTex, String disableTex, PlainText text, PlainText textDisable) {
        super(defTex, pressedTex, disableTex, text);
        _mTextDisable = textDisable;
        addTextDisable();
    }

    /**
     * Hidden at start; only switchState turns it on, when the state becomes DISABLED. addChild
     * must come before layoutToParent so the node has a parent to center against.
     */
    private void addTextDisable() {
        _mTextDisable.setVisible(false);
        addChild(_mTextDisable);
        LayoutUtil.layoutToParent(_mTextDisable, AlignType.CENTER, AlignType.CENTER);
    }

    @Override
    public void switchState(WidgetState newState) {
        // Switching to the current state does nothing. Otherwise the old state's nodes are hidden
        // before the new state's are shown. This order matters when two states share a sprite:
        // going from PRESSED to SELECTED hides mPressedSprite and then shows it again, so it stays
        // visible.
        if (state != newState) {
            // hide current state
            switch (state) {
                case DEFAULT:
                    mDefaultSprite.setVisible(false);
                    break;
                case PRESSED:
                    mPressedSprite.setVisible(false);
                    break;
                // SELECTED reuses the pressed sprite; there is no separate selected image.
                case SELECTED:
                    mPressedSprite.setVisible(false);
                    break;
                case DISABLED:
                    mDisabledSprite.setVisible(false);
                    _mTextDisable.setVisible(false);
                    break;
                default:
                    break;
            }
            // show new state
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
                    _mTextDisable.setVisible(true);
                    break;
                default:
                    break;
            }
            state = newState;
        }
    }

}
