/*
 * Card showing one achievement mission: title, description, progress bar and text, crystal reward,
 * reward button, a finished stamp and a row of five stars. setAchievementData copies the mission's
 * first target and reward into the texts and bar, then calls checkAchievementStage. That method
 * reads a stage from the chapter's last digit and lights the matching stars through
 * unLockAchievement. The reward button's click reads the stored mission, so setAchievementData
 * must run before the button can be used. layoutSelf places everything relative to the background
 * and the middle star.
 */
package com.calvitor.fa.application.ui.widget;

import com.calvitor.fa.Sounds;
import com.calvitor.fa.application.mission.MissionData;
import com.calvitor.fa.application.model.data.ClientDataManager;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.font.FontManager;
import com.calvitor.fa.font.ttf.DrawPrefference;
import com.calvitor.fa.font.ttf.FontStyle;
import com.calvitor.fa.font.ttf.frame.PlainText;
import com.calvitor.fa.scene.flat.Sprite;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.BaseButton;
import com.calvitor.fa.ui.BitmapButton;
import com.calvitor.fa.ui.ProgressBar;
import com.calvitor.fa.ui.TextBgButton;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

import java.util.ArrayList;
import java.util.List;

public class AchievementWidget extends AbstractWidget {

	/**
	 * Copied from the mission; its last digit is read as the achievement stage.
	 */
	private int chapter;
	private MissionData mission;
	private List<AchievementStageWidget> stageWidgets = new ArrayList<AchievementStageWidget>();

	private Sprite bg;
	private Sprite rewardFinishImage;
	private ProgressBar achieveProgress;
	private PlainText progressText;
	private PlainText achieveName;
	private PlainText achieveContent;
	private Sprite rewardImage;
	private Sprite crystalImage;
	private PlainText crystalText;

	private BitmapButton rewardButton;

	public AchievementWidget() {
		bg = new Sprite("ui/achievement/achievement_bg");
		rewardFinishImage = new Sprite("ui/achievement/achievement_finish");
		// Tilted -15 degrees and hidden; only stage 5 with mission state 4 shows it.
		rewardFinishImage.setRotation(-15);
		rewardFinishImage.setVisible(false);

		achieveProgress = new ProgressBar("ui/achievement/achievement_line_a", "ui/achievement/achievement_line_b");
		progressText = FontManager
				.getInstance()
				.getTextPool()
				.getPlainText(
						new FontStyle("arial_0", 22,
								false, 0xFFffffff));
		achieveName = FontManager
				.getInstance()
				.getTextPool()
				.getPlainText(
						new FontStyle("arial_0", 22,
								false, 0xFFeb6100));

		DrawPrefference prefference = new DrawPrefference();
		prefference.setLineWrap(true);
		// Wraps the description at 190 units wide, with 25 units between lines.
		prefference.setWrapedWidth(190);
		prefference.setLineMargin(25);
		achieveContent = FontManager
				.getInstance()
				.getTextPool()
				.getPlainText(
						new FontStyle("arial_0", 20,
								false, 0xFF2c1d05), prefference);

		rewardImage = new Sprite("ui/main/mission_reward");
		crystalImage = new Sprite("ui/charge/charge_crystal1");
		crystalImage.setScale(0.4f);
		crystalText = FontManager
				.getInstance()
				.getTextPool()
				.getPlainText(
						new FontStyle("arial_0", 22,
								false, 0xFF2c1d05));

		rewardButton = new TextBgButton("ui/main/reward_a", "ui/main/reward_b", "ui/main/reward");
		rewardButton.setClickListener(new BaseButton.ClickListener() {

			@Override
			public void onButtonClick(AbstractWidget button) {
				HUB.soundManager.playSound(Sounds.snd_3);
				// Sends the stored mission's id and type. It reads the mission field, which stays
				// null until setAchievementData runs.
				ClientDataManager.getInstance().getMissionsManager().sendrewardMissionRequest(mission.getMid(), mission.getType());
			}
		});
		// Hidden at first; setAchievementData shows it only for mission state 2.
		rewardButton.setVisible(false);

		addChild(bg);
		addChild(achieveProgress);
		addChild(progressText);
		addChild(achieveName);
		addChild(achieveContent);
		addChild(rewardImage);
		addChild(crystalImage);
		addChild(crystalText);
		addChild(rewardButton);
		// Added last so the stamp sits after the reward button it covers in the child order.
		addChild(rewardFinishImage);

		// Creates five stars numbered 1 to 5, so list index i holds stage i + 1.
		for (int i = 0; i < 5; i++) {
			AchievementStageWidget stageWidget = new AchievementStageWidget(i + 1);
			stageWidgets.add(stageWidget);
			addChild(stageWidget);
		}

		setWidthHeight(bg.getWidth(), bg.getHeight());
	}

