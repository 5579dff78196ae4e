/*
 * Shows the player's mission list beside the details of one selected mission, and moves the shared
 * guide arrow during the tutorial. The scroll list is rebuilt from the missions manager's list
 * when the window is entered and whenever the manager raises its refresh flag, which update polls
 * every frame. After each rebuild the previously selected mission id is selected again, falling
 * back to the first row. Selecting a mission fills the right pane with its title, description, one
 * TargetEntryWidget per target and its rewards, and it shows the receive button only for state 2.
 * The receive and crystal skip buttons send their requests through the owning MissionScene, while
 * a target's go button switches scenes directly.
 */
package com.calvitor.fa.application.ui.window;

import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.equations.Linear;

import com.calvitor.fa.Sounds;
import com.calvitor.fa.application.mission.MissionData;
import com.calvitor.fa.application.mission.MissionTarget;
import com.calvitor.fa.application.model.data.ClientDataManager;
import com.calvitor.fa.application.model.data.MissionsManager;
import com.calvitor.fa.application.scenes.MissionScene;
import com.calvitor.fa.application.scenes.PveMapScene;
import com.calvitor.fa.application.ui.widget.CommonUIBar;
import com.calvitor.fa.application.ui.widget.ScrollBarView;
import com.calvitor.fa.application.ui.widget.TaskItemWidget;
import com.calvitor.fa.application.ui.widget.UserMoney;
import com.calvitor.fa.application.user.GuideManager;
import com.calvitor.fa.application.user.UserInfo;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.font.FontManager;
import com.calvitor.fa.font.ttf.DrawPrefference;
import com.calvitor.fa.font.ttf.FontStyle;
import com.calvitor.fa.font.ttf.frame.PlainText;
import com.calvitor.fa.math.Rectangle;
import com.calvitor.fa.scene.SceneEnum;
import com.calvitor.fa.scene.flat.SceneNode;
import com.calvitor.fa.scene.flat.Sprite;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.BaseButton;
import com.calvitor.fa.ui.BitmapButton;
import com.calvitor.fa.ui.ImageView;
import com.calvitor.fa.ui.NinePatch;
import com.calvitor.fa.ui.ScrollView;
import com.calvitor.fa.ui.TextBgButton;
import com.calvitor.fa.ui.Window;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

import java.util.ArrayList;
import java.util.List;

public class MissionWindow extends Window implements BaseButton.ClickListener {

	private Sprite bg;
	private Sprite task_bg_bottom;
	private Sprite task_bg_left;
	private Sprite task_bg_left_content;
	private Sprite task_bg_middle;
	private Sprite task_bg_right;
	private Sprite task_bg_top;
	private Sprite task_bg_right_content;
	private Sprite noMissionView;
	private Sprite task_line;
	private BitmapButton closeButton;
	private PlainText taskDescribe;
	/**
	 * Target rows currently attached to mainView for the selected mission. showMissionContent
	 * clears and refills this list, and clearTargetWidget empties it.
	 */
	private List<TargetEntryWidget> targetWidgetList = new ArrayList<MissionWindow.TargetEntryWidget>();
	private ScrollBarView missionScrollView;
	private ImageView mainView;
	/**
	 * One entry per mission row, in mission-list order. Header images are not in this list, so
	 * index 0 is the first mission even when a header sits above it in the scroll container.
	 */
	private List<TaskItemWidget> taskWidgetList = new ArrayList<TaskItemWidget>();
	private ItemTouchListener itemListener;
	private BitmapButton receiveButton;
	private Sprite xpImage;
	private Sprite goldImage;
	private Sprite rewardImage;
	private Sprite equipmentImage;
	private PlainText xpText;
	private PlainText goldText;
	private PlainText equipmentText;
	private PlainText missionTitle;
	/**
	 * missionId and missionType are copied from the selected mission in showMissionContent. They
	 * are read at click time by the receive button and by every crystal skip listener.
	 */
	private int missionId;
	private int missionType;
	// 0 没有箭头，1 mission顶,2任务领取,3关闭按钮
	private int guideStep;

	private UserMoney _userMoney;

	/**
	 * True when the selected mission's reward has a nonzero image id. In that case the receive
	 * click goes through checkPackageState before the reward request is sent.
	 */
	private boolean isMissionHaveEquip;

	private MissionsManager missionsManager = ClientDataManager.getInstance()
			.getMissionsManager();

	/**
	 * Id of the last selected mission, starting at 0. It outlives list rebuilds so that
	 * changeToSelectMid can select the same mission again.
	 */
	private int taskSelectMId;

	/**
	 * Order matters: initResourse creates every widget, addChildItems attaches them, and only then
	 * does createButtonListener wire the close and receive buttons.
	 */
	public MissionWindow(String name) {
		super(name);
		initResourse();
		addChildItems();
		createButtonListener();
	}

	@Override
	protected void onEnter() {
		super.onEnter();
		// The list is rebuilt on every entry, not only when the refresh flag is set.
		reflashMission();

	}

