/*
 * Shows a four-tab leaderboard (today, yesterday, history, equipment) together with a row for the
 * player's own rank, all fed by the shared RankManager. Switching tabs or reopening the window
 * sends a load request for that ranking. Each frame, update watches the manager's refresh flag and
 * rebuilds the list for the ranking the manager names. Rows are lightweight placeholders that
 * borrow a RankItemWidget from a static pool only while they are visible. The selected tab
 * (selectTabState) and the last gift state (giftType) decide what the own-rank row shows.
 */
package com.calvitor.fa.application.ui.window;

import com.calvitor.fa.Sounds;
import com.calvitor.fa.application.model.data.ClientDataManager;
import com.calvitor.fa.application.model.data.RankManager;
import com.calvitor.fa.application.model.data.RankManager.RankType;
import com.calvitor.fa.application.ui.widget.HorizontalUpTabView;
import com.calvitor.fa.application.ui.widget.MyRankItemWidget;
import com.calvitor.fa.application.ui.widget.MyRankItemWidget.MyRankGiftType;
import com.calvitor.fa.application.ui.widget.RankItemWidget;
import com.calvitor.fa.application.ui.widget.ScrollBarView.ScrollBarType;
import com.calvitor.fa.application.ui.widget.ScrollBarViewWithVisibleCheck;
import com.calvitor.fa.application.ui.widget.SpliceBackground;
import com.calvitor.fa.application.ui.widget.TabView.TabChangeListener;
import com.calvitor.fa.application.ui.widget.TabView.TabUnit;
import com.calvitor.fa.application.util.WidgetPool;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.model.RankUserInfo;
import com.calvitor.fa.scene.SceneEnum;
import com.calvitor.fa.scene.flat.Sprite;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.BaseButton.ClickListener;
import com.calvitor.fa.ui.BitmapButton;
import com.calvitor.fa.ui.ImageView;
import com.calvitor.fa.ui.ScrollView.BoundsBehavior;
import com.calvitor.fa.ui.ScrollView.FlickableDirection;
import com.calvitor.fa.ui.ScrollView.ScrollParam;
import com.calvitor.fa.ui.TabButton;
import com.calvitor.fa.ui.TextBgTabButton;
import com.calvitor.fa.ui.Window;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

import java.util.List;

public class RankWindow extends Window implements ClickListener {

    /**
     * Stays null until the first switchTab call, so switchTab treats any first tab as a change.
     */
    private RankType selectTabState;
    /**
     * The gift state last shown for the yesterday ranking. refreshMyRankData keeps HaveGift or
     * OpenGift once set, and falls back to the manager's reward flag when this is null or NoGift.
     */
    public MyRankGiftType giftType;
    private BitmapButton backButton;
    private MyRankItemWidget myRankItemWidget;
    private HorizontalUpTabView tabView;
    private RankManager rankManager = ClientDataManager.getInstance().getRankManager();
    /**
     * An 800x480 container that holds the tab view and the own-rank row, so layoutSelf can center
     * both as one block.
     */
    private ImageView mainView;
    private Sprite bg;

