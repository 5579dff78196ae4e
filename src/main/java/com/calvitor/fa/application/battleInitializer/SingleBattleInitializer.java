/*
 * Sets up a local two-player battle on a randomly chosen map. Both players use fixed stats, and
 * each gets a random weapon id. Their start points are read from the map's text file: each player
 * takes a random free point from its side's list, and that point is then removed. The battle and
 * stage controllers are then initialised with these players.
 */
package com.calvitor.fa.application.battleInitializer;

import com.calvitor.fa.application.map.stage.controller.BasePlayStageController;
import com.calvitor.fa.application.model.BaseBattleController;
import com.calvitor.fa.application.util.PathManager;
import com.calvitor.fa.application.util.StringUtil;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.math.FastMath;
import com.calvitor.fa.math.Vector2f;
import com.calvitor.fa.model.Player;
import com.calvitor.fa.model.item.BattleItem;
import com.calvitor.fa.model.skill.PlayerSkill;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SingleBattleInitializer extends ABattleInitilizer {

    @Override
    public void initGame(BaseBattleController battleController, BasePlayStageController stageController) {
        // The map id comes from FastMath.nextRandomInt(26) plus one, and it is logged. Landform
        // mode 0 is used below.
        int mapId = FastMath.nextRandomInt(26) + 1;
        HUB.sceneManager.writeLog("mapId-->" + mapId);
        long battleId = 1;
        long myId = 1;
        long activePlayerId = 1;
        List<Player> players = initSingleGamePlayers(mapId);

        initBattleController(battleController, 0, battleId, mapId, myId,
                activePlayerId, players);
        adjustPlayerPosition(players);
        initStageController(stageController);
    }

    private ArrayList<Player> initSingleGamePlayers(int mapId) {
        // Both players share this same two-item array.
        BattleItem[] items = new BattleItem[2];
        items[0] = new BattleItem(1, 1, 500, 1000, 0, 1, 1, 1, 0);
        items[1] = new BattleItem(11, 2, 20, 1000, 0, 3, 1, 1, 0);

        ArrayList<Player> players = new ArrayList<Player>();
        Random random = new Random();
        // Random.nextInt(4)+1 gives a weapon id from 1 to 4 for each player.
        int playerWeaponId1 = random.nextInt(4) + 1;
        int playerWeaponId2 = random.nextInt(4) + 1;
        // Player 4 sits at list index 0, so it takes the left side. Player 1 sits at index 1 and
        // takes the right side.
        players.add(new Player(4L, 500, 0, 52, 90, 6, playerWeaponId2, 14, 3, 12, 15, 11, 500, 500, 100,
                new PlayerSkill(16, 27, 5, 35), items, 11, "球球", 1, 0.065f));
        players.add(new Player(1L, 1000, 1, 52, 90, 2, playerWeaponId1, 14, 3, 12, 15, 11, 500, 500, 100,
                new PlayerSkill(16, 27, 5, 35), items, 10, "弹弹", 2, 0.065f));

        randomPlayersPosition(mapId, players);

        return players;
    }

    private void randomPlayersPosition(int mapId, List<Player> players) {
        String[] mapData = StringUtil.split(HUB.fileManager.FileHandle(PathManager.getInstance().getMapPath(mapId))
                .readString(), "\n");
        int mapHeight = 0;
        List<Vector2f> lp = new ArrayList<Vector2f>();
        List<Vector2f> rp = new ArrayList<Vector2f>();
        for (int i = 0; i < mapData.length; i++) {
            if (mapData[i].contains("canvas")) {
                // The third space-separated token of the canvas line is the map height. It must
                // appear before any player lines, or y is flipped against 0.
                mapHeight = Integer.parseInt(mapData[i].split(" ")[2]);
            } else if (mapData[i].contains("player")) {
                String[] spriteInfo = mapData[i].split(" ");
                if (spriteInfo.length >= 4) {
                    int x = Integer.valueOf(spriteInfo[2]);
                    // The file's y is flipped against the map height. For example, height 600 and
                    // y 100 give 500.
                    int y = mapHeight - Integer.valueOf(spriteInfo[3]);
                    Vector2f p = new Vector2f(x, y);
                    // Token 1 selects the side: 1 for the left list and 2 for the right list.
                    // Other values are skipped.
                    if (spriteInfo[1].equals("1")) {
                        lp.add(p);
                    } else if (spriteInfo[1].equals("2")) {
                        rp.add(p);
                    }
                }
            }
        }
        for (int i = 0; i < players.size(); i++) {
            Player player = players.get(i);
            // Even indices face 1 and take left points; odd indices face -1 and take right points.
            if (i % 2 == 0) {
                player.setOrientation(1);
                occupyPosition(lp, player);
            } else {
                player.setOrientation(-1);
                occupyPosition(rp, player);
            }
            player.adjustInitPosition();
        }
    }

    private void occupyPosition(List<Vector2f> positions, Player player) {
        // The list must be non-empty. The chosen point is removed, so two players never share a
        // point.
        int index = FastMath.nextRandomInt(positions.size());
        Vector2f position = positions.get(index);
        player.setX(position.x);
        player.setY(position.y);
        positions.remove(index);
    }
}
