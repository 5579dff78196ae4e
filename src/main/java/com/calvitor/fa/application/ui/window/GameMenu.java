/*
 * Builds and drives the in-battle heads-up window: an action bar of skill, potion, aircraft, rage
 * and shoot buttons, plus a pass button, a flee button, a wind gauge, a turn countdown, player
 * avatar icons, a hint widget and a movement layer. Button and label state is read from the battle
 * controller reached through the bound play-stage controller, so bindPlayStageController must be
 * called before any battle callback or layout that touches it. Battle lifecycle callbacks
 * (onBattleInited, onRoundStarted, onBattleResumEnd) rebuild icons and potions and then call
 * updateActionButtons, which sets every control's touchability from whose turn it is. Clicks all
 * arrive in onButtonClick, which forwards them to the battle controller and active hero and then
 * refreshes the buttons.
 */
package com.calvitor.fa.application.ui.window;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.equations.Linear;
import aurelienribon.tweenengine.equations.Quart;

import com.calvitor.fa.R;
import com.calvitor.fa.Sounds;
import com.calvitor.fa.application.map.sprite.Movement;
import com.calvitor.fa.application.map.sprite.WindGageSprite;
import com.calvitor.fa.application.map.sprite.controller.HeroController;
import com.calvitor.fa.application.map.stage.PlayStage;
import com.calvitor.fa.application.map.stage.controller.BasePlayStageController;
import com.calvitor.fa.application.model.BaseBattleController;
import com.calvitor.fa.application.model.config.ConfigManager;
import com.calvitor.fa.application.skill.FirstUseSkillController;
import com.calvitor.fa.application.ui.widget.ASkillButton;
import com.calvitor.fa.application.ui.widget.HintMessageWidget;
import com.calvitor.fa.application.ui.widget.PlayerGameAvatarIcon;
import com.calvitor.fa.application.ui.widget.SkillButton;
import com.calvitor.fa.application.ui.widget.SkillLabel;
import com.calvitor.fa.application.util.SettingPreferences;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.font.FontManager;
import com.calvitor.fa.font.bitmapfont.BitmapFont;
import com.calvitor.fa.model.Player;
import com.calvitor.fa.model.config.table.EquipmentsImage;
import com.calvitor.fa.model.config.table.MobInfo;
import com.calvitor.fa.scene.flat.SceneNode;
import com.calvitor.fa.scene.flat.Sprite;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.BaseButton;
import com.calvitor.fa.ui.BitmapButton;
import com.calvitor.fa.ui.ImageView;
import com.calvitor.fa.ui.NinePatch;
import com.calvitor.fa.ui.ProgressBar;
import com.calvitor.fa.ui.ProgressBarButton;
import com.calvitor.fa.ui.TextView;
import com.calvitor.fa.ui.TwoTextBgButton;
import com.calvitor.fa.ui.Window;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as the single click listener for the action-bar buttons, the pass button and the flee
 * button, and picks the action by comparing the clicked widget's identity with its fields.
 */
public class GameMenu extends Window implements BaseButton.ClickListener {

    /**
     * Durations of the three stages of the "your turn" banner in showTurnHint; together the banner
     * takes 0.8 + 0.4 + 0.8 = 2.0 tween-manager time units.
     */
    protected static final float TIME_YOUR_TURN_SLIDE_IN = .8f;
    protected static final float TIME_YOUR_TURN_PAUSE = 0.4f;
    protected static final float TIME_YOUR_TURN_SLIDE_OUT = .8f;

    protected WindGageSprite _windGageView;
    protected ImageView _actionBar;
    protected NinePatch _actionBarNinePatch;
    protected ASkillButton combSkillButton;
    protected ASkillButton bashSkillButton;
    protected ASkillButton shotgunSkillButton;
    protected SkillButton potionOne;
    protected SkillButton potionTwo;
    protected BitmapButton _exitButton;
    protected BitmapButton _passButton;
    protected TextView countdownTextView;

    protected BitmapButton _shootButton;
    protected BitmapButton _aircraftButton;
    protected ProgressBarButton _angryProgressButton;
    protected Sprite _myTurnView;

    /**
     * Stays null until bindPlayStageController is called; most methods here dereference it with no
     * null check.
     */
    protected BasePlayStageController playStageControl;
    /**
     * Holds one icon per shown player, in player-list order; mobs of type 2 get no entry, so
     * indexes need not match the player list.
     */
    protected List<PlayerGameAvatarIcon> playerAvatarIcons;

    protected Movement movement;
    private HintMessageWidget msgWidget;

    private BitmapFont defaultFont;
    private BitmapFont warningFont;

    /**
     * Set after the wind hint has been shown once, so this menu instance shows it at most once
     * even across several windy rounds.
     */
    boolean isRemainWind;

    boolean playCountDownTextSound;