    public RankWindow(String name) {
        super(name);

        bg = new Sprite("ui/common/common_bg");
        SpliceBackground tabViewBg = new SpliceBackground("ui/main/room_bg_up", "ui/main/store_bg_bottom", "ui/main/store_bg_left", "ui/main/store_bg_left",
                "ui/common/room_bg_yellow", 754, 320, 800, 430, "TopButtomSplice");
        tabViewBg.setOffset(2);
        tabViewBg.setRightRotate();

        tabView = new HorizontalUpTabView(tabViewBg, 0, -20, 20, -17, 0);
        // Each tab's tag is its RankType value, so the change listener and getTabUnitByTag can map
        // between tags and rank types.
        TabUnit todayUnit = tabView.new TabUnit(RankType.Today.getValue());
        TabUnit yesterdayUnit = tabView.new TabUnit(RankType.YesterDay.getValue());
        TabUnit historyUnit = tabView.new TabUnit(RankType.History.getValue());
        TabUnit equipmentUnit = tabView.new TabUnit(RankType.Equipment.getValue());
        TabButton todayTabButton = new TextBgTabButton("ui/rank/ranking_button_b", "ui/rank/ranking_button_a", "ui/rank/ranking_button_today");
        TabButton yesterdayTabButton = new TextBgTabButton("ui/rank/ranking_button_b", "ui/rank/ranking_button_a", "ui/rank/ranking_button_24");
        TabButton historyTabButton = new TextBgTabButton("ui/rank/ranking_button_b", "ui/rank/ranking_button_a", "ui/rank/ranking_button_history");
        TabButton equipmentTabButton = new TextBgTabButton("ui/rank/ranking_button_b", "ui/rank/ranking_button_a", "ui/rank/ranking_button_equipment");

        todayUnit.setButton(todayTabButton);
        yesterdayUnit.setButton(yesterdayTabButton);
        historyUnit.setButton(historyTabButton);
        equipmentUnit.setButton(equipmentTabButton);

        // One ScrollParam is shared by all four scroll views, so they scroll the same way.
        ScrollParam param = new ScrollParam(FlickableDirection.Auto, BoundsBehavior.StopAtBounds, 1400);

        ScrollBarViewWithVisibleCheck todayScrollView = new ScrollBarViewWithVisibleCheck(param, ScrollBarType.vertical, 1);
        ScrollBarViewWithVisibleCheck yesterdayScrollView = new ScrollBarViewWithVisibleCheck(param, ScrollBarType.vertical, 1);
        ScrollBarViewWithVisibleCheck historyScrollView = new ScrollBarViewWithVisibleCheck(param, ScrollBarType.vertical, 1);
        ScrollBarViewWithVisibleCheck equipmentScrollView = new ScrollBarViewWithVisibleCheck(param, ScrollBarType.vertical, 1);

        todayScrollView.setWidthHeight(774, 324);
        yesterdayScrollView.setWidthHeight(774, 324);
        historyScrollView.setWidthHeight(774, 324);
        equipmentScrollView.setWidthHeight(774, 324);

        todayUnit.setContent(todayScrollView);
        yesterdayUnit.setContent(yesterdayScrollView);
        historyUnit.setContent(historyScrollView);
        equipmentUnit.setContent(equipmentScrollView);

        tabView.addTab(todayUnit);
        tabView.addTab(yesterdayUnit);
        tabView.addTab(historyUnit);
        tabView.addTab(equipmentUnit);

        tabView.setWidthHeight(tabViewBg.getWidth(), 480);

        // Turns the tag of the clicked tab back into its RankType and goes through switchTab, so a
        // click runs the same load and refresh steps as a programmatic switch.
        tabView.setTabChangeListener(new TabChangeListener() {

            @Override
            public void onTabChange(String tag) {
                switchTab(RankType.getRankTypeByValue(tag));
            }
        });

        backButton = genBackButton();
        backButton.setClickListener(this);
        myRankItemWidget = new MyRankItemWidget(this);

        mainView = new ImageView(800, 480);

        addChild(bg);
        addChild(mainView);
        mainView.addChild(tabView);
        mainView.addChild(myRankItemWidget);
        addChild(backButton);
    }

    /**
     * A pending yesterday reward always forces the yesterday tab. Otherwise only the first opening
     * picks Today, and later openings keep the tab that was last selected. After that, the current
     * tab's ranking is requested again if its cooldown has ended.
     */
    public void initShowRankTab() {
        if (rankManager.isHaveYesterdayReward()) {
            switchTab(RankType.YesterDay);
        } else if (selectTabState == null) {
            switchTab(RankType.Today);
        }
        cdTimeEndUpdateRecordMyRankData();
    }

    private void cdTimeEndUpdateRecordMyRankData() {
        // && binds tighter than ||, so each pair checks both that the tab is selected and that its
        // own cooldown has ended. At most one pair can match.
        if (selectTabState == RankType.Today && rankManager.isTodayCdTimeEnd() || selectTabState == RankType.YesterDay
                && rankManager.isYesterdayCdTimeEnd() || selectTabState == RankType.History && rankManager.isHistoryCdTimeEnd()
                || selectTabState == RankType.Equipment && rankManager.isGSCdTimeEnd()) {
            sendLoadRankRequest(selectTabState);
        }
    }

    @Override
    public void update(long dt) {
        super.update(dt);
        // The flag is reset only after the rebuild, so each time the manager raises it, one
        // rebuild runs for the type it reports.
        if (rankManager.isRefreshViewFlagOn()) {
            refreshRankDataByRankManager();
            rankManager.resetRefreshViewFlag();
        }
        checkUTCTimeToServerZero();
    }

    /**
     * isUTCTimeToUpdate acts as a once-guard. After the yesterday ranking is requested at the
     * UTC-zero crossing, setUTCTimeToUpdate stops the request from repeating every frame.
     */
    public void checkUTCTimeToServerZero() {
        if (rankManager.isTimeToUTCZero() && !rankManager.isUTCTimeToUpdate()) {
            rankManager.sendLoadYesterdayWinRankListRequest();
            rankManager.setUTCTimeToUpdate();
        }
    }

