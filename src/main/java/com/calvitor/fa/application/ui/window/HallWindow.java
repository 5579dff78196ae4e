/*
 * Builds the main hall screen: a two-part background, five building buttons with name labels,
 * looping scenery animations, a bottom UI bar, a guide layer and two reward hint badges. The
 * constructor creates the parts, starts the looping animations and adds every child, and
 * layoutSelf places most of them relative to the left background. Each update either moves birds
 * and windmills from the shared _timeCount or, while the guide layer is visible, uses that same
 * counter to blink the button the current guide step points at. Each update also polls the
 * missions and rank managers to show or hide the badges. showBgAnimation plays an intro during
 * which touches and the back key are swallowed, and showGuide, hideGuide and setGuideElements
 * switch scenery and button touchability per GuideManager step.
 */
package com.calvitor.fa.application.ui.window;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.equations.Cubic;
import aurelienribon.tweenengine.equations.Linear;

import com.calvitor.fa.Sounds;
import com.calvitor.fa.animation.FrameAnimation;
import com.calvitor.fa.application.map.sprite.SpriteManager;
import com.calvitor.fa.application.model.data.ClientDataManager;
import com.calvitor.fa.application.model.data.MissionsManager;
import com.calvitor.fa.application.model.data.RankManager;
import com.calvitor.fa.application.ui.widget.CommonUIBar;
import com.calvitor.fa.application.user.GuideManager;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.scene.SceneEnum;
import com.calvitor.fa.scene.flat.SceneNode;
import com.calvitor.fa.scene.flat.Sprite;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.BaseButton;
import com.calvitor.fa.ui.BitmapButton;
import com.calvitor.fa.ui.ImageView;
import com.calvitor.fa.ui.Window;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

/**
 * Receives clicks from all five building buttons and maps each one to a scene switch in
 * onButtonClick.
 */
public class HallWindow extends Window implements BaseButton.ClickListener {
	private BitmapButton _arenaButton;
	private BitmapButton _achieveButton;

	private BitmapButton _smithyButton;
	private BitmapButton _storeButton;
	private BitmapButton _warehouseButton;

	private CommonUIBar _uiBar;

	private Sprite _arenaName;
	private Sprite _profileName;
	private Sprite _smithyName;
	private Sprite _storeName;
	private Sprite _chartsName;

	private Sprite _bgLeft;
	private Sprite _bgRight;

	private SceneNode _waterAni1;
	private SceneNode _waterAni2;
	private SceneNode _waterAni3;
	private SceneNode _waterAni4;
	private SceneNode _flag1;
	private SceneNode _flag2;
	private SceneNode _bird1;
	private SceneNode _bird2;
	private SceneNode _bird3;
	private SceneNode _bird4;
	private SceneNode _bird5;

	private ImageView _windmill1;
	private ImageView _windmill2;

	private boolean _guideBlinkFlag = false;
	/**
	 * True from the start of showBgAnimation until the bar slide in showUIAnimation ends; while
	 * set, onTouchEvent consumes every touch and onKeyBack ignores the key.
	 */
	private boolean _isShowingAnimation;

	/**
	 * Shared by two uses: while the guide layer is hidden it accumulates dt to drive bird and
	 * windmill motion, and while it is visible buttonBlink adds to it and resets it to 0 on each
	 * blink cycle.
	 */
	private long _timeCount;

	private SceneNode _guideLayer;

	private Sprite giftSprite;
	private Sprite giftLight;

	private Sprite achieveStar;
	private Sprite achieveLight;

	private RankManager rankManager;

	private MissionsManager achieveManager;



	/**
	 * initItems must run before addChildItems because the latter adds the fields the former
	 * creates; the managers are fetched last, but update reads them every frame, so they are set
	 * before any update.
	 */
	public HallWindow(String name) {
		super(name);

		initItems();
		addChildItems();

		rankManager = ClientDataManager.getInstance().getRankManager();
		achieveManager = ClientDataManager.getInstance().getMissionsManager();
	}

