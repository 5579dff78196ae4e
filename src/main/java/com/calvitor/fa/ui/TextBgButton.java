package com.calvitor.fa.ui;

import com.calvitor.fa.font.ttf.frame.PlainText;
import com.calvitor.fa.scene.flat.SceneNode;
import com.calvitor.fa.scene.flat.Sprite;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

/**
 * A simple text button with background image and text
 * 
 */
public class TextBgButton extends BitmapButton {
    protected SceneNode mText;
    
    /**
     * @param defTex - background image
     * @param pressTex - pressed texture
     * @param textTex - text
     */
    public TextBgButton(String defTex, String pressTex, String textTex) {
        super(defTex, pressTex);
        // The text is added after the background so it is drawn on top, centered in the button.
        addTextSprite(textTex);
    }
    
    /**
     * @param defTex - background image
     * @param pressTex - pressed texture
     * @param disableTex - disable texture
     * @param textTex - text
     */
    public TextBgButton(String defTex, String pressTex, String disableTex, String textTex) {
        super(defTex, pressTex, disableTex);
        addTextSprite(textTex);
    }
    
    public TextBgButton(String defTex, String pressTex, PlainText text) {
        super(defTex, pressTex);
        addPlainText(text);
    }
    
    public TextBgButton(String defTex, String pressTex, String disableTex, PlainText text) {
        super(defTex, pressTex, disableTex);
        addPlainText(text);
    }

    private void addPlainText(PlainText text) {
        mText = text;
        addChild(mText);
        // Centering assumes the button size is already set by the parent constructor.
        LayoutUtil.layoutToParent(mText, AlignType.CENTER, AlignType.CENTER);
    }

    private void addTextSprite(String textTex) {
        mText = new Sprite(textTex);
        addChild(mText);
        LayoutUtil.layoutToParent(mText, AlignType.CENTER, AlignType.CENTER);
    }
    
    /**
     * Repositions the text relative to the button, for example to shift it away from the center.
     */
    public void layout(AlignType from, AlignType to, float offsetX, float offsetY) {
        LayoutUtil.layoutToParent(mText, from, to, offsetX, offsetY);
    }
}
