/*
 * Runs a battle stage: it keeps one HeroController per player, tracks which hero is active, and
 * moves through Waiting, CameraRound and Battle to BattleEnd, or to BattleQuit, driven by
 * update(dt). init reads the bound play stage, battle scene and battle controller, so
 * bindPlayStage, bindBattleScene and bindBattleController must come before it. Button handlers
 * pass moves and shots to the battle controller. Camera zoom feeds touchZoom, which scales the
 * active hero's charge bar. Pooled temporary rectangles decide whether the camera must jump to a
 * newly active hero.
 */
package com.calvitor.fa.application.map.stage.controller;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;

import com.calvitor.fa.R;
import com.calvitor.fa.Sounds;
import com.calvitor.fa.application.map.layer.HeroLayer;
import com.calvitor.fa.application.map.sprite.HeroSprite;
import com.calvitor.fa.application.map.sprite.SpriteManager;
import com.calvitor.fa.application.map.sprite.controller.FaceManager;
import com.calvitor.fa.application.map.sprite.controller.FloatingCombatTextManager;
import com.calvitor.fa.application.map.sprite.controller.HeroController;
import com.calvitor.fa.application.map.sprite.controller.ManController;
import com.calvitor.fa.application.map.sprite.controller.monster.BoarBossController;
import com.calvitor.fa.application.map.sprite.controller.monster.BoarBrotherController;
import com.calvitor.fa.application.map.sprite.controller.monster.InquisitorController;
import com.calvitor.fa.application.map.sprite.controller.monster.OgreBossController;
import com.calvitor.fa.application.map.sprite.controller.monster.SnowmanBossController;
import com.calvitor.fa.application.map.sprite.controller.monster.SnowmanBrotherController;
import com.calvitor.fa.application.map.sprite.controller.monster.TankController;
import com.calvitor.fa.application.map.stage.PlayStage;
import com.calvitor.fa.application.model.BaseBattleController;
import com.calvitor.fa.application.model.config.ConfigManager;
import com.calvitor.fa.application.scenes.BattleScene;
import com.calvitor.fa.application.ui.window.BattleEndWindow;
import com.calvitor.fa.application.ui.window.GameMenu;
import com.calvitor.fa.application.ui.window.NotifyWindow;
import com.calvitor.fa.application.ui.window.WindowFactory;
import com.calvitor.fa.application.util.LogUtil;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.math.FastMath;
import com.calvitor.fa.math.Rectangle;
import com.calvitor.fa.math.Vector2f;
import com.calvitor.fa.model.BattleModel;
import com.calvitor.fa.model.Player;
import com.calvitor.fa.touch.ControllerFactory;
import com.calvitor.fa.touch.ViewController;
import com.calvitor.fa.ui.layout.AlignType;

import java.util.ArrayList;
import java.util.List;

public abstract class BasePlayStageController implements IPlayStageController {

	/**
	 * Loaded into countdown when Waiting is entered; update subtracts dt each frame, so it uses
	 * the same unit as dt.
	 */
	private static final int INIT_WAITING_TIME = 200;
	/**
	 * How long Battle keeps running after the battle controller first reports game over, before
	 * BattleEnd is entered.
	 */
	private static final int GAMEOVER_WAITING_TIME = 1000;
    protected ArrayList<HeroController> heroList;

	protected PlayStage playStage;
	protected BaseBattleController battleController;

	protected BattleScene battleScene;

	/**
	 * is our hero's shoot button hold on?
	 */
	boolean isCharging;
	protected HeroController activeHero;

	protected BattleStageState state;
	protected long countdown;
	protected ViewController viewController;
	protected FaceManager faceManager;
	protected FloatingCombatTextManager combatTextManager;
	protected GameMenu gameMenu;

	/**
	 * Inverse of the camera scale whenever that scale is above 1, for example 1.6 gives 0.625; it
	 * stays 1.0 otherwise and shrinks the charge bar.
	 */
	private float touchZoom = 1.0f;