	public void setAchievementData(MissionData mission) {
		this.mission = mission;
		chapter = mission.getChapter();
		achieveName.setText(mission.getMissionTitle());
		// Only the first target is shown; an empty targets array throws
		// ArrayIndexOutOfBoundsException here.
		achieveContent.setText(mission.getTargets()[0].getTargetDescription());
		crystalText.setText("+" + mission.getRewards().getCrystals());

		int targetCount = mission.getTargets()[0].getAmount();
		// Done count is amount minus remain. For example, amount 10 with remain 3 gives 7, a bar
		// at 0.7 and the text "7 / 10".
		int finishTargetCount = mission.getTargets()[0].getAmount() - mission.getTargets()[0].getRemain();
		int actionType = mission.getTargets()[0].getActionType();

		// Float division, so an amount of 0 gives NaN or Infinity rather than throwing.
		float finishPercent = ((float) finishTargetCount) / targetCount;
		achieveProgress.setPercent(finishPercent);
		// Action type 4 ignores the counts and shows a yes/no result: "1 / 1" for states 2, 3 and
		// 4, otherwise "0 / 1".
		if (actionType == 4) {
			if (mission.getState() == 2
					|| mission.getState() == 3 || mission.getState() == 4)
				progressText.setText("1 / 1");
			else
				progressText.setText("0 / 1");
		} else {
			progressText.setText(finishTargetCount + " / " + targetCount);
		}
		
		// Only states 1 and 2 change the button; any other state leaves its visibility as it was.
		if (mission.getState() == 1)
			rewardButton.setVisible(false);
		else if (mission.getState() == 2)
			rewardButton.setVisible(true);
		
		checkAchievementStage(mission);
	}

	/**
	 * Chapters 11 to 99 give stage chapter % 10, so 23 gives 3. Chapters above 100 use the last
	 * two digits and then the last digit, so 145 gives 5. Chapters up to 10, and exactly 100,
	 * leave stage 0, which matches no branch and leaves the stars as they were.
	 */
	public void checkAchievementStage(MissionData mission) {
		// the last digit of the chapter number is the stage of the achievement
		int stage = 0;
		if (chapter > 10 && chapter < 100)
			stage = chapter % 10;
		else if (chapter > 100)
			stage = (chapter % 100) % 10;

		// Stage 1 lights star 1 only in state 3. Stages 2 to 4 light the stars below the current
		// one in any state, so chapter 34 lights stars 1 to 3. Stage 5 lights four stars in states
		// 1 and 2. In state 4 it lights all five and swaps the reward controls for the finished
		// stamp.
		if (stage == 1 && mission.getState() == 3) {
			unLockAchievement(1);
		} else if (stage > 1 && stage < 5) {
			unLockAchievement(stage - 1);
		} else if ((stage == 5 && mission.getState() == 1)
				|| (stage == 5 && mission.getState() == 2)) {
			unLockAchievement(4);
		} else if (stage == 5 && mission.getState() == 4) {
			unLockAchievement(5);
			rewardButton.setVisible(false);
			rewardFinishImage.setVisible(true);
			rewardImage.setVisible(false);
			crystalImage.setVisible(false);
			crystalText.setVisible(false);
		}
		
	}

	/**
	 * The parameter is a count: stars whose stage is at most that value are filled and the rest
	 * are emptied, so 0 would empty all five.
	 */
	private void unLockAchievement(int chapter) {
		for (int i = 0; i < stageWidgets.size(); i++) {
			AchievementStageWidget widget = stageWidgets.get(i);
			if (widget.getStage() <= chapter)
				widget.finishAchievement();
			else
				widget.unFinishAchievement();
		}
	}

	/**
	 * Fills one star without touching the others. A stage outside 1 to 5 finds no widget, so the
	 * call throws NullPointerException.
	 */
	public void finishAchievementStage(int stage) {
		AchievementStageWidget widget = findStageWidgetById(stage);
		widget.finishAchievement();
	}

	private AchievementStageWidget findStageWidgetById(int stage) {
		for (int i = 0; i < stageWidgets.size(); i++) {
			AchievementStageWidget widget = stageWidgets.get(i);
			if (widget.getStage() == stage) {
				return widget;
			}
		}
		return null;
	}