    /**
     * The order matters: initButtons creates the widgets that addChildItems attaches and
     * createButtonListener wires, and movement must exist before addChildItems adds it.
     */
    public GameMenu(String name) {
        super(name);
        this.playerAvatarIcons = new ArrayList<PlayerGameAvatarIcon>();
        initButtons();
        movement = new Movement();
        addChildItems();
        createButtonListener();
    }

    public void bindPlayStageController(BasePlayStageController controller) {
        this.playStageControl = controller;
    }

    protected PlayStage getPlayStage() {
        return playStageControl.getPlayStage();
    }

    protected BaseBattleController getBattleController() {
        return playStageControl.getBattleController();
    }

    public void showMovement(Player player) {
        movement.show(player);
    }

    public Movement getMovementLayer() {
        return movement;
    }

    /**
     * Builds every widget but places none of them; positions are set later in layoutSelf. The
     * three skill buttons refresh the whole action bar through updateSkill, and each button's
     * touch area is widened by a few units.
     */
    protected void initButtons() {
        _windGageView = new WindGageSprite();
        combSkillButton = new SkillButton("ui/battle/combo", "ui/battle/combo_not", "ui/battle/prop_1",
                "ui/battle/prop_2") {

            @Override
            public void updateSkill() {
                updateActionButtons();
            }
        };

        combSkillButton.modifyTouchAreaWithAdditionalValue(3, 3);
        bashSkillButton = new SkillButton("ui/battle/bash", "ui/battle/bash_not", "ui/battle/prop_1",
                "ui/battle/prop_2") {

            @Override
            public void updateSkill() {
                updateActionButtons();
            }
        };
        bashSkillButton.modifyTouchAreaWithAdditionalValue(3, 3);

        shotgunSkillButton = new SkillButton("ui/battle/shotgun", "ui/battle/shotgun_not", "ui/battle/prop_1",
                "ui/battle/prop_2") {

            @Override
            public void updateSkill() {
                updateActionButtons();
            }
        };
        shotgunSkillButton.modifyTouchAreaWithAdditionalValue(3, 3);

        // Both potion slots start with a placeholder texture, not touchable and with content
        // hidden; initPotions later applies the real item textures and updatePotions enables the
        // filled slots.
        potionOne = new SkillButton("ui/main/2", "ui/main/2",
                "ui/battle/prop_1", "ui/battle/prop_2", "ui/main/personal_left_potion", 0.7f);
        potionTwo = new SkillButton("ui/main/2", "ui/main/2",
                "ui/battle/prop_1", "ui/battle/prop_2", "ui/main/personal_left_potion", 0.7f);
        potionOne.modifyTouchAreaWithAdditionalValue(3, 3);
        potionOne.isTouchable(false);
        potionOne.hideContent();
        potionTwo.isTouchable(false);
        potionTwo.hideContent();
        potionTwo.modifyTouchAreaWithAdditionalValue(3, 3);

        _aircraftButton = new BitmapButton("ui/battle/aircraft", "ui/battle/aircraft_not");
        _shootButton = new BitmapButton("ui/battle/shoot_a", "ui/battle/shoot_b",
                "ui/battle/shoot_anot");

        _passButton = genPassButton();

        _exitButton = new BitmapButton("ui/battle/flee_a", "ui/battle/flee_b");
        _exitButton.modifyTouchAreaWithAdditionalValue(5, 5);
        _angryProgressButton = new ProgressBarButton("ui/battle/pow_1", "ui/battle/pow_1",
                "ui/battle/pow_3", "ui/battle/pow_2", ProgressBar.ProgressType.Circle);
        _angryProgressButton.isTouchable(false);
        // Width is read while the window may not be sized yet; layoutSelf sets the action bar and
        // its nine-patch to the window width on each layout.
        _actionBar = new ImageView(this.getWidth(), 150);
        _actionBarNinePatch = NinePatch.create9P(HUB.textureManager.getTextureByName("ui/battle/game_ui_bg"), 2);
        _actionBarNinePatch.setStretchPadding(125, 60, 125, 0);
        _actionBarNinePatch.setWidthHeight(262, 115);
        _myTurnView = new Sprite("ui/battle/turn");
        _myTurnView.setVisible(false);

        defaultFont = FontManager.getInstance().getFont("fonts/texturefont/countdown_1");
        warningFont = FontManager.getInstance().getFont("fonts/texturefont/countdown_2");

        // reLocate keeps the countdown label centred under the pass button whenever the label
        // relocates itself, 15 units below it.
        countdownTextView = new TextView(defaultFont) {

            @Override
            protected void reLocate() {
                LayoutUtil.layout(countdownTextView, AlignType.CENTER_TOP, _passButton, AlignType.CENTER_BOTTOM, 0, -15);
            }

        };

        countdownTextView.setText("0");
        countdownTextView.setAnchorPoint(0.5f, 0.5f);
        countdownTextView.setScale(0.8f);
        countdownTextView.setVisible(false);

        msgWidget = new HintMessageWidget();

    }

