/*
 * Confirmation popup for a purchase that cannot complete. It shows the mall_full message with a
 * yes button and a no button. Yes switches to the Package scene and no pops this window off the
 * current window manager. Both buttons report to this window's onButtonClick, which tells them
 * apart by reference.
 */
package com.calvitor.fa.application.ui.window;

import com.calvitor.fa.R;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.font.FontManager;
import com.calvitor.fa.font.ttf.FontStyle;
import com.calvitor.fa.font.ttf.frame.PlainText;
import com.calvitor.fa.scene.SceneEnum;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.BaseButton;
import com.calvitor.fa.ui.BitmapButton;
import com.calvitor.fa.ui.ImageView;
import com.calvitor.fa.ui.JumpOutWindow;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

public class MallBuyNoticeWindow extends JumpOutWindow implements
        BaseButton.ClickListener {
    private ImageView bg;
    private PlainText info;
    private BitmapButton sureButton;
    private BitmapButton cancelButton;

    public MallBuyNoticeWindow(String name, float width, float high) {
        super(name, width, high);
        // Must run before addChildItems and createButtonListeners, because both of those read the
        // fields it fills.
        initResource();
        addChildItems();
        createButtonListeners();
    }

    private void initResource() {
        this.bg = new ImageView("ui/both/flee_frame_bg");
        // The font style is fixed here and is not exposed for callers to change; the message text
        // comes from a string resource.
        this.info = FontManager.getInstance()
                .getTextPool()
                .getPlainText(
                        new FontStyle("comic_0", 28,
                                true, -13886203));
        this.info.setText(HUB.activity.getResources().getString(
                R.string.mall_full));
        this.sureButton = genYesButton();
        this.cancelButton = genNoButton();
    }

    /**
     * 增加子项View
     */
    private void addChildItems() {
        addChild(this.bg);
        addChild(this.info);
        addChild(this.sureButton);
        addChild(this.cancelButton);
    }

    private void createButtonListeners() {
        this.sureButton.setClickListener(this);
        this.cancelButton.setClickListener(this);
    }

    @Override
    protected void layoutSelf() {
        super.layoutSelf();

        // The background fills the whole popup, and the text and buttons are placed relative to it
        // rather than to the window.
        this.bg.setWidthHeight(getWidth(), getHeight());
        LayoutUtil.layoutToParent(this.bg, AlignType.LEFT_TOP,
                AlignType.LEFT_TOP);

        // 提示信息
        LayoutUtil.layout(this.info, AlignType.CENTER_TOP, this.bg,
                AlignType.CENTER_TOP, 0, -55);

        // 按钮
        LayoutUtil.layout(this.sureButton, AlignType.LEFT_BOTTOM, this.bg,
                AlignType.LEFT_BOTTOM, 50, 44);
        LayoutUtil.layout(this.cancelButton, AlignType.RIGHT_BOTTOM, this.bg,
                AlignType.RIGHT_BOTTOM, -50, 44);
    }

    @Override
    public void onButtonClick(AbstractWidget button) {
        // Matched by identity against the two stored buttons; a click from any other widget does
        // nothing.
        if (button == this.sureButton) {
            HUB.sceneManager.switchTo(SceneEnum.Package);
        } else if (button == this.cancelButton) {
            HUB.getCurrWindowManager().popWindow();
        }
    }

}
