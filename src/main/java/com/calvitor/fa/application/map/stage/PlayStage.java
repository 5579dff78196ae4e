/*
 * Builds the battle map's stack of layers and turns touches into hero aiming, hero movement or
 * camera control. initStage reads map size and id from the battle controller reached through the
 * bound BasePlayStageController, so bindPlayStageController must run first. handleTouchMessage
 * converts screen coordinates to stage coordinates and passes them to onStageTouchEvent, which
 * drives a small state machine held in controlMode. update supplies that machine's timer: a press
 * that stays in CHECK_CONTROL long enough becomes hero movement. The stage controller receives
 * move start and end and charge bar rotation, and its view controller receives the camera
 * gestures.
 */
package com.calvitor.fa.application.map.stage;

import android.view.MotionEvent;

import com.calvitor.fa.application.map.layer.BackgroundLayer;
import com.calvitor.fa.application.map.layer.DestroyAlphaLayer;
import com.calvitor.fa.application.map.layer.DestroyColorLayer;
import com.calvitor.fa.application.map.layer.HeroLayer;
import com.calvitor.fa.application.map.layer.ParticleLayer;
import com.calvitor.fa.application.map.layer.TerrainLayer;
import com.calvitor.fa.application.map.sprite.HeroSprite;
import com.calvitor.fa.application.map.sprite.SpriteManager;
import com.calvitor.fa.application.map.sprite.controller.HeroController;
import com.calvitor.fa.application.map.stage.controller.BasePlayStageController;
import com.calvitor.fa.application.model.BaseBattleController;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.math.Vector2f;
import com.calvitor.fa.message.GameMessage;
import com.calvitor.fa.scene.flat.Layer;

public class PlayStage extends VirtualStage {
	
	/**
	 * Squared in isMoveOutMaxLength and compared with raw screen-pixel movement from
	 * touchDownPoint, so camera zoom does not affect it.
	 */
	private static final float TOUCH_MOVE_SENSE_DISTANCE = 20;
	/**
	 * Upper bound for touchDownTime. A press held past it without crossing the distance threshold
	 * becomes hero movement.
	 */
	private static final float TOUCH_MOVE_SENSE_TIME = 200; // ms
	
	/**
	 * arrowStart is the hero centre and arrowEnd the current touch, and both are passed to
	 * rotateChargeBar.
	 */
	private Vector2f arrowStart = new Vector2f();// stage坐标，下同
	private Vector2f arrowEnd = new Vector2f();
	
	
	// 触屏时触点位置
	private Vector2f touchDownPoint = new Vector2f();
	
	// 触屏移动后位置
	private Vector2f touchMovePoint = new Vector2f();
	/**
	 * Milliseconds since the ACTION_DOWN that entered CHECK_CONTROL, summed from update's dt.
	 */
	private float touchDownTime;
	private int moveDirection; // 用户开始触屏后，根据触点在屏幕哪一侧来判断左右方向

	private enum ControlMode {
		HERO_MOVE_CONTROL,	//	用户按住屏幕左右两侧控制人物移动
		ARROW_CONTROL, // 控制箭头旋转
		VIEW_CONTROL, // 控制视角切换
		CHECK_CONTROL;// 检查用户是否移动屏幕剧烈程度，转换为视角控制
	};

	private ControlMode controlMode;// 当前工作模式

	// stage管理的地图宽度
	private int _mapWidth;

	// stage管理的地图高度
	private int _mapHight;

	// 背景层
	protected BackgroundLayer backgroundLayer;

	// 地形层
	protected TerrainLayer terrainLayer;

	protected HeroLayer heroLayer;

	protected DestroyAlphaLayer destroyAlphaLayer;

	protected DestroyColorLayer destroyColorLayer;

	protected ParticleLayer particleLayer;

	protected Layer effectLayer;

	protected Layer bulletLayer;
	
	

	/** 对该stage实施控制的对象，会影响该stage的显示 */
	private BasePlayStageController playStageController;
	
	
	public BasePlayStageController getPlayStageController(){
		return playStageController;
	}
	
	public void bindPlayStageController(BasePlayStageController baseController) {
		this.playStageController = baseController;
	}
	
	public BaseBattleController getBattleController() {
		return playStageController.getBattleController();
	}
	
	/**
	 * Size is stored before createAllLayer because backgroundLayer is sized from it. initBattleMap
	 * runs last, so the layers already exist when it receives this stage.
	 */
	public void initStage() {
		clearChildren();

		_mapWidth = getBattleController().getMapWidth();
		_mapHight = getBattleController().getMapHeight();

		setWidthHeight(_mapWidth, _mapHight);

		createAllLayer();

		int mapId = getBattleController().getMapId();
		SpriteManager.getInstance().initBattleMap(this, mapId);
	}
	
	
	