	@Override
	public void update(long dt) {
		super.update(dt);
		// The list is rebuilt before the flag is reset. The guide checks come after the rebuild,
		// so they read the positions of buttons that have just been laid out again.
		if (missionsManager.isRefreshViewFlagOn()) {
			reflashMission();
			missionsManager.resetRefreshViewFlag();
			// Only while the guide is in its PVE step, and only when mission 12770 reads state 2,
			// does the guide advance to step 7 and point the arrow at the receive button.
			if (GuideManager.getInstance().inPVEStep()
					&& missionsManager.findMissionStateFromMissionListByMid(12770) == 2) {
				GuideManager.getInstance().setNextGuideStep(7);
				setGuideStepTwo();
			}
			// The guideStep != 3 test stops the close-button arrow and its tween from being
			// restarted on every later refresh.
			if (GuideManager.getInstance().inPVPStep()
					&& guideStep != 3) {
				setGuideStepThree();
			}
		}
	}

	private void reflashMission() {
		setMissionScrollViewData(missionsManager.getMissionList());
	}

	public ScrollBarView getMissionScrollView() {
		return this.missionScrollView;
	}

	private void initResourse() {
		this.bg = new Sprite("ui/common/common_bg");
		this.task_bg_bottom = new Sprite("ui/main/task_bg_bottom");
		this.task_bg_left = new Sprite("ui/main/task_bg_left");
		task_bg_left.setHeight(task_bg_left.getHeight() + 6);
		this.task_bg_left_content = new Sprite("ui/common/room_bg_white");
		task_bg_left_content.setWidthHeight(208, 405);
		this.task_bg_middle = new Sprite("ui/main/task_bg_middle");
		task_bg_middle.setHeight(task_bg_middle.getHeight() + 6);
		task_bg_middle.setWidth(task_bg_middle.getWidth() + 2);
		this.task_bg_right = new Sprite("ui/main/task_bg_right");
		task_bg_right.setHeight(task_bg_right.getHeight() + 6);
		this.task_bg_top = new Sprite("ui/main/task_bg_top");
		this.task_bg_right_content = new Sprite("ui/common/room_bg_white");
		task_bg_right_content.setWidthHeight(402, 405);
		this.noMissionView = new Sprite("ui/main/notask");
		closeButton = genBackButton();
		task_line = new Sprite("ui/main/task_line");
		DrawPrefference prefference = new DrawPrefference();
		prefference.setLineWrap(true);
		prefference.setWrapedWidth(430);
		prefference.setLineMargin(25);
		taskDescribe = FontManager
				.getInstance()
				.getTextPool()
				.getPlainText(
						new FontStyle("arial_0", 17, false, 0xff917f5a),
						prefference);
		ScrollView.ScrollParam _param = new ScrollView.ScrollParam(
				ScrollView.FlickableDirection.Auto,
				ScrollView.BoundsBehavior.StopAtBounds, 1400f);
		missionScrollView = new ScrollBarView(_param,
				ScrollBarView.ScrollBarType.vertical, 1);
		itemListener = new ItemTouchListener();
		receiveButton = genReceiveButton();
		rewardImage = new Sprite("ui/main/mission_reward");
		xpImage = new Sprite("ui/main/xp");
		xpText = FontManager
				.getInstance()
				.getTextPool()
				.getPlainText(new FontStyle("arial_0", 22, false, 0xff2c1d05));
		xpText.setText("");
		goldImage = new Sprite("ui/main/total_coin");
		goldText = FontManager
				.getInstance()
				.getTextPool()
				.getPlainText(new FontStyle("arial_0", 22, false, 0xff2c1d05));
		goldText.setText("");
		equipmentImage = new Sprite("ui/equipment/icon/10001");
		equipmentImage.setScale(0.35f);
		equipmentText = FontManager.getInstance().getTextPool()
				.getPlainText(new FontStyle("arial_0", 22, false, 0xff2c1d05));
		equipmentText.setText("+1");
		missionTitle = FontManager
				.getInstance()
				.getTextPool()
				.getPlainText(new FontStyle("arial_0", 22, false, 0xff917f5a));
		missionTitle.setText("");

		missionScrollView.setWidthHeight(220, 398);
		missionScrollView.getVerticalBar().hideBackground();
		noMissionView.setVisible(false);

		_userMoney = new UserMoney();
		// The height adds the bottom, left and top frame pieces. task_bg_left is read after its +6
		// above, so that resize must stay before this line.
		mainView = new ImageView(task_bg_bottom.getWidth(),
				(task_bg_bottom.getHeight() + task_bg_left.getHeight() + task_bg_top
						.getHeight()));
		setMoney();
		// The details pane starts hidden and is shown only once a mission is selected.
		unShowMissionContent();
	}

	private BitmapButton genReceiveButton() {
		return new TextBgButton("ui/main/reward_a", "ui/main/reward_b",
				"ui/main/reward");
	}

	/**
	 * Each call builds a new button, so every target row gets its own skip button.
	 */
	private BitmapButton genSkipButton() {
		TextBgButton skipButton = new TextBgButton("ui/main/skip_a",
				"ui/main/skip_b",
				"ui/main/skip_a", "ui/main/skip");
		skipButton.layout(AlignType.CENTER, AlignType.CENTER, -17, 3);
		return skipButton;
	}

