/*
 * Chooses the battle controller: the guided one during the teaching step, otherwise the networked
 * or single-player one according to the user's net flag.
 */
package com.calvitor.fa.application.model;

import com.calvitor.fa.application.user.GuideManager;
import com.calvitor.fa.application.user.UserInfo;

public class BattleControllerFactory {

	public static IBattleController getController() {
		IBattleController controller;

		UserInfo userInfo = UserInfo.getInstance();
		if (GuideManager.getInstance().inTeachBattleStep()) {
			controller = new GuideBattleController();
		} else if (userInfo.getNetFlag()) {
			controller = new NetBattleController();
		} else {
			controller = new SingleBattleController();
		}
		return controller;
	}

}
