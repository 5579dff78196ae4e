/*
 * Tutorial stage: after the base init it adds the guide weapon, and it replaces the camera round
 * with steps that depend on the guide step.
 */
package com.calvitor.fa.application.map.stage.controller;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;

import com.calvitor.fa.application.map.sprite.HeroSprite;
import com.calvitor.fa.application.map.sprite.controller.HeroController;
import com.calvitor.fa.application.model.GuideBattleController;
import com.calvitor.fa.application.ui.window.GuideGameMenu;
import com.calvitor.fa.base.HUB;

public class GuidePlayStageController extends BasePlayStageController {

	@Override
	public void init() {
		super.init();
		playStage.getHeroLayer().addGuideWeapon();
	}

	/**
	 * At guide step 1 the tour is skipped: it goes straight to Battle and moves the camera above
	 * the first hero in the list. Otherwise it tours every hero after index 0 and enters Battle on
	 * END; when the step is 2 at that point, it shows guide step three and moves the step to 3.
	 */
	@Override
	public void initCameraRound() {
		if (((GuideBattleController) battleController).getGuideStep() != 1) {
			HUB.tweenManager.killTarget(playStage.getCamera());
			Timeline sequence = Timeline.createSequence();
			int size = heroList.size();
			for (int i = 1; i < size; i++) {
				HeroController hero = heroList.get(i);
				float x = hero.getHeroSprite().getX();
				float y = hero.getHeroSprite().getY();
				sequence.push(Tween.to(playStage.getCamera(), 3, 2.3f).target(x, y));
			}
			sequence.setCallback(new TweenCallback() {
				@Override
				public void onEvent(int type, BaseTween<?> source) {
					if (type == TweenCallback.END) {
						switchBattleState(BattleStageState.Battle);

						if(((GuideBattleController) battleController).getGuideStep() == 2) {
							((GuideGameMenu) gameMenu).showGuideStepThree();
							((GuideBattleController) battleController).setGuideStep(3);
						}

					}
				}
			}).setCallbackTriggers(TweenCallback.ANY);
			sequence.start(HUB.tweenManager);
		} else {
            switchBattleState(BattleStageState.Battle);

            HeroSprite heroSprite = heroList.get(0).getHeroSprite();
            viewController.moveCameraTo(heroSprite.getPostion().x, heroSprite.getPostion().y + heroSprite.getHeight());
		}
	}
}
