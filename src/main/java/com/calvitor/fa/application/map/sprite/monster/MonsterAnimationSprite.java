/*
 * Shared base that maps a numeric monster id to its asset folder. Subclasses pass one of the id
 * constants to the constructor and add only their action lists and repeat-count changes.
 */
package com.calvitor.fa.application.map.sprite.monster;

import com.calvitor.fa.application.map.sprite.FlashAnimationSprite;
import com.calvitor.fa.file.FileHandle;
import com.calvitor.fa.file.FileManager;

public abstract class MonsterAnimationSprite extends FlashAnimationSprite {
	protected int monsterId;

	public static final String MONSTER_RESOURCE_DIR = "battlemap/monster/";
	
	public static final int BOAR_BOSS = 2101;
	public static final int BOAR_BROTHER = 2102;
	public static final int OGRE = 2201;
	public static final int SNOWMAN_BOSS = 2301;
	public static final int SNOWMAN_BROTHER = 2302;
	public static final int PROPERTY = 2501;
	public static final int TANK = 2401;
	


	public MonsterAnimationSprite(int monsterId) {
		this.monsterId = monsterId;
	}

	@Override
	protected FileHandle getXmlFile(String action) {
		return FileManager.getInstance().FileHandle(
				MONSTER_RESOURCE_DIR + monsterId + "/" + "xml/" + action + ".xml");
	}

	@Override
	protected String getResourceDir(String action) {
		return MONSTER_RESOURCE_DIR + monsterId + "/";
	}

}