	/**
	 * Starts true and is cleared by init; in Battle it records that the game-over countdown has
	 * been armed, so the countdown is set once and then only decremented.
	 */
	protected boolean localGameOverState = true;
	
	public BasePlayStageController() {
		heroList = new ArrayList<HeroController>();
		viewController = ControllerFactory.get();
		faceManager = new FaceManager(this);
		combatTextManager = new FloatingCombatTextManager(this);
	}

	public void bindBattleScene(BattleScene scene) {
		this.battleScene = scene;
	}

	public BattleScene getBattleScene() {
		return this.battleScene;
	}

	/**
	 * switchBattleState runs an entry action for every state, and update picks each frame's work
	 * from the current state.
	 */
	public enum BattleStageState {
		CameraRound,
		Waiting,
		Battle,
		BattleEnd,
		BattleQuit;
	}

	
	@Override
	public void init() {
		// Resets per-battle state so init can run again. The order matters: the stage is set up
		// before initViewController reads its map size, and gameMenu is fetched before addHero,
		// which uses its movement layer for player type 0.
		heroList.clear();
		this.activeHero = null;
		touchZoom = 1.0f;

		playStage.initStage();
		initViewController();
		gameMenu = (GameMenu) battleScene.getDefaultWindow();
		gameMenu.onBattleInited();
				
		List<Player> playerList = getBattleController().getPlayerList();
		for (int i=0; i<playerList.size(); i++) {
			Player player = playerList.get(i);
			addHero(player);
		}

		// Clearing this arms the one-time game-over countdown in update.
		localGameOverState = false;
	}

	
	/**
	 * Despite its name, this enters Waiting; CameraRound follows only when the Waiting countdown
	 * runs out.
	 */
	public void startToCameraRoundState() {
		switchBattleState(BattleStageState.Waiting);
	}
	
	public void startToBattleState() {
		switchBattleState(BattleStageState.Battle);
	}

	public HeroController getActiveHero() {
		return activeHero;
	}

	public float getTouchZoom() {
		return touchZoom;
	}

	public FaceManager getFaceManager() {
		return faceManager;
	}

	public FloatingCombatTextManager getCombatTextManager() {
		return combatTextManager;
	}

	/**
	 * Deactivates the previous hero and activates the new one, which must not be null. The camera
	 * moves only when isHeroInScreen says the hero is not visible enough. Its target adds the
	 * sprite height to y, so the view centres above the hero's position.
	 */
	public void activeHero(HeroController hero) {
		HeroController oldHero = this.activeHero;
		if (oldHero != null) {
			oldHero.deactive();
		}

		this.activeHero = hero;
		this.activeHero.active();
		viewController.resetCameraFollowTarget();
		if (!isHeroInScreen(activeHero)) {
			getViewController().moveCameraTo(activeHero.getHeroSprite().getPostion().x, activeHero.getHeroSprite().getPostion().y + activeHero.getHeroSprite().getHeight());
		}
	}

    public PlayStage getPlayStage() {
		return playStage;
	}

	public void bindPlayStage(PlayStage view) {
		this.playStage = view;
	}

	public BaseBattleController getBattleController() {
		return battleController;
	}

	public void bindBattleController(BaseBattleController battleController) {
		this.battleController = battleController;
	}

	/**
	 * Refreshes the angry bar, then gives each damage entry, by index from 0 to the damage count,
	 * to the hero whose model id matches the entry's player id.
	 */
	public void onBulletExplode() {
		gameMenu.updateAngryProgress();
		int damageSize = battleController.getDamageCount();
		for (int i=0; i<damageSize; i++) {
			BattleModel.DamageInfo info = battleController.getDamageInfo(i);
			HeroController hero = getHeroById(info.getPlayerId());
			hero.underAttack(info.isCritical(), info.getDamage());
		}
	}

