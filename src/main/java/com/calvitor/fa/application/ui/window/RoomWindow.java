/*
 * Builds the room screen: a row of three player slot buttons, a decorated background,
 * fight/ready/cancel/chat/invite/close buttons and a chat panel, and turns each click into a
 * request on the owning RoomScene. The constructor runs initItems, then addChildItems, then wires
 * the click listeners. layoutSelf sizes everything to the parent and lays out the slot row last.
 * setButtons and checkReadyToFight read slot info and the room master id from the scene and
 * compare them with UserInfo's user id to choose which of the three bottom buttons shows and
 * whether fight can be touched. The window assumes its scene is a RoomScene.
 */
package com.calvitor.fa.application.ui.window;

import com.calvitor.fa.application.client.response.room.RoomInfoResponse;
import com.calvitor.fa.application.model.data.ClientDataManager;
import com.calvitor.fa.application.model.data.PackageManager;
import com.calvitor.fa.application.scenes.RoomScene;
import com.calvitor.fa.application.ui.widget.CommonUIBar;
import com.calvitor.fa.application.ui.widget.RoomChatWidget;
import com.calvitor.fa.application.ui.widget.RoomUnitButton;
import com.calvitor.fa.application.user.UserInfo;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.font.FontManager;
import com.calvitor.fa.font.ttf.FontStyle;
import com.calvitor.fa.font.ttf.frame.PlainText;
import com.calvitor.fa.scene.IAnimationView;
import com.calvitor.fa.scene.flat.Sprite;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.BaseButton;
import com.calvitor.fa.ui.BitmapButton;
import com.calvitor.fa.ui.ImageView;
import com.calvitor.fa.ui.NinePatch;
import com.calvitor.fa.ui.TextBgButton;
import com.calvitor.fa.ui.TwoTextBgButton;
import com.calvitor.fa.ui.Window;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The window is its own click listener for the fixed buttons and for every slot button, so
 * onButtonClick tells them apart by object identity.
 */
public class RoomWindow extends Window implements BaseButton.ClickListener {

    protected NinePatch bg;

    /**
     * fg is the parent of the slot buttons, vsView and unKnownRoomUnit; its width drives the
     * spacing of both the slot row and the bottom buttons.
     */
    private ImageView fg; // 前景图

    private NinePatch room_bg_middle;
    private Sprite room_bg_left;
    private Sprite room_bg_right;
    private Sprite room_bg_up;
    private Sprite room_bg_bottom;
    private Sprite room_bg_title;
    private Sprite vsView;
    private Sprite unKnownRoomUnit;
    private ImageView roomBg;

    private RoomChatWidget roomChatWidget;

    /**
     * Index i of this list matches index i of the scene's getSlotsInfo() in setButtons,
     * checkReadyToFight and onButtonClick.
     */
    protected List<RoomUnitButton> roomUnitList = new ArrayList<>();

    protected CommonUIBar commonUIBar;

    protected BitmapButton closeButton;

    protected BitmapButton fightButton;

    protected BitmapButton inviteButton;

    protected BitmapButton readyButton;

    protected BitmapButton cancelButton;

    protected BitmapButton chatButton;

    protected int roomUnitSpacing = 35;

    /**
     * Set from outside through setMatching; while true, the master's clicks on slot buttons are
     * ignored.
     */
    protected boolean isMatching;// 是否在匹配中

    public RoomWindow(String name) {
        super(name);
        // initItems must run first because addChildItems and the listener calls below dereference
        // the fields it creates; a subclass overriding initItems must still create every button or
        // setClickListener fails with a NullPointerException.
        initItems();
        addChildItems();

        closeButton.setClickListener(this);
        fightButton.setClickListener(this);
        readyButton.setClickListener(this);
        cancelButton.setClickListener(this);
        chatButton.setClickListener(this);
        inviteButton.setClickListener(this);
    }