    private BitmapButton genPassButton() {
        TwoTextBgButton passButton = new TwoTextBgButton("ui/battle/pass_a",
                "ui/battle/pass_b",
                "ui/battle/pass_c",
                "ui/battle/pass_af",
                "ui/battle/pass_cf");
        return passButton;
    }

    /**
     * Replaces all avatar icons. Old icons are removed from the scene before the list is cleared,
     * so repeated calls leave no stale children. Each new icon starts with the player's current
     * HP, and the icons are laid out again at the end.
     */
    public void initPlayIcons(List<Player> playerList) {
        if (playerAvatarIcons.size() > 0) {
            for (int i = 0; i < playerAvatarIcons.size(); i++) {
                removeChild(playerAvatarIcons.get(i));
            }
        }
        playerAvatarIcons.clear();
        for (int i = 0; i < playerList.size(); i++) {
            Player p = playerList.get(i);

            int resId;
            // Player type 0 gets an equipment-image icon keyed by headware id and gender; for
            // example headware 5 with gender 2 looks up "5_2". Any other type is treated as a mob
            // id in the mob config table.
            if (p.getPlayerType() == 0) {
                int arrayIndex = p.getHeadwareId();
                String key = null;
                if (p.getGender() == 1) {
                    key = arrayIndex + "_" + 1;
                } else if (p.getGender() == 2) {
                    key = arrayIndex + "_" + 2;
                }
                EquipmentsImage cfgEquipmentsImage = (EquipmentsImage) ConfigManager
                        .getInstance().getConfigEntryByKey("cfg_equipments_image",
                                key);

                resId = Integer.valueOf(cfgEquipmentsImage.getIconid());
            } else {
                MobInfo mobToMasterMatch = (MobInfo) ConfigManager.getInstance()
                        .getConfigEntryByKey("cfg_mob_info", Integer.valueOf(p.getPlayerType()));
                // mob type 2 gets no avatar icon
                if (2 == mobToMasterMatch
                        .getMobType()) {
                    continue;
                }
                resId = ConfigManager.getInstance()
                        .getMonsterImageId(p.getPlayerType());
            }
            // Every icon gets the local player's group id, and layoutPlayIcon reads it back
            // through getGroup to choose the side of the screen.
            int group = getBattleController().getMyGroupId();
            PlayerGameAvatarIcon pi = new PlayerGameAvatarIcon(p, resId, group);
            playerAvatarIcons.add(pi);
            this.addChild(pi);
            // The float cast avoids integer division. For example 30 of 120 HP gives 0.25, which
            // is then passed through HeroController.clampHpPercent before being shown.
            float percent = (float) p.getHp() / p.getMaxHp();
            percent = HeroController.clampHpPercent(percent);
            pi.updateBlood(p.getHp(), percent);
        }
        layoutPlayIcon();
    }


    /**
     * Enables a potion slot when the local player has an item in it and disables and hides it when
     * empty. Reads item slots 0 and 1 directly, so the player's item array must hold at least two
     * entries.
     */
    protected void updatePotions() {
        long id = playStageControl.getBattleController().getMyId();
        Player player = getBattleController().getPlayerById(id);
        if (player.getItems()[0] != null) {
            potionOne.isTouchable(true);
        } else {
            potionOne.isTouchable(false);
            potionOne.hideContent();
        }

        if (player.getItems()[1] != null) {
            potionTwo.isTouchable(true);
        } else {
            potionTwo.isTouchable(false);
            potionTwo.hideContent();
        }
    }

    /**
     * Gives each filled item slot the textures for its item id, using the id's last digit to
     * choose the power overlay. For example item 23 uses "ui/main/23" and "ui/main/power_3f". Slot
     * 0 maps to potionOne and every other index to potionTwo. It ends by calling updatePotions so
     * touchability matches the slots.
     */
    protected void initPotions() {
        long id = playStageControl.getBattleController().getMyId();
        Player player = getBattleController().getPlayerById(id);
        for (int j = 0; j < player.getItems().length; j++) {
            if (player.getItems()[j] != null) {
                int potionId = player.getItems()[j].getId();
                int ind = potionId % 10;
                if (j == 0) {
                    potionOne.setSkillTexture("ui/main/" + potionId, "ui/main/power_" + ind + "f");
                    potionOne.hideSketchContent();
                } else {
                    potionTwo.setSkillTexture("ui/main/" + potionId, "ui/main/power_" + ind + "f");
                    potionTwo.hideSketchContent();
                }
            }
        }
        updatePotions();
    }

