/*
 * Builds a full-screen highlight for one human player: it dims the scene, shows the player's
 * attack pose enlarged and then shrinking into place under a column of light, and fades it all
 * out. initMovement builds the backdrop once and stores one hidden attack animation per player id.
 * show() looks up that animation, lays it out on the left or right third by group, and runs a
 * tween timeline whose end hides this node. Every player passed to show() must first go through
 * initMovement, and resetMovement drops the stored animations.
 */
package com.calvitor.fa.application.map.sprite;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;

import com.calvitor.fa.base.HUB;
import com.calvitor.fa.model.Player;
import com.calvitor.fa.scene.flat.SceneNode;
import com.calvitor.fa.scene.flat.Sprite;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class Movement extends SceneNode {

	private SceneNode bg;
	private FlashAnimationSprite currHero;
	private Sprite light;
	private SceneNode lightAnim;

	/**
	 * Keyed by player id and filled only for player type 0; getHeroAnim throws for any id missing
	 * here.
	 */
	private HashMap<Long, FlashAnimationSprite> heroAnims = new HashMap<Long, FlashAnimationSprite>();
	
	/**
	 * Set by show(): 0 puts the hero on the left third facing normally, any other value on the
	 * right third mirrored; both layout() and runAnim() read it.
	 */
	private int group;

	/**
	 * Detaches and forgets every stored hero animation, but keeps the backdrop children and the
	 * light field, so the next initMovement does not rebuild the backdrop.
	 */
	public void resetMovement() {
		Iterator<Map.Entry<Long, FlashAnimationSprite>> iter = heroAnims.entrySet()
				.iterator();
		while (iter.hasNext()) {
			Map.Entry<Integer, FlashAnimationSprite> entry = (Map.Entry) iter.next();
			FlashAnimationSprite node = entry.getValue();
			removeChild(node);
		}
		heroAnims.clear();
		setVisible(false);
	}

	public void initMovement(Player player) {
		if(player.getPlayerType() != 0){
			return;
		}
		// A null light means the backdrop has not been built; clearChildren inside runs before any
		// hero is added, so backdrop nodes always precede hero animations in child order.
		if(light == null){
			initBackground();
		}
		FlashAnimationSprite flashSprite = new ShowManAnimationSprite(player.getPlayerInfo());
		flashSprite.setWidthHeight(player.getWidth(), player.getHeight());
		flashSprite.setAnchorPoint(0.5f, 0.5f);
		// Prepared here so show() can play it; ShowManAnimationSprite sets this action to play
		// once.
		flashSprite.initAction("attack");
		heroAnims.put(player.getId(), flashSprite);
		flashSprite.setVisible(false);
		addChild(flashSprite);
	}
	
	private void initBackground(){
		clearChildren();
		lightAnim = SpriteManager.getInstance().createFrameAnimationFromXML(
				"battlemap/effect/movement/light.xml",
				"battlemap/effect/movement/");
		bg = new Sprite("ui/common/black");
		light = new Sprite("battlemap/effect/movement/light_cross");
		light.setAnchorPoint(0.5f, 0.5f);
		addChild(bg);
		addChild(light);
		addChild(lightAnim);
		// The ball effect is added hidden and kept in no field, so nothing in this class shows it.
		SceneNode effect = SpriteManager.getInstance().createFrameAnimationFromXML(
				"battlemap/effect/movement/ball.xml",
				"battlemap/effect/movement/");
		effect.setVisible(false);
		addChild(effect);
	}

	/**
	 * Needs a parent, whose size it copies. For a 900x600 parent, group 0 puts the hero at
	 * (300,300) with scale 1, other groups at (600,300) with scale -1 to mirror it; the light
	 * column starts at the hero's x at y 0.
	 */
	private void layout() {
		setWidthHeight(getParent().getWidth(), getParent().getHeight());
		bg.setWidthHeight(getWidth(),getHeight());
		if(group == 0){
		currHero.setPosition(getWidth() / 3, getHeight() / 2);
		currHero.setScale(1,1);
		}else{
			currHero.setPosition(getWidth() / 3 * 2, getHeight() / 2);
			currHero.setScale(-1,1);
		}
		lightAnim.setPosition(currHero.getX(), currHero.getY());
		light.setPosition(currHero.getX(), 0);
	}

	public void show(Player player) {
		setVisible(true);
		group = player.getGroup();
		// group must be set before layout() and runAnim(), which both read it.
		currHero = getHeroAnim(player);
		currHero.setVisible(true);
		currHero.playAction("attack");
		// The attack action is started and then paused at once, so the pose does not advance while
		// the tweens run.
		currHero.getCurrActionSprite().getAnimation().pause();
		layout();
		runAnim();
	}

	private FlashAnimationSprite getHeroAnim(Player player) {
		FlashAnimationSprite anim = heroAnims.get(player.getId());
		if (anim == null) {
			throw new RuntimeException("can't find anim for player: " + player
					+ " map: " + heroAnims);
		}
		return anim;
	}

	/**
	 * Timeline: first instant sets (backdrop clear, hero at 3x and 0.6 opacity, light 0.3 moved to
	 * half the backdrop height, lightAnim opaque), then 1.4 s of fading in while the hero shrinks
	 * to 1x, a 1 s pause, and 1.6 s of fading out: 4 s in all. baseScaleX keeps the sign of the
	 * mirror through the scale tweens, so a right-side hero stays flipped. bg's height comes from
	 * layout(), which show() runs first.
	 */
	private void runAnim() {
		lightAnim.getAnimation().start();
		float baseScaleX;
		if(group == 0){
			baseScaleX = 1;
		}else{
			baseScaleX = -1;
		}
		Timeline.createSequence()
				.push(Tween.set(bg, SceneNode.SceneNodeAccessor.OPACITY).target(0))
				.push(Tween.set(currHero, SceneNode.SceneNodeAccessor.SCALE_XY).target(3 * baseScaleX, 3))
				.push(Tween.set(currHero, SceneNode.SceneNodeAccessor.OPACITY).target(0.6f))
				.push(Tween.set(light, SceneNode.SceneNodeAccessor.OPACITY).target(0.3f))
				.push(Tween.set(light, SceneNode.SceneNodeAccessor.POSITION_Y).target(bg.getHeight()/2))
				.push(Tween.set(lightAnim, SceneNode.SceneNodeAccessor.OPACITY).target(1f))
				.beginParallel()
				.push(Tween.to(bg, SceneNode.SceneNodeAccessor.OPACITY, 1.4f).target(0.9f))
				.push(Tween.to(currHero, SceneNode.SceneNodeAccessor.SCALE_XY, 1.4f).target(1 * baseScaleX, 1))
				.push(Tween.to(currHero, SceneNode.SceneNodeAccessor.OPACITY, 1.4f).target(0.98f))
				.push(Tween.to(light, SceneNode.SceneNodeAccessor.OPACITY, 1.4f).target(0.98f))
				.end()
				.pushPause(1)
				.beginParallel()
				.push(Tween.to(lightAnim, SceneNode.SceneNodeAccessor.OPACITY, 1.6f).target(0f))
				.push(Tween.to(bg, SceneNode.SceneNodeAccessor.OPACITY, 1.6f).target(0f))
				.push(Tween.to(currHero, SceneNode.SceneNodeAccessor.OPACITY, 1.6f).target(0f))
				.push(Tween.to(light, SceneNode.SceneNodeAccessor.OPACITY, 1.6f).target(0.3f))
				.end()
				.setCallbackTriggers(TweenCallback.ANY).setCallback(new TweenCallback() {
					@Override
					public void onEvent(int type, BaseTween<?> source) {
						// Callbacks fire for every event type, but only the end of the whole
						// sequence acts, hiding this node.
						if (type == TweenCallback.END) {
							setVisible(false);
						}
					}
				}).start(HUB.tweenManager);
	}
}
