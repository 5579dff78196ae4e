/*
 * Builds a bottom bar of seven buttons over a nine-patch background that is stretched to the
 * parent's full width. Clicks play a sound and switch scenes. Before the switch, the static
 * EntryType records which of the hall, profile or room scenes the user came from, so
 * returnToLastScene can go back there. Each update tick polls the missions manager's refresh flag
 * and, when it is set, shows or hides two pulsing hint badges. disableButtons and enableButtons
 * let the guide allow only the buttons its current step needs.
 */
package com.calvitor.fa.application.ui.widget;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.equations.Linear;

import com.calvitor.fa.Sounds;
import com.calvitor.fa.application.model.data.ClientDataManager;
import com.calvitor.fa.application.scenes.HallScene;
import com.calvitor.fa.application.scenes.ProfileScene;
import com.calvitor.fa.application.scenes.RoomScene;
import com.calvitor.fa.application.user.GuideManager;
import com.calvitor.fa.application.util.RateUtil;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.scene.SceneEnum;
import com.calvitor.fa.scene.flat.SceneNode;
import com.calvitor.fa.scene.flat.Sprite;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.BaseButton;
import com.calvitor.fa.ui.BitmapButton;
import com.calvitor.fa.ui.NinePatch;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

public class CommonUIBar extends AbstractWidget implements BaseButton.ClickListener {
	public static final int HALL = 0;
	public static final int PROFILE = 1;
	public static final int ROOM = 2;
	/**
	 * EntryType is static, so it is shared by every bar and outlives scene changes. It defaults to
	 * HALL and keeps its old value when setEntryType runs in some other scene.
	 */
	public static int EntryType = 0;

	private NinePatch _uiBg = NinePatch.create9P(
			HUB.textureManager.getTextureByName("ui/main/hall_ui_bg"), 2);
	private BitmapButton _chargeButton;
	private BitmapButton _friendButton;
	private BitmapButton _mailButton;
	private BitmapButton _taskButton;
	private BitmapButton _settingButton;
	private BitmapButton _rateButton;
	private BitmapButton _homeButton;
	private Sprite _taskHint;
	private Sprite _newEquipmentHint;

	public CommonUIBar() {
		// A 25-unit horizontal stretch padding is set on the background, which layoutSelf then
		// widens to the parent's full width.
		_uiBg.setStretchPadding(25f, 0);
		_chargeButton = new BitmapButton("ui/main/hall_charge_a",
				"ui/main/hall_charge_b", "ui/main/hall_charge_a");
		_friendButton = new BitmapButton("ui/main/hall_friend_a",
				"ui/main/hall_friend_b", "ui/main/hall_friend_c");
		_mailButton = new BitmapButton("ui/main/hall_message_a",
				"ui/main/hall_message_b", "ui/main/hall_message_c");
		_taskButton = new BitmapButton("ui/main/hall_task_a",
				"ui/main/hall_task_b", "ui/main/hall_task_a");
		_settingButton = new BitmapButton("ui/main/hall_setting_a",
				"ui/main/hall_setting_b", "ui/main/hall_setting_a");
		_rateButton = new BitmapButton("ui/main/hall_rate_a",
				"ui/main/hall_rate_b", "ui/main/hall_rate_a");
		_homeButton = new BitmapButton("ui/main/hall_home_a",
				"ui/main/hall_home_b", "ui/main/hall_home_a");
		_chargeButton.setClickListener(this);
		_friendButton.setClickListener(this);
		_mailButton.setClickListener(this);
		_taskButton.setClickListener(this);
		_settingButton.setClickListener(this);
		_rateButton.setClickListener(this);
		_homeButton.setClickListener(this);
		// Mail and friend start untouchable, and neither enableButtons nor disableButtons changes
		// them.
		_mailButton.isTouchable(false);
		_friendButton.isTouchable(false);
		// Both hints use the same image; the anchor at (1,1) lets layoutSelf pin them by their
		// top-right corner.
		_taskHint = new Sprite("ui/main/hall_home_new75");
		_newEquipmentHint = new Sprite("ui/main/hall_home_new75");
		_taskHint.setAnchorPoint(1.0f, 1.0f);
		_newEquipmentHint.setAnchorPoint(1.0f, 1.0f);
		_taskHint.setVisible(false);
		_newEquipmentHint.setVisible(false);
		addChild(_uiBg);
		addChild(_chargeButton);
		addChild(_friendButton);
		addChild(_mailButton);
		addChild(_taskButton);
		addChild(_settingButton);
		addChild(_rateButton);
		addChild(_homeButton);
		addChild(_taskHint);
		addChild(_newEquipmentHint);
	}

