/*
 * Monster sprite for TANK (2401) that registers six actions: four plain names, SPECIAL_STANDBY and
 * INVINCIBLE. It registers no "move" action.
 */
package com.calvitor.fa.application.map.sprite.monster;

import com.calvitor.fa.animation.ParallelAnimation;
import com.calvitor.fa.application.map.sprite.ManAnimationSprite;

public class TankAnimationSprite extends MonsterAnimationSprite {

	public TankAnimationSprite() {
		super(TANK);
	}
	
	/**
	 * Values double as XML file stems under battlemap/monster/2401/xml/.
	 */
	public static class TankActions extends ManAnimationSprite.BaseActions{
		public static final String SPECIAL_STANDBY = "special_standby";
		public static final String INVINCIBLE = "invincible";
	}

	@Override
	public void initDefaultActions() {
		initAction("attack");
		initAction("death");
		initAction(TankActions.SPECIAL_STANDBY);
		initAction("standby");
		initAction("under_attack");
		initAction(TankActions.INVINCIBLE);
	}

	@Override
	protected void specialAnimationModify(String action, ParallelAnimation anim) {
		if ("attack".equals(action)) {
			anim.setRepeatCount(1);
		} else if ("under_attack".equals(action)) {
			anim.setRepeatCount(1);
		}  else if ("death".equals(action)) {
			anim.setRepeatCount(1);
		} else if (TankActions.INVINCIBLE.equals(action)) {
			anim.setRepeatCount(1);
		}
	}
}
