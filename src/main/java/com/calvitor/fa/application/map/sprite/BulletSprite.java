/*
 * Scene node for a bullet; setBulletAnim both stores the animation node and adds it as a child.
 */
package com.calvitor.fa.application.map.sprite;

import com.calvitor.fa.scene.flat.SceneNode;

/**
 * 子弹sprite
 */
public class BulletSprite extends SceneNode
{
	private SceneNode bulletAnim;// 子弹动画

	public void setBulletAnim(SceneNode animSprite)
	{
		bulletAnim = animSprite;
		addChild(bulletAnim);
	}

	public SceneNode getBulletAnim()
	{
		return bulletAnim;
	}
}