	/**
	 * While the guide flag is on, the PVE step points at the first target's go button and the
	 * mission-reward step points at the receive button. With the flag off, the close button is
	 * made touchable again. If the flag is on but neither step applies, nothing changes.
	 */
	public void checkGuide() {
		if (GuideManager.getInstance().getGuideFlag()) {
			if (GuideManager.getInstance().inPVEStep()) {
				setGuideStepOne();
			} else if (GuideManager.getInstance().inMissionRewardStep()) {
				setGuideStepTwo();
			}
		} else {
			closeButton.isTouchable(true);
		}

	}

	/**
	 * Expects at least one target row, since it reads targetWidgetList.get(0). It blocks the close
	 * button and that row's skip button, then frames the go button with an 80x80 indicator offset
	 * 17 left and below.
	 */
	private void setGuideStepOne() {
		closeButton.isTouchable(false);
		targetWidgetList.get(0).disableSkipButton();
		// 箭头
		Sprite guideArrow = HUB.sceneManager.getGuideArrow();
		HUB.sceneManager.showGuideArrow();

		// Temp rectangles come from a pool and are handed back with releaseTemp once the last
		// coordinate has been read.
		Rectangle rect = Rectangle.getTemp();
		targetWidgetList.get(0).getGoButtonWorldBoundingBox(rect);
		HUB.sceneManager
				.showIndicatorView(80, 80, rect.x - 17, rect.y - 17);

		// Any earlier infinite tween on the arrow is killed first. Otherwise the previous step's
		// yoyo would keep driving the arrow alongside the new one.
		HUB.tweenManager.killTarget(guideArrow);
		guideArrow.setRotation(-90);
		guideArrow.setPositionX(rect.x - 40);
		guideArrow.setPositionY(rect.y + 20);
		// Arrow is rotated -90 and swings on its x axis between rect.x - 40 and rect.x - 80,
		// forever (INFINITY repeats).
		Tween.to(guideArrow, SceneNode.SceneNodeAccessor.POSITION_X, 0.8f).target(rect.x - 80)
				.ease(Linear.INOUT).repeatYoyo(Tween.INFINITY, 0).start(HUB.tweenManager);
		Rectangle.releaseTemp(rect);
		guideStep = 1;
	}

	private void setGuideStepTwo() {
		// The close button is blocked again. The indicator is 40 wider and 30 taller than the
		// receive button, shifted 20 left and 15 down. The arrow, unrotated, is centred on the
		// button horizontally.
		closeButton.isTouchable(false);
		// 箭头
		Sprite guideArrow = HUB.sceneManager.getGuideArrow();
		 HUB.sceneManager.showGuideArrow();

		Rectangle rect = Rectangle.getTemp();

		receiveButton.getWorldBoundingBox(rect);

		HUB.sceneManager.showIndicatorView(rect.width + 40, rect.height + 30, rect.x - 20, rect.y - 15);

		HUB.tweenManager.killTarget(guideArrow);
		guideArrow.setRotation(0);
		guideArrow.setPositionX(rect.x + rect.width / 2);
		guideArrow.setPositionY(rect.y + rect.height + 40);
		// The arrow bobs between 40 and 90 above the top of the button.
		Tween.to(guideArrow, SceneNode.SceneNodeAccessor.POSITION_Y, 0.8f).target(rect.y + rect.height + 90)
				.ease(Linear.INOUT).repeatYoyo(Tween.INFINITY, 0).start(HUB.tweenManager);
		Rectangle.releaseTemp(rect);
		guideStep = 2;
	}
	
	private void setGuideStepThree() {
		// The last step makes the close button touchable. The arrow is turned -180 and swings
		// between rect.y - 30 and rect.y - 80 below the button's bottom edge.
		closeButton.isTouchable(true);
		// 箭头
		Sprite guideArrow = HUB.sceneManager.getGuideArrow();
		 HUB.sceneManager.showGuideArrow();

		Rectangle rect = Rectangle.getTemp();
		closeButton.getWorldBoundingBox(rect);

		 HUB.sceneManager.showIndicatorView(rect.width + 40, rect.height + 40, rect.x - 20, rect.y - 15);

		HUB.tweenManager.killTarget(guideArrow);
		guideArrow.setRotation(-180);
		guideArrow.setPositionX(rect.x + rect.width / 2);
		guideArrow.setPositionY(rect.y - 30);
		Tween.to(guideArrow, SceneNode.SceneNodeAccessor.POSITION_Y, 0.8f).target(rect.y - 80)
				.ease(Linear.INOUT).repeatYoyo(Tween.INFINITY, 0).start(HUB.tweenManager);
		Rectangle.releaseTemp(rect);
		guideStep = 3;
	}

	@SuppressWarnings("unchecked")
	private void setMissionScrollViewData(List<MissionData> missions) {
		setMoney();
		// The old rows are removed before the rebuild. Target rows are not touched here, because
		// showMissionContent clears them when it runs.
		missionScrollView.getContainer().clearChildren();
		taskWidgetList.clear();
		int mainCount = 0;
		int sideCount = 0;
		int activityCount = 0;
		if (missions.size() != 0) {
			showMissionView();
			for (int i = 0; i < missions.size(); i++) {
				MissionData m = missions.get(i);
				if (m.getType() == 1) {
					if (mainCount == 0) {
						ImageView mainMission = new ImageView(
								"ui/main/main_quest");
						missionScrollView.addBoxChild(mainMission);
					}
					mainCount++;
				} else if (m.getType() == 2) {
					if (sideCount == 0) {
						ImageView sideMission = new ImageView(
								"ui/main/side_quest");
						missionScrollView.addBoxChild(sideMission);
					}
					sideCount++;
				} else if (m.getType() == 5) {
					if (activityCount == 0) {
						ImageView activityMission = new ImageView(
								"ui/main/activity_quest");
						missionScrollView.addBoxChild(activityMission);
					}
					activityCount++;
				}
				TaskItemWidget taskWidget = createTaskItem(m);
				missionScrollView.addBoxChild(taskWidget);
				taskWidgetList.add(taskWidget);
			}
			missionScrollView.layout();
			// The list is known to be non-empty in this branch, which changeToSelectMid needs for
			// its fallback to get(0).
			changeToSelectMid();
		} else {
			// An empty list hides the scroll view and the details pane and removes every target
			// row.
			showNoMissionView();
		}

	}