	@Override
	public void update(long dt) {
		super.update(dt);
		// Example with dt of 16 ms: after 13 frames touchDownTime reaches 208, which is above 200,
		// so the mode flips once and handleMoveButtonStart is called once. Because the mode then
		// leaves CHECK_CONTROL, timing stops. A large move that switches to VIEW_CONTROL first
		// also stops the timer.
		if (controlMode == ControlMode.CHECK_CONTROL
				&& touchDownTime <= TOUCH_MOVE_SENSE_TIME) {
			touchDownTime += dt;
			if (touchDownTime > TOUCH_MOVE_SENSE_TIME) {
				// 如果在TOUCH_MOVE_SENSE_TIME ms内没有做出大幅或快速移动，则判断为用户需要控制人物移动
				controlMode = ControlMode.HERO_MOVE_CONTROL;
				playStageController.handleMoveButtonStart(moveDirection);
			}
		}
	}
	
	public boolean handleTouchMessage(GameMessage msg) {
		// msg.data must be a MotionEvent, or the cast throws ClassCastException.
		MotionEvent motionEvent = (MotionEvent)msg.data;
		// 用户触屏时获取的坐标是屏幕坐标，这里需要转换成stage坐标
		Vector2f screenTouchV = Vector2f.getTemp();
		Vector2f worldTouchV = Vector2f.getTemp();
		screenTouchV.set(motionEvent.getX(), motionEvent.getY());
		
		getOpenglPosition(screenTouchV, worldTouchV);
		// Coordinates are copied into locals before the pooled temps are released. This method
		// returns true even when onStageTouchEvent rejects the event.
		float x = worldTouchV.x;
		float y = worldTouchV.y;
		Vector2f.releaseTemp(screenTouchV);
		Vector2f.releaseTemp(worldTouchV);
		onStageTouchEvent(x, y, motionEvent);
		
		return true;
	}
	
	/**
	 * 此处的x,y是相对于操作舞台的坐标 ，与屏幕坐标系的坐标是不同的，屏幕坐标系是Android系统的默认坐标系
	 * 仅在战斗未暂停且处于玩家行动或等待阶段时响应触屏事件，否则返回false。
	 *
	 * 规则如下：
	 * <ul>
	 * <li>如果用户手指按在人物附近，则认为用户希望操作人物，从而调出箭头</li>
	 * <li>如果用户手指在屏幕上大幅移动，则认为用户希望移动视角</li>
	 * <li>如果用户手指按住屏幕一段时间且未大幅移动，则根据触点在屏幕哪一侧操作人物移动</li>
	 * </ul>
	 *
	 * */
	protected boolean onStageTouchEvent(float x, float y, MotionEvent event) {
		if (playStageController.getActiveHero() == null || 
				playStageController.isBattlePaused()
				|| (playStageController.getBattleController().getState() != BaseBattleController.BattleState.PLAYER_ACT
				&& playStageController.getBattleController().getState() != BaseBattleController.BattleState.PLAYER_WAITING)) {
			// Even when input is rejected, a lifted finger still closes a movement started earlier
			// with handleMoveButtonEnd and resets the mode.
			if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_UP) {
				if (controlMode == ControlMode.HERO_MOVE_CONTROL) {
					playStageController.handleMoveButtonEnd();
				}
				controlMode = ControlMode.VIEW_CONTROL;
			}
			return false;
		}
		// ACTION_MASK strips the pointer index bits, so multi-touch actions match their case
		// labels.
		switch (event.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:// 第一个手指按下事件
			// The arrow start is recomputed on every press because the hero may have moved since
			// the last one.
			playStageController.getViewController().resetCameraFollowTarget();
			refreshArrowStart(playStageController.getActiveHero().getHeroSprite());
			arrowEnd.set(x, y);
			// Aiming needs isMyselfActived and a touch inside the scaled charge bar radius. Any
			// other press is judged later by distance and time.
			if (playStageController.isMyselfActived() && 
					isTouchInPlayerScope(playStageController.getActiveHero(), arrowEnd)) {
				// 当触点在人物附近时，认为用户希望使用箭头
				controlMode = ControlMode.ARROW_CONTROL;
				playStageController.getActiveHero().rotateChargeBar(arrowStart, arrowEnd);
			} else {
				// 转到CHCEK_CONTROL模式，检测用户的下一步操作
				controlMode = ControlMode.CHECK_CONTROL;
				// Raw screen coordinates are stored here, not the stage x and y, so the distance
				// check works in screen pixels.
				touchDownPoint.set(event.getX(), event.getY());
				touchDownTime = 0;
				// Example on a screen 1280 pixels wide: x 700 is past 640 and gives 1, while x
				// exactly 640 gives -1.
				if (event.getX() > HUB.graphics.getWidth()/2) {
					// 右边
					moveDirection = 1;
				} else {
					moveDirection = -1;
				}
				// The camera gets the down event now, so if later moves switch to VIEW_CONTROL it
				// already has the start of the gesture.
				playStageController.getViewController().onTouch(event);
			}
			break;
		case MotionEvent.ACTION_UP:// 最后一个手指抬起事件
			// handleMoveButtonEnd is called only to pair with a start made by update's timer.
			if (controlMode == ControlMode.HERO_MOVE_CONTROL) {
				playStageController.handleMoveButtonEnd();
			}
			controlMode = ControlMode.VIEW_CONTROL;
			break;
		case MotionEvent.ACTION_POINTER_DOWN:// 第二个手指按下事件
			// A second finger always calls handleMoveButtonEnd, even if no movement had started,
			// and hands the gesture to the camera.
			playStageController.handleMoveButtonEnd();
			controlMode = ControlMode.VIEW_CONTROL;
			break;
		case MotionEvent.ACTION_MOVE:// 屏幕移动事件
			if (controlMode == ControlMode.ARROW_CONTROL) {
				arrowEnd.set(x, y);
				playStageController.getActiveHero().rotateChargeBar(arrowStart, arrowEnd);
			} else if (controlMode == ControlMode.CHECK_CONTROL) {
				touchMovePoint.set(event.getX(), event.getY());
				// Moving past the threshold before the timer expires turns the press into camera
				// control, and update stops timing once the mode leaves CHECK_CONTROL.
				if (isMoveOutMaxLength()) {
					controlMode = ControlMode.VIEW_CONTROL;
				}
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:// 非最后一个手指抬起事件
			controlMode = ControlMode.VIEW_CONTROL;
			break;
		}
		// Runs after the switch, so the event that changed the mode to VIEW_CONTROL, including
		// ACTION_UP and ACTION_POINTER_DOWN, is forwarded too.
		if (controlMode == ControlMode.VIEW_CONTROL) {
			playStageController.getViewController().onTouch(event);
		}
		return true;
	}
	
