/*
 * Shared setup steps for the concrete battle initializers. They load map data for the players,
 * hand it to the battle controller, start the stage controller in its camera-round state, and let
 * each player adjust its starting position. Subclasses call these steps from initGame in their own
 * order.
 */
package com.calvitor.fa.application.battleInitializer;

import com.calvitor.fa.application.map.stage.controller.BasePlayStageController;
import com.calvitor.fa.application.model.BaseBattleController;
import com.calvitor.fa.application.util.MapLoadUtil;
import com.calvitor.fa.model.Player;

import java.util.List;

public abstract class ABattleInitilizer implements IBattleInitilizer {

    protected void initBattleController(BaseBattleController battleController, int landformMode, long battleId, int mapId,
            long myId, long activePlayerId, List<Player> players) {
        // The map is loaded with the player list, and the resulting data is passed on together
        // with the battle ids and the landform mode.
        MapLoadUtil.MapData data = MapLoadUtil.loadMap(mapId, players);
        battleController.init(battleId, mapId, myId, activePlayerId, players, data, landformMode);
    }

    protected void initStageController(BasePlayStageController stageController) {
        stageController.init();// 初始化舞台控制器
        // init must run before the camera-round state is entered.
        stageController.startToCameraRoundState();// 镜头轮询状态
    }

    /**
     * Calls adjustInitPosition on every player in list order. An empty list does nothing.
     */
    protected void adjustPlayerPosition(List<Player> players) {
        for (int i = 0; i < players.size(); i++) {
            Player player = players.get(i);
            player.adjustInitPosition();
        }
    }
}