    protected void initItems() {

        bg = NinePatch.create9P(HUB.textureManager.getTextureByName("ui/common/common_bg"), 0);

        // Both start at 800x404; layoutSelf later stretches fg to the parent's width but keeps
        // this 404 height.
        fg = new ImageView(800, 404);
        roomBg = new ImageView(800, 404); // 背景图

        room_bg_title = new Sprite("ui/main/room_bg_title");
        room_bg_left = new Sprite("ui/main/room_bg_left");
        // The right edge reuses the left texture mirrored horizontally, and the bottom edge reuses
        // the top texture mirrored vertically.
        room_bg_right = new Sprite("ui/main/room_bg_left");
        room_bg_right.setScale(-1,1);
        room_bg_up = new Sprite("ui/main/room_bg_up");
        room_bg_bottom = new Sprite("ui/main/room_bg_up");
        room_bg_bottom.setScale(1,-1);
        room_bg_middle = NinePatch.create9P(HUB.textureManager.getTextureByName("ui/common/room_bg_yellow"));
        // Only the height sticks; layoutSelf overwrites the width with the window width minus the
        // left edge.
        room_bg_middle.setWidthHeight(748,360);

        vsView = new Sprite("ui/main/room_vs");
        // A placeholder sprite that layoutRoomUnit places right of vsView, after the last slot.
        unKnownRoomUnit = new Sprite("ui/main/room_3");
        closeButton = genBackButton();
        commonUIBar = new CommonUIBar();

        cancelButton = genCancelButton();
        chatButton = new BitmapButton("ui/main/room_chat_a", "ui/main/room_chat_b");
        inviteButton = new BitmapButton("ui/main/room_invite_a", "ui/main/room_invite_b");
        fightButton = genFightButton();
        readyButton = genReadyButton();

        roomChatWidget = new RoomChatWidget();
        // The chat panel starts hidden; only chatButton shows it, and onShowAnimationStart hides
        // it again on each show.
        roomChatWidget.hideChatWidget();
        roomChatWidget.setVisible(false);

        // Exactly three slots are made, and layoutRoomUnit's spacing formula also counts three
        // slot widths.
        final int roomCount = 3;
        for(int i = 0; i < roomCount; i++) {
            RoomUnitButton roomUnit = new RoomUnitButton();
            roomUnit.layoutRoomUnit();
            getRoomUnitList().add(roomUnit);
        }

        // Attaches the slots to fg and sets their listener before fg itself is added to the window
        // in addChildItems.
        addRoomUnit();
    }

    private BitmapButton genCancelButton() {
        // Cancel, fight and ready are all centred on the same spot in layoutSelf, so setButtons
        // keeps only one of them visible.
        return new TwoTextBgButton("ui/main/room_cancel_a", "ui/main/room_cancel_b", "ui/main/room_ready_c", "ui/main/room_cancel", "ui/main/room_cancelf");
    }

    private BitmapButton genFightButton() {
        return new TwoTextBgButton("ui/main/room_ready_a", "ui/main/room_ready_b", "ui/main/room_ready_c", "ui/main/room_fight", "ui/main/room_fightf");
    }

    private BitmapButton genReadyButton() {
        return new TextBgButton("ui/main/room_ready_a", "ui/main/room_ready_b", "ui/main/room_ready");
    }

    protected void addChildItems() {
        addChild(bg);
        addChild(roomBg);
        // The edge sprites are children of roomBg, so layoutToParent calls for them in layoutSelf
        // align against roomBg.
        roomBg.addChild(room_bg_middle);
        roomBg.addChild(room_bg_left);
        roomBg.addChild(room_bg_right);
        roomBg.addChild(room_bg_bottom);
        roomBg.addChild(room_bg_up);
        roomBg.addChild(room_bg_title);
        addChild(fg);

        addChild(fightButton);
        addChild(readyButton);
        addChild(cancelButton);
        addChild(chatButton);
        addChild(inviteButton);
        addChild(closeButton);

        // vsView and unKnownRoomUnit share fg with the slot buttons, so they can be laid out
        // relative to the last slot.
        fg.addChild(vsView);
        fg.addChild(unKnownRoomUnit);

        addChild(roomChatWidget);

        addChild(commonUIBar);
    }

    @Override
    protected boolean onKeyBack() {
        ((RoomScene) getScene()).sendUserExitRoomRequest();
        return true;
    }

    /**
     * The master gets the fight button; anyone else gets ready or cancel based on their own slot's
     * state. If the user is not master and is found in no slot, the method returns leaving all
     * three buttons as they were.
     */
    public void setButtons() {
        // 如果不是房主
        if (((RoomScene) getScene()).getRoomMasterId() != UserInfo.getInstance().getUserId()) {
            for (int i = 0; i < roomUnitList.size(); i++) {
                // 遍历房间找到自己
                if (((RoomScene) getScene()).getSlotsInfo()[i].getUserID() == UserInfo.getInstance().getUserId()) {
                    // 设置无开始按钮
                    fightButton.setVisible(false);

                    // State 1 is treated as ready: cancel is shown and made touchable so the user
                    // can unready; any other state, e.g. 0, shows ready instead.
                    if (((RoomScene) getScene()).getSlotsInfo()[i].getState() == 1) {
                        readyButton.setVisible(false);
                        cancelButton.isTouchable(true);
                        cancelButton.setVisible(true);
                    } else {
                        readyButton.setVisible(true);
                        cancelButton.setVisible(false);
                    }
                    return;
                }
            }
            return;
        }
        // Master path: only fight shows, and checkReadyToFight decides whether it can be touched.
        fightButton.setVisible(true);
        readyButton.setVisible(false);
        cancelButton.setVisible(false);
        checkReadyToFight();
    }