	/**
	 * Does nothing when the state is unchanged, so each entry action runs once per transition.
	 */
	protected void switchBattleState(BattleStageState newState) {
		if (state != newState) {
			BattleStageState oldState = state;
			LogUtil.d(this, "old state: ", oldState, " new: ", newState);
			this.state = newState;
			switch(state) {
			case CameraRound:
				initCameraRound();
				break;
			case Waiting:
				countdown = INIT_WAITING_TIME;
				break;
			case Battle:
				gameMenu.updateActionButtons();	
				HUB.soundManager.stopBackground(Sounds.snd_29);
				HUB.soundManager.playSound(Sounds.snd_30);
				break;
			case BattleEnd:
				// A conclude state of 0 shows the result window, reporting a win when the victory
				// group equals our own group. Any other value shows an error notice whose runnable
				// exits the battle.
				if (battleController.getBattleEndConcludeState() == 0) {
					BattleEndWindow gameOverWindow = (BattleEndWindow) WindowFactory.getWindow("GameOverWindow");
					if (battleController.getVictoryGroupId() == battleController.getMyGroupId()) {
						gameOverWindow.setGameResult(BattleEndWindow.BattleEndType.win, getBattleController().getBattleEndInfo());
					} else {
						gameOverWindow.setGameResult(BattleEndWindow.BattleEndType.lost, getBattleController().getBattleEndInfo());
					}
					HUB.getCurrWindowManager().pushWindow(gameOverWindow);
				} else {
					NotifyWindow notifyWindow = (NotifyWindow) WindowFactory.getWindow("NotifyWindow");
					notifyWindow.setText(HUB.activity.getResources().getString(R.string.battle_end_error));
					notifyWindow.setRunnable(new Runnable(){
						@Override
						public void run() {
							battleScene.exitBattle();
						}						
					});
					HUB.getCurrWindowManager().pushWindow(notifyWindow);
				}
				HUB.soundManager.stopBackground(Sounds.snd_30);
				break;
			case BattleQuit:
				// Stops any tweens still running on the view controller's camera as the battle is
				// left.
				HUB.tweenManager.killTarget(viewController.getCamera());
				HUB.soundManager.stopBackground(Sounds.snd_30);
				break;
			}
		}
	}

	public boolean isBattlePaused() {
		// Only the two end states count as paused.
		return (state == BattleStageState.BattleEnd) || (state == BattleStageState.BattleQuit);
	}

	public BattleStageState getBattleState() {
		return state;
	}

	@Override
	public void startTurn() {
		// Activates the hero with the battle controller's active id. It then moves that hero's
		// sprite to the end of the hero layer's child list and applies the current zoom to the new
		// hero's charge bar.
		long activeHeroId = battleController.getActivePlayerId();
		HeroController hero = getHeroById(activeHeroId);
		activeHero(hero);
		HeroLayer layer = getPlayStage().getHeroLayer();
		layer.relocateChild(hero.getHeroSprite(), layer.getChildCount());
		updateTouchZoom(viewController.getCurrZoom());
		gameMenu.onRoundStarted();
	}

	@Override
	public void update(long dt) {
		// Only Battle advances the battle controller. BattleQuit has no case, so nothing updates
		// after quitting.
		switch (state) {
		case CameraRound:
			updateHeros(dt);
			viewController.update(dt);
			break;
		case Waiting:
			// With the countdown at 200 and dt of 16, the 13th frame reaches -8 and switches to
			// CameraRound; heroes still update in that frame.
			countdown -= dt;
			if (countdown <= 0) {
				switchBattleState(BattleStageState.CameraRound);
			}
			updateHeros(dt);
			viewController.update(dt);
			break;
		case Battle:
			battleController.update(dt);
			updateHeros(dt);
			viewController.update(dt);
			// The first game-over frame sets the countdown to 1000; later frames subtract dt, so
			// with dt of 16 BattleEnd comes on the 63rd frame after that.
			if (battleController.isGameOver()) {
				if (!localGameOverState) {
					countdown = GAMEOVER_WAITING_TIME;
					localGameOverState = true;
				} else {
					countdown -= dt;
					if (countdown <= 0) {
						switchBattleState(BattleStageState.BattleEnd);
					}
				}
			}
			break;
		case BattleEnd:
			updateHeros(dt);
			viewController.update(dt);
			break;
		}
	}