    /**
     * Empties the HP bar of every icon whose player id matches the one who quit, then shows a
     * default-style hint built from two localized strings around the player's name.
     */
    public void onOtherPlayerQuit(Player player) {
        for (int m = 0; m < this.playerAvatarIcons.size(); m++) {
            PlayerGameAvatarIcon pgaicon = playerAvatarIcons.get(m);
            if (pgaicon.getPlayerId() == player.getId()) {
                pgaicon.updateBlood(0, 0.0f);
            }
        }
        msgWidget.showHint(HintMessageWidget.HintMsgStyle.defauleHint, HUB.activity.getResources().getString(R.string.player) + "  " +

                player.getName() + " " + HUB.activity.getResources().getString(R.string.exit_battle) + ".");
    }

    /**
     * Updates every icon with a matching player id; an unknown id changes nothing.
     */
    public void updatePlayerHp(long id, int hp, float percent) {
        for (int m = 0; m < this.playerAvatarIcons.size(); m++) {
            PlayerGameAvatarIcon pgaicon = playerAvatarIcons.get(m);
            if (pgaicon.getPlayerId() == id) {
                pgaicon.updateBlood(hp, percent);
            }
        }
    }

    /**
     * Places group-0 icons leftward from the centre and all other groups rightward, each side
     * counting its own index. With a pass button 100 wide and icons 60 wide, the first group-0
     * icon's right edge sits 14 + 50 = 64 left of centre, the second 64 + 67 = 131, and the first
     * other-group icon's left edge sits 64 right of centre.
     */
    public void layoutPlayIcon() {

        int greenIndex = 0;
        int redIndex = 0;

        for (int i = 0; i < playerAvatarIcons.size(); i++) {
            PlayerGameAvatarIcon pi = playerAvatarIcons.get(i);
            if (pi.getGroup() == 0) {
                LayoutUtil.layoutToParent(pi, AlignType.RIGHT_TOP, AlignType.CENTER_TOP,
                        -(14 + _passButton.getWidth() / 2f + (7f + pi.getWidth()) * greenIndex), -15);
                greenIndex++;
            } else {
                LayoutUtil.layoutToParent(pi, AlignType.LEFT_TOP, AlignType.CENTER_TOP,
                        14 + _passButton.getWidth() / 2f + (7f + pi.getWidth()) * redIndex, -15);
                redIndex++;
            }

        }

    }

    /**
     * Turns the round countdown from milliseconds to whole seconds with integer division (4700 ms
     * gives 4) and refreshes the label only when that second changes. countTime starts at 0, so an
     * initial value of 0 leaves the label unchanged.
     */
    public void update(long dt) {

        super.update(dt);
        int t = (int) (getBattleController().getRoundCountdown() / 1000);
        if (countTime != t) {

            // Under 5 seconds the label switches to the warning font. The font check means the
            // pulse animation starts once, on the first warning second, rather than every second.
            if (t < COUNT_DOWN_WARNING_TIME) {
                if (warningFont != countdownTextView.getFont()) {
                    countdownTextView.setFont(warningFont);
                    Timeline tl = createCountdownAnim(countdownTextView, 1.0f);
                    tl.start(HUB.tweenManager);
                }
            } else {
                if (defaultFont != countdownTextView.getFont())
                    countdownTextView.setFont(defaultFont);
            }
            countdownTextView.setText("" + t);
            countTime = t;
            playCountDownTextSound(t);
        }
    }

    /**
     * Plays nothing unless the countdown is visible. Seconds 4 to 1 play one tick sound and second
     * 0 plays a different sound; seconds 5 and up are silent.
     */
    private void playCountDownTextSound(int t) {
        if (countdownTextView.isVisible()) {
            if (t < COUNT_DOWN_WARNING_TIME && t > 0) {
                HUB.soundManager.playSound(Sounds.snd_16_1);
            } else if (t < COUNT_DOWN_WARNING_TIME && t == 0) {
                HUB.soundManager.playSound(Sounds.snd_16_2);
            }
        }
    }

    /**
     * Shows power as a fraction of 110; for example power 55 fills the circular bar to 0.5.
     */
    public void updateAngryProgress() {
        _angryProgressButton.getProgressBar().setPercent(getBattleController().getMyPower() / 110.0f);
        _angryProgressButton.updateEffect();
    }

    int countTime;
    private final int COUNT_DOWN_WARNING_TIME = 5;

    /**
     * Snaps the target to scale 1.3 and half opacity, then eases both back to 1 together over the
     * given time. The Y tween starts and ends at the Y read when the timeline is built, which pins
     * the node's vertical position for that span.
     */
    public Timeline createCountdownAnim(SceneNode target, float time) {
        Timeline timeline = Timeline.createSequence()
                .push(Tween.set(target, SceneNode.SceneNodeAccessor.SCALE_XY).target(1.3f, 1.3f))
                .push(Tween.set(target, SceneNode.SceneNodeAccessor.OPACITY).target(1f / 2f))
                .push(Tween.set(target, SceneNode.SceneNodeAccessor.POSITION_Y).target(target.getPostion().y))
                .beginParallel()
                .push(Tween.to(target, SceneNode.SceneNodeAccessor.SCALE_XY, time)
                        .target(1f, 1.0f)
                        .ease(Quart.INOUT))
                .push(Tween.to(target, SceneNode.SceneNodeAccessor.OPACITY, time).target(1.0f)
                        .ease(Quart.INOUT))
                .push(Tween.to(target, SceneNode.SceneNodeAccessor.POSITION_Y, time)
                        .target(target.getPostion().y)
                        .ease(Linear.INOUT))
                .end();
        return timeline;
    }

