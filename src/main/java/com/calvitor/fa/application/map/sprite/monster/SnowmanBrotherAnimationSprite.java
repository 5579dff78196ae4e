/*
 * Monster sprite for SNOWMAN_BROTHER (2302) with five plain actions. attack, under_attack and
 * death get a repeat count of 1, and move and standby are left unchanged by
 * specialAnimationModify.
 */
package com.calvitor.fa.application.map.sprite.monster;

import com.calvitor.fa.animation.ParallelAnimation;

public class SnowmanBrotherAnimationSprite extends MonsterAnimationSprite {

	public SnowmanBrotherAnimationSprite() {
		super(SNOWMAN_BROTHER);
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
