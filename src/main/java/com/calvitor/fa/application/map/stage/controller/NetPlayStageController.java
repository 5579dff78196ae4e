/*
 * Handles network-battle events on the play stage: this player being kicked, another player
 * quitting, and a battle resuming. A kick shows a notify window whose runnable leaves the battle
 * for a scene chosen from UserInfo. A resume clears the crater layers and redraws craters from the
 * NetBattleController's list. It then rebuilds or resets a hero for each player in the battle
 * controller, deactivates each one and reactivates only the current active player.
 */
package com.calvitor.fa.application.map.stage.controller;

import android.util.Log;

import com.calvitor.fa.R;
import com.calvitor.fa.application.client.Constants;
import com.calvitor.fa.application.map.sprite.controller.BulletController;
import com.calvitor.fa.application.map.sprite.controller.HeroController;
import com.calvitor.fa.application.model.NetBattleController;
import com.calvitor.fa.application.model.config.ConfigManager;
import com.calvitor.fa.application.ui.window.NotifyWindow;
import com.calvitor.fa.application.ui.window.WindowFactory;
import com.calvitor.fa.application.user.UserInfo;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.model.CraterInfo;
import com.calvitor.fa.model.Player;
import com.calvitor.fa.scene.SceneEnum;

import java.util.List;

public class NetPlayStageController extends BasePlayStageController {

    /**
     * Nothing leaves the battle until the player dismisses the window, because the scene switch
     * runs only inside the window's runnable.
     */
    public void onMySelfKicked() {
        NotifyWindow notifyWindow = (NotifyWindow) WindowFactory.getWindow("NotifyWindow");
        notifyWindow.setText(HUB.activity.getResources().getString(R.string.kick_out_game));
        notifyWindow.setRunnable(new Runnable() {
            @Override public void run() {
                exitGameOver();
            }
        });
        battleScene.getWindowManager().pushWindow(notifyWindow);
    }

    /**
     * A room entry with landform mode 0 or 1 returns to Room, and a play-now entry returns to
     * Hall. Without the net flag the target is Cover. Any other combination of entry type and
     * landform mode switches no scene.
     */
    private void exitGameOver() {
        UserInfo userInfo = UserInfo.getInstance();
        if (userInfo.getNetFlag()) {
            if (userInfo.getEntryType() == Constants.EntryType.room) {
                if (userInfo.getLandformMode() == 0) {
                    HUB.sceneManager.switchTo(SceneEnum.Room);
                } else if (userInfo.getLandformMode() == 1) {
                    HUB.sceneManager.switchTo(SceneEnum.Room);
                }
            } else if (userInfo.getEntryType() == Constants.EntryType.playNow) {
                HUB.sceneManager.switchTo(SceneEnum.Hall);
            }
        } else {
            // 这里其实不太可能
            HUB.sceneManager.switchTo(SceneEnum.Cover);
        }
    }

    public void onOtherPlayerQuit(Player player) {
        removeHero(player);
        gameMenu.onOtherPlayerQuit(player);
    }

    /**
     * Craters and players are redrawn from the battle model before the model's reloaded flag is
     * cleared, and the menu is told last that the resume has finished.
     */
    public void onBattleResumed() {
        // 重置充电状态
        resetChargeState();
        reloadCraters();
        reloadePlayers();
        battleController.resetModelReloadedFlag();
        gameMenu.onBattleResumEnd();
    }

    // 这个貌似只在网络模式下使用
    protected void reloadCraters() {
        // 清除所有弹坑
        playStage.getDestroyAlphaLayer().clearChildren();
        playStage.getDestroyColorLayer().clearChildren();

        // Craters are redrawn only in landform mode 0; in any other mode both destroy layers stay
        // empty after the clear above. The cast needs battleController to be a
        // NetBattleController.
        if (getBattleController().getLandformMode() == 0) {
            List<CraterInfo> craterList = ((NetBattleController) battleController).getCraterList();
            for (int index = 0; index < craterList.size(); index++) {
                CraterInfo crater = craterList.get(index);
                // The weapon that made each crater picks its effect type, so two craters from the
                // same weapon get the same effect.
                int key = ConfigManager.getInstance().getCraterTypeByWeaponId(crater.getWeaponId());
                BulletController.addCraterEffect(getPlayStage(), crater.getPosition().x, crater.getPosition().y, key);
            }
        }
    }

    protected void reloadePlayers() {
        List<Player> players = battleController.getPlayerList();
        for (int index = 0; index < players.size(); index++) {
            Player player = players.get(index);
            Log.e("NetPlayStageController", "reloade Player: " + player);
            HeroController hero = getHeroById(player.getId());
            // A player with no hero on the stage gets a new one, and an existing hero is rebound
            // to the fresh player model, so the loop works after a full reload or a partial one.
            if (hero == null) {
                hero = addHero(player);
            } else {
                hero.resetPlayer(player);
            }
            // Every hero is deactivated first so that at most one hero ends up active, the one
            // picked below.
            hero.deactive();
            hero.syncDirectionAndPosition();
            hero.updatePlayerBlood();
            hero.syncModelState();
        }

        // An active player id of -1 means no turn is running, and no hero is activated; otherwise
        // the hero is looked up after the loop has made sure it exists.
        if (battleController.getActivePlayerId() != -1) {
            long activePlayerId = battleController.getActivePlayerId();
            activeHero(getHeroById(activePlayerId));
        }
        // The touch zoom is set again from the view's current zoom because the heroes may have
        // been recreated.
        updateTouchZoom(viewController.getCurrZoom());
    }
}
