/*
 * A tab button that draws a centred text sprite over the state backgrounds of TabButton. Its
 * switchState repeats the parent's sprite swap, but it detaches the text first and reattaches it
 * last.
 */
package com.calvitor.fa.ui;

import com.calvitor.fa.scene.flat.SceneNode;
import com.calvitor.fa.scene.flat.Sprite;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

/**
 * A simple text tab button with background image and text
 * 
 * 
 */
public class TextBgTabButton extends TabButton {
    protected SceneNode mText;
    
    public TextBgTabButton(String defTex, String pressTex, String textTex) {
        super(defTex, pressTex);
        
        addTextSprite(textTex);
    }
    
    private void addTextSprite(String textTex) {
        // The text is created after the super constructor has run, so it is added after the
        // default sprite.
        mText = new Sprite(textTex);
        addChild(mText);
        LayoutUtil.layoutToParent(mText, AlignType.CENTER, AlignType.CENTER);
    }

    @Override
    public void switchState(WidgetState newState) {
        if (state != newState) {
            // Detaching the text here means the later addChild places it after the new background
            // among the children.
            removeChild(mText);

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

            // keep the text on top of the background sprite
            addChild(mText);
            state = newState;
        }
    }
}