	public void setMoney() {
		_userMoney.setUserMoney();
	}

	private void showNoMissionView() {
		missionScrollView.setVisible(false);
		noMissionView.setVisible(true);
		unShowMissionContent();
		clearTargetWidget();
	}

	private void showMissionView() {
		missionScrollView.setVisible(true);
		noMissionView.setVisible(false);
		setMissionContentVisible();
	}

	/**
	 * If a row still has the remembered id, that row is selected. Otherwise the first row is.
	 * Example: when mission 305 was selected and is gone after a refresh, the first mission is
	 * selected instead. Before any choice the remembered id is 0.
	 */
	private void changeToSelectMid() {
		for (int i = 0; i < taskWidgetList.size(); i++) {
			TaskItemWidget widget = taskWidgetList.get(i);
			if (taskSelectMId == widget.getMission().getMid()) {
				choseTaskItemByMissionId(taskSelectMId);
				return;
			}
		}
		choseTaskItemByMissionId(taskWidgetList.get(0).getMission().getMid());
	}

	/**
	 * Every row is visited, so a row whose id matches is selected and all others are unselected.
	 * If ids repeat, showMissionContent runs for each match and the last one wins. With no match
	 * nothing is selected and taskSelectMId stays unchanged.
	 */
	private void choseTaskItemByMissionId(int mid) {
		for (int i = 0; i < taskWidgetList.size(); i++) {
			TaskItemWidget widget = taskWidgetList.get(i);
			if (widget.getMission().getMid() == mid) {
				taskSelectMId = mid;
				widget.select();
				showMissionContent(widget);
			} else {
				widget.unselect();
			}
		}
	}

	/**
	 * State 2 overrides the type and gives the FinishMission style. Types 4 and 5 share the
	 * activity style. Any other type returns null.
	 */
	private TaskItemWidget createTaskItem(MissionData m) {
		TaskItemWidget taskItem = null;
		if (m.getState() == 2) {
			taskItem = new TaskItemWidget(TaskItemWidget.TaskType.FinishMission, m);
			taskItem.addOnTouchListener(itemListener);
		} else {
			switch (m.getType()) {
			case 1:
				taskItem = new TaskItemWidget(TaskItemWidget.TaskType.mainQuest, m);
				taskItem.addOnTouchListener(itemListener);
				break;
			case 2:
				taskItem = new TaskItemWidget(TaskItemWidget.TaskType.sideQuest, m);
				taskItem.addOnTouchListener(itemListener);
				break;
			case 4:
			case 5:
				taskItem = new TaskItemWidget(TaskItemWidget.TaskType.activityQuest, m);
				taskItem.addOnTouchListener(itemListener);
				break;
			default:
				break;
			}
		}
		return taskItem;
	}

	/**
	 * Target rows are not added here. showMissionContent adds them to mainView later, after all of
	 * these children.
	 */
	private void addChildItems() {
		addChild(bg);
		addChild(mainView);
		mainView.addChild(task_bg_left_content);
		mainView.addChild(task_bg_right_content);
		mainView.addChild(task_bg_left);
		mainView.addChild(task_bg_middle);
		mainView.addChild(task_bg_right);
		mainView.addChild(task_bg_top);
		mainView.addChild(task_bg_bottom);
		mainView.addChild(missionScrollView);

		mainView.addChild(task_line);
		mainView.addChild(missionTitle);
		mainView.addChild(taskDescribe);
		mainView.addChild(receiveButton);
		mainView.addChild(rewardImage);
		mainView.addChild(xpImage);
		mainView.addChild(xpText);
		mainView.addChild(goldImage);
		mainView.addChild(goldText);

		mainView.addChild(equipmentImage);
		mainView.addChild(equipmentText);
		mainView.addChild(noMissionView);

		addChild(_userMoney);
		addChild(closeButton);

	}

	private void createButtonListener() {
		closeButton.setClickListener(this);
		receiveButton.setClickListener(this);
	}

