/*
 * Draws one row of a task list: an icon chosen by the task kind, the mission title, and a
 * nine-patch highlight that is visible only while the row is selected. The first constructor
 * builds the parts, sizes the row to the 205 by 47 highlight and adds the children. The second
 * constructor also keeps the MissionData and fills the title from it. layoutSelf puts the icon 10
 * px in from the left edge, the title 5 px right of the icon, and centers the highlight.
 */
package com.calvitor.fa.application.ui.widget;

import com.calvitor.fa.application.mission.MissionData;
import com.calvitor.fa.application.util.UIUtil;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.font.FontManager;
import com.calvitor.fa.font.ttf.FontStyle;
import com.calvitor.fa.font.ttf.frame.PlainText;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.ImageView;
import com.calvitor.fa.ui.NinePatch;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

public class TaskItemWidget extends AbstractWidget implements IListItem
{

	private PlainText missionTitle;
	private MissionData mission;
	private ImageView taskTypeImage;
	private TaskType taskType;
	private boolean isSelected;
	private NinePatch taskSelectedImage;
	
	public enum TaskType
	{
		FinishMission, mainQuest, sideQuest, activityQuest
	}

	public TaskItemWidget(TaskType taskType)
	{
		this.taskType = taskType;
		// Each kind loads its own image. Only the finished-mission icon is scaled down to 0.6.
		switch (this.taskType)
		{
		case FinishMission:
			taskTypeImage = new ImageView("ui/main/task_ok");
			taskTypeImage.setScale(0.6f);
			break;
		case mainQuest:
			taskTypeImage = new ImageView("ui/main/main_quest_point");
			break;
		case sideQuest:
			taskTypeImage = new ImageView("ui/main/side_quest_point");
			break;
		case activityQuest:
			taskTypeImage = new ImageView("ui/main/activity_quest_point");
			break;
		}
		missionTitle = FontManager.getInstance().getTextPool()
				.getPlainText(new FontStyle("arial_0", 20, true, 0xff2c1d05));
		taskSelectedImage = NinePatch.create9P(HUB.textureManager
				.getTextureByName("ui/main/quest_choice"), 2);
		// The arguments are the stretch insets of the highlight texture. The fixed size after them
		// sets the row's dimensions.
		taskSelectedImage.setStretchPadding(26, 16, 27,17);
		taskSelectedImage.setWidthHeight(205, 47);
		taskSelectedImage.setVisible(false);

		// Because the row takes the highlight's size, the centered highlight covers the whole row.
		setWidthHeight(taskSelectedImage.getWidth(), taskSelectedImage.getHeight());

		addChildItems();
	}

	public TaskItemWidget(TaskType taskType, MissionData mission)
	{
		this(taskType);
		this.mission = mission;
		// The title is passed through UIUtil.limitName with a limit of 162, which keeps it inside
		// the 205-wide row after the icon and margins.
		UIUtil.limitName(missionTitle, mission.getMissionTitle(), 162);
	}

	private void addChildItems()
	{
		// The highlight is added first, ahead of the icon and title in the child list.
		addChild(taskSelectedImage);
		addChild(taskTypeImage);
		addChild(missionTitle);
	}

	public String getMissionTitle()
	{
		return missionTitle.getText();
	}

	public MissionData getMission()
	{
		return mission;
	}

	/**
	 * Only the stored reference changes. The displayed title keeps the text set at construction.
	 */
	public void setMission(MissionData mission)
	{
		this.mission = mission;
	}

	public TaskType getTaskType()
	{
		return taskType;
	}

	public void finishMission()
	{
	}

	@Override
	protected void layoutSelf()
	{
		super.layoutSelf();
		LayoutUtil.layoutToParent(taskTypeImage, AlignType.LEFT_CENTER,
				AlignType.LEFT_CENTER, 10, 0);
		LayoutUtil.layout(missionTitle, AlignType.LEFT_CENTER, taskTypeImage,
				AlignType.RIGHT_CENTER, 5, 0);
		LayoutUtil.layoutToParent(taskSelectedImage, AlignType.CENTER,
				AlignType.CENTER);
	}

	@Override
	public void select()
	{
		isSelected = true;
		taskSelectedImage.setVisible(true);
	}

	@Override
	public void unselect()
	{
		isSelected = false;
		taskSelectedImage.setVisible(false);
	}

	@Override
	public boolean isSelected()
	{
		return isSelected;
	}

}
