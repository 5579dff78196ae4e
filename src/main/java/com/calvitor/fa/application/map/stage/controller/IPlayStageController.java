/*
 * Declares the stage controller's calls: init, turn start, move and shoot button press and
 * release, and a per-frame update with elapsed time.
 */
package com.calvitor.fa.application.map.stage.controller;

import com.calvitor.fa.application.map.sprite.controller.IController;

public interface IPlayStageController extends IController {

	public void init();

	public void startTurn();

	public void handleMoveButtonStart(int direction);

	public void handleMoveButtonEnd();

	public void handleShootButtonStart();

	public void handleShootButtonEnd();

	public void update(long dt);

}