	@Override
	protected void layoutSelf() {
		super.layoutSelf();
		bg.setWidthHeight(getWidth(), getHeight());
		LayoutUtil.layoutToParent(bg, AlignType.LEFT_TOP, AlignType.LEFT_TOP);
		LayoutUtil.layout(closeButton, AlignType.RIGHT_TOP, bg,
				AlignType.RIGHT_TOP, -10, 0);
		// The money widget is pinned 400 to the left of the close button's left-top corner.
		LayoutUtil.layout(_userMoney, AlignType.LEFT_TOP, closeButton,
				AlignType.LEFT_TOP, -400, -3);
		LayoutUtil.layoutToParent(mainView, AlignType.CENTER, AlignType.CENTER);
		LayoutUtil.layoutToParent(task_bg_bottom, AlignType.CENTER_BOTTOM,
				AlignType.CENTER_BOTTOM);
		LayoutUtil.layout(task_bg_left, AlignType.LEFT_BOTTOM, task_bg_bottom,
				AlignType.LEFT_TOP, 0, -2);
		LayoutUtil.layout(task_bg_right, AlignType.RIGHT_BOTTOM,
				task_bg_bottom, AlignType.RIGHT_TOP, 0, -2);
		LayoutUtil.layout(task_bg_top, AlignType.LEFT_BOTTOM, task_bg_left,
				AlignType.LEFT_TOP, 0, -2);
		LayoutUtil.layout(task_bg_left_content, AlignType.LEFT_CENTER,
				task_bg_left, AlignType.RIGHT_CENTER, -2, 0);
		LayoutUtil.layout(task_bg_middle, AlignType.LEFT_CENTER,
				task_bg_left_content, AlignType.RIGHT_CENTER, -1, 0);
		LayoutUtil.layout(task_bg_right_content, AlignType.LEFT_CENTER,
				task_bg_middle, AlignType.RIGHT_CENTER, -2, 0);
		LayoutUtil.layout(missionScrollView, AlignType.CENTER,
				task_bg_left_content, AlignType.CENTER);
		LayoutUtil.layout(noMissionView, AlignType.CENTER, missionScrollView,
				AlignType.CENTER);
		layoutMissionContext();
		if (taskWidgetList.size() > 0) {
			choseTaskItemByMissionId(taskWidgetList.get(0).getMission()
					.getMid());
		}

	}

	/**
	 * The details pane hangs off the right edge of task_bg_middle. The reward row is chained left
	 * to right from rewardImage, which sits above and to the left of the receive button.
	 * showMissionContent calls this again after changing the texts, so the row follows their new
	 * widths.
	 */
	private void layoutMissionContext() {

		LayoutUtil.layout(task_line, AlignType.LEFT_TOP, task_bg_middle,
				AlignType.RIGHT_TOP, 10, -140);
		LayoutUtil.layout(missionTitle, AlignType.LEFT_TOP, task_bg_middle,
				AlignType.RIGHT_TOP, 25, -10);
		LayoutUtil.layout(taskDescribe, AlignType.LEFT_TOP, missionTitle,
				AlignType.LEFT_BOTTOM, 0, -8);
		LayoutUtil.layout(receiveButton, AlignType.CENTER_BOTTOM,
				task_bg_right_content, AlignType.CENTER_BOTTOM, 25, 0);

		LayoutUtil.layout(rewardImage, AlignType.RIGHT_BOTTOM, receiveButton,
				AlignType.LEFT_TOP, 0, 10);
		LayoutUtil.layout(xpImage, AlignType.LEFT_CENTER, rewardImage,
				AlignType.RIGHT_CENTER, 25, 0);
		LayoutUtil.layout(xpText, AlignType.LEFT_CENTER, xpImage,
				AlignType.RIGHT_CENTER, 5, 0);
		LayoutUtil.layout(goldImage, AlignType.LEFT_CENTER, xpImage,
				AlignType.RIGHT_CENTER, 85, 0);
		LayoutUtil.layout(goldText, AlignType.LEFT_CENTER, goldImage,
				AlignType.RIGHT_CENTER, 5, 0);
		LayoutUtil.layout(equipmentImage, AlignType.LEFT_CENTER, goldImage,
				AlignType.RIGHT_CENTER, 65, 0);
		LayoutUtil.layout(equipmentText, AlignType.LEFT_CENTER,
				equipmentImage, AlignType.RIGHT_CENTER, 5, 0);
	}

	@Override
	public void onButtonClick(AbstractWidget button) {
		if (button == closeButton) {
			CommonUIBar.returnToLastScene();
		} else if (button == receiveButton) {
			final MissionScene scene = (MissionScene) this.getScene();
			if (isMissionHaveEquip) {
				// When the reward includes an item, the request is passed to checkPackageState as
				// a Runnable instead of being sent directly.
				scene.checkPackageState(new Runnable() {
					@Override
					public void run() {
						scene.sendMissionRewardRequest(missionId, missionType);
					}
				});
			} else {
				scene.sendMissionRewardRequest(missionId, missionType);
			}
		}
		HUB.soundManager.playSound(Sounds.snd_3);
	}

	@Override
	protected boolean onKeyBack() {
		CommonUIBar.returnToLastScene();
		return true;
	}

	/**
	 * The equipment icon, its count and the receive button are not touched here.
	 * showMissionContent sets them separately from the reward and the mission state.
	 */
	public void setMissionContentVisible() {
		taskDescribe.setVisible(true);
		xpImage.setVisible(true);
		xpText.setVisible(true);
		goldImage.setVisible(true);
		goldText.setVisible(true);
		missionTitle.setVisible(true);
		rewardImage.setVisible(true);
	}

