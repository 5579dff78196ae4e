/*
 * Monster sprite built with the id BOAR_BOSS (2101), so its files load from
 * battlemap/monster/2101/ through MonsterAnimationSprite. initDefaultActions registers eleven
 * actions: five plain names plus six from BoarBossActions. specialAnimationModify sets the repeat
 * count to 1 for six of them and leaves every other action's count as it was.
 */
package com.calvitor.fa.application.map.sprite.monster;

import com.calvitor.fa.animation.ParallelAnimation;
import com.calvitor.fa.application.map.sprite.ManAnimationSprite;

public class BoarBossAnimationSprite extends MonsterAnimationSprite {

	public BoarBossAnimationSprite() {
		super(BOAR_BOSS);
	}

	/**
	 * getXmlFile builds the file name from the action string, so these values must match file
	 * stems, e.g. "before_sprint" becomes battlemap/monster/2101/xml/before_sprint.xml.
	 */
	public static class BoarBossActions extends ManAnimationSprite.BaseActions{
		public static final String SUMMON = "summon";
		public static final String RUN = "run";
		public static final String SPECIAL_STANDBY = "special_standby";
		public static final String SPRINT = "sprint";
		public static final String BEFORE_SPRINT = "before_sprint";
		public static final String AFTER_SPRINT = "after_sprint";
	}

	@Override
	protected void specialAnimationModify(String action, ParallelAnimation anim) {
		if ("attack".equals(action)) {
			anim.setRepeatCount(1);
		} else if ("under_attack".equals(action)) {
			anim.setRepeatCount(1);
		} else if (BoarBossActions.SUMMON.equals(action)) {
			anim.setRepeatCount(1);
		} else if ("death".equals(action)) {
			anim.setRepeatCount(1);
		} else if (BoarBossActions.BEFORE_SPRINT.equals(action)) {
			anim.setRepeatCount(1);
		} else if (BoarBossActions.AFTER_SPRINT.equals(action)) {
			anim.setRepeatCount(1);
		}
	}

	@Override
	public void initDefaultActions() {
		initAction("attack");
		initAction("death");
		initAction("move");
		initAction(BoarBossActions.SPECIAL_STANDBY);
		initAction(BoarBossActions.SPRINT);
		initAction("standby");
		initAction(BoarBossActions.SUMMON);
		initAction("under_attack");
		initAction(BoarBossActions.RUN);
		initAction(BoarBossActions.BEFORE_SPRINT);
		initAction(BoarBossActions.AFTER_SPRINT);
	}

}