	/**
	 * Creates every child and starts the looping frame animations, then calls hideGuide so the
	 * window begins with scenery visible and all buttons touchable.
	 */
	private void initItems() {
		_bgLeft = new Sprite("ui/main/hall_bg01");
		_bgRight = new Sprite("ui/main/hall_bg02");

		_arenaName = new Sprite("ui/main/hall_1");
		_profileName = new Sprite("ui/main/hall_2");
		_smithyName = new Sprite("ui/main/hall_3");
		_storeName = new Sprite("ui/main/hall_4");
		_chartsName = new Sprite("ui/main/hall_5");

		_arenaButton = new BitmapButton("ui/main/arena_a", "ui/main/arena_b",
				"ui/main/arena_a");
		_achieveButton = new BitmapButton("ui/main/package_a",
				"ui/main/package_b", "ui/main/package_a");

		_smithyButton = new BitmapButton("ui/main/smith_a", "ui/main/smith_b",
				"ui/main/smith_a");
		_storeButton = new BitmapButton("ui/main/mall_a", "ui/main/mall_b",
				"ui/main/mall_a");
		_warehouseButton = new BitmapButton("ui/main/guild_a",
				"ui/main/guild_b", "ui/main/guild_a");

		_arenaButton.setClickListener(this);
		_achieveButton.setClickListener(this);
		_smithyButton.setClickListener(this);
		_storeButton.setClickListener(this);
		_warehouseButton.setClickListener(this);

		_guideLayer = new SceneNode();

		// The four water animations share frames 1 to 6 at 0.1 per frame; the different start
		// frames set below keep them out of step.
		_waterAni1 = SpriteManager.getInstance().createFrameAnimation(
				"ui/main/water_", 1, 6, 0.1f, true);
		_waterAni2 = SpriteManager.getInstance().createFrameAnimation(
				"ui/main/water_", 1, 6, 0.1f, true);
		_waterAni3 = SpriteManager.getInstance().createFrameAnimation(
				"ui/main/water_", 1, 6, 0.1f, true);
		_waterAni4 = SpriteManager.getInstance().createFrameAnimation(
				"ui/main/water_", 1, 6, 0.1f, true);

		_flag1 = SpriteManager.getInstance().createFrameAnimation(
				"ui/main/flag_", 1, 5, 0.1f, true);
		_flag2 = SpriteManager.getInstance().createFrameAnimation(
				"ui/main/flag_", 1, 5, 0.1f, true);

		_bird1 = SpriteManager.getInstance().createFrameAnimation(
				"ui/main/bird_", 1, 3, 0.15f, true);
		_bird2 = SpriteManager.getInstance().createFrameAnimation(
				"ui/main/bird_", 1, 3, 0.15f, true);
		_bird3 = SpriteManager.getInstance().createFrameAnimation(
				"ui/main/bird_", 1, 3, 0.15f, true);
		_bird4 = SpriteManager.getInstance().createFrameAnimation(
				"ui/main/bird_", 1, 3, 0.15f, true);
		_bird5 = SpriteManager.getInstance().createFrameAnimation(
				"ui/main/bird_", 1, 3, 0.15f, true);

		// Two of the five birds are drawn smaller; bird1, bird3 and bird5 keep their default start
		// frame while bird2 and bird4 are offset.
		_bird2.setScale(0.7f);
		_bird5.setScale(0.7f);

		((FrameAnimation) _waterAni1.getAnimation()).setInitFrame(0);
		((FrameAnimation) _waterAni2.getAnimation()).setInitFrame(3);
		((FrameAnimation) _waterAni3.getAnimation()).setInitFrame(2);
		((FrameAnimation) _waterAni4.getAnimation()).setInitFrame(4);

		((FrameAnimation) _flag1.getAnimation()).setInitFrame(0);
		((FrameAnimation) _flag2.getAnimation()).setInitFrame(2);

		((FrameAnimation) _bird2.getAnimation()).setInitFrame(1);
		((FrameAnimation) _bird4.getAnimation()).setInitFrame(2);

		_waterAni1.getAnimation().start();
		_waterAni2.getAnimation().start();
		_waterAni3.getAnimation().start();
		_waterAni4.getAnimation().start();

		_flag1.getAnimation().start();
		_flag2.getAnimation().start();

		_bird1.getAnimation().start();
		_bird2.getAnimation().start();
		_bird3.getAnimation().start();
		_bird4.getAnimation().start();
		_bird5.getAnimation().start();

		_windmill1 = new ImageView("ui/main/windmill");
		_windmill2 = new ImageView("ui/main/windmill");

		// This anchor is the pivot that update rotates each windmill around.
		_windmill1.setAnchorPoint(0.4054054f, 0.4625f);
		_windmill2.setAnchorPoint(0.4054054f, 0.4625f);

		_uiBar = new CommonUIBar();

		// Needs _uiBar created first, because hideGuide calls _uiBar.enableButtons.
		hideGuide();
		
		giftSprite = new Sprite("ui/rank/ranking_reward");
		giftSprite.setScale(0.7f);
		giftLight = new Sprite("ui/both/level_up_light");
		// Centring the light's anchor makes the rotation from buildGiftLightAnimate spin it in
		// place.
		giftLight.setAnchorPoint(0.5f, 0.5f);
		giftLight.setScale(0.3f);
		
		// Both badges start hidden; only updateCheckAchieveRankHit, through changeRankGiftHit and
		// changeAchieveHit, makes them visible.
		giftSprite.setVisible(false);
		giftLight.setVisible(false);
		
		achieveStar = new Sprite("ui/rank/ranking_reward");
		achieveStar.setScale(0.7f);
		achieveStar.setAnchorPoint(0.5f, 0.5f);
		achieveLight = new Sprite("ui/both/level_up_light");
		achieveLight.setAnchorPoint(0.5f, 0.5f);
		achieveLight.setScale(0.3f);
		
		achieveStar.setVisible(false);
		achieveLight.setVisible(false);
	}

