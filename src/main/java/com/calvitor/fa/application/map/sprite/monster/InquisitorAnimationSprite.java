/*
 * Monster sprite built with the id PROPERTY (2501), so its files come from
 * battlemap/monster/2501/. It registers seven actions, four plain names and three from
 * InquisitorActions, and registers no "move" action.
 */
package com.calvitor.fa.application.map.sprite.monster;

import com.calvitor.fa.animation.ParallelAnimation;
import com.calvitor.fa.application.map.sprite.ManAnimationSprite;

public class InquisitorAnimationSprite extends MonsterAnimationSprite {

	public InquisitorAnimationSprite() {
		super(PROPERTY);
	}
	
	/**
	 * Each value is also the XML file stem that getXmlFile looks up under xml/.
	 */
	public static class InquisitorActions extends ManAnimationSprite.BaseActions{
		public static final String SPECIAL_STANDBY = "special_standby";
		public static final String INVINCIBLE = "invincible";
		public static final String RESTORE_HEALTH = "restore_health";
	}

	@Override
	public void initDefaultActions() {
		initAction("attack");
		initAction("death");
		initAction(InquisitorActions.SPECIAL_STANDBY);
		initAction("standby");
		initAction("under_attack");
		initAction(InquisitorActions.INVINCIBLE);
		initAction(InquisitorActions.RESTORE_HEALTH);
	}

	@Override
	protected void specialAnimationModify(String action, ParallelAnimation anim) {
		// Five actions get a repeat count of 1. standby and SPECIAL_STANDBY match no branch and
		// keep their existing count.
		if ("attack".equals(action)) {
			anim.setRepeatCount(1);
		} else if ("under_attack".equals(action)) {
			anim.setRepeatCount(1);
		}  else if ("death".equals(action)) {
			anim.setRepeatCount(1);
		} else if (InquisitorActions.INVINCIBLE.equals(action)) {
			anim.setRepeatCount(1);
		} else if (InquisitorActions.RESTORE_HEALTH.equals(action)) {
			anim.setRepeatCount(1);
		}
	}

}
