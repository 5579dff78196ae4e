/*
 * Shows a waiting indicator made of a background sprite, a foreground sprite spun on every update,
 * and a caption sprite chosen by setViewType. layoutSelf centres all four sprites on the
 * background. Both captions start hidden until a view type is set.
 */
package com.calvitor.fa.application.ui.window;

import com.calvitor.fa.scene.flat.Sprite;
import com.calvitor.fa.ui.Window;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

public class WaitingWindow extends Window {
    public enum WaitingViewType{
        nothing,
        loading,
        matching
    }
    private Sprite load;
    private Sprite match;
    private Sprite bg = new Sprite("ui/both/loading_a");
    private Sprite fg = new Sprite("ui/both/loading_b");
    public WaitingWindow(String name, float width, float high) {
        super(name, width, high);
        // A centre anchor makes the rotation applied in update turn the foreground about its
        // middle.
        fg.setAnchorPoint(0.5f, 0.5f);

        match = new Sprite("ui/both/loading_matching");
        load = new Sprite("ui/both/loading_loading");
        match.setVisible(false);
        load.setVisible(false);
        addChild(bg);
        addChild(fg);
        addChild(match);
        addChild(load);

    }
    public void setViewType(WaitingViewType type) {
        // The nothing type hides every sprite; loading and matching both show the background and
        // the spinner, plus exactly one of the two captions.
        switch (type) {
            case nothing:
                load.setVisible(false);
                match.setVisible(false);
                bg.setVisible(false);
                fg.setVisible(false);
                break;
            case loading:
                load.setVisible(true);
                match.setVisible(false);
                bg.setVisible(true);
                fg.setVisible(true);
                break;
            case matching:
                load.setVisible(false);
                match.setVisible(true);
                bg.setVisible(true);
                fg.setVisible(true);
                break;
        }
    }

    @Override
    protected void layoutSelf() {
        super.layoutSelf();
        LayoutUtil.layoutToParent(bg,AlignType.CENTER,AlignType.CENTER);
        LayoutUtil.layout(fg,AlignType.CENTER,bg,AlignType.CENTER);
        LayoutUtil.layout(match,AlignType.CENTER,bg,AlignType.CENTER);
        LayoutUtil.layout(load,AlignType.CENTER,bg,AlignType.CENTER);
    }
    @Override
    public void update(long dt) {
        super.update(dt);
        // Rotation grows in proportion to dt, so spin speed does not depend on how often update
        // runs; for example, dt 16 adds 3.2 on that call.
        fg.setRotation(fg.getRotation()+0.2f*dt);
    }
}