	public void checkUIHint() {
		_uiBar.checkHint();
	}

	/**
	 * Hides the bar and all labels, then fades a full-window white overlay from opaque to clear
	 * over 0.5; showUIAnimation brings the hidden parts back when the fade ends.
	 */
	public void showBgAnimation() {
		_isShowingAnimation = true;

		_uiBar.setVisible(false);
		_arenaName.setVisible(false);
		_profileName.setVisible(false);
		_smithyName.setVisible(false);
		_storeName.setVisible(false);
		_chartsName.setVisible(false);

		final Sprite whitebg = new Sprite("ui/common/white");
		whitebg.setWidthHeight(getWidth(), getHeight());
		whitebg.setAlpha(1.0f);

		addChild(whitebg);

		Timeline.createSequence()
				.push(Tween.to(whitebg, SceneNode.SceneNodeAccessor.OPACITY, 0.5f).target(0).setCallback(
						new TweenCallback() {

							@Override
							public void onEvent(int type, BaseTween<?> source) {
								// The callback fires on every event type because of ANY, so this
								// check keeps the follow-up steps to the single END event.
								if (type == TweenCallback.END) {
									showUIAnimation();
									removeChild(whitebg);
									CoverWindow window = (CoverWindow) WindowFactory
											.getWindow(CoverWindow.class
													.getSimpleName());
									// The overlay is also removed from the CoverWindow obtained
									// through WindowFactory, after being removed from this window.
									window.removeChild(whitebg);
								}
							}
						}).setCallbackTriggers(TweenCallback.ANY))
				.start(HUB.tweenManager);

	}

	/**
	 * Slides the bar up from y -150 and fades the labels in one after another; only the end of the
	 * bar slide clears _isShowingAnimation.
	 */
	private void showUIAnimation() {
		_uiBar.setPositionY(-150f);
		_uiBar.setVisible(true);

		_arenaName.setVisible(true);
		_profileName.setVisible(true);
		_smithyName.setVisible(true);
		_storeName.setVisible(true);
		_chartsName.setVisible(true);

		_arenaName.setAlpha(0f);
		_profileName.setAlpha(0f);
		_smithyName.setAlpha(0f);
		_storeName.setAlpha(0f);
		_chartsName.setAlpha(0f);

		// The middle tween goes to the value the bar already has, so it only holds it at -150 for
		// 0.2 before the 0.5 eased slide to 0.
		Timeline.createSequence().push(Tween.set(_uiBar, SceneNode.SceneNodeAccessor.POSITION_Y).target(-150f))
				.push(Tween.to(_uiBar, SceneNode.SceneNodeAccessor.POSITION_Y, 0.2f).target(-150f))
				.push(Tween.to(_uiBar, SceneNode.SceneNodeAccessor.POSITION_Y, 0.5f).target(0).ease(Cubic.INOUT)
						.setCallback(new TweenCallback() {
							@Override
							public void onEvent(int type, BaseTween<?> source) {
								if (type == TweenCallback.END) {
									_isShowingAnimation = false;
								}
							}
						}).setCallbackTriggers(TweenCallback.ANY))
				.start(HUB.tweenManager);

		// Sequence numbers set the stagger: charts first, then profile, arena, smithy and store.
		createAnime(_chartsName, 1);
		createAnime(_arenaName, 3);
		createAnime(_profileName, 2);
		createAnime(_smithyName, 4);
		createAnime(_storeName, 5);
	}