    private void updateCurrentPotion() {
        PackageManager packageManager = ClientDataManager.getInstance().getPackageManager();
        if (packageManager.getItemOneUgid() != 0) {
            packageManager.getItemIconIdByUgid(packageManager.getItemOneUgid());
        }

        if (packageManager.getItemTwoUgid() != 0) {
            packageManager.getItemIconIdByUgid(packageManager.getItemTwoUgid());
        }

    }

    /**
     * Fight is disabled as soon as one occupied slot other than the master's has state 0. Example:
     * slots [master, user 7 state 0, empty] disable it; once user 7 reaches state 1 the loop
     * finishes and fight is enabled. Empty slots (id not above 0) are skipped.
     */
    public void checkReadyToFight() {
        // 所有slot是否有人没有准备好
        for (int i = 0; i < roomUnitList.size(); i++) {
            // 无人
            if (((RoomScene) getScene()).getSlotsInfo().length <= i) break;
            if (((RoomScene) getScene()).getSlotsInfo()[i].getUserID() > 0) {
                // 除房主外其他人没准备
                if (((RoomScene) getScene()).getSlotsInfo()[i].getUserID() != ((RoomScene) getScene()).getRoomMasterId() && ((RoomScene) getScene()).getSlotsInfo()[i].getState() == 0) {
                    fightButton.isTouchable(false);
                    return;
                }
            }
        }
        fightButton.isTouchable(true);
    }

    public RoomChatWidget getRoomChatWidget() {
        return roomChatWidget;
    }

    /**
     * Detaches the slot buttons from fg; addRoomUnit attaches them again and resets their
     * listener.
     */
    public void removeRoomUnit() {
        for (int i = 0; i < roomUnitList.size(); i++) {
            fg.removeChild(roomUnitList.get(i));
        }
    }

    public void addRoomUnit() {
        for (int i = 0; i < roomUnitList.size(); i++) {
            fg.addChild(roomUnitList.get(i));
            roomUnitList.get(i).setClickListener(this);
        }
    }

    /**
     * Places the three slots left to right inside fg, then vsView and unKnownRoomUnit after them.
     * With fg width 800, slot width 150, vs width 60 and placeholder width 150, roomPadding = (800
     * - 450 - 60 - 150 - 60) / 2 = 40, the gap between slots 0-1 and 1-2. Slot 0's width is used
     * for all three.
     */
    public void layoutRoomUnit() {
        // Guards the get(0) call below on an empty list.
        if (roomUnitList.size() == 0) return;

        float leftRightPadding = 30;

        float roomPadding = (fg.getWidth() - roomUnitList.get(0).getWidth() * 3 -
                vsView.getWidth() - unKnownRoomUnit.getWidth() - leftRightPadding * 2) / 2;

        for(int i = 0; i < roomUnitList.size(); i++) {
            if(i == 0) {
                // Slot 0 sits 30 from fg's left edge with a -55 vertical offset; later slots chain
                // off the previous one.
                LayoutUtil.layoutToParent(roomUnitList.get(i),
                        AlignType.LEFT_TOP, AlignType.LEFT_TOP,
                        leftRightPadding, -55);
            } else {
                LayoutUtil.layout(roomUnitList.get(i),
                        AlignType.LEFT_CENTER, roomUnitList.get(i - 1),
                        AlignType.RIGHT_CENTER, roomPadding, 0);
            }
            // Each slot re-lays its own contents after its position is set.
            roomUnitList.get(i).layoutRoomUnit();
        }

        LayoutUtil.layout(vsView,
                AlignType.LEFT_CENTER, roomUnitList.get(roomUnitList.size() - 1),
                AlignType.RIGHT_CENTER,0,-10);

        // Shifting by vsView's width puts the placeholder directly after vsView, which itself is
        // flush with the last slot.
        LayoutUtil.layout(unKnownRoomUnit,
                AlignType.LEFT_CENTER, roomUnitList.get(roomUnitList.size() - 1),
                AlignType.RIGHT_CENTER, (float) vsView.getWidth() , 0);
    }