    public void hideCountdownView() {
        countdownTextView.setVisible(false);
    }

    public boolean isCountDownVisible() {
        return countdownTextView.isVisible();
    }

    public void showCountdownView() {
        countdownTextView.setVisible(true);
    }

    /**
     * Shows zero wind; used when a battle starts, before any round sets the real value.
     */
    public void resetWind() {
        _windGageView.setWind(0);
    }

    /**
     * Shows this round's wind. When wind is non-zero and the saved preference says the wind hint
     * is not done, the hint is shown once per menu and the preference is marked finished. The turn
     * banner and countdown appear only when the local player is active, and the buttons are then
     * refreshed for the new turn.
     */
    public void onRoundStarted() {
        _windGageView.setWind(getBattleController().getWind());
        if (getBattleController().getWind() != 0 && judgeWindHit()) {
            if (!isRemainWind) {
                remindWind();
                isRemainWind = true;
            }
            SettingPreferences.finishWindHint();
        }

        if (playStageControl.isMyselfActived()) {
            showTurnHint();
            showCountdownView();
        } else {
            hideCountdownView();
        }

        updateActionButtons();
    }

    /**
     * Resets per-battle state: the movement layer, avatar icons for the full player list, potion
     * textures, wind, countdown and any hint. The button refresh comes last so it sees the new
     * potion slots.
     */
    public void onBattleInited() {
        getMovementLayer().resetMovement();
        List<Player> players = getBattleController().getPlayerList();
        initPlayIcons(players);

        initPotions();
        resetWind();
        hideCountdownView();
        updateActionButtons();
        msgWidget.hideHint();
    }

    /**
     * Uses the forever hint style, which stays up until onBattleResumEnd hides it.
     */
    public void onBattleResumeBegin() {
        String tip = HUB.activity.getResources().getString(R.string.mina_reconnecting);
        msgWidget.showHint(HintMessageWidget.HintMsgStyle.foreverHint, tip);
    }

    /**
     * Rebuilds icons and potions after a reconnect and restores wind and countdown visibility from
     * the controller. Unlike onRoundStarted it shows no turn banner and no wind hint.
     */
    public void onBattleResumEnd() {
        msgWidget.hideHint();
        List<Player> players = getBattleController().getPlayerList();
        initPlayIcons(players);

        initPotions();
        _windGageView.setWind(getBattleController().getWind());
        if (playStageControl.isMyselfActived()) {
            showCountdownView();
        } else {
            hideCountdownView();
        }
        updateActionButtons();
    }

    /**
     * Enables controls only when the local player is active, the stage is in the Battle state and
     * no shot request has been sent yet; otherwise every action control is disabled and all
     * effects are hidden. In the enabled branch each skill, the rage button and the aircraft
     * follow their own availability check, and potions follow their item slots.
     */
    public void updateActionButtons() {

        updateAngryProgress();

        if (playStageControl.isMyselfActived()
                && playStageControl.getBattleState() == BasePlayStageController.BattleStageState.Battle
                && !getBattleController().isShootRequestTriggered()) {
            _passButton.isTouchable(true);
            // Reopens the skill buttons' click handling, which onButtonClick closes after any one
            // skill is used.
            openSkillButtonListen();
            if (getBattleController().canUseCombo()) {
                combSkillButton.isTouchable(true);
                // The first-use glow appears only while the skill is usable and has never been
                // used; onButtonClick clears it on first use.
                if (FirstUseSkillController.getInstance().isFirstTimeUseCombo()) {
                    combSkillButton.showFirstUseEffect();
                }
            } else {
                combSkillButton.isTouchable(false);
                combSkillButton.hideFirstUseEffect();
            }
            if (getBattleController().canUseSeprate()) {
                shotgunSkillButton.isTouchable(true);
                if (FirstUseSkillController.getInstance().isFirstTimeUseScatter()) {
                    shotgunSkillButton.showFirstUseEffect();
                }
            } else {
                shotgunSkillButton.isTouchable(false);
                shotgunSkillButton.hideFirstUseEffect();
            }
            if (getBattleController().canUsePowerUp()) {
                bashSkillButton.isTouchable(true);
                if (FirstUseSkillController.getInstance().isFirstTimeUsePowerup()) {
                    bashSkillButton.showFirstUseEffect();
                }
            } else {
                bashSkillButton.isTouchable(false);
                bashSkillButton.hideFirstUseEffect();
            }

            _angryProgressButton.enableButton();
            if (getBattleController().canUsePowerMax()) {
                _angryProgressButton.isTouchable(true);
                _angryProgressButton.showFullEffect();
            } else {
                _angryProgressButton.isTouchable(false);
                _angryProgressButton.hideFullEffect();
            }

            // The aircraft button is disabled once the plane has been used.
            if (getBattleController().isUsePlane()) {
                _aircraftButton.isTouchable(false);
            } else {
                _aircraftButton.isTouchable(true);
            }

            updatePotions();
            _shootButton.isTouchable(true);
        } else {
            _passButton.isTouchable(false);
            combSkillButton.isTouchable(false);
            shotgunSkillButton.isTouchable(false);
            bashSkillButton.isTouchable(false);
            combSkillButton.hideFirstUseEffect();
            shotgunSkillButton.hideFirstUseEffect();
            bashSkillButton.hideFirstUseEffect();

            _angryProgressButton.disableButton();
            _angryProgressButton.isTouchable(false);
            _angryProgressButton.hideFullEffect();
            _aircraftButton.isTouchable(false);
            potionOne.isTouchable(false);
            potionTwo.isTouchable(false);
            _shootButton.isTouchable(false);
        }
    }

