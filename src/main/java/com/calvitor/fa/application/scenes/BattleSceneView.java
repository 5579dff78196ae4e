/*
 * Battle scene view holding one PlayStage at child index 0, which gets touches that the regular UI
 * leaves unhandled.
 */
package com.calvitor.fa.application.scenes;

import com.calvitor.fa.application.map.stage.PlayStage;
import com.calvitor.fa.message.GameMessage;
import com.calvitor.fa.scene.Scene;
import com.calvitor.fa.scene.SceneView;

public class BattleSceneView extends SceneView {
	private PlayStage _playStage;

	public BattleSceneView(Scene scene) {
		super(scene);
	}

	/**
	 * 初始化playstage
	 */
	public void initPlayStage() {
		// A second call removes the old stage, so the view never holds two stages.
		if (_playStage != null) {
			removeChild(_playStage);
		}
		_playStage = new PlayStage();
		addChild(_playStage, 0);
	}

	public PlayStage getPlayStage() {
		return _playStage;
	}

	/* 点击事件先交给界面处理，未处理的再交给playStage */
	@Override
	public boolean handleTouchMessage(GameMessage message) {
		// _playStage is null before initPlayStage, so an unhandled touch before then throws.
		return super.handleTouchMessage(message) ? true : _playStage.handleTouchMessage(message);
	}
}