	/**
	 * show or hide the task hint and the new equipment hint
	 */
	public void checkHint() {
		if (ClientDataManager.getInstance().getMissionsManager()
				.getMissionChangeFlag()) {
			showTaskHint();
		} else {
			hideTaskHint();
		}
		if (ClientDataManager.getInstance().getPackageManager()
				.hasNewEquipment()) {
			showNewEquipmentHint();
		} else {
			hideNewEquipmentHint();
		}
	}
	
	@Override
	public void update(long tick) {
		// checkHint runs only on ticks where the refresh flag is on, so the hints may lag the data
		// until the flag is set.
		if (ClientDataManager.getInstance().getMissionsManager().isRefreshViewFlagOn()) {
			checkHint();
		}
		super.update(tick);
	}
	
	private void showNewEquipmentHint() {
		// The visibility guard stops repeated calls from restarting the pulse. killTarget removes
		// any leftover tween before the scale is reset to 0.75, and the pulse then swings 0.75 to
		// 1 and back every 0.75 without end.
		if (!_newEquipmentHint.isVisible()) {
			HUB.tweenManager.killTarget(_newEquipmentHint);
			_newEquipmentHint.setVisible(true);
			_newEquipmentHint.setScale(0.75f);
			Tween.to(_newEquipmentHint, SceneNode.SceneNodeAccessor.SCALE_XY, 0.75f)
					.target(1, 1).ease(Linear.INOUT).repeatYoyo(Tween.INFINITY, 0)
					.start(HUB.tweenManager);
		}
	}

	/**
	 * The infinite pulse is killed as well as hidden, so it stops running on the tween manager.
	 */
	private void hideNewEquipmentHint() {
		HUB.tweenManager.killTarget(_newEquipmentHint);
		_newEquipmentHint.setVisible(false);
	}

	private void showTaskHint() {
		if (!_taskHint.isVisible()) {
			HUB.tweenManager.killTarget(_taskHint);
			_taskHint.setVisible(true);
			_taskHint.setScale(0.75f);
			Tween.to(_taskHint, SceneNode.SceneNodeAccessor.SCALE_XY, 0.75f)
					.target(1, 1).ease(Linear.INOUT).repeatYoyo(Tween.INFINITY, 0)
					.start(HUB.tweenManager);
		}
	}

	private void hideTaskHint() {
		if (_taskHint.isVisible()) {
			HUB.tweenManager.killTarget(_taskHint);
			_taskHint.setVisible(false);
		}
	}

	@Override
	protected void resizeSelf() {
		super.resizeSelf();
		// Width comes from the parent, so the bar must be attached before a resize or layout
		// happens.
		float w = getParent().getWidth();
		setWidthHeight(w, _uiBg.getHeight());
		layout();
	}

	@Override
	protected void layoutSelf() {
		super.layoutSelf();
		float w = getParent().getWidth();
		setWidthHeight(w, _uiBg.getHeight());
		_uiBg.setWidthHeight(w, _uiBg.getHeight());
		// Six equal gaps share the width left after a 30-unit margin on each side and seven
		// buttons. For example, w=800 with 80-wide buttons gives (800-60-560)/6 = 30. The formula
		// uses the charge button's width for all seven buttons.
		float grap = (w - 60 - 7 * _chargeButton.getWidth()) / 6;
		LayoutUtil.layoutToParent(_uiBg, AlignType.CENTER_BOTTOM,
				AlignType.CENTER_BOTTOM);
		// From left to right the order is task, home, friend, mail, setting, charge, rate, each
		// button placed after the one before it, so this order of calls must be kept.
		LayoutUtil.layoutToParent(_taskButton, AlignType.LEFT_BOTTOM,
				AlignType.LEFT_BOTTOM, 30, 0);
		LayoutUtil.layout(_homeButton, AlignType.LEFT_BOTTOM, _taskButton,
				AlignType.RIGHT_BOTTOM, grap, 0);
		LayoutUtil.layout(_friendButton, AlignType.LEFT_BOTTOM, _homeButton,
				AlignType.RIGHT_BOTTOM, grap, 0);
		LayoutUtil.layout(_mailButton, AlignType.LEFT_BOTTOM, _friendButton,
				AlignType.RIGHT_BOTTOM, grap, 0);
		LayoutUtil.layout(_settingButton, AlignType.LEFT_BOTTOM, _mailButton,
				AlignType.RIGHT_BOTTOM, grap, 0);
		LayoutUtil.layout(_chargeButton, AlignType.LEFT_BOTTOM, _settingButton,
				AlignType.RIGHT_BOTTOM, grap, 0);
		LayoutUtil.layout(_rateButton, AlignType.LEFT_BOTTOM, _chargeButton,
				AlignType.RIGHT_BOTTOM, grap, 0);
		// Hints sit on the top-right corners of the task and home buttons, and layout must run
		// after those buttons are placed.
		LayoutUtil.layout(_taskHint, AlignType.RIGHT_TOP, _taskButton,
				AlignType.RIGHT_TOP, 0, 0);
		LayoutUtil.layout(_newEquipmentHint, AlignType.RIGHT_TOP, _homeButton,
				AlignType.RIGHT_TOP, 0, 0);
	}