    /**
     * Skill, potion, aircraft, shoot and rage buttons are children of the action bar so they sit
     * on its nine-patch background. The other widgets attach to the window, and movement is added
     * last.
     */
    protected void addChildItems() {

        this.addChild(_actionBar);
        this._actionBar.addChild(_actionBarNinePatch);
        this._actionBar.addChild(combSkillButton);
        this._actionBar.addChild(bashSkillButton);
        this._actionBar.addChild(shotgunSkillButton);
        this._actionBar.addChild(potionOne);
        this._actionBar.addChild(potionTwo);
        this._actionBar.addChild(_aircraftButton);
        this._actionBar.addChild(_shootButton);
        this._actionBar.addChild(this._angryProgressButton);
        this.addChild(this._windGageView);
        this.addChild(_exitButton);
        this.addChild(_passButton);
        this.addChild(countdownTextView);
        this.addChild(_myTurnView);
        this.addChild(msgWidget);
        this.addChild(movement);
    }

    /**
     * True while the stored preference reports that the wind hint has not been shown yet.
     */
    private boolean judgeWindHit() {
        return !SettingPreferences.isWindHint();
    }

    private void remindWind() {
        msgWidget.showHint(HintMessageWidget.HintMsgStyle.windHint,
                HUB.activity.getResources().getString(R.string.wind_hint));
    }

    /**
     * Moves the target along x across the wind gauge and back, three extra times.
     */
    public Timeline createWindArrowAnimation(SceneNode target, float time) {
        // Gauge position and width are read when the timeline is built, so later gauge moves do
        // not change the path. The target moves from gauge x + 150 to the gauge's right edge and
        // back.
        Timeline timeline = Timeline.createSequence()

                .push(Tween.set(target, SceneNode.SceneNodeAccessor.POSITION_X).target(_windGageView.getPostion().x + 150))
                .push(Tween.to(target, SceneNode.SceneNodeAccessor.POSITION_X, time)
                        .target(_windGageView.getPostion().x + _windGageView.getWidth())
                        .ease(Linear.INOUT))
                .push(Tween.to(target, SceneNode.SceneNodeAccessor.POSITION_X, time)
                        .target(_windGageView.getPostion().x + 150).ease(Linear.INOUT))
                .repeat(3, 0);

        return timeline;
    }

    @Override
    protected void resizeSelf() {
        super.resizeSelf();
        layout();
    }


