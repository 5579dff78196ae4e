package com.calvitor.fa.application.battleInitializer;

import com.calvitor.fa.application.map.stage.controller.BasePlayStageController;
import com.calvitor.fa.application.model.BaseBattleController;

public interface IBattleInitilizer {

	/**
	 * Initializes the battle controller and the stage controller for a game.
	 * 
	 * @param battleController
	 * @param stageController
	 */
	public void initGame(BaseBattleController battleController,
			BasePlayStageController stageController);

}