	/**
	 * Drives tween type 10 on the target: sets it to 0, holds it for 0.5 + 0.3 × sequence, then
	 * eases it to 1 over 0.7. Sequence 1 holds for 0.8 and sequence 5 for 2.0, so the last label
	 * finishes at 2.7.
	 */
	private void createAnime(Object target, int sequence) {
		Timeline.createSequence().push(Tween.set(target, 10).target(0f))
				.push(Tween.to(target, 10, 0.5f + 0.3f * sequence).target(0f))
				.push(Tween.to(target, 10, 0.7f).target(1f).ease(Cubic.OUT))
				.start(HUB.tweenManager);
	}

	private void addChildItems() {
		addChild(_bgLeft);
		addChild(_bgRight);

		addChild(_arenaButton);
		addChild(_achieveButton);

		addChild(_smithyButton);
		addChild(_storeButton);
		addChild(_warehouseButton);

		addChild(_chartsName);
		addChild(_arenaName);
		addChild(_profileName);
		addChild(_smithyName);
		addChild(_storeName);

		addChild(_waterAni1);
		addChild(_waterAni2);
		addChild(_waterAni3);
		addChild(_waterAni4);
		addChild(_flag1);
		addChild(_flag2);
		addChild(_bird1);
		addChild(_bird2);
		addChild(_bird3);
		addChild(_bird4);
		addChild(_bird5);

		addChild(_windmill1);
		addChild(_windmill2);

		addChild(_uiBar);

		addChild(_guideLayer);
		
		addChild(giftLight);
		addChild(giftSprite);
		
		addChild(achieveLight);
		addChild(achieveStar);
	}

