/*
 * Tracks the player's place in a linear tutorial as one int step held by a process-wide singleton,
 * where -1 means the tutorial is finished. The step-changing methods each persist the new value
 * through SettingPreferences, call AccountUtil.saveAccount, and send an analytics event tagged
 * with the user id from UserInfo. checkAllGuideStep reconciles the stored step with the player's
 * real state by running the check methods in step order. Each check reads the step again, so one
 * call can move the step forward by several places.
 */
package com.calvitor.fa.application.user;

import com.google.analytics.tracking.android.EasyTracker;
import com.calvitor.fa.application.mission.MissionData;
import com.calvitor.fa.application.model.config.ConfigManager;
import com.calvitor.fa.application.model.data.ClientDataManager;
import com.calvitor.fa.application.util.AccountUtil;
import com.calvitor.fa.application.util.SettingPreferences;
import com.calvitor.fa.model.equipment.Equipment;
import com.calvitor.fa.model.skill.Skill;

public class GuideManager {

	/**
	 * getGuideFlag reports the guide as active for every other value, including 0, the field's
	 * value before any step is set.
	 */
	public static final int GUIDE_FINISH = -1;
	
	/**
	 * Steps are consecutive from 1 to 8, so the ++ and -- in toNextGuideStep and backGuideStep
	 * move between neighbouring steps; advancing from 8 gives 9, which matches no step.
	 */
	public static final int GUIDE_STEP_CREATE_USER = 1;
	public static final int GUIDE_STEP_BATTLE = 2;
	public static final int GUIDE_STEP_PACKAGE = 3;
	public static final int GUIDE_STEP_STRENGTHEN = 4;
	public static final int GUIDE_STEP_SKILL = 5;
	public static final int GUIDE_STEP_PVE = 6;
	public static final int GUIDE_STEP_MISSION = 7;
	public static final int GUIDE_STEP_PVP = 8;
	
	/**
	 * Mission looked up by checkPVEStep and checkMissionRewardStep; a state of 2 moves the guide
	 * past the PVE step.
	 */
	public static final int GUIDE_PVE_MISSION_ID = 12770;
	
	private int _guideStep;

	private static final GuideManager _instance = new GuideManager();

	private GuideManager() {
		
	}
	
	public static GuideManager getInstance() {
		return _instance;
	}
	
	public boolean inCreateUserStep() {
		return _guideStep == GUIDE_STEP_CREATE_USER;
	}
	
	public boolean inTeachBattleStep() {
		return _guideStep == GUIDE_STEP_BATTLE;
	}
	
	public boolean inPackageStep() {
		return _guideStep == GUIDE_STEP_PACKAGE;
	}
	
	public boolean inStrengthenStep() {
		return _guideStep == GUIDE_STEP_STRENGTHEN;
	}
	
	public boolean inUpgradeSkillStep() {
		return _guideStep == GUIDE_STEP_SKILL;
	}
	
	public boolean inPVEStep() {
		return _guideStep == GUIDE_STEP_PVE;
	}
	
	public boolean inMissionRewardStep() {
		return _guideStep == GUIDE_STEP_MISSION;
	}
	
	public boolean inPVPStep() {
		return _guideStep == GUIDE_STEP_PVP;
	}
	
	/**
	 * Changes only the in-memory step, with no persistence, account save or analytics event,
	 * unlike setNextGuideStep.
	 */
	public void setGuideStep(int step) {
		_guideStep = step;
	}
	
	public int getGuideStep() {
		return _guideStep;
	}
	
	public boolean getGuideFlag() {
		return _guideStep != GUIDE_FINISH;
	}
	
	public void setNextGuideStep(int step) {
		_guideStep = step;
		SettingPreferences.setGuideStep(_guideStep);
		AccountUtil.saveAccount();
		// The event label is the new step as a string; the user id is -1 while UserInfo has no
		// PlayerInfo.
		EasyTracker.getTracker().trackEvent("NewGuide", "GuideSetNextStep", String.valueOf(_guideStep), UserInfo.getInstance().getUserId());
	}
	
	/**
	 * Decrements without a lower bound; going back from step 1 gives 0, which matches no step.
	 */
	public void backGuideStep() {
		--_guideStep;
		SettingPreferences.setGuideStep(_guideStep);
		AccountUtil.saveAccount();
		EasyTracker.getTracker().trackEvent("NewGuide", "GuideBack", String.valueOf(_guideStep), UserInfo.getInstance().getUserId());
	}
	
