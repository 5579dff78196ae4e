/*
 * Caches UI windows by name and builds each one on its first request. Callers use the static
 * getWindow, which looks the name up in the shared HUB.windowFactory instance. On a miss,
 * createWindow constructs the matching window and registers it, so later calls return the same
 * object. disposeWindow drops a window from the cache so that the next getWindow for that name
 * builds a fresh one. The string constants are the names that windows are constructed and looked
 * up with.
 */
package com.calvitor.fa.application.ui.window;

import com.calvitor.fa.base.HUB;
import com.calvitor.fa.ui.Window;
import com.calvitor.fa.ui.WindowManager;

import java.util.HashMap;

public class WindowFactory {
    /**
     * Keyed by each window's getName(), it holds at most one window per name and is only read or
     * written inside synchronized methods.
     */
    private HashMap<String, Window> _registeredWindows = new HashMap<String, Window>();

    /**
     * A second window whose name is already present is rejected with
     * WindowManager.WindowException, so a name never silently maps to a new instance; createWindow
     * registers only after a cache miss, so it does not hit this case.
     */
    public synchronized void registerWindow(Window window) {
        if( _registeredWindows.containsKey(window.getName())){
            throw new WindowManager.WindowException("already registered a window name: " + window.getName());
        }
        _registeredWindows.put(window.getName(), window);
    }

    /**
     * Removes by the window's name, not by identity, and returns true only if an entry existed;
     * disposing the same window twice returns false the second time.
     */
    public synchronized boolean disposeWindow(Window window){
        return _registeredWindows.remove(window.getName()) != null;
    }

    public synchronized Window getRegisteredWindow(String windowName){
        return _registeredWindows.get(windowName);
    }

    /**
     * Picks the constructor by comparing the requested name with each constant and passes that
     * same constant as the window name. This makes the registered key match what getWindow looks
     * up, and the result is registered before it is returned. Windows that take a width and height
     * get fixed sizes here.
     */
    private Window createWindow(String windowName){
        Window window = null;

        if( windowName.equals(GAME_MENU)){
            window = new GameMenu(GAME_MENU);
        }else if(windowName.equals(GUIDE_GAME_MENU)){
            window = new GuideGameMenu(GUIDE_GAME_MENU);
        }else if( windowName.equals(PACKAGE_WINDOW)){
            window = new PackageWindow(PACKAGE_WINDOW);
        }else if(windowName.equals(COVER_WINDOW)){
            window = new CoverWindow(COVER_WINDOW);
        }else if(windowName.equals(QUIT_BATTLE_WINDOW)){
            window = new QuitBattleWindow(QUIT_BATTLE_WINDOW, 480, 248);
        }else if(windowName.equals(MALL_WINDOW)){
            window = new MallWindow(MALL_WINDOW);
        }else if(windowName.equals(WAITING_WINDOW)){
            window = new WaitingWindow(WAITING_WINDOW, 78, 78);
        }else if(windowName.equals(HALL_WINDOW)){
            window = new HallWindow(HALL_WINDOW);
        }
        else if( windowName.equals(TEAM_PLAY_WINDOW)){
            window = new TeamPlayWindow(TEAM_PLAY_WINDOW,348,310);
        }else if(windowName.equals(STRENGTHEN_WINDOW)){
            window = new StrengthenWindow(STRENGTHEN_WINDOW);
        }else if(windowName.equals(QUIT_APP_WINDOW)){
            window = new QuitAppWindow(QUIT_APP_WINDOW, 400, 200);
        }else if(windowName.equals(BATTLE_END_WINDOW)){
            window = new BattleEndWindow(BATTLE_END_WINDOW, 426, 352);
        }else if(windowName.equals(LOAD_BATTLE_WINDOW)){
            window = new LoadBattleWindow(LOAD_BATTLE_WINDOW);
        }else if(windowName.equals(GUIDE_NOTICE_WINDOW)){
            window = new GuideNoticeWindow(GUIDE_NOTICE_WINDOW, 404, 243);
        }else if(windowName.equals(LEVEL_UP_WINDOW)){
            window = new LevelUpWindow(LEVEL_UP_WINDOW);
        }else if(windowName.equals(SELECT_CHARACTER_WINDOW)){
            window = new SelectCharacterWindow(SELECT_CHARACTER_WINDOW, 628, 436);
        }else if(windowName.equals(MISSION_WINDOW)){
            window = new MissionWindow(MISSION_WINDOW);
        }else if(windowName.equals(CARD_WINDOW)){
            window = new CardWindow(CARD_WINDOW, 628, 436);
        }else if(windowName.equals(MALL_BUY_NOTICE_WINDOW)){
            window = new MallBuyNoticeWindow(MALL_BUY_NOTICE_WINDOW, 400, 248);
        }else if(windowName.equals(PROFILE_WINDOW)){
            window = new ProfileWindow(PROFILE_WINDOW);
        }else if(windowName.equals(PVE_MAP_WINDOW)){
            window = new PVEMapWindow(PVE_MAP_WINDOW);
        }else if(windowName.equals(ROOM_WINDOW)){
            window = new RoomWindow(ROOM_WINDOW);
        }else if(windowName.equals(SETTING_WINDOW)){
            window = new SettingWindow(SETTING_WINDOW);
        }else if(windowName.equals(NOTIFY_WINDOW)){
            window = new NotifyWindow(NOTIFY_WINDOW, 400, 248);
        }else if(windowName.equals(NOTIFY_WINDOW_WITH_CANCLE)){
            // Both notify names build a NotifyWindow, but the cancel variant uses the
            // sureAndCancle style; because the names differ, the two are cached as separate
            // instances.
            window = new NotifyWindow(NotifyWindow.NotifyStyle.sureAndCancle, NOTIFY_WINDOW_WITH_CANCLE, 400, 248);
        }else if(windowName.equals(SELL_CONFIRM_WINDOW)){
            window = new SellConfirmWindow(SELL_CONFIRM_WINDOW, 400, 240);
        }else if(windowName.equals(RANK_WINDOW)){
            window = new RankWindow(RANK_WINDOW);
        }else if(windowName.equals(RANK_EQUIPMENT_WINDOW)){
            window = new RankEquipmentDetialWindow(RANK_EQUIPMENT_WINDOW, 460, 726);
        }else if(windowName.equals(ACHIEVEMENT_WINDOW)){
            window = new AchievementWindow(ACHIEVEMENT_WINDOW);
        }else if(windowName.equals(NOTICE_IMAGE_WINDOW)){
            // The size passed is the scene view's width and height at the moment of the first
            // request for this window.
            window = new NoticeImageWindow(NOTICE_IMAGE_WINDOW, HUB.sceneViewManager.getWidth(), HUB.sceneViewManager.getHeight());
        }else if(windowName.equals(CHARGE_WINDOW)){
            window = new ChargeWindow(CHARGE_WINDOW);
        }

        registerWindow(window);

        return window;
    }

