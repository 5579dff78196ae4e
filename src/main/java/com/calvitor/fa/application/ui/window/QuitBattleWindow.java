/*
 * A confirmation popup that asks whether to leave the current battle. It shows a background image,
 * a prompt and yes/no buttons, and the constructor adds the children before wiring the click
 * listeners. layoutSelf stretches the background to the window and places the other widgets
 * against it. Yes takes one of two exits depending on whether a guide teaching battle step is
 * active. No only closes the popup.
 */
package com.calvitor.fa.application.ui.window;

import com.calvitor.fa.R;
import com.calvitor.fa.Sounds;
import com.calvitor.fa.application.client.RequestResponseManager;
import com.calvitor.fa.application.client.request.PlayerQuitBattleRequest;
import com.calvitor.fa.application.scenes.BattleScene;
import com.calvitor.fa.application.user.GuideManager;
import com.calvitor.fa.application.user.UserInfo;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.font.FontManager;
import com.calvitor.fa.font.ttf.FontStyle;
import com.calvitor.fa.font.ttf.frame.PlainText;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.BaseButton;
import com.calvitor.fa.ui.BitmapButton;
import com.calvitor.fa.ui.ImageView;
import com.calvitor.fa.ui.JumpOutWindow;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

public class QuitBattleWindow extends JumpOutWindow {

    private ImageView _backGround;
    private PlainText _info;
    private BitmapButton _yesButton;
    private BitmapButton _noButton;

    public QuitBattleWindow(String name, float width, float height) {
        super(name, width, height);

        // Centre anchor, so the window's position refers to its midpoint.
        setAnchorPoint(0.5f, 0.5f);
        _backGround = new ImageView("ui/both/flee_frame_bg");
        
        _info = FontManager.getInstance().getTextPool().getPlainText(new FontStyle("comic_0", 28, true, 0xFF2C1D05));
        // The prompt text comes from the Android string resource quit_battle.
        _info.setText(HUB.activity.getResources().getString(R.string.quit_battle));
        _yesButton = genYesButton();
        _noButton = genNoButton();
        
        addChildItems();
        
        createButtonListeners();
    }

    private void addChildItems() {
        addChild(_backGround);
        addChild(_info);
        addChild(_yesButton);
        addChild(_noButton);
    }
    
    @Override
    protected boolean onKeyBack() {
        // The back key is not handled here; the result goes back to the JumpOutWindow handling.
        return false;
    }

    private void createButtonListeners() {
        _yesButton.setClickListener(new BaseButton.ClickListener() {
            
            @Override
            public void onButtonClick(AbstractWidget button) {
                HUB.soundManager.playSound(Sounds.snd_3);
                
                // During a teaching battle step, no quit request is queued and exitBattle is not
                // called. The popup is closed through the current window manager and a simple
                // message is sent instead.
                if (GuideManager.getInstance().inTeachBattleStep()) {
                    HUB.getCurrWindowManager().popWindow();
                    HUB.messageManager.sendSimpleMessage(4, 4);
                } else {
                    // send QuitBattle request
                    if (UserInfo.getInstance().getNetFlag()) {
                        // The cast assumes the popup sits in a BattleScene; any other scene throws
                        // ClassCastException here and again below.
                        long battleId = ((BattleScene) getScene()).getBattleController().getBattleId();
                        PlayerQuitBattleRequest request = new PlayerQuitBattleRequest(UserInfo.getInstance().getUserId(), battleId);
                        RequestResponseManager.getInstance().addRequest(request);
                    }
                    // The popup is removed from its window manager before the scene's exitBattle
                    // runs.
                    QuitBattleWindow.this.getWindowManager().popWindow();
                    
                    ((BattleScene) getScene()).exitBattle();
                }
            }
        });
        
        _noButton.setClickListener(new BaseButton.ClickListener() {
            
            @Override
            public void onButtonClick(AbstractWidget button) {
                HUB.soundManager.playSound(Sounds.snd_3);
                
                QuitBattleWindow.this.getWindowManager().popWindow();
            }
        });
    }
    
    @Override
    protected void layoutSelf() {
        super.layoutSelf();

        // Sizing the background to the window first matters, because the three widgets below are
        // aligned to its edges, not to the window.
        _backGround.setWidthHeight(getWidth(), getHeight());
        LayoutUtil.layoutToParent(_backGround, AlignType.LEFT_TOP, AlignType.LEFT_TOP);
        
        LayoutUtil.layout(_info, AlignType.CENTER_TOP, _backGround,
                AlignType.CENTER_TOP, 0, -40);
        
        // The buttons mirror each other: yes uses a 70 offset from the left-bottom corner, and no
        // uses -70 from the right-bottom corner. Both have the same 44 vertical offset.
        LayoutUtil.layout(_yesButton, AlignType.LEFT_BOTTOM, _backGround,
                AlignType.LEFT_BOTTOM, 70.0f, 44.0f);
        
        LayoutUtil.layout(_noButton, AlignType.RIGHT_BOTTOM, _backGround,
                AlignType.RIGHT_BOTTOM, -70.0f, 44.0f);
        
    }
}