	/**
	 * Compares squared distances. Example: down at (100,100) and a move to (112,116) gives
	 * 144+256=400, which is not above 400, so the mode stays. A move to (113,116) gives 425 and
	 * switches to the camera.
	 */
	private boolean isMoveOutMaxLength() {
		float now = (float) (Math.pow(touchMovePoint.x-touchDownPoint.x,2)+Math.pow(touchMovePoint.y-touchDownPoint.y,2));
		float max = (float) Math.pow(TOUCH_MOVE_SENSE_DISTANCE,2); 
		return Math.abs(now) > max;
	}

	public void refreshArrowStart(HeroSprite heroSprite) {
		Vector2f temp = Vector2f.getTemp();
		// Converts the sprite's local centre (half width, half height) into its parent's
		// coordinates.
		heroSprite.convertLocalSpaceToParent(0+heroSprite.getWidth()/2,  0+heroSprite.getHeight()/2, temp);
		arrowStart.set(temp);
		Vector2f.releaseTemp(temp);
	}

	public boolean isTouchInPlayerScope(HeroController playerController, Vector2f touch) {
		float scropRadius = playerController.
				getChargeBarController().getScropeRadius();
		// Distance is measured from getPostion, not from the centre used for arrowStart. Example:
		// radius 50 and touch zoom 1.5 accept touches closer than 75 units, and exactly 75 is
		// rejected.
		return touch.length(playerController.getHeroSprite().getPostion()) <   scropRadius* playStageController.getTouchZoom();
	}

	public void createAllLayer() {
		backgroundLayer = new BackgroundLayer();
		// Only the background is sized to the map here.
		backgroundLayer.setWidthHeight(_mapWidth, _mapHight);

		terrainLayer = new TerrainLayer();
		destroyAlphaLayer = new DestroyAlphaLayer();
		destroyColorLayer = new DestroyColorLayer();
		heroLayer = new HeroLayer();
		particleLayer = new ParticleLayer();
		bulletLayer = new Layer();
		effectLayer = new Layer();

		// Children are added in a fixed sequence: destroyAlphaLayer before terrainLayer,
		// destroyColorLayer after it, and effectLayer last. Any ordering the scene graph takes
		// from child order follows this sequence.
		addChild(backgroundLayer);
		addChild(destroyAlphaLayer);
		addChild(terrainLayer);
		addChild(destroyColorLayer);
		addChild(heroLayer);
		addChild(particleLayer);
		addChild(bulletLayer);
		addChild(effectLayer);
	}

	/* getters */

	public ControlMode getControlMode() {
		return controlMode;
	}

	public int getMapWidth() {
		return _mapWidth;
	}

	public int getMapHight() {
		return _mapHight;
	}

	public BackgroundLayer getBackgroundLayer() {
		return backgroundLayer;
	}

	public TerrainLayer getTerrainLayer() {
		return terrainLayer;
	}

	public DestroyAlphaLayer getDestroyAlphaLayer() {
		return destroyAlphaLayer;
	}

	public DestroyColorLayer getDestroyColorLayer() {
		return destroyColorLayer;
	}

	public HeroLayer getHeroLayer() {
		return heroLayer;
	}

	public Layer getBulletLayer() {
		return bulletLayer;
	}

	public ParticleLayer getParticleLayer() {
		return particleLayer;
	}

	public Layer getEffectLayer() {
		return effectLayer;
	}

}