	/**
	 * Sizes the window and guide layer to the parent, then places nearly everything relative to
	 * the two backgrounds so the scene moves as one block when the parent size changes.
	 */
	@Override
	protected void layoutSelf() {
		super.layoutSelf();

		float w = getParent().getWidth();
		float h = getParent().getHeight();

		setWidthHeight(w, h);
		_guideLayer.setWidthHeight(w, h);

		// The left background's right edge meets the parent's centre line, and the right
		// background starts there, shifted 2 to the left so the halves overlap.
		LayoutUtil.layoutToParent(_bgLeft, AlignType.RIGHT_CENTER,
				AlignType.CENTER);
		LayoutUtil.layoutToParent(_bgRight, AlignType.LEFT_CENTER,
				AlignType.CENTER, -2f, 0f);

		// Offsets are from the left background's top-left corner, so buildings keep their place on
		// the picture at any screen size.
		LayoutUtil.layout(_arenaButton, AlignType.LEFT_TOP, _bgLeft,
				AlignType.LEFT_TOP, 405f, -61f);

		LayoutUtil.layout(_achieveButton, AlignType.LEFT_TOP, _bgLeft,
				AlignType.LEFT_TOP, 245f, -194f);
		
		LayoutUtil.layout(achieveStar, AlignType.CENTER, _achieveButton, 
				AlignType.CENTER, 50f, -16);
		
		LayoutUtil.layout(achieveLight, AlignType.CENTER, achieveStar, 
				AlignType.CENTER);

		LayoutUtil.layout(_storeButton, AlignType.LEFT_TOP, _bgLeft,
				AlignType.LEFT_TOP, 674f, -204f);

		LayoutUtil.layout(_warehouseButton, AlignType.LEFT_TOP, _bgLeft,
				AlignType.LEFT_TOP, 67f, -240f);
		
		// The charts label hangs under the warehouse button, and the gift badge is placed to the
		// right of that label.
		LayoutUtil.layout(_chartsName, AlignType.CENTER_TOP,
				_warehouseButton, AlignType.CENTER_BOTTOM, -10, 25);

		LayoutUtil.layout(_smithyButton, AlignType.LEFT_TOP, _bgLeft,
				AlignType.LEFT_TOP, 527f, -179f);

		LayoutUtil.layout(_arenaName, AlignType.CENTER_TOP, _arenaButton,
				AlignType.CENTER_BOTTOM, -10f, 20f);
		LayoutUtil.layout(_profileName, AlignType.CENTER_TOP, _achieveButton,
				AlignType.CENTER_BOTTOM, 10f, 30f);
		LayoutUtil.layout(_smithyName, AlignType.CENTER_TOP, _smithyButton,
				AlignType.CENTER_BOTTOM, 0f, 70f);
		LayoutUtil.layout(_storeName, AlignType.CENTER_TOP, _storeButton,
				AlignType.CENTER_BOTTOM, -10f, 30);
		
		LayoutUtil.layout(giftSprite, AlignType.LEFT_BOTTOM, 
				_chartsName, AlignType.RIGHT_BOTTOM, 7f, 0);
		LayoutUtil.layout(giftLight, AlignType.CENTER, giftSprite, 
				AlignType.CENTER);
		

		LayoutUtil.layoutToParent(_uiBar, AlignType.CENTER_BOTTOM,
				AlignType.CENTER_BOTTOM);
		LayoutUtil.layoutToParent(_guideLayer, AlignType.CENTER,
				AlignType.CENTER);

		LayoutUtil.layout(_waterAni1, AlignType.CENTER, _bgLeft,
				AlignType.RIGHT_CENTER, -305f, 115f);
		LayoutUtil.layout(_waterAni2, AlignType.CENTER, _bgLeft,
				AlignType.RIGHT_CENTER, -305f, 55f);
		LayoutUtil.layout(_waterAni3, AlignType.CENTER, _bgLeft,
				AlignType.RIGHT_CENTER, -75f, -190f);
		LayoutUtil.layout(_waterAni4, AlignType.CENTER, _bgLeft,
				AlignType.RIGHT_CENTER, -75f, -240f);

		LayoutUtil.layout(_flag1, AlignType.CENTER, _bgLeft,
				AlignType.RIGHT_CENTER, -95f, 95f);
		LayoutUtil.layout(_flag2, AlignType.CENTER, _bgLeft,
				AlignType.RIGHT_CENTER, 65f, 226f);

		// Rotation is reset before positioning; while the guide is hidden, update sets it again
		// from _timeCount on the next frame.
		_windmill1.setRotation(0f);
		_windmill2.setRotation(0f);
		LayoutUtil.layout(_windmill1, AlignType.CENTER, _bgLeft,
				AlignType.RIGHT_CENTER, 203f, 101f);
		LayoutUtil.layout(_windmill2, AlignType.CENTER, _bgLeft,
				AlignType.RIGHT_CENTER, 261.7f, 130f);

	}

	/**
	 * Runs the scenery motion when the guide layer is hidden and the guide button blink when it is
	 * visible, then checks the hint badges in either case.
	 */
	@Override
	public void update(long dt) {
		super.update(dt);

		if (!_guideLayer.isVisible()) {
			// Birds move on a straight line: x = (_timeCount / 12 − offset) % 600 in integer steps
			// and y = base + 0.6 × x. At _timeCount 3600, bird1 is at (300, 420) and bird2 at
			// (175, 385).
			_bird1.setPosition(_timeCount / 12 % 600, 240
					+ (_timeCount / 12 % 600 * 0.6f));
			// Java's % keeps the sign, so early on the offset birds have negative x. At _timeCount
			// 0, bird2 sits at (−125, 205) until its count passes 125.
			_bird2.setPosition((_timeCount / 12 - 125) % 600, 280
					+ ((_timeCount / 12 - 125) % 600 * 0.6f));

			_bird3.setPosition((_timeCount / 12 - 115) % 600, 240
					+ ((_timeCount / 12 - 115) % 600 * 0.6f));
			_bird4.setPosition((_timeCount / 12 - 145) % 600, 245
					+ ((_timeCount / 12 - 145) % 600 * 0.6f));
			_bird5.setPosition((_timeCount / 12 - 195) % 600, 250
					+ ((_timeCount / 12 - 195) % 600 * 0.6f));

			// Integer division sets the spin rates, so the second windmill turns faster than the
			// first (divide by 3 against divide by 5).
			_windmill1.setRotation(_timeCount / 5);
			_windmill2.setRotation(_timeCount / 3);

			if (_timeCount + dt >= Long.MAX_VALUE) {
				_timeCount = 0;
			}

			_timeCount += dt;
		} else {
			// Only the strengthen, upgrade-skill and PVP steps blink a button; in other guide
			// steps nothing animates here.
			if (GuideManager.getInstance().inStrengthenStep()
					|| GuideManager.getInstance().inUpgradeSkillStep()) {
				buttonBlink(_smithyButton, dt);
			} else if (GuideManager.getInstance().inPVPStep()) {
				buttonBlink(_arenaButton, dt);
			}
		}
		updateCheckAchieveRankHit();
	}