	@Override
	protected void layoutSelf() {
		super.layoutSelf();
		LayoutUtil.layoutToParent(bg, AlignType.LEFT_TOP, AlignType.LEFT_TOP);

		// The middle star, stage 3 at scale 1.0, is pinned 5 units below the top centre of the
		// background. The others chain outwards from it with 18 units of overlap, giving a
		// symmetric row sized 0.6, 0.8, 1.0, 0.8, 0.6.
		LayoutUtil.layout(stageWidgets.get(2), AlignType.CENTER_TOP, bg,
				AlignType.CENTER_TOP, 0, 5);
		LayoutUtil.layout(stageWidgets.get(1), AlignType.RIGHT_TOP,
				stageWidgets.get(2), AlignType.LEFT_TOP, 18, 0);
		LayoutUtil.layout(stageWidgets.get(3), AlignType.LEFT_TOP,
				stageWidgets.get(2), AlignType.RIGHT_TOP, -18, 0);
		LayoutUtil.layout(stageWidgets.get(0), AlignType.RIGHT_TOP,
				stageWidgets.get(1), AlignType.LEFT_TOP, 18, 0);
		LayoutUtil.layout(stageWidgets.get(4), AlignType.LEFT_TOP,
				stageWidgets.get(3), AlignType.RIGHT_TOP, -18, 0);

		// The progress bar sits 70 units off the card's centre, and its text, title and
		// description are chained from it.
		LayoutUtil.layout(achieveProgress, AlignType.CENTER, bg,
				AlignType.CENTER, 0, 70);
		LayoutUtil.layout(progressText, AlignType.CENTER, achieveProgress,
				AlignType.CENTER);
		LayoutUtil.layout(achieveName, AlignType.LEFT_TOP, achieveProgress,
				AlignType.LEFT_BOTTOM, 15, -18);
		LayoutUtil.layout(achieveContent, AlignType.LEFT_TOP, achieveName,
				AlignType.LEFT_BOTTOM, 0, -8);

		// The reward button is pinned 20 units from the bottom centre. The reward icon, crystal
		// icon and amount are chained from the button's top-left corner, and the stamp is centred
		// on the button.
		LayoutUtil.layout(rewardButton, AlignType.CENTER_BOTTOM, bg,
				AlignType.CENTER_BOTTOM, 0, 20);
		LayoutUtil.layout(rewardImage, AlignType.LEFT_BOTTOM, rewardButton,
				AlignType.LEFT_TOP, -5, 15);
		LayoutUtil.layout(crystalImage, AlignType.LEFT_CENTER, rewardImage,
				AlignType.RIGHT_CENTER, 5, 0);
		LayoutUtil.layout(crystalText, AlignType.LEFT_CENTER, crystalImage,
				AlignType.RIGHT_CENTER);
		LayoutUtil.layout(rewardFinishImage, AlignType.CENTER, rewardButton,
				AlignType.CENTER, 0, 20);
	}

	/**
	 * One star of the row. It shows the empty background sprite or the filled foreground sprite,
	 * never both, and is scaled by its stage number; stages outside 1 to 5 keep their default
	 * scale.
	 */
	class AchievementStageWidget extends AbstractWidget {
		private int stage;
		private Sprite achievementBg;
		private Sprite achievementFg;

		public AchievementStageWidget(int stage) {
			this.stage = stage;
			achievementBg = new Sprite("ui/achievement/achievement_star_b");
			achievementFg = new Sprite("ui/achievement/achievement_star_a");
			addChild(achievementBg);
			addChild(achievementFg);

			achievementFg.setVisible(false);
			// Size comes from the filled-star texture, although that sprite starts hidden.
			setWidthHeight(achievementFg.getWidth(), achievementFg.getHeight());

			switch (this.stage) {
			case 1:
				setScale(0.6f);
				break;
			case 2:
				setScale(0.8f);
				break;
			case 3:
				setScale(1.0f);
				break;
			case 4:
				setScale(0.8f);
				break;
			case 5:
				setScale(0.6f);
				break;
			default:
				break;
			}
		}

		@Override
		protected void layoutSelf() {
			super.layoutSelf();
			LayoutUtil.layoutToParent(achievementBg, AlignType.LEFT_TOP,
					AlignType.LEFT_TOP);
			LayoutUtil.layout(achievementFg, AlignType.CENTER, achievementBg,
					AlignType.CENTER);
		}

		public void finishAchievement() {
			achievementBg.setVisible(false);
			achievementFg.setVisible(true);
		}

		public void unFinishAchievement() {
			achievementBg.setVisible(true);
			achievementFg.setVisible(false);
		}

		public int getStage() {
			return stage;
		}
	}

	public int getChapter() {
		return chapter;
	}

	public MissionData getMission() {
		return mission;
	}

}
