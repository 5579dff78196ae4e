/*
 * Base for characters whose actions are separate animation nodes. initAction asks a parser for a
 * node per action name, and addAction stores it and adds it as a child. playAction then hides and
 * stops every child before showing and starting the chosen one. Subclasses supply the XML file,
 * resource directory, per-action animation tweaks and the default action set. Each action node's
 * animation must be a ParallelAnimation whose sub-animations match the node's children by index.
 */
package com.calvitor.fa.application.map.sprite;

import com.calvitor.fa.animation.BaseAnimation;
import com.calvitor.fa.animation.ParallelAnimation;
import com.calvitor.fa.animation.SceneNodeAnimation;
import com.calvitor.fa.animation.parser.FlashDataParser;
import com.calvitor.fa.file.FileHandle;
import com.calvitor.fa.scene.flat.SceneNode;

import java.util.HashMap;
import java.util.Map;

public abstract class FlashAnimationSprite extends SceneNode
{
	/**
	 * Action name to its node; each name maps to one node.
	 */
	protected Map<String, SceneNode> actionSprites = new HashMap<String, SceneNode>();
	protected String currActionName;
	protected SceneNode currActionSprite;

	public synchronized void initAction(String action, final BaseAnimation.IAnimationListener animListener)
	{
		FlashDataParser flashParser = FlashDataParser.getInstance();
		SceneNode actionNode = flashParser.getNodeAnimNode(getXmlFile(action).getPath(), getResourceDir(action));
		addAction(actionNode, action, animListener);
	}

	protected void addAction(SceneNode node, String action, final BaseAnimation.IAnimationListener animListener)
	{
		ParallelAnimation arrowAnim;
		// If the action name is already registered, the newly parsed node is neither stored nor
		// added; only the listener on the existing animation is replaced.
		if (actionSprites.containsKey(action))
		{
			getActionNode(action);
			arrowAnim = getActionAnimation(action);
		} else
		{
			arrowAnim = ((ParallelAnimation) node.getAnimation());
			specialAnimationModify(action, arrowAnim);// 特殊模式处理

			actionSprites.put(action, node);
			addChild(node);
		}
		// Set even when animListener is null, which replaces any earlier listener.
		arrowAnim.setAnimationListener(animListener);
	}

	public void initAction(String action)
	{
		initAction(action, null);
	}

	protected abstract FileHandle getXmlFile(String action);

	protected abstract String getResourceDir(String action);

	protected abstract void specialAnimationModify(String action, ParallelAnimation arrowAnim);

	public ParallelAnimation getActionAnimation(String action)
	{
		// An action name that was never initialised makes get return null, and this line then
		// throws NullPointerException.
		return (ParallelAnimation) actionSprites.get(action).getAnimation();
	}

	public SceneNode getActionNode(String action)
	{
		return actionSprites.get(action);
	}

	/**
	 * 隐藏动作组件
	 *
	 * @param action
	 *            动作名称
	 * @param index
	 *            组件所有层的索引
	 */
	public void hideActionLayer(String action, int index)
	{
		final SceneNode node = getActionNode(action);
		ParallelAnimation anim = getActionAnimation(action);
		// The sub-animation at the index must target the child at the same index; otherwise this
		// throws RuntimeException.
		if (((SceneNodeAnimation) anim.getAnimation(index)).getTarget() != node.getChild(index))
		{
			throw new RuntimeException("Index is wrong, can't get the equal animation and node.");
		}

		anim.getAnimation(index).disable();
		node.getChild(index).setVisible(false);
	}

	/**
	 * 显示动作组件
	 *
	 * @param action
	 *            动作名称
	 * @param index
	 *            组件所有层的索引
	 */
	public void showActionLayer(String action, int index)
	{
		final SceneNode node = getActionNode(action);
		ParallelAnimation anim = getActionAnimation(action);
		if (((SceneNodeAnimation) anim.getAnimation(index)).getTarget() != node.getChild(index))
		{
			throw new RuntimeException("Index is wrong, can't get the equal animation and node.");
		}

		anim.getAnimation(index).enable();
		node.getChild(index).setVisible(true);
	}

	public String getCurrActionName()
	{
		return currActionName;
	}

	public SceneNode getCurrActionSprite()
	{
		return currActionSprite;
	}

	/**
	 * The action must already have been initialised. Every other action is hidden and stopped
	 * first, so only one action shows at a time.
	 */
	public synchronized SceneNode playAction(String ac)
	{
		currActionName = ac;

		hideAllActions();

		currActionSprite = getActionNode(ac);

		currActionSprite.setVisible(true);
		currActionSprite.getAnimation().start();

		return currActionSprite;
	}

	private void hideAllActions()
	{
		int size = getChildCount();
		// Every child is assumed to have an animation, as each one is stopped here.
		for (int i = 0; i < size; i++)
		{
			SceneNode n = getChild(i);
			n.setVisible(false);
			n.getAnimation().stopWidthOutCallback();
		}
	}

	public abstract void initDefaultActions();
}