	/**
	 * Switches the button to PRESSED once the counter passes 500, then back to DEFAULT past 1000,
	 * and restarts the counter. Because the counter is shared, a large value left over from the
	 * scenery motion gives one quick pressed-then-default pair on the next two calls.
	 */
	private void buttonBlink(BitmapButton button, long dt) {
		_timeCount += dt;

		if (_timeCount > 500 && _guideBlinkFlag == false) {
			button.switchState(WidgetState.PRESSED);
			_guideBlinkFlag = true;
		} else if (_timeCount > 1000 && _guideBlinkFlag) {
			button.switchState(WidgetState.DEFAULT);
			_timeCount = 0;
			_guideBlinkFlag = false;
		}
	}

	/**
	 * Places the global guide arrow and sets button touchability for the current guide step.
	 * Killing the arrow's tweens first stops repeated calls from stacking endless yoyo tweens.
	 */
	public void setGuideElements() {
		Sprite guideArrow = HUB.sceneManager.getGuideArrow();

		HUB.tweenManager.killTarget(guideArrow);

		GuideManager guideManager = GuideManager.getInstance();

		// Refreshes the step state before any of the step queries below read it.
		guideManager.checkAllGuideStep();

		if (guideManager.inPackageStep()) {
			ClientDataManager.getInstance().getPackageManager()
					.setNewEquipmentFlag();
			// The indicator frames the package icon with a 10 margin on every side: 20 more in
			// width and height, with the origin moved back 10.
			HUB.sceneManager.showIndicatorView(
					_uiBar.getPackageIconWidth() + 20,
					_uiBar.getPackageIconHeight() + 20,
					_uiBar.getPackageIconX() - 10,
					_uiBar.getPackageIconY() - 10);

			HUB.sceneManager.showGuideArrow();

			_arenaButton.isTouchable(false);
			_smithyButton.isTouchable(false);

			guideArrow.setRotation(0f);
			guideArrow.setPositionX(_uiBar.getPackageIconCenterX());
			guideArrow.setPositionY(100f);
			// The arrow points at the icon and bobs between y 100 and 150 every 0.8, reversing
			// forever.
			Tween.to(guideArrow, SceneNode.SceneNodeAccessor.POSITION_Y, 0.8f).target(150f).ease(Linear.INOUT)
					.repeatYoyo(Tween.INFINITY, 0.0f).start(HUB.tweenManager);

		} else if (guideManager.inStrengthenStep()
				|| guideManager.inUpgradeSkillStep()) {
			HUB.sceneManager.hideIndicatorView();
			HUB.sceneManager.showGuideArrow();

			_arenaButton.isTouchable(false);
			_smithyButton.isTouchable(true);

			// Rotated −90, the arrow sits left of the smithy button, 100 above its y, and slides
			// between x 400 and 450.
			guideArrow.setRotation(-90f);
			guideArrow.setPositionX(400f);
			guideArrow.setPositionY(_smithyButton.getY() + 100f);
			Tween.to(guideArrow, SceneNode.SceneNodeAccessor.POSITION_X, 0.8f).target(450f).ease(Linear.INOUT)
					.repeatYoyo(Tween.INFINITY, 0.0f).start(HUB.tweenManager);
		} else if (guideManager.inPVEStep() || guideManager.inMissionRewardStep()) {
			HUB.sceneManager.showIndicatorView(
					_uiBar.getTaskIconWidth() + 20,
					_uiBar.getTaskIconHeight() + 20,
					_uiBar.getTaskIconX() - 10, 
					_uiBar.getTaskIconY() - 10);

			HUB.sceneManager.showGuideArrow();

			_arenaButton.isTouchable(false);
			_smithyButton.isTouchable(false);


			guideArrow.setRotation(0f);
			guideArrow.setPositionX(_uiBar.getTaskIconCenterX());
			guideArrow.setPositionY(100f);
			Tween.to(guideArrow, SceneNode.SceneNodeAccessor.POSITION_Y, 0.8f).target(150f).ease(Linear.INOUT)
					.repeatYoyo(Tween.INFINITY, 0.0f).start(HUB.tweenManager);
		} else {
			// If no step matches, the arrow's old tweens are already gone and it is not shown
			// again here, while arena and smithy keep their current touchability.
			if (guideManager.inPVPStep()) {
				HUB.sceneManager.hideIndicatorView();
				HUB.sceneManager.showGuideArrow();

				_arenaButton.isTouchable(true);
				_smithyButton.isTouchable(false);

				guideArrow.setRotation(-90f);
				guideArrow.setPositionX(280);
				guideArrow.setPositionY(_arenaButton.getY() + 70f);
				Tween.to(guideArrow, SceneNode.SceneNodeAccessor.POSITION_X, 0.8f).target(330f).ease(Linear.INOUT)
						.repeatYoyo(Tween.INFINITY, 0.0f).start(HUB.tweenManager);
			}
		}

		// Whatever the step, these three buttons are made untouchable; only arena and smithy are
		// ever enabled by this method.
		_achieveButton.isTouchable(false);
		_warehouseButton.isTouchable(false);
		_storeButton.isTouchable(false);
	}

