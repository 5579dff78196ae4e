/*
 * Builds a pop-up with a stretched background, a title image, join and create buttons and a close
 * button, and turns clicks on them into room requests. The window listens to its own buttons, so
 * every click lands in onButtonClick. That method reads the battle mode and map id from the
 * UserInfo singleton and forwards a create or enter request to the scene, cast to ProfileScene.
 * Children are created and added in the constructor, and layoutSelf later positions them from the
 * window's size.
 */
package com.calvitor.fa.application.ui.window;

import com.calvitor.fa.application.scenes.ProfileScene;
import com.calvitor.fa.application.user.UserInfo;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.BaseButton;
import com.calvitor.fa.ui.BitmapButton;
import com.calvitor.fa.ui.ImageView;
import com.calvitor.fa.ui.JumpOutWindow;
import com.calvitor.fa.ui.NinePatch;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

/**
 * 组队窗口：按当前战斗模式（PVP或PVE）创建或加入房间
 */
public class TeamPlayWindow extends JumpOutWindow implements BaseButton.ClickListener{

    private NinePatch _bg;
    private BitmapButton _closeButton;

    private ImageView _ornamentTitle;
    private BitmapButton creatModel,joinModel;

    public TeamPlayWindow(String name, float width, float high) {
        super(name, width, high);

        initItems();
        addChildItems();

        setAnchorPoint(0.5f,0.5f);
    }

    private void initItems() {
        _bg = NinePatch.create9P(HUB.textureManager.getTextureByName("ui/main/team_bg"), 0);
        _bg.setStretchPadding(19,21,18,20);
        _ornamentTitle = new ImageView("ui/main/team_title");
        creatModel = new BitmapButton("ui/main/team_creat_a","ui/main/team_creat_b");
        joinModel = new BitmapButton("ui/main/team_join_a","ui/main/team_join_b");

        _closeButton = new BitmapButton("ui/main/close_a", "ui/main/close_b");
        // Registering this window as the listener on all three buttons is what routes their clicks
        // into onButtonClick; a button left unregistered would do nothing when pressed.
        _closeButton.setClickListener(this);
        creatModel.setClickListener(this);
        joinModel.setClickListener(this);

    }

    private void addChildItems() {
        addChild(_bg);
        addChild(_ornamentTitle);
        addChild(creatModel);
        addChild(joinModel);
        addChild(_closeButton);
    }

    @Override
    protected void layoutSelf() {
        super.layoutSelf();

        // The background is sized to the full window first because the title, close button and
        // both action buttons are placed relative to it or to each other: join hangs under the
        // title and create hangs under join.
        _bg.setWidthHeight(getWidth(), getHeight());
        LayoutUtil.layoutToParent(_bg, AlignType.LEFT_BOTTOM, AlignType.LEFT_BOTTOM);
        LayoutUtil.layout(_ornamentTitle,AlignType.CENTER_TOP,_bg,AlignType.CENTER_TOP,0,-25);
        LayoutUtil.layout(_closeButton, AlignType.RIGHT_TOP, _bg, AlignType.RIGHT_TOP, 0, 0);
        LayoutUtil.layout(joinModel,AlignType.CENTER_TOP,_ornamentTitle,AlignType.CENTER_BOTTOM,0,-30);
        LayoutUtil.layout(creatModel,AlignType.CENTER_TOP,joinModel,AlignType.CENTER_BOTTOM,0,-25);
    }

    @Override
    public void onButtonClick(AbstractWidget button) {
        if( button == _closeButton){
            getWindowManager().popWindow();

        }else if (button == creatModel){
            // Mode 1 sends a PVP create request and mode 2 a PVE create for the stored map id; any
            // other mode value sends nothing, and the join branch below follows the same rule.
            if(UserInfo.getInstance().getBattleMode() ==  1) {
                ((ProfileScene) getScene()).sendCreatePVPRoomRequest();
            }else if(UserInfo.getInstance().getBattleMode() ==  2){
                ((ProfileScene) getScene()).sendCreatePVERoomRequest(UserInfo.getInstance().getPveMapId());
            }

        }else if (button == joinModel){
            if(UserInfo.getInstance().getBattleMode() ==  1) {
                ((ProfileScene) getScene()).sendEnterPVPRoomRequest();
            }else if(UserInfo.getInstance().getBattleMode() ==  2){
                ((ProfileScene) getScene()).sendEnterPVERoomRequest(UserInfo.getInstance().getPveMapId());
            }
        }
    }

    @Override
    public String toString() {
        return "PVPChoseWindow";
    }
}
