/*
 * Picks the stage controller for a battle: the guide controller during the teaching-battle step,
 * otherwise the net controller when UserInfo's net flag is set, otherwise the single-player
 * controller.
 */
package com.calvitor.fa.application.map.stage.controller;

import com.calvitor.fa.application.user.GuideManager;
import com.calvitor.fa.application.user.UserInfo;

public class PlayStageControllerFactory {
    public static IPlayStageController getController() {
        UserInfo userInfo = UserInfo.getInstance();
        return GuideManager.getInstance().inTeachBattleStep() ? new GuidePlayStageController() : userInfo.getNetFlag() ? new NetPlayStageController() : new SinglePlayStageController();
    }
}