	private void unShowMissionContent() {
		taskDescribe.setVisible(false);
		xpImage.setVisible(false);
		xpText.setVisible(false);
		goldImage.setVisible(false);
		goldText.setVisible(false);
		equipmentImage.setVisible(false);
		equipmentText.setVisible(false);
		missionTitle.setVisible(false);
		rewardImage.setVisible(false);
		receiveButton.setVisible(false);
	}

	/**
	 * widget must be a TaskItemWidget because it is cast on every access. The old target rows are
	 * removed, new rows are built and stacked, the reward texts and icon are set, and finally the
	 * pane is laid out again.
	 */
	public void showMissionContent(AbstractWidget widget) {
		setMissionContentVisible();
		this.missionId = ((TaskItemWidget) widget).getMission().getMid();
		this.missionType = ((TaskItemWidget) widget).getMission().getType();
		missionTitle
				.setText(((TaskItemWidget) widget).getMission().getMissionTitle().trim());
		taskDescribe.setText(((TaskItemWidget) widget).getMission()
				.getDescription().trim());
		this.clearTargetWidget();
		for (int i = 0; i < ((TaskItemWidget) widget).getMission().getTargets().length; i++) {
			final MissionTarget target = ((TaskItemWidget) widget).getMission()
					.getTargets()[i];

			final TargetEntryWidget targetWidget = new TargetEntryWidget(
					target);
			// A target scene of 0 has no destination, so the row uses the point style instead of a
			// go button.
			if (target.getScene() == 0) {
				targetWidget.hideGoButton();
			} else {
				targetWidget.showGoButton();
			}

			// A remaining count of 0 marks the row finished, which hides its skip, cost and go
			// controls.
			if (target.getRemain() == 0) {
				targetWidget.finishTarget();
			}

			// Clicks are ignored while the guide flag is on. With too few crystals the scene shows
			// its notice. Otherwise the finish request is sent with the missionId field as it is
			// at click time, and the crystal cost is recorded in the missions manager.
			targetWidget.crystalButton
					.setClickListener(new BaseButton.ClickListener() {

						@Override
						public void onButtonClick(AbstractWidget button) {
							if (!GuideManager.getInstance().getGuideFlag()) {
								if (UserInfo.getInstance().getCrystal() < targetWidget.useCrystalCount) {
									((MissionScene) getScene())
											.noticeCrystals();
								} else {
									((MissionScene) getScene())
											.sendFinishTargetWithCrystal(
													missionId,
													targetWidget.tId);
									missionsManager
											.setUseCrystal(targetWidget.useCrystalCount);
								}
							}
						}
					});

			mainView.addChild(targetWidget);
			targetWidget.layout();
			targetWidgetList.add(targetWidget);
		}
		// Row i sits -20 - (height + 5) * i below task_line. With a 53-high row the three offsets
		// are -20, -78 and -136.
		for (int i = 0; i < this.targetWidgetList.size(); i++) {

			LayoutUtil
					.layout(targetWidgetList.get(i), AlignType.LEFT_TOP,
							task_line, AlignType.LEFT_BOTTOM, 0, -20
									- (targetWidgetList.get(i).getHeight() + 5)
									* i);
		}

		xpText.setText("+"
				+ ((TaskItemWidget) widget).getMission().getRewards()
						.getExp());
		goldText.setText("+"
				+ ((TaskItemWidget) widget).getMission().getRewards()
						.getCoins());
		// Only object types 1, 2 and 3 select a texture folder: equipment, weapon and ui/main.
		// isMissionHaveEquip is set whenever the image id is nonzero, whatever the object type.
		if (((TaskItemWidget) widget).getMission().getRewards()
				.getRewardImageId() != 0) {

			String equipmentPath = null;
			if (((TaskItemWidget) widget).getMission().getRewards()
					.getObjectType() == 1) {
				equipmentPath = "ui/equipment/icon/"
						+ ((TaskItemWidget) widget).getMission().getRewards()
								.getRewardImageId();
			} else if (((TaskItemWidget) widget).getMission().getRewards()
					.getObjectType() == 2) {
				equipmentPath = "ui/weapon/icon/"
						+ ((TaskItemWidget) widget).getMission().getRewards()
								.getRewardImageId();
			} else if (((TaskItemWidget) widget).getMission().getRewards()
					.getObjectType() == 3) {
				equipmentPath = "ui/main/"
						+ ((TaskItemWidget) widget).getMission().getRewards()
								.getRewardImageId();
			}
			if (equipmentPath != null) {
				equipmentImage.setTexture(HUB.textureManager
						.getTextureByName(equipmentPath));
				equipmentText
						.setText("+"
								+ ((TaskItemWidget) widget).getMission()
										.getRewards().getAmount());
				equipmentImage.setVisible(true);
				equipmentText.setVisible(true);
			}
			isMissionHaveEquip = true;
		} else {
			isMissionHaveEquip = false;
			equipmentImage.setVisible(false);
			equipmentText.setVisible(false);
		}
		// Only state 2 shows the receive button, and the button is made touchable again each time
		// it is shown.
		if (((TaskItemWidget) widget).getMission().getState() == 2) {
			receiveButton.setVisible(true);
			receiveButton.isTouchable(true);
		} else {
			receiveButton.setVisible(false);
		}

		layoutMissionContext();
	}