    @Override
    protected void layoutSelf() {
        super.layoutSelf();

        // Requires a parent; the window fills the parent's full size.
        float w = getParent().getWidth();
        float h = getParent().getHeight();
        setWidthHeight(w, h);
        bg.setWidthHeight(w, h);

        fg.setWidthHeight(w, fg.getHeight());

        room_bg_up.setWidth(w);
        room_bg_bottom.setWidth(w);
        room_bg_middle.setWidth(w - room_bg_left.getWidth());

        LayoutUtil.layoutToParent(bg, AlignType.LEFT_TOP, AlignType.LEFT_TOP);

        LayoutUtil.layoutToParent(fg, AlignType.LEFT_TOP, AlignType.LEFT_TOP);

        LayoutUtil.layoutToParent(roomBg, AlignType.LEFT_TOP, AlignType.LEFT_TOP);

        LayoutUtil.layoutToParent(room_bg_up, AlignType.LEFT_TOP, AlignType.LEFT_TOP);

        LayoutUtil.layoutToParent(room_bg_title, AlignType.CENTER_TOP, AlignType.CENTER_TOP);

        LayoutUtil.layout(room_bg_middle, AlignType.CENTER_TOP, room_bg_up, AlignType.CENTER_BOTTOM,0,5);
        LayoutUtil.layout(room_bg_left, AlignType.LEFT_TOP, room_bg_up, AlignType.LEFT_BOTTOM);
        // room_bg_right carries the -1 x scale from initItems and is shifted left by its own width
        // here.
        LayoutUtil.layout(room_bg_right, AlignType.RIGHT_TOP, room_bg_up, AlignType.RIGHT_BOTTOM,-room_bg_right.getWidth(),0);
        // room_bg_bottom carries the -1 y scale and is offset by its own height below
        // room_bg_left.
        LayoutUtil.layout(room_bg_bottom, AlignType.LEFT_TOP, room_bg_left, AlignType.LEFT_BOTTOM, 0, -room_bg_bottom.getHeight());

        LayoutUtil.layout(closeButton, AlignType.RIGHT_TOP, bg, AlignType.RIGHT_TOP, -20, 0);

        LayoutUtil.layoutToParent(commonUIBar, AlignType.CENTER_BOTTOM, AlignType.CENTER_BOTTOM);


        // Splits fg's leftover width into four equal gaps: before invite, between invite and
        // fight, between fight and chat, and after chat. Example: width 800 and button widths 120,
        // 200, 120 give 90, so invite starts at 90, fight at 300, chat at 590, ending at 710 with
        // 90 to spare.
        float bottomButtonPadding = (fg.getWidth() - inviteButton.getWidth() - fightButton.getWidth() - chatButton.getWidth() ) / 4;

        LayoutUtil.layout(inviteButton, AlignType.LEFT_BOTTOM, fg, AlignType.LEFT_BOTTOM, bottomButtonPadding, 20);
        LayoutUtil.layout(fightButton, AlignType.LEFT_CENTER, inviteButton, AlignType.RIGHT_CENTER,bottomButtonPadding,0);
        // Ready and cancel share fight's centre so the three swap in place.
        LayoutUtil.layout(readyButton, AlignType.CENTER, fightButton, AlignType.CENTER);
        LayoutUtil.layout(cancelButton, AlignType.CENTER, fightButton, AlignType.CENTER);
        LayoutUtil.layout(chatButton, AlignType.LEFT_CENTER, fightButton, AlignType.RIGHT_CENTER,bottomButtonPadding,0);

        LayoutUtil.layout(roomChatWidget, AlignType.RIGHT_BOTTOM, fg, AlignType.RIGHT_BOTTOM);
        // Runs last because roomPadding reads fg's width, which is only final after the
        // setWidthHeight above.
        layoutRoomUnit();
    }

    public List<RoomUnitButton> getRoomUnitList() {
        return roomUnitList;
    }

    public BitmapButton getReadyButton() {
        return readyButton;
    }

    public BitmapButton getFightButton() {
        return fightButton;
    }

    public BitmapButton getCancelButton() {
        return cancelButton;
    }

    public boolean isMatching() {
        return isMatching;
    }

    public void setMatching(boolean matching) {
        isMatching = matching;
    }

    @Override
    public void onShowAnimationStart(IAnimationView view) {
        super.onShowAnimationStart(view);
        // Each time the window starts showing, the potion icons are looked up again and the chat
        // panel is hidden.
        updateCurrentPotion();
        roomChatWidget.setVisible(false);
    }