    /**
     * Does nothing when the tab is already selected. selectTabState must be assigned before
     * refreshMyRankData, because that method reads it to pick what the own-rank row shows.
     */
    private void switchTab(RankType tab) {
        if (selectTabState != tab) {
            tabView.showSelectTab(tab.getValue());
            sendLoadRankRequest(tab);
            selectTabState = tab;
            refreshMyRankData();
        }
    }

    /**
     * giftType is read only in the YesterDay case, so callers pass null for the other tabs. The
     * other tabs get a null gift type and their own rank from the manager. The yesterday case also
     * stores the gift type in the giftType field.
     */
    public void switchMyRankState(MyRankGiftType giftType) {
        switch (selectTabState) {
        case Today:
            myRankItemWidget.setMyRankItemData(RankType.Today, null, rankManager.getMyTodayRank());
            break;
        case YesterDay:
            switch (giftType) {
            case NoGift:
                myRankItemWidget.setMyRankItemData(RankType.YesterDay, MyRankGiftType.NoGift, rankManager.getMyYesterdayRank());

                break;
            case HaveGift:
                myRankItemWidget.setMyRankItemData(RankType.YesterDay, MyRankGiftType.HaveGift, rankManager.getMyYesterdayRank());
                break;
            case OpenGift:
                myRankItemWidget.setMyRankItemData(RankType.YesterDay, MyRankGiftType.OpenGift, rankManager.getMyYesterdayRank());
            default:
                break;
            }
            this.giftType = giftType;
            break;
        case History:
            myRankItemWidget.setMyRankItemData(RankType.History, null, rankManager.getMyHistoryRank());
            break;
        case Equipment:
            myRankItemWidget.setMyRankItemData(RankType.Equipment, null, rankManager.getMyEquipmentRank());
            break;
        default:
            break;
        }
    }

    /**
     * Rebuilds the list of the tab whose tag matches the type the manager reports, whether or not
     * that tab is on screen. It then issues that ranking's load request; for yesterday, this
     * happens only while a reward is pending. Finally it refreshes the own-rank row.
     */
    private void refreshRankDataByRankManager() {
        RankType type = rankManager.getRefreshRankType();
        switch (type) {
        case Today:
            setRankDataByType(type, rankManager.getTodayRankList(), (ScrollBarViewWithVisibleCheck) tabView.getTabUnitByTag(type.getValue()).getContent());
            sendLoadRankRequest(RankType.Today);
            break;
        case YesterDay:
            setRankDataByType(type, rankManager.getYesterdayRankList(), (ScrollBarViewWithVisibleCheck) tabView.getTabUnitByTag(type.getValue()).getContent());
            if (rankManager.isHaveYesterdayReward()) {
                sendLoadRankRequest(RankType.YesterDay);
            }
            break;
        case History:
            setRankDataByType(type, rankManager.getHistoryRankList(), (ScrollBarViewWithVisibleCheck) tabView.getTabUnitByTag(type.getValue()).getContent());
            sendLoadRankRequest(RankType.History);
            break;
        case Equipment:
            setRankDataByType(type, rankManager.getEquipmentList(), (ScrollBarViewWithVisibleCheck) tabView.getTabUnitByTag(type.getValue()).getContent());
            sendLoadRankRequest(RankType.Equipment);
            break;
        default:
            break;
        }
        refreshMyRankData();
    }

    /**
     * Example: on the yesterday tab with giftType null and a pending reward, the row switches to
     * HaveGift. With giftType already OpenGift, the row stays OpenGift whatever the reward flag
     * says.
     */
    private void refreshMyRankData() {
        if (selectTabState == RankType.YesterDay) {
            if (giftType != null && giftType != MyRankGiftType.NoGift) {
                switchMyRankState(giftType);
            } else if (rankManager.isHaveYesterdayReward()) {
                switchMyRankState(MyRankGiftType.HaveGift);
            } else {
                switchMyRankState(MyRankGiftType.NoGift);
            }
        } else {
            switchMyRankState(null);
        }

    }

    /**
     * Clears the old rows first, so repeated refreshes replace the list rather than append to it.
     * Each entry becomes a 750x60 placeholder row. Each row is laid out as it is added, and the
     * scroll view is laid out once after every row is in, so its content size covers the whole
     * list. An empty list leaves the view with no rows.
     */
    private void setRankDataByType(RankType rankType, List<RankUserInfo> infoList, ScrollBarViewWithVisibleCheck scrollView) {
        scrollView.releaseContains();
        for (int i = 0; i < infoList.size(); i++) {
            FackRankWidget rankItemWidget = new FackRankWidget();
            rankItemWidget.setRankItemWidgetData(rankType, infoList.get(i));
            scrollView.addBoxChild(rankItemWidget);
            rankItemWidget.layout();
        }
        scrollView.layout();
    }

