/*
 * Monster sprite for BOAR_BROTHER (2102) with five plain actions. attack, under_attack and death
 * get a repeat count of 1, while move and standby pass through specialAnimationModify unchanged.
 */
package com.calvitor.fa.application.map.sprite.monster;

import com.calvitor.fa.animation.ParallelAnimation;

public class BoarBrotherAnimationSprite extends MonsterAnimationSprite{
	
	public BoarBrotherAnimationSprite() {
		super(BOAR_BROTHER);
	}

	@Override
	public void initDefaultActions() {
		initAction("attack");
		initAction("death");
		initAction("move");
		initAction("standby");
		initAction("under_attack");
	}


	@Override
	protected void specialAnimationModify(String action, ParallelAnimation anim) {
		if ("attack".equals(action)) {
			anim.setRepeatCount(1);
		} else if ("under_attack".equals(action)) {
			anim.setRepeatCount(1);
		}  else if ("death".equals(action)) {
			anim.setRepeatCount(1);
		}
	}
}
