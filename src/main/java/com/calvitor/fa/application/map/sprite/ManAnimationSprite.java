/*
 * Man character that builds each action node through ManFlashParser with its PlayerInfo, reading
 * "battlemap/man/" plus the action name plus ".xml" and one shared resource directory.
 * specialAnimationModify gives attack, excited and special under-attack one play each and
 * under-attack three. initDefaultActions registers the actions, with stop listeners that chain the
 * idle loop: standby sometimes switches to special standby, which usually returns to standby.
 */
package com.calvitor.fa.application.map.sprite;

import com.calvitor.fa.animation.BaseAnimation;
import com.calvitor.fa.animation.ParallelAnimation;
import com.calvitor.fa.animation.parser.ManFlashParser;
import com.calvitor.fa.file.FileHandle;
import com.calvitor.fa.file.FileManager;
import com.calvitor.fa.math.FastMath;
import com.calvitor.fa.model.PlayerInfo;
import com.calvitor.fa.scene.flat.SceneNode;

public class ManAnimationSprite extends FlashAnimationSprite
{
	private PlayerInfo player;

	public static final String RESOURCE = "battlemap/man/";

	public ManAnimationSprite(PlayerInfo player)
	{
		this.player = player;
	}

	@Override
	public void initAction(String action, final BaseAnimation.IAnimationListener animListener)
	{
		// Overrides the base so the parser also receives the player, rather than only a path.
		ManFlashParser flashParser = ManFlashParser.getManInstance();
		SceneNode actionNode = flashParser.getManNode(this.player, getXmlFile(action), getResourceDir(action));
		addAction(actionNode, action, animListener);
	}

	@Override
	protected FileHandle getXmlFile(String action)
	{
		// For example, "attack" reads "battlemap/man/attack.xml".
		return FileManager.getInstance().FileHandle(RESOURCE + action + ".xml");
	}

	@Override
	protected String getResourceDir(String action)
	{
		// Every action uses the same resource directory.
		return RESOURCE + "resource";
	}

	@Override
	protected void specialAnimationModify(String action, ParallelAnimation arrowAnim)
	{
		// Actions not matched here keep the repeat count the parser gave them.
		if (ManActions.ATTACK.equals(action))
		{
			arrowAnim.setRepeatCount(1);
		} else if (ManActions.UNDER_ATTACK.equals(action))
		{
			arrowAnim.setRepeatCount(3);
		} else if (ManActions.EXCITED.equals(action))
		{
			arrowAnim.setRepeatCount(1);
		} else if (ManActions.SPECIAL_UNDER_ATTACK.equals(action))
		{
			arrowAnim.setRepeatCount(1);
		}
	}

	@Override
	public void initDefaultActions()
	{
		initAction(ManAnimationSprite.ManActions.MOVE);

		initAction(ManAnimationSprite.ManActions.SPECIAL_STANDBY, new BaseAnimation.BaseAnimationListener()
		{
			@Override
			public void onStop()
			{
				// Returns to standby only when the random value exceeds 0.2; otherwise no new
				// action is played.
				if (FastMath.nextRandomFloat() > 0.2)
				{
					playAction(ManAnimationSprite.ManActions.STANDBY);
				}
			}
		});

		initAction(ManAnimationSprite.ManActions.STANDBY, new BaseAnimation.BaseAnimationListener()
		{
			@Override
			public void onStop()
			{
				// Switches to the special standby only when the random value exceeds 0.9.
				if (FastMath.nextRandomFloat() > 0.9)
				{
					playAction(ManAnimationSprite.ManActions.SPECIAL_STANDBY);
				}
			}
		});

		initAction(ManAnimationSprite.ManActions.SPECIAL_UNDER_ATTACK, new BaseAnimation.BaseAnimationListener()
		{
			@Override
			public void onStop()
			{
				// Always returns to standby after this reaction.
				playAction(ManAnimationSprite.ManActions.STANDBY);
			}
		});

		initAction(ManAnimationSprite.ManActions.ATTACK);
		initAction(ManAnimationSprite.ManActions.UNDER_ATTACK);
		initAction(ManAnimationSprite.ManActions.SPECIAL_UNDER_ATTACK);
		initAction(ManAnimationSprite.ManActions.DEATH);
		initAction(ManAnimationSprite.ManActions.EXCITED);
	}

	/**
	 * Action names shared by characters; ManActions extends it, so names such as ManActions.MOVE
	 * resolve through inheritance.
	 */
	public static class BaseActions
	{
		public static final String MOVE = "move";
		public static final String STANDBY = "standby";
		public static final String ATTACK = "attack";
		public static final String UNDER_ATTACK = "under_attack";
		public static final String DEATH = "death";
	}

	public static class ManActions extends BaseActions
	{
		public static final String ACTIVATE = "activate";
		public static final String SPECIAL_STANDBY = "special_standby";
		public static final String SPECIAL_UNDER_ATTACK = "special_under_attack";
		public static final String EXCITED = "excited";
		public static final String WINK = "wink";
	}
}