	protected void updateHeros(long dt) {
		for (int i=0; i<heroList.size(); i++) {
			HeroController hero = heroList.get(i);
			hero.update(dt);
		}
	}

	/**
	 * Stops earlier tweens on the stage camera, then queues one tween for each hero that is not
	 * the active player, in heroList order, each with duration 2.3 and aimed at the hero sprite's
	 * x and y. The sequence's END event switches to Battle.
	 */
	protected void initCameraRound() {
		HUB.tweenManager.killTarget(playStage.getCamera());
		Timeline sequence = Timeline.createSequence();
		int size = heroList.size();
		for (int i=0; i<size; i++) {
			HeroController hero = heroList.get(i);
			if (hero.getModelId() != getBattleController().getActivePlayerId()) {
				float x = hero.getHeroSprite().getX();
				float y = hero.getHeroSprite().getY();
				sequence.push(Tween.to(playStage.getCamera(), 3, 2.3f).target(x, y));
			}
		}
		sequence.setCallback(new TweenCallback() {
			@Override
			public void onEvent(int type, BaseTween<?> source) {
				// Callback triggers are set to ANY so every event arrives; only END moves on to
				// Battle.
				if (type == TweenCallback.END) {
					switchBattleState(BattleStageState.Battle);
				}
			}
		}).setCallbackTriggers(TweenCallback.ANY);
		sequence.start(HUB.tweenManager);
	}

	/**
	 * The sprite is made with our own group id. Player type 0 becomes a ManController and sets up
	 * the movement layer; any other type looks up a monster image id in the config, and that id
	 * chooses the controller class. Each new hero is then loaded, put on stage, set to standby and
	 * deactivated, so it stays inactive until activeHero picks it.
	 */
	public HeroController addHero(Player player) {
		int myGroup = getBattleController().getMyGroupId();
		HeroSprite playerSprite = SpriteManager.getInstance().createPlayerSprite(player, myGroup);

		HeroController hero = null;

		if (player.getPlayerType() == 0) {
			hero = new ManController(this, player, playerSprite);
			gameMenu.getMovementLayer().initMovement(player);
		} else {
			int imageId = ConfigManager.getInstance().getMonsterImageId(player.getPlayerType());


			switch(imageId) {
				case 2401:
					hero = new TankController(this, player, playerSprite);
					break;
				case 2501:
					hero = new InquisitorController(this, player, playerSprite);
					break;
				case 2201:
					hero = new OgreBossController(this, player, playerSprite);
					break;
				case 2101:
					hero = new BoarBossController(this, player, playerSprite);
					break;
				case 2102:
					hero = new BoarBrotherController(this, player, playerSprite);
					break;
				case 2301:
					hero = new SnowmanBossController(this, player, playerSprite);
					break;
				case 2302:
					hero = new SnowmanBrotherController(this, player, playerSprite);
					break;

			}
		}

		hero.initResource();
		addHeroToStage(hero);
		hero.standby();
		hero.deactive();

		return hero;
	}

	/**
	 * Keeps the list and the hero layer in step, then resets the sprite to its default look.
	 */
	private void addHeroToStage(HeroController hero) {
		// 将英雄动画控制器添加到列表中并加入游戏舞台
		heroList.add(hero);
		getPlayStage().getHeroLayer().addChild(hero.getHeroSprite());
		hero.getHeroSprite().changeToDefault();
	}

	private void removeHeroFromStage(HeroController hero) {
		heroList.remove(hero);
		getPlayStage().getHeroLayer().removeChild(hero.getHeroSprite());
	}

	/**
	 * Throws when no hero has the player's id or when that hero is the active one. Otherwise the
	 * hero leaves the list and the layer, and the play icons are rebuilt from the battle
	 * controller's player list.
	 */
	public void removeHero(Player player) {
		HeroController hero = getHeroById(player.getId());
		if (hero == null) {
			throw new RuntimeException("can't get a hero to remove. player: " + player);
		}

		if (hero == getActiveHero()) {
			throw new RuntimeException("can't remove a active hero. player: " + player);
		}

		removeHeroFromStage(hero);

		// update player info.
		gameMenu.initPlayIcons(getBattleController().getPlayerList());
	}

