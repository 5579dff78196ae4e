/*
 * Scene identifiers, used by SceneManager as cache keys for lazily created scenes.
 */
package com.calvitor.fa.scene;

public enum SceneEnum {
	Battle,
	Cover,
	Hall,
	Mall,
	Strengthen,
	Package,
	PVPChoseScene,
	Room,
	LoadBattle,
	Task,
	Profile,
	Setting,
	LoadUI,

	Rank, 		//排行
	Achievement, //成就

	PveMapScene,
	Charge
}