	public void toNextGuideStep() {
		++_guideStep;
		SettingPreferences.setGuideStep(_guideStep);
		AccountUtil.saveAccount();
		EasyTracker.getTracker().trackEvent("NewGuide", "GuideToNextStep", String.valueOf(_guideStep), UserInfo.getInstance().getUserId());
	}
	
	public void finishGuide() {
		_guideStep = GUIDE_FINISH;
		SettingPreferences.setGuideStep(_guideStep);
		AccountUtil.saveAccount();	
		EasyTracker.getTracker().trackEvent("NewGuide", "GuideFinish", String.valueOf(_guideStep), UserInfo.getInstance().getUserId());
	}
	
	/**
	 * Order matters: each check acts only in its own step, so a step reached by an earlier check
	 * is checked again by a later one in the same call.
	 */
	public void checkAllGuideStep() {
		checkBeforePackageStep();
		checkPackageStep();
		checkStrenghtenStep();
		checkUpgradeSkillStep();
		checkPVEStep();
		checkMissionRewardStep();
	}
	
	/**
	 * No mission found advances to PVP (8); a state other than 2 sends the player back to PVE (6);
	 * state 2 leaves the step at 7.
	 */
	public void checkMissionRewardStep() {
		if (inMissionRewardStep()) {
			MissionData missionData = ClientDataManager.getInstance().getMissionsManager().findMissionFromMissionList(GUIDE_PVE_MISSION_ID);
			if (missionData == null) {
				toNextGuideStep();
			}
			else if (missionData.getState() != 2) {
				backGuideStep();
			}
		}
	}
	
	/**
	 * No type-1 skill sends the player back to the skill step (5). A missing mission jumps
	 * straight to PVP (8), skipping the reward step. State 2 advances to the reward step (7).
	 */
	public void checkPVEStep() {
		if (inPVEStep()) {
			Skill skill = UserInfo.getInstance().getSkill(1);
			if (skill == null) {
				backGuideStep();
			}
			else {
			MissionData missionData = ClientDataManager.getInstance().getMissionsManager().findMissionFromMissionList(GUIDE_PVE_MISSION_ID);
			if (missionData == null) {
				setNextGuideStep(GuideManager.GUIDE_STEP_PVP);
			}
			else if (missionData.getState() == 2) {
				toNextGuideStep();
			}
			}
		}
	}
	
	/**
	 * The first package equipment still at strengthen level 1 sends the player back to step 4.
	 * Otherwise a learned type-1 skill advances to PVE (6).
	 */
	public void checkUpgradeSkillStep() {
		if (inUpgradeSkillStep()) {
			Equipment equipment = ClientDataManager.getInstance().getPackageManager().getEquipments().get(0);
			if (equipment.getStrengthenLevel() == 1) {
				backGuideStep();
			}
			else {
			Skill skill = UserInfo.getInstance().getSkill(1);
			if (skill != null)
				toNextGuideStep();
			}
		}
	}
	
	/**
	 * An unequipped first equipment sends the player back to the package step (3); a strengthen
	 * level above 1 advances to the skill step (5).
	 */
	public void checkStrenghtenStep() {
		if (inStrengthenStep()) {
			Equipment equipment = ClientDataManager.getInstance().getPackageManager().getEquipments().get(0);
			if (!equipment.isEquiped()) {
				backGuideStep();
			}
			else {
			if (equipment != null && equipment.getStrengthenLevel() > 1) {
				toNextGuideStep();
			}
			}
		}
	}
	
	public void checkPackageStep() {
		if (inPackageStep()) {
			UserInfo userInfo = UserInfo.getInstance();
			// A GS above 0 advances from step 3 to step 4.
			if (userInfo.getGS() > 0) {
				toNextGuideStep();
			}
		}
	}
	
	/**
	 * Steps 1 and 2 both jump to the package step. The player is then set to level 2, with
	 * experience equal to the total that ConfigManager returns for level 1.
	 */
	public void checkBeforePackageStep() {
		if (inCreateUserStep() || inTeachBattleStep()) {
			setNextGuideStep(GUIDE_STEP_PACKAGE);
			UserInfo userInfo = UserInfo.getInstance();
			userInfo.setLevel(2);
			userInfo.setExp(ConfigManager.getInstance().getLevelTotalExp(1));
		}
	}
	
}