	@Override
	public void onButtonClick(AbstractWidget button) {
		// The click sound plays for every button, including those that do not change scene.
		HUB.soundManager.playSound(Sounds.snd_3);
		if (button == _chargeButton) {
			// EntryType is recorded before switchTo, while getCurrentScene still returns the scene
			// being left.
			setEntryType();
			HUB.sceneManager.switchTo(SceneEnum.Charge);
		} else if (button == _taskButton) {
			setEntryType();
			HUB.sceneManager.switchTo(SceneEnum.Task);
		} else if (button == _rateButton) {
			RateUtil.Rate(HUB.activity, HUB.activity.getPackageName());
		} else if (button == _mailButton) {
			// Here the mail button toggles the on-screen log instead of opening a scene.
			HUB.sceneManager.toggleOnScreenLogVisible();
		} else if (button == _settingButton) {
			setEntryType();
			HUB.sceneManager.switchTo(SceneEnum.Setting);
		} else if (button == _homeButton) {
			setEntryType();
			HUB.sceneManager.switchTo(SceneEnum.Package);
		}
	}
	

	/**
	 * get center x coordinate of package icon
	 */
	public float getPackageIconCenterX() {
		// The home button opens the Package scene, so the "package icon" accessors report its
		// bounds. They are meaningful only after layoutSelf has placed it.
		return _homeButton.getX() + _homeButton.getWidth() / 2f;
	}

	public float getPackageIconX() {
		return _homeButton.getX();
	}

	public float getPackageIconY() {
		return _homeButton.getY();
	}

	public float getPackageIconWidth() {
		return _homeButton.getWidth();
	}

	public float getPackageIconHeight() {
		return _homeButton.getHeight();
	}

	public float getTaskIconCenterX() {
		return _taskButton.getX() + _taskButton.getWidth() / 2f;
	}

	public float getTaskIconX() {
		return _taskButton.getX();
	}

	public float getTaskIconY() {
		return _taskButton.getY();
	}

	public float getTaskIconWidth() {
		return _taskButton.getWidth();
	}

	public float getTaskIconHeight() {
		return _taskButton.getHeight();
	}

	/**
	 * Scenes other than hall, profile or room leave EntryType unchanged.
	 */
	private void setEntryType() {
		if (HUB.sceneManager.getCurrentScene() instanceof HallScene) {
			EntryType = HALL;
		} else if (HUB.sceneManager.getCurrentScene() instanceof ProfileScene) {
			EntryType = PROFILE;
		} else if (HUB.sceneManager.getCurrentScene() instanceof RoomScene) {
			EntryType = ROOM;
		}
	}

	/**
	 * Charge, rate and setting are always locked. Home stays usable only in the guide's package
	 * step, and task only in its PVE or mission-reward step.
	 */
	public void disableButtons() {
		_chargeButton.isTouchable(false);
		_rateButton.isTouchable(false);
		_settingButton.isTouchable(false);
		if (GuideManager.getInstance().inPackageStep()) {
			_homeButton.isTouchable(true);
		} else {
			_homeButton.isTouchable(false);
		}
		if (GuideManager.getInstance().inPVEStep()
				|| GuideManager.getInstance().inMissionRewardStep()) {
			_taskButton.isTouchable(true);
		} else {
			_taskButton.isTouchable(false);
		}
	}

	public void enableButtons() {
		_chargeButton.isTouchable(true);
		_rateButton.isTouchable(true);
		_taskButton.isTouchable(true);
		_settingButton.isTouchable(true);
		_homeButton.isTouchable(true);
	}

	/**
	 * Static, so any scene can return to where the bar sent the user from. With the default
	 * EntryType of 0, it goes to the hall.
	 */
	public static void returnToLastScene() {
		if (EntryType == HALL) {
			HUB.sceneManager.switchTo(SceneEnum.Hall);
		} else if (EntryType == PROFILE) {
			HUB.sceneManager.switchTo(SceneEnum.Profile);
		} else if (EntryType == ROOM) {
			HUB.sceneManager.switchTo(SceneEnum.Room);
		}
	}
}