    @Override
    protected void layoutSelf() {
        super.layoutSelf();
        LayoutUtil.layoutToParent(_passButton, AlignType.CENTER_TOP, AlignType.CENTER_TOP, 0, -15);

        LayoutUtil.layoutToParent(_exitButton, AlignType.RIGHT_TOP, AlignType.RIGHT_TOP, -20, -15);
        LayoutUtil.layoutToParent(_windGageView, AlignType.LEFT_TOP, AlignType.LEFT_TOP, 20, -10);
        LayoutUtil.layout(countdownTextView, AlignType.LEFT_TOP, _passButton,
                AlignType.LEFT_BOTTOM, 0, -15);

        _actionBar.setWidthHeight(getWidth(), _actionBar.getHeight());

        _actionBarNinePatch.setWidthHeight(getWidth(), _actionBarNinePatch.getHeight());

        // Spacing between skill buttons and between the two potions is what is left of the parent
        // width after the fixed widgets and margins, split four ways. For example a width of 800
        // with shoot 100, rage 90, aircraft 70 and skill buttons 60 gives (800 - 100 - 90 - 132 -
        // 70 - 300) / 4 = 27.
        float btnSwap = (getParent().getWidth()
                - _shootButton.getWidth()
                - _angryProgressButton.getWidth() - 44 * 3
                - _aircraftButton.getWidth()
                - combSkillButton.getWidth() * 5) / 4;

        LayoutUtil.layoutToParent(_actionBarNinePatch
                , AlignType.LEFT_BOTTOM, AlignType.LEFT_BOTTOM);
        LayoutUtil.layoutToParent(_angryProgressButton
                , AlignType.LEFT_BOTTOM, AlignType.LEFT_BOTTOM, 6, -1);
        LayoutUtil.layout(bashSkillButton, AlignType.LEFT_BOTTOM, _angryProgressButton
                , AlignType.RIGHT_BOTTOM, 42, 1);
        LayoutUtil.layout(combSkillButton, AlignType.LEFT_CENTER, bashSkillButton
                , AlignType.RIGHT_CENTER, btnSwap, 0);
        LayoutUtil.layout(shotgunSkillButton, AlignType.LEFT_CENTER, combSkillButton
                , AlignType.RIGHT_CENTER, btnSwap, 0);
        LayoutUtil.layoutToParent(_shootButton
                , AlignType.RIGHT_BOTTOM, AlignType.RIGHT_BOTTOM, -6, -1);

        LayoutUtil.layout(_aircraftButton, AlignType.RIGHT_BOTTOM, _shootButton
                , AlignType.LEFT_BOTTOM, -30, 1);
        LayoutUtil.layout(potionTwo, AlignType.RIGHT_BOTTOM, _aircraftButton
                , AlignType.LEFT_BOTTOM, -22, 0);
        LayoutUtil.layout(potionOne, AlignType.RIGHT_CENTER, potionTwo
                , AlignType.LEFT_CENTER, -1 * btnSwap, 0);

        // Icons are placed relative to the pass button's width, so they are laid out again after
        // the pass button.
        layoutPlayIcon();
    }


    /**
     * Shoot uses raw touch events because charging needs press and release; every other button
     * uses the click listener below.
     */
    protected void createButtonListener() {

        _shootButton.addOnTouchListener(new AbstractWidget.BaseTouchListener() {

            @Override
            public boolean onTouchDown(AbstractWidget.WidgetTouchEvent event, AbstractWidget widget) {
                // Charging starts only on the local player's turn. Release inside the button or
                // moving out of it both end a charge that is running, then refresh the buttons.
                // Each handler returns true whatever happens.
                if (playStageControl.isMyselfActived()) {
                    playStageControl.handleShootButtonStart();
                    HUB.soundManager.playSound(Sounds.snd_12);
                }
                return true;
            }

            @Override
            public boolean onTouchUpInside(AbstractWidget.WidgetTouchEvent event, AbstractWidget widget) {

                if (playStageControl.isCharging()) {
                    playStageControl.handleShootButtonEnd();
                    updateActionButtons();
                }
                return true;
            }

            @Override
            public boolean onTouchMoveOut(AbstractWidget.WidgetTouchEvent event, AbstractWidget widget) {
                if (playStageControl.isCharging()) {
                    playStageControl.handleShootButtonEnd();
                    updateActionButtons();
                }

                return true;
            }

        });
        bashSkillButton.setClickListener(this);
        combSkillButton.setClickListener(this);
        shotgunSkillButton.setClickListener(this);
        potionOne.setClickListener(this);
        potionTwo.setClickListener(this);
        _aircraftButton.setClickListener(this);
        _angryProgressButton.setClickListener(this);
        _exitButton.setClickListener(this);
        _passButton.setClickListener(this);

    }