	/**
	 * Linear search that returns the first hero with a matching model id, or null when none
	 * matches.
	 */
	public HeroController getHeroById(long id) {
		int size = heroList.size();
		for (int i=0; i<size; i++) {
			HeroController hero = heroList.get(i);
			if (hero.getModelId() == id) {
				return hero;
			}
		}

		return null;
	}

	/**
	 * Returns the internal list itself, so changes made by callers affect update and lookups.
	 */
	public ArrayList<HeroController> getHeros() {
		return heroList;
	}

	@Override
	public void handleMoveButtonStart(int direction) {
		battleController.moveMyPlayer(direction);
	}

	@Override
	public void handleMoveButtonEnd() {
		battleController.stopMyPlayer();
	}

	/**
	 * isCharging is set whatever the turn, but charging only begins while our own player is
	 * active.
	 */
	@Override
	public void handleShootButtonStart() {
		isCharging = true;

		if (isMyselfActived()) {
			gameMenu.hideCountdownView();
			getActiveHero().charge();
		}
	}

	/**
	 * A shot is requested only on our own turn while the hero is in Charging. Power and angle come
	 * from the charge bar, the bar records them, and the skill labels reset after the request.
	 */
	@Override
	public void handleShootButtonEnd() {
		this.isCharging = false;
		HeroController activeHero = getActiveHero();
		if (isMyselfActived() && (activeHero.getState() == HeroController.HeroState.Charging)) {
			float power = getActiveHero().getChargeBarController().getShootPower();
			float angle = getActiveHero().getChargeBarController().getShootAngle();
			battleController.requestLanchBullet(activeHero.getModelId(), power, angle);
			this.activeHero.getChargeBarController().recordPowerAndAngle();
			activeHero.getHeroSprite().getSkillWidget().resetSkillLabels();
		}
	}

	public boolean isCharging() {
		return isCharging;
	}

	protected void resetChargeState() {
		this.isCharging = false;
	}

	public boolean isHeroActived(HeroController hero) {
		// Compares the battle controller's active id with the hero's model id.
		return battleController.getActivePlayerId() == hero.getModelId();
	}

	public boolean isMyselfActived() {
		return battleController.getActivePlayerId() == battleController.getMyId();
	}

	/**
	 * Fits the view to the map along the axis with the smaller map-to-viewport ratio and keeps the
	 * viewport's aspect. Example: with an 800x480 viewport and a 2000x1000 map, wRatio is 2.5 and
	 * hRatio about 2.08, so viewH is 1000 and viewW is 1000/480*800, about 1667. The camera starts
	 * at scale 1.6 with its eye at the centre of that view. Zoom stays between 1.2 and 2, and
	 * every zoom event updates touchZoom.
	 */
	protected void initViewController() {
		float viewPortWidth = HUB.sceneViewManager.getWidth();
		float viewPortHeight = HUB.sceneViewManager.getHeight();
		float width = playStage.getMapWidth();
		float height = playStage.getMapHight();

		float wRatio = width / viewPortWidth;
		float hRatio = height / viewPortHeight;

		float viewW, viewH;
		if (wRatio > hRatio) {
			viewH = height;
			viewW = viewH/viewPortHeight*viewPortWidth;
		} else {
			viewW = width;
			viewH = viewW/viewPortWidth*viewPortHeight;
		}

		float min = 1.2f;
		float max = 2f;
		playStage.getCamera().setOrtho(viewW, viewH, viewPortWidth, viewPortHeight);
		playStage.getCamera().setScale(1.6f);
		playStage.getCamera().setEye(viewW/2.0f, viewH/2.0f);

		viewController.setStage(playStage);
		viewController.setMapSize(width, height);
		viewController.setZoomRange(min, max);
		viewController.setListener(new ViewController.BaseViewControllerListener() {
			@Override
			public void onViewZoom(float zoomFactor, float scale) {
				updateTouchZoom(scale);
				super.onViewZoom(zoomFactor, scale);
			}
		});
	}