    public void checkUIHint() {
        commonUIBar.checkHint();
    }

    public void updateChatLog() {
        roomChatWidget.updateChatLog();
    }

    /**
     * Matches the clicked widget against each fixed button in turn; anything else is treated as a
     * slot click, handled only for the master while not matching.
     */
    @Override
    public void onButtonClick(AbstractWidget button) {
        if(button == closeButton){
            ((RoomScene) getScene()).sendUserExitRoomRequest();
        } else if (button == fightButton) {
            ((RoomScene) getScene()).sendUserRoomStartMatchRequest();
        } else if (button == readyButton) {
            ((RoomScene) getScene()).sendUserReadyRequest();
        } else if (button == cancelButton) {
            // 如果自己是房主则是取消匹配
            if (((RoomScene) getScene()).getRoomMasterId() == UserInfo.getInstance().getUserId()) {
                ((RoomScene) getScene()).sendUserRoomCancelMatchRequest();
                // 否则取消准备
            } else {
                ((RoomScene) getScene()).sendUserUnreadyRequest();
            }
        } else if (button == chatButton) {
            roomChatWidget.showChatWidget();
        } else if (button == inviteButton) {

        } else if(((RoomScene) getScene()).getRoomMasterId() == UserInfo.getInstance().getUserId() && isMatching == false){
            // The loop index doubles as the slot index sent in kick and slot toggle requests.
            for (int i = 0; i < roomUnitList.size(); i++) {
                if (button == roomUnitList.get(i)) {
                    // The master's own slot is ignored so the master cannot kick themself.
                    if (((RoomScene) getScene()).getSlotsInfo()[i].getUserID() == UserInfo.getInstance().getUserId()) {
                        return;
                    }
                    // An id of -1 marks an empty slot; any other id gets kicked. Empty slots flip:
                    // disabled ones are turned on, enabled ones turned off.
                    if(((RoomScene) getScene()).getSlotsInfo()[i].getUserID() != -1){
                        ((RoomScene) getScene()).sendRoomKickUserRequest(i);
                    }else {
                        if (!((RoomScene) getScene()).getSlotsInfo()[i].isEnable()) {
                            ((RoomScene) getScene()).sendRoomTurnOnSlotRequest(i);
                        } else if (((RoomScene) getScene()).getSlotsInfo()[i].isEnable()) {
                            ((RoomScene) getScene()).sendRoomTurnOffSlotRequest(i);
                        }
                    }
                }
            }
        }

    }

    /**
     * Stacks a potion icon between a background and a frame image; the widget takes the
     * background's size and centres the icon on it.
     */
    class currentPotion extends AbstractWidget {
        private ImageView view;
        private ImageView bgView = new ImageView("ui/main/personal_right_2");
        private ImageView fgView = new ImageView("ui/main/personal_right_1");

        public currentPotion(int textureId) {
            view = new ImageView("ui/main/" + textureId);
            addChild(bgView);
            addChild(view);
            addChild(fgView);
            setWidthHeight(bgView.getWidth(), bgView.getHeight());
            LayoutUtil.layout(view, AlignType.CENTER, bgView, AlignType.CENTER);
        }

        public void setTextureByName(int textureId) {
            // Uses the same "ui/main/" plus id naming as the constructor.
            view.setTexture(HUB.textureManager.getTextureByName("ui/main/" + textureId));

        }

        @Override
        public void setVisible(boolean b) {
            view.setVisible(b);

        }
    }

    /**
     * An image with a text label centred on it and a shade image pinned to its top-left corner,
     * both placed again on each layoutSelf.
     */
    class roomMode extends ImageView {

        private ImageView shadeImage;
        private PlainText modeText;

        public roomMode(String roomModetext, String shadeImageText, String text) {
            super(roomModetext);
            shadeImage = new ImageView(shadeImageText);
            // The label's font, size and colour are fixed here; only its text changes later.
            modeText = FontManager.getInstance().getTextPool().getPlainText(
                    new FontStyle("comic_0", 24, true, 0xffffba3a));
            modeText.setText(text);
            addChild(modeText);
            addChild(shadeImage);
        }

        @Override
        protected void layoutSelf() {
            super.layoutSelf();
            LayoutUtil.layoutToParent(modeText, AlignType.CENTER, AlignType.CENTER);
            LayoutUtil.layoutToParent(shadeImage, AlignType.LEFT_TOP, AlignType.LEFT_TOP);
        }

        public void setModeText(String mode) {
            // Only the text changes; its centring is redone on the next layoutSelf.
            modeText.setText(mode);
        }
    }
}
