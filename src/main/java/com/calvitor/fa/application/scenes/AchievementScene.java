/*
 * Achievement scene that binds the main texture group and refreshes the achievement window's money
 * display when logic message 12 arrives.
 */
package com.calvitor.fa.application.scenes;

import com.calvitor.fa.application.ui.window.AchievementWindow;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.message.GameMessage;

public class AchievementScene extends SimpleScene {

	
	public AchievementScene() {
		super("AchievementWindow");
		getSceneView().bindTextureGroup(HUB.activity.getResourceParserManager().mainGroup);
	}

	@Override
	protected boolean handleLogicMessage(GameMessage message) {
		// Calling the base handler first keeps BaseScene's handling of logic message 16.
		super.handleLogicMessage(message);
		if(message.id == 12 && getDefaultWindow () instanceof AchievementWindow){
			((AchievementWindow)getDefaultWindow ()).setMoney();
		}
		// Returns true for every logic message, but handleMessageImpl ignores this value.
		return true;
	}

	@Override
	protected void onSceneLoaded() {
		super.onSceneLoaded();
	}
	
	

}
