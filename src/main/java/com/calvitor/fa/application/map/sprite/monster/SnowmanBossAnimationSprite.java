/*
 * Monster sprite for SNOWMAN_BOSS (2301) with seven actions, four plain names plus three from
 * SnowmanActions. Unlike the brother sprite, it registers no "move" action.
 */
package com.calvitor.fa.application.map.sprite.monster;

import com.calvitor.fa.animation.ParallelAnimation;
import com.calvitor.fa.application.map.sprite.ManAnimationSprite;

public class SnowmanBossAnimationSprite extends MonsterAnimationSprite {

	public SnowmanBossAnimationSprite() {
		super(SNOWMAN_BOSS);
	}
	
	/**
	 * Values are used as XML file stems, e.g. "snowslip" becomes
	 * battlemap/monster/2301/xml/snowslip.xml.
	 */
	public static class SnowmanActions extends ManAnimationSprite.BaseActions{
		public static final String SPECIAL_STANDBY = "special_standby";
		public static final String SNOWSLIP = "snowslip";
		public static final String SUMMON = "summon";
	}

	@Override
	public void initDefaultActions() {
		initAction("attack");
		initAction("death");
		initAction(SnowmanActions.SPECIAL_STANDBY);
		initAction("standby");
		initAction("under_attack");
		initAction(SnowmanActions.SNOWSLIP);
		initAction(SnowmanActions.SUMMON);
	}

	@Override
	protected void specialAnimationModify(String action, ParallelAnimation anim) {
		if ("attack".equals(action)) {
			anim.setRepeatCount(1);
		} else if ("under_attack".equals(action)) {
			anim.setRepeatCount(1);
		}  else if ("death".equals(action)) {
			anim.setRepeatCount(1);
		} else if (SnowmanActions.SNOWSLIP.equals(action)) {
			anim.setRepeatCount(1);
		} else if (SnowmanActions.SUMMON.equals(action)) {
			anim.setRepeatCount(1);
		}
	}

}