    /**
     * The own-rank row is reset to NoGift before the manager is told. On the yesterday tab this
     * also stores NoGift in giftType, so later refreshes fall back to the manager's reward flag.
     */
    public void finishReward() {
        switchMyRankState(MyRankGiftType.NoGift);
        rankManager.finishYesterDayReward();
    }

    @Override
    protected boolean onKeyBack() {
        // The device back key leads to the same hall scene as the on-screen back button.
        HUB.sceneManager.switchTo(SceneEnum.Hall);
        return true;
    }

    @Override
    protected void layoutSelf() {
        super.layoutSelf();
        // The background is stretched to the parent's full size, so this needs a parent and a
        // parent that has already been sized.
        bg.setWidthHeight(getParent().getWidth(), getParent().getHeight());
        LayoutUtil.layoutToParent(bg, AlignType.LEFT_BOTTOM, AlignType.LEFT_BOTTOM);
        LayoutUtil.layoutToParent(mainView, AlignType.CENTER, AlignType.CENTER);
        LayoutUtil.layoutToParent(tabView, AlignType.CENTER, AlignType.CENTER);
        // Placed after tabView, because the own-rank row is anchored to the tab view's bottom
        // center with offsets of -4 and 2.
        LayoutUtil.layout(myRankItemWidget, AlignType.CENTER_BOTTOM, tabView, AlignType.CENTER_BOTTOM, -4f, 2f);
        // Anchored to the background's top-right corner, which is why bg is sized and placed
        // first.
        LayoutUtil.layout(backButton, AlignType.RIGHT_TOP, bg, AlignType.RIGHT_TOP, -10f, 0);
    }

    @Override
    public void onButtonClick(AbstractWidget button) {
        // The click sound plays for every button that reports to this window, while only the back
        // button changes the scene.
        HUB.soundManager.playSound(Sounds.snd_3);
        if (button == backButton) {
            HUB.sceneManager.switchTo(SceneEnum.Hall);
        }
    }

    private void sendLoadRankRequest(RankType tab) {
        switch (tab) {
        case Today:
            rankManager.sendLoadTodayRankListRequest();
            break;

        case YesterDay:
            rankManager.sendLoadYesterdayWinRankListRequest();
            break;

        case History:
            rankManager.sendLoadTotalWinRankListRequest();
            break;

        case Equipment:
            rankManager.sendLoadGSRankListRequest();
            break;
        default:
            break;
        }
    }

    /**
     * Placeholder row that holds a pooled RankItemWidget only while it is visible.
     */
    public class FackRankWidget extends ImageView {

        private RankUserInfo rankInfo;
        private RankType rankType;
        private RankItemWidget widget;

        /**
         * Sets _visible to false directly instead of calling setVisible, so the first
         * setVisible(true) counts as a change and borrows a widget.
         */
        public FackRankWidget() {
            super(750, 60);
            _visible = false;
        }

        /**
         * Only stores the data. The pooled widget receives it when the row becomes visible, so
         * this must be called before the row is shown.
         */
        public void setRankItemWidgetData(RankType rankType, RankUserInfo rankInfo) {
            this.rankType = rankType;
            this.rankInfo = rankInfo;
        }

        @Override
        public void setVisible(boolean visible) {

            // Acts only on a real change, so repeated calls with the same value neither take nor
            // return pooled widgets. On show, a widget is borrowed, attached, filled, styled and
            // laid out. On hide, it is detached and returned to the pool.
            if (visible != _visible) {
                if (visible) {
                    widget = rankWidgetPool.getTemp();
                    this.addChild(widget);
                    widget.setRankItemWidgetData(rankType, rankInfo);
                    widget.choseRankItemStyle(rankType);
                    widget.layout();
                } else {
                    if (widget != null) {
                        this.removeChild(widget);
                        rankWidgetPool.releaseTemp(widget);
                    }
                }
                super.setVisible(visible);
            }
        }
    }

    /**
     * A static pool shared by every RankWindow, so rows of all tabs and windows draw from one set
     * of RankItemWidget instances. createInstance builds a new RankItemWidget each time the pool
     * calls it.
     */
    static WidgetPool<RankItemWidget> rankWidgetPool = new WidgetPool<RankItemWidget>() {

        @Override
        public RankItemWidget createInstance() {
            return new RankItemWidget();
        }
    };

}