	/**
	 * Re-enables only the five building buttons; unlike hideGuide it leaves the scenery, the arena
	 * button state and the UI bar as they are.
	 */
	public void enableButtons() {
		_arenaButton.isTouchable(true);
		_achieveButton.isTouchable(true);

		_smithyButton.isTouchable(true);
		_warehouseButton.isTouchable(true);
		_storeButton.isTouchable(true);
	}

	@Override
	protected boolean onTouchEvent(WidgetTouchEvent event) {
		// Returning true marks the touch as handled, so no child receives it during the intro.
		if (_isShowingAnimation) {
			return true;
		}

		return super.onTouchEvent(event);
	}

	@Override
	public void onButtonClick(AbstractWidget button) {
		// The click sound plays for any button before the scene is chosen. The mapping goes by
		// field, not label: arena opens Profile, achieve opens Achievement, warehouse opens Rank,
		// store opens Mall and smithy opens Strengthen.
		HUB.soundManager.playSound(Sounds.snd_3);
		if (button == _arenaButton) {
			HUB.sceneManager.switchTo(SceneEnum.Profile);
		} else if (button == _achieveButton) {
			HUB.sceneManager.switchTo(SceneEnum.Achievement);
		} else if (button == _warehouseButton) {
			HUB.sceneManager.switchTo(SceneEnum.Rank);
		} else if (button == _storeButton) {
			HUB.sceneManager.switchTo(SceneEnum.Mall);
		} else if (button == _smithyButton) {
			HUB.sceneManager.switchTo(SceneEnum.Strengthen);
		}
	}

	@Override
	protected boolean onKeyBack() {
		// The key is reported as handled either way; the quit window opens only once the intro has
		// finished.
		if (!_isShowingAnimation) {
			getWindowManager().pushWindow("QuitAppWindow");
		}

		return true;
	}