    @Override
    public void onButtonClick(AbstractWidget button) {
        if (button == bashSkillButton) {
            HUB.soundManager.playSound(Sounds.snd_11);
            getBattleController().usePowerUp();
            playStageControl.getActiveHero().useSkill(SkillLabel.SkillType.skill, 12);
            closeSkillButtonListen();
            if (FirstUseSkillController.getInstance().isFirstTimeUsePowerup()) {
                bashSkillButton.hideFirstUseEffect();
                FirstUseSkillController.getInstance().usedPowerup();
            }
        } else if (button == combSkillButton) {
            HUB.soundManager.playSound(Sounds.snd_11);
            getBattleController().useCombo();
            playStageControl.getActiveHero().useSkill(SkillLabel.SkillType.skill, 10);
            closeSkillButtonListen();
            if (FirstUseSkillController.getInstance().isFirstTimeUseCombo()) {
                combSkillButton.hideFirstUseEffect();
                FirstUseSkillController.getInstance().usedCombo();
            }
        } else if (button == shotgunSkillButton) {
            HUB.soundManager.playSound(Sounds.snd_11);
            getBattleController().useSeprate();
            playStageControl.getActiveHero().useSkill(SkillLabel.SkillType.skill, 11);
            closeSkillButtonListen();
            if (FirstUseSkillController.getInstance().isFirstTimeUseScatter()) {
                shotgunSkillButton.hideFirstUseEffect();
                FirstUseSkillController.getInstance().usedScatter();
            }
        } else if (button == _aircraftButton) {
            // The aircraft acts only when usePlane reports success; otherwise the click does
            // nothing.
            if (getBattleController().usePlane()) {
                HUB.soundManager.playSound(Sounds.snd_11);
                _aircraftButton.isTouchable(false);
                updateActionButtons();
                playStageControl.getActiveHero().useSkill(SkillLabel.SkillType.plane, 0);
            }
        } else if (button == _angryProgressButton) {
            HUB.soundManager.playSound(Sounds.snd_11);
            getBattleController().usePowerMax();
            playStageControl.getActiveHero().usePowMax();
            updateActionButtons();
            _angryProgressButton.hideFullEffect();
        } else if (button == _exitButton) {
            HUB.soundManager.playSound(Sounds.snd_3);
            showQuitBattleWindow();
        } else if (button == _passButton) {
            // Passing needs the local player to be the active player; other clicks are ignored
            // without a sound.
            if (getBattleController().getMyId() == getBattleController().getActivePlayerId()) {
                HUB.soundManager.playSound(Sounds.snd_3);
                getBattleController().pass();
            }
        } else if (button == potionOne) {
            // The slot is disabled before the item is used so a second click cannot reuse it. The
            // hero applies the item from slot 0 before the controller consumes slot 0, then HP and
            // buttons are refreshed.
            HUB.soundManager.playSound(Sounds.snd_11);
            potionOne.isTouchable(false);
            playStageControl.getActiveHero().usePotion(playStageControl
                    .getActiveHero().getPlayer().getItems()[0]);
            getBattleController().useItem(0);
            updateBloodAndRage();
        } else if (button == potionTwo) {
            HUB.soundManager.playSound(Sounds.snd_11);
            potionTwo.isTouchable(false);
            playStageControl.getActiveHero().usePotion(playStageControl
                    .getActiveHero().getPlayer().getItems()[1]);
            getBattleController().useItem(1);
            updateBloodAndRage();
        }

    }

    /**
     * Refreshes the active hero's HP display, then the buttons, since an item may change which
     * actions are available.
     */
    protected void updateBloodAndRage() {
        this.playStageControl.getActiveHero().updatePlayerBlood();
        updateActionButtons();
    }

    protected void closeSkillButtonListen() {
        bashSkillButton.closeClickListen();
        combSkillButton.closeClickListen();
        shotgunSkillButton.closeClickListen();
    }

    protected void openSkillButtonListen() {
        bashSkillButton.openClickListen();
        combSkillButton.openClickListen();
        shotgunSkillButton.openClickListen();
    }

    /**
     * Starts the banner just off the right edge and vertically centred, slides it to the centre,
     * pauses, then slides it off the left edge. Killing earlier tweens on the banner first lets a
     * repeated call restart cleanly. The callback fires for any event but hides the banner only on
     * END.
     */
    public void showTurnHint() {
        float scrWidth = getParent().getWidth();
        _myTurnView.setPosition(scrWidth,
                getParent().getHeight() / 2 - _myTurnView.getHeight() / 2);
        _myTurnView.setVisible(true);
        HUB.tweenManager.killTarget(_myTurnView);
        HUB.soundManager.playSound(Sounds.snd_17);
        Timeline
                .createSequence()
                .push(Tween.set(_myTurnView, SceneNode.SceneNodeAccessor.POSITION_X)
                        .target(scrWidth))
                .push(Tween.to(_myTurnView, SceneNode.SceneNodeAccessor.POSITION_X,
                        TIME_YOUR_TURN_SLIDE_IN).target(
                        scrWidth / 2 - _myTurnView.getWidth() / 2))
                .pushPause(TIME_YOUR_TURN_PAUSE)
                .push(Tween
                        .to(_myTurnView, SceneNode.SceneNodeAccessor.POSITION_X,
                                TIME_YOUR_TURN_SLIDE_OUT)
                        .target(-_myTurnView.getWidth())
                        .setCallback(new TweenCallback() {

                            @Override
                            public void onEvent(int type, BaseTween<?> source) {
                                if (type == TweenCallback.END) {
                                    _myTurnView.setVisible(false);
                                }
                            }
                        })
                        .setCallbackTriggers(TweenCallback.ANY))
                .start(HUB.tweenManager);
    }

    /**
     * Back opens the flee window instead of leaving directly; returning true marks the key as
     * handled.
     */
    protected boolean onKeyBack() {
        showQuitBattleWindow();
        return true;
    }

    private void showQuitBattleWindow() {
        // Opens the flee window by its registered name, the same path the flee button uses.
        getWindowManager().pushWindow("FleeGameWindow");
    }
}