	/**
	 * Each hero has a 40% chance, tested first; only living heroes outside the attacker's group
	 * show a face. It picks at random from WIN_FACES when the battle controller reports the enemy
	 * was not hit, and from FAIL_FACES otherwise.
	 */
	public void showFaces() {
		int attackGroup = activeHero.getPlayer().getGroup();
		for (int i=0; i<heroList.size(); i++) {
			HeroController hero = heroList.get(i);
			if (FastMath.nextRandomFloat() < 0.4f) {
				if (hero.getPlayer().getGroup() != attackGroup && !hero.getPlayer().isDead()) {
					if (!battleController.isHitEnemy()) {
						int index = FastMath.nextRandomInt(FaceManager.WIN_FACES.length);
						hero.showFace(FaceManager.WIN_FACES[index]);
					} else {
						int index = FastMath.nextRandomInt(FaceManager.FAIL_FACES.length);
						hero.showFace(FaceManager.FAIL_FACES[index]);
					}
				}
			}
		}
	}

	/**
	 * A scale of 2 gives touchZoom 0.5, which goes to the active hero's charge bar. Scales of 1 or
	 * less keep the previous value and touch no hero.
	 */
	protected void updateTouchZoom(float scale) {
		if (scale > 1.0f) {
			touchZoom = 1.0f / scale;
			activeHero.getChargeBarController().scale(touchZoom);
		}
	}

	public void quitBattle() {
		switchBattleState(BattleStageState.BattleQuit);
	}

	public ViewController getViewController() {
		return viewController;
	}

	public GameMenu getGameMenu() {
		return gameMenu;
	}

	/**
	 * Takes the active hero's sprite rectangle and counts it as visible when its quarter facing
	 * the screen centre lies wholly inside the camera's visible rectangle.
	 */
	private boolean isHeroInScreen(HeroController hero) {
		boolean inScreen = false;

		HeroSprite heroNode = activeHero.getHeroSprite();
		
		// These come from pools; each one is released before return, and every getTemp needs a
		// matching releaseTemp.
		Rectangle heroRect = Rectangle.getTemp();
		Rectangle screenRect = Rectangle.getTemp();
		Rectangle targetRect = Rectangle.getTemp();
		Vector2f heroCenterV = Vector2f.getTemp();
		Vector2f screenCenterV = Vector2f.getTemp();

		heroNode.getRect(heroRect);
		getViewController().getCamera().getVisableRect(screenRect);
		heroRect.getVertex(AlignType.CENTER, heroCenterV);
		screenRect.getVertex(AlignType.CENTER, screenCenterV);

		// keep the quarter of the hero rect that faces the screen center.
		if (heroCenterV.x > screenCenterV.x) {
			if (heroCenterV.y > screenCenterV.y) {
				targetRect.setFromVertices(heroRect.getLeft(), heroRect.getBottom(), heroCenterV.x, heroCenterV.y);
			} else {
				targetRect.setFromVertices(heroRect.getLeft(), heroCenterV.y, heroCenterV.x, heroRect.getTop());
			}
		} else {
			if (heroCenterV.y > screenCenterV.y) {
				targetRect.setFromVertices(heroCenterV.x, heroRect.getBottom(), heroRect.getRight(), heroCenterV.y);
			} else {
				targetRect.setFromVertices(heroCenterV.x, heroCenterV.y, heroRect.getRight(), heroRect.getTop());
			}
		}
		
        // A hero can be partly off-screen and still count as visible, as long as the quarter kept
        // above is fully inside.
        if (screenRect.contains(targetRect)) {
        	inScreen = true;
        }
        
		Vector2f.releaseTemp(heroCenterV);
		Vector2f.releaseTemp(screenCenterV);
		Rectangle.releaseTemp(targetRect);
		Rectangle.releaseTemp(screenRect);
		Rectangle.releaseTemp(heroRect);

		return inScreen;
	}
}