	/**
	 * Each row is detached from mainView before the list is emptied, so no row stays on screen
	 * without being tracked.
	 */
	private void clearTargetWidget() {
		for (int i = 0; i < targetWidgetList.size(); i++) {
			mainView.removeChild(targetWidgetList.get(i));
		}
		targetWidgetList.clear();
	}

	/**
	 * One row per mission target, 456x53 over a nine-patch background. The go style puts the go
	 * button on the left. The point style puts a bullet image there instead. A crystal skip button
	 * with its cost label sits on the right.
	 */
	class TargetEntryWidget extends AbstractWidget {

		/**
		 * Field initializers run before the constructor body, so bg already exists when the
		 * constructor sets its padding and size.
		 */
		NinePatch bg = NinePatch.create9P(HUB.textureManager
				.getTextureByName("ui/main/main_quest_bg"), 2);
		ImageView targetPoint;
		PlainText targetContent;
		boolean isShowGo;
		BitmapButton crystalButton;
		SceneNode targetUseCrystalView;
		PlainText targetCrystal;
		Sprite finishTarget;
		BitmapButton goTargetButton;
		int tId;
		int useCrystalCount;

		public Rectangle getGoButtonWorldBoundingBox(Rectangle result) {
			return goTargetButton.getWorldBoundingBox(result);
		}

		/**
		 * Only touchability changes here. The skip button stays visible.
		 */
		public void disableSkipButton() {
			crystalButton.isTouchable(false);
		}

		public void enableSkipButton() {
			crystalButton.isTouchable(true);
		}

		/**
		 * The widget's size is copied from bg after bg has been resized to 456x53.
		 */
		public TargetEntryWidget() {
			bg.setStretchPadding(27, 18, 29, 18);
			bg.setWidthHeight(456, 53);
			targetPoint = new ImageView("ui/main/main_quest_point");
			DrawPrefference prefference = new DrawPrefference();
			prefference.setLineWrap(true);
			prefference.setWrapedWidth(270);
			prefference.setLineMargin(25);
			targetContent = FontManager
					.getInstance()
					.getTextPool()
					.getPlainText(
							new FontStyle("arial_0", 20, false, 0xff2c1d05),
							prefference);
			crystalButton = genSkipButton();
			targetUseCrystalView = new SceneNode();
			targetUseCrystalView.setWidthHeight(50, 30);
			targetCrystal = FontManager
					.getInstance()
					.getTextPool()
					.getPlainText(
							new FontStyle("arial_0", 20, false, 0xff0e5281));
			finishTarget = new Sprite("ui/main/task_ok");
			finishTarget.setVisible(false);
			goTargetButton = new BitmapButton("ui/main/task_go_a",
					"ui/main/task_go_b");

			addChild(bg);
			addChild(targetPoint);
			addChild(targetContent);
			addChild(crystalButton);
			addChild(targetUseCrystalView);
			targetUseCrystalView.addChild(targetCrystal);
			addChild(finishTarget);
			addChild(goTargetButton);
			setWidthHeight(bg.getWidth(), bg.getHeight());
		}

		/**
		 * A cost of 0 hides both the skip button and its label. Otherwise the cost is shown as
		 * text.
		 */
		public TargetEntryWidget(final MissionTarget target) {
			this();
			this.tId = target.getTid();
			this.useCrystalCount = target.getUseCrystal();
			targetContent.setText(target.getTargetDescription().trim());
			if (target.getUseCrystal() == 0) {
				crystalButton.setVisible(false);
				targetCrystal.setVisible(false);
			} else {
				targetCrystal.setText(target.getUseCrystal() + "");
			}

			// The listener captures this row's target, so each go button leads to its own target.
			goTargetButton
					.setClickListener(new BaseButton.ClickListener() {
						@Override
						public void onButtonClick(AbstractWidget button) {
							HUB.soundManager.playSound(Sounds.snd_3);
							goToTargetScene(target);

						}

					});
		}

		/**
		 * Codes 10 and 20 go to the profile and the package. Code 11 first moves the PVE map to
		 * the target's object id, so the map is already in place when the scene appears. Codes 30
		 * and 40 open Strengthen on tab 0 or 1, and 50 and 60 open the Mall on a named tab. Each
		 * code matches one branch at most, and any other code does nothing.
		 */
		private void goToTargetScene(MissionTarget target) {

			if (target.getScene() == 10) {
				HUB.sceneManager.switchTo(SceneEnum.Profile);
			}
			if (target.getScene() == 11) {
				PveMapScene pveMapScene = (PveMapScene) HUB.sceneManager
						.getScene(SceneEnum.PveMapScene);
				PVEMapWindow mapWindow = (PVEMapWindow) pveMapScene
						.getDefaultWindow();
				mapWindow.goToMapPostionByMapId(target.getObjectid());
				HUB.sceneManager.switchTo(SceneEnum.PveMapScene);
			}
			if (target.getScene() == 30) {
				((StrengthenWindow) WindowFactory
						.getWindow("StrengthenWindow"))
						.showWhichTab(0);
				HUB.sceneManager.switchTo(SceneEnum.Strengthen);
			}
			if (target.getScene() == 40) {
				((StrengthenWindow) WindowFactory
						.getWindow("StrengthenWindow"))
						.showWhichTab(1);
				HUB.sceneManager.switchTo(SceneEnum.Strengthen);

			}

			if (target.getScene() == 50) {

				((MallWindow) WindowFactory.getWindow("ShopWindow"))
						.showWhichTab("EquipmentTab");
				HUB.sceneManager.switchTo(SceneEnum.Mall);

			}
			if (target.getScene() == 60) {
				((MallWindow) WindowFactory.getWindow("ShopWindow"))
						.showWhichTab("ItemTab");
				HUB.sceneManager.switchTo(SceneEnum.Mall);
			}
			if (target.getScene() == 20) {
				HUB.sceneManager.switchTo(SceneEnum.Package);
			}
		}

