/*
 * Shows a player or monster figure with a name label and a level label that has a badge sprite
 * inside it. Player type 0 gets a `ShowManAnimationSprite`; any other type gets a monster
 * animation from `SpriteManager`. Either way the figure starts on the "standby" action.
 * `setDirection` mirrors the whole node horizontally and counter-flips the labels so their text
 * stays readable.
 */
package com.calvitor.fa.application.ui.widget;

import com.calvitor.fa.R;
import com.calvitor.fa.application.map.sprite.FlashAnimationSprite;
import com.calvitor.fa.application.map.sprite.ShowManAnimationSprite;
import com.calvitor.fa.application.map.sprite.SpriteManager;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.font.FontManager;
import com.calvitor.fa.font.ttf.FontStyle;
import com.calvitor.fa.font.ttf.frame.PlainText;
import com.calvitor.fa.model.PlayerInfo;
import com.calvitor.fa.scene.flat.SceneNode;
import com.calvitor.fa.scene.flat.Sprite;

public class PlayerFigureSprite extends SceneNode {
    private FlashAnimationSprite flashSprite;
    private PlainText playerName;
    private PlainText playerLevel;
    private Sprite levelImageView;

    private int direction;
    private int slot;

    public PlayerFigureSprite(PlayerInfo player) {
        // Type 0 builds the show-man animation from the full `PlayerInfo`; other types pass only
        // the type number to the sprite manager.
        if (player.getPlayerType() == 0) {
            flashSprite = new ShowManAnimationSprite(player);
        } else {
            flashSprite = SpriteManager.getInstance().createMonsterAnimationSprite(player.getPlayerType());
        }

        flashSprite.initDefaultActions();
        flashSprite.playAction("standby");
        playerName = FontManager.getInstance().getTextPool().getPlainText(new FontStyle("arial_0", 24, true, -1));
        // An anchor of (0.5, 0) centers each label horizontally on its position.
        playerName.setAnchorPoint(0.5f, 0.0f);

        playerLevel = FontManager.getInstance().getTextPool().getPlainText(new FontStyle("comic_0", 24, true, 0xfffff409));
        playerLevel.setAnchorPoint(0.5f, 0.0f);

        levelImageView = new Sprite("ui/common/lv_on");
        levelImageView.setAnchorPoint(0.5f, 0.0f);
        // The badge is a child of the level label, so it moves and flips with it.
        playerLevel.addChild(levelImageView);

        addChildItems();
        layoutChild();
    }

    /**
     * The name is placed 30 units and the level 60 units below the node origin on y, both centered
     * on x.
     */
    public void layoutChild() {
        playerName.setPosition(0, -30);
        playerLevel.setPosition(0, -60);
    }

    private void addChildItems() {
        addChild(flashSprite);
        addChild(playerName);
        addChild(playerLevel);
    }

    public void playFlashAction(String action) {
        flashSprite.playAction(action);
    }

    public void setDirection(int direction) {
        this.direction = direction;

        // The x scale is the direction value itself; with -1 the figure is mirrored.
        setScale(this.direction, 1);

        // The node's flip also flips its children, so the labels get a scale of -1 to cancel it;
        // any value other than -1 gives them a normal scale.
        if (this.direction == -1) {
            playerName.setScale(-1f, 1f);
            playerLevel.setScale(-1f, 1f);
        } else {
            playerName.setScale(1f, 1f);
            playerLevel.setScale(1f, 1f);
        }
    }

    public int getDirection() {
        return direction;
    }

    public void setPlayerName(String name) {
        playerName.setText(name);
    }

    public void setPlayerLevel(int level) {
        playerLevel.setText(HUB.activity.getResources().getString(R.string.lv) + level);
        // The text width changes with the level digits, so the badge is placed again at half the
        // new width each time.
        levelImageView.setPosition(playerLevel.getWidth() / 2.0f, 0);
    }


    public PlainText getPlayerName() {
        return playerName;
    }

    public PlainText getPlayerLevel() {
        return playerLevel;
    }


    public int getSlot() {
        return slot;
    }

    public void setSlot(int slot) {
        this.slot = slot;
    }
}
