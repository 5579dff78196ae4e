/*
 * Monster sprite for OGRE (2201) that registers nine actions, five plain names and four from
 * OgreActions.
 */
package com.calvitor.fa.application.map.sprite.monster;

import com.calvitor.fa.animation.ParallelAnimation;
import com.calvitor.fa.application.map.sprite.ManAnimationSprite;

public class OgreAnimationSprite extends MonsterAnimationSprite {
	
	public OgreAnimationSprite() {
		super(OGRE);
	}

	/**
	 * Each value is also the file stem getXmlFile looks up, e.g. "jump" becomes
	 * battlemap/monster/2201/xml/jump.xml.
	 */
	public static class OgreActions extends ManAnimationSprite.BaseActions {
		public static final String SPECIAL_STANDBY = "special_standby";
		public static final String RESTORE_HEALTH = "restore_health";
		public static final String WINK = "wink";
		public static final String JUMP = "jump";
	}

	@Override
	public void initDefaultActions() {
		initAction("attack");
		initAction("death");
		initAction("move");
		initAction(OgreActions.SPECIAL_STANDBY);
		initAction("standby");
		initAction("under_attack");
		initAction(OgreActions.WINK);
		initAction(OgreActions.RESTORE_HEALTH);
		initAction(OgreActions.JUMP);
	}

	@Override
	protected void specialAnimationModify(String action, ParallelAnimation anim) {
		if ("attack".equals(action)) {
			anim.setRepeatCount(1);
		} else if ("under_attack".equals(action)) {
			anim.setRepeatCount(1);
		}  else if ("death".equals(action)) {
			anim.setRepeatCount(1);
		} else if (OgreActions.RESTORE_HEALTH.equals(action)) {
			anim.setRepeatCount(1);
		} else if (OgreActions.JUMP.equals(action)) {
			anim.setRepeatCount(1);
		}
	}

	
	
}