		/**
		 * layoutSelf always applies the go-style positions. showGoButton and hideGoButton switch
		 * between the two styles.
		 */
		@Override
		protected void layoutSelf() {
			super.layoutSelf();
			LayoutUtil.layoutToParent(bg, AlignType.LEFT_CENTER,
					AlignType.LEFT_CENTER);
			layoutGoStyle();

		}

		private void layoutGoStyle() {
			LayoutUtil.layout(goTargetButton, AlignType.LEFT_CENTER, bg,
					AlignType.LEFT_CENTER, 15, 0);
			LayoutUtil.layout(targetContent, AlignType.LEFT_CENTER,
					goTargetButton, AlignType.RIGHT_CENTER, 5, 0);
			LayoutUtil.layout(crystalButton, AlignType.RIGHT_CENTER, bg,
					AlignType.RIGHT_CENTER, -15, 0);
			LayoutUtil.layout(targetUseCrystalView, AlignType.RIGHT_CENTER,
					crystalButton, AlignType.RIGHT_CENTER, 0, 0);
			// The cost label is centred inside its 50x30 holder and shifted 8 to the right.
			LayoutUtil.layoutToParent(targetCrystal, AlignType.CENTER,
					AlignType.CENTER, 8, 0);
			LayoutUtil.layout(finishTarget, AlignType.LEFT_CENTER, bg,
					AlignType.LEFT_CENTER, 15, 0);
		}

		private void layoutPointStyle() {
			LayoutUtil.layout(targetPoint, AlignType.LEFT_CENTER, bg,
					AlignType.LEFT_CENTER, 15, 0);
			LayoutUtil.layout(targetContent, AlignType.LEFT_CENTER,
					targetPoint, AlignType.RIGHT_CENTER, 5, 0);
			LayoutUtil.layout(crystalButton, AlignType.RIGHT_CENTER, bg,
					AlignType.RIGHT_CENTER, -15, 0);
			LayoutUtil.layout(targetUseCrystalView, AlignType.RIGHT_CENTER,
					crystalButton, AlignType.RIGHT_CENTER, 0, 0);
			LayoutUtil.layoutToParent(targetCrystal, AlignType.CENTER,
					AlignType.CENTER, 8, 0);
			LayoutUtil.layout(finishTarget, AlignType.LEFT_CENTER, bg,
					AlignType.LEFT_CENTER, 25, 0);
		}

		/**
		 * hideGoButton shows the bullet and switches to the point style, so the bullet has to be
		 * hidden after that call. The tick then sits 25 in from the left edge.
		 */
		public void finishTarget() {
			crystalButton.setVisible(false);
			targetCrystal.setVisible(false);
			finishTarget.setVisible(true);
			hideGoButton();
			targetPoint.setVisible(false);
		}

		/**
		 * Replaces the skip button's listener. MissionWindow instead sets crystalButton's listener
		 * directly.
		 */
		public void setClickListener(BaseButton.ClickListener listener) {
			crystalButton.setClickListener(listener);
		}

		public void showGoButton() {
			goTargetButton.setVisible(true);
			targetPoint.setVisible(false);
			layoutGoStyle();

		}

		public void hideGoButton() {
			goTargetButton.setVisible(false);
			targetPoint.setVisible(true);
			layoutPointStyle();
		}

		/**
		 * Replaces the go button's listener that the target constructor installed.
		 */
		public void setGoClickListen(BaseButton.ClickListener listener) {
			goTargetButton.setClickListener(listener);
		}
	}

	/**
	 * Selects the touched mission row. While the guide flag is on, touches select nothing, which
	 * keeps the tutorial on its chosen mission.
	 */
	private class ItemTouchListener extends AbstractWidget.BaseTouchListener {

		@Override
		public boolean onTouchDown(AbstractWidget.WidgetTouchEvent event, AbstractWidget widget) {
			// A touch selects on the way down and again on release inside the row. Both calls pick
			// the same id, so selecting twice gives the same result.
			if (!GuideManager.getInstance().getGuideFlag()) {
				choseTaskItemByMissionId(((TaskItemWidget) widget)
						.getMission().getMid());
			}
			return true;
		}

		@Override
		public boolean onTouchCancle(AbstractWidget.WidgetTouchEvent event,
				AbstractWidget widget) {
			return false;
		}

		@Override
		public boolean onTouchUpInside(AbstractWidget.WidgetTouchEvent event,
				AbstractWidget widget) {
			// While the guide flag is on, a release inside the row returns true without selecting
			// anything.
			if (GuideManager.getInstance().getGuideFlag()) {
				return true;
			}

			choseTaskItemByMissionId(((TaskItemWidget) widget).getMission()
					.getMid());
			return false;
		}
	}

}
