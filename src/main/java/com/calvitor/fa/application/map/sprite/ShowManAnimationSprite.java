/*
 * Builds a human character's animations from one fixed directory: each action loads its own XML
 * from RESOURCE, plus the shared resource folder, through ManFlashParser for the stored
 * PlayerInfo, then registers it with addAction. For "attack" that is battlemap/showman/attack.xml
 * with battlemap/showman/resource. specialAnimationModify makes attack play once and under_attack
 * three times, leaving other actions as built. initDefaultActions preloads standby,
 * special_standby and wink.
 */
package com.calvitor.fa.application.map.sprite;

import com.calvitor.fa.animation.BaseAnimation;
import com.calvitor.fa.animation.ParallelAnimation;
import com.calvitor.fa.animation.parser.ManFlashParser;
import com.calvitor.fa.file.FileHandle;
import com.calvitor.fa.file.FileManager;
import com.calvitor.fa.model.PlayerInfo;
import com.calvitor.fa.scene.flat.SceneNode;

public class ShowManAnimationSprite extends FlashAnimationSprite {
	public static final String RESOURCE = "battlemap/showman/";
	private PlayerInfo player;

	public ShowManAnimationSprite(PlayerInfo player) {
		this.player = player;
	}

	@Override
	public void initAction(String action, BaseAnimation.IAnimationListener listener) {
		ManFlashParser parser = ManFlashParser.getManInstance();
		SceneNode node = parser.getManNode(player, getXmlFile(action),
				getResourceDir(action));
		addAction(node, action, listener);
	}

	@Override
	protected FileHandle getXmlFile(String action) {
		return FileManager.getInstance().FileHandle(RESOURCE + action + ".xml");
	}

	@Override
	protected String getResourceDir(String action) {
		return RESOURCE + "resource";
	}

	@Override
	protected void specialAnimationModify(String action,
			ParallelAnimation anim) {
		if ("attack".equals(action)) {
			anim.setRepeatCount(1);
		} else if ("under_attack".equals(action)) {
			anim.setRepeatCount(3);
		}
	}

	@Override
	public void initDefaultActions() {
		initAction("standby");
		initAction("special_standby");
		initAction("wink");
	}
}