	/**
	 * Hides the water, flags, first bird and windmills and locks four buttons before
	 * setGuideElements decides arena and smithy. Birds 2 to 5 stay visible but stop moving,
	 * because update skips their motion while the guide layer shows.
	 */
	public void showGuide() {
		_guideLayer.setVisible(true);

		_waterAni1.setVisible(false);
		_waterAni2.setVisible(false);
		_waterAni3.setVisible(false);
		_waterAni4.setVisible(false);

		_flag1.setVisible(false);
		_flag2.setVisible(false);

		_bird1.setVisible(false);
		_windmill1.setVisible(false);
		_windmill2.setVisible(false);

		_achieveButton.isTouchable(false);
		_smithyButton.isTouchable(false);
		_storeButton.isTouchable(false);
		_warehouseButton.isTouchable(false);

		setGuideElements();
		_uiBar.disableButtons();
	}

	/**
	 * Undoes showGuide and makes all five buttons touchable.
	 */
	public void hideGuide() {
		_guideLayer.setVisible(false);

		_waterAni1.setVisible(true);
		_waterAni2.setVisible(true);
		_waterAni3.setVisible(true);
		_waterAni4.setVisible(true);

		_flag1.setVisible(true);
		_flag2.setVisible(true);

		_bird1.setVisible(true);

		_windmill1.setVisible(true);
		_windmill2.setVisible(true);

		_achieveButton.isTouchable(true);
		_smithyButton.isTouchable(true);
		_storeButton.isTouchable(true);
		_warehouseButton.isTouchable(true);
		_arenaButton.isTouchable(true);
		// Resets the arena button because buttonBlink may have left it in the PRESSED look.
		_arenaButton.switchState(WidgetState.DEFAULT);

		_uiBar.enableButtons();
	}
	
	/**
	 * Acts only when a manager has raised its refresh flag, then clears the flag, so badge changes
	 * and the light restart happen once per refresh, not every frame.
	 */
	private void updateCheckAchieveRankHit() {
		if(achieveManager.isRefreshHallAchieveHintFlag()) {
			if(achieveManager.isAchievementFinish()) {
				changeAchieveHit(true);
			} else {
				changeAchieveHit(false);
			}
			achieveManager.resetRefreshHallAchieveHintFlag();
		} 
		
		if(rankManager.isRefreshHallEquipmentHint()) {
			if(rankManager.isHaveYesterdayReward()) {
				changeRankGiftHit(true);
			} else {
				changeRankGiftHit(false);
			}
			rankManager.resetRefreshHallEquipmentHintFlag();
		}
	}
	
	/**
	 * Showing the badge also restarts the light's endless spin; hiding it only changes visibility.
	 */
	public void changeAchieveHit(boolean isHit) {
		if(isHit) {
			achieveStar.setVisible(true);
			achieveLight.setVisible(true);
			rotateAchieveStar();
		} else {
			achieveStar.setVisible(false);
			achieveLight.setVisible(false);
		}
	}
	
	public void changeRankGiftHit(boolean isHit) {
		if(isHit) {
			giftSprite.setVisible(true);
			giftLight.setVisible(true);
			rotateGiftLight();
		} else {
			giftSprite.setVisible(false);
			giftLight.setVisible(false);
		}
	}
	
	/**
	 * Killing the target's tweens first means a repeated show restarts one spin rather than
	 * stacking another endless timeline.
	 */
	private void rotateGiftLight() {
		HUB.tweenManager.killTarget(giftLight);
		Timeline timelineLoop = buildGiftLightAnimate(giftLight, 4f).repeat(Tween.INFINITY, 0.0f);
		timelineLoop.start(HUB.tweenManager);
	}
	
	private void rotateAchieveStar() {
		HUB.tweenManager.killTarget(achieveLight);
		Timeline timelineLoop = buildGiftLightAnimate(achieveLight, 4f).repeat(Tween.INFINITY, 0.0f);
		timelineLoop.start(HUB.tweenManager);
	}
	
	/**
	 * Despite the parameter name, delay is the length of one full turn: the target is set to
	 * rotation 0, then rotated linearly to 360 over that time. At the two call sites, 4 gives one
	 * turn per 4, repeated forever.
	 */
	private Timeline buildGiftLightAnimate(SceneNode target, float delay) {
		return Timeline.createSequence()
				.push(Tween.set(target,SceneNode.SceneNodeAccessor.ROTATION).target(0))
				
				.beginParallel()
					.push(Tween.to(target, SceneNode.SceneNodeAccessor.ROTATION, delay).target(360f).ease(Linear.INOUT))
					.end();
	}
}