    /**
     * Synchronized on the class, so two threads asking for a window not yet created cannot both
     * build and register it; the instance methods it calls also lock the factory object.
     */
    static public synchronized Window getWindow(String windowName){
        // Example: the first getWindow(WAITING_WINDOW) misses, then creates a 78 by 78
        // WaitingWindow and registers it under "WaitingWindow"; a second call finds and returns
        // that same instance.
        Window window = HUB.windowFactory.getRegisteredWindow(windowName);

        if( window == null ){
            System.currentTimeMillis();
            window = HUB.windowFactory.createWindow(windowName);
        }

        return window;
    }

    /**
     * The values are the registry keys and lookups go by value, so no two constants may share one;
     * otherwise getWindow for the second would return the window cached under the first.
     */
    public static final String MALL_WINDOW                    = "ShopWindow";
    public static final String WAITING_WINDOW                 = "WaitingWindow";
    public static final String HALL_WINDOW                    = "HallWindow";
    public static final String TEAM_PLAY_WINDOW                 = "PVPChooseWindow";
    public static final String STRENGTHEN_WINDOW              = "StrengthenWindow";
    public static final String QUIT_APP_WINDOW                = "QuitAppWindow";
    public static final String COVER_WINDOW                   = "CoverWindow";
    public static final String BATTLE_END_WINDOW              = "GameOverWindow";
    public static final String LOAD_BATTLE_WINDOW             = "LoadBattleWindow";
    public static final String QUIT_BATTLE_WINDOW             = "FleeGameWindow";
    public static final String GUIDE_NOTICE_WINDOW            = "GuideNoticeWindow";
    public static final String LEVEL_UP_WINDOW                = "LevelUpWindow";
    public static final String PACKAGE_WINDOW                 = "PackageWindow";
    public static final String GUIDE_GAME_MENU                = "GuideGameMenu";
    public static final String GAME_MENU                      = "GameMenu";
    public static final String SELECT_CHARACTER_WINDOW        = "SelectCharacterWindow";
    public static final String MISSION_WINDOW                 = "MissionWindow";
    public static final String CARD_WINDOW                    = "CardWindow";
    public static final String MALL_BUY_NOTICE_WINDOW         = "MallBuyNoticeWindow";
    public static final String PROFILE_WINDOW                 = "ProfileWindow";
    public static final String PVE_MAP_WINDOW                 = "PVEMapWindow";
    public static final String ROOM_WINDOW                    = "RoomWindow";
    public static final String SETTING_WINDOW                 = "SettingWindow";
    public static final String NOTIFY_WINDOW                  = "NotifyWindow";
    public static final String NOTIFY_WINDOW_WITH_CANCLE      = "NotifyWindowWithCancle";
    public static final String SELL_CONFIRM_WINDOW            = "SellConfirmWindow";
    public static final String RANK_WINDOW                    = "RankWindow";
    public static final String RANK_EQUIPMENT_WINDOW          = "RankEquipmentWindow";
    public static final String ACHIEVEMENT_WINDOW             = "AchievementWindow";
    public static final String NOTICE_IMAGE_WINDOW            = "NoticeImageWindow";
    public static final String CHARGE_WINDOW                  = "ChargeWindow";
}
