/*
 * Pops emote animations, each loaded from a named XML file, over a scene node on the play stage's
 * effect layer. showFace creates a fresh face node, adds it to the layer and hands it to
 * initAnimation. initAnimation places the face against the target's bounds, starts its frame
 * animation, and runs a tween sequence that grows it from 0.2 to 0.8 scale, holds for the
 * animation's duration, shrinks it to 0.2 and hides it. FACES lists all twelve names; WIN_FACES
 * and FAIL_FACES each hold five of them. initResource creates one hidden node per face on the
 * layer.
 */
package com.calvitor.fa.application.map.sprite.controller;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.equations.Elastic;

import com.calvitor.fa.application.map.sprite.SpriteManager;
import com.calvitor.fa.application.map.stage.controller.BasePlayStageController;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.math.Rectangle;
import com.calvitor.fa.scene.flat.SceneNode;

public class FaceManager {
	
	public static final String ARROGANT = "arrogant.xml";
	public static final String RISUS = "risus.xml";
	public static final String TITTER = "titter.xml";
	public static final String TONGUE = "tongue.xml";
	public static final String DISDAIN = "disdain.xml";
	public static final String ANGER = "anger.xml";
	public static final String BROKEN_HEART = "brokenheart.xml";
	public static final String CRY = "cry.xml";
	public static final String DEPRESSED = "depressed.xml";
	public static final String SWEAT = "sweat.xml";
	public static final String HANDDOWN = "handdown.xml";
	public static final String HANDUP = "handup.xml";
	
	public static final String[] FACES = new String[]{ARROGANT, RISUS, TITTER, TONGUE, DISDAIN, ANGER, BROKEN_HEART, CRY, DEPRESSED, SWEAT, HANDDOWN, HANDUP};
	public static final String[] WIN_FACES = new String[]{ARROGANT, RISUS, TITTER, TONGUE, DISDAIN};
	public static final String[] FAIL_FACES = new String[]{ANGER, BROKEN_HEART, CRY, DEPRESSED, SWEAT};
	
	private BasePlayStageController stageController;
	
	
	public FaceManager(BasePlayStageController stageController) {
		this.stageController = stageController;
	}
	
	public void showFace(String faceName, final SceneNode node) {
		SceneNode temp = SpriteManager.getInstance().createFace(faceName);
		stageController.getPlayStage().getEffectLayer().addChild(temp);
		initAnimation(temp, node);
	}
	
	public void initResource() {
		int len = FACES.length;
		for (int i = 0; i < len; i++) {
			SceneNode temp = SpriteManager.getInstance().createFace(FACES[i]);
			temp.setVisible(false);
			stageController.getPlayStage().getEffectLayer().addChild(temp);
		}
	}
	
	/**
	 * The index must lie in 0 to 11. Each call builds a new node and does not add it to the stage.
	 */
	protected SceneNode getFace(int index) {
		return SpriteManager.getInstance().createFace(FACES[index]);
	}
	
	protected void initAnimation(final SceneNode face, final SceneNode node) {
		Rectangle bounds = Rectangle.getTemp();
		node.getBoundingBox(bounds);
		
		// The hold between growing and shrinking lasts one play of the face's own frame animation,
		// as given by getDuration.
		float time = face.getAnimation().getDuration();
		face.getAnimation().start();
		face.setVisible(true);
		// Horizontally the face is centered on the bounds, shifted 4 units toward the left edge;
		// vertically it sits at 30% of the bounds' height from the top edge.
		face.setPosition(bounds.getLeft() + bounds.getWidth() * 0.5f -  4, bounds.getTop() + bounds.getHeight() * 0.3f);
		face.setScale(0.2f);
		
		// Killing tweens already bound to this face stops an earlier sequence from fighting the
		// new one over scale.
		HUB.tweenManager.killTarget(face);
		Timeline.createSequence()
			.push(Tween.set(face, SceneNode.SceneNodeAccessor.SCALE).target(0.2f))
			.push(Tween.to(face, SceneNode.SceneNodeAccessor.SCALE, 0.6f)
						.target(0.8f).ease(Elastic.OUT))
			.pushPause(time)
			.push(Tween.to(face, SceneNode.SceneNodeAccessor.SCALE, 0.2f)
						.target(0.2f).setCallback(new TweenCallback() {
							
							@Override
							public void onEvent(int eventType, BaseTween<?> tween) {
								// The callback triggers are set to ANY, so this runs on every
								// event, and only END hides the face.
								if (eventType == TweenCallback.END) {
									face.setVisible(false);
								}
							}
						})
						.setCallbackTriggers(TweenCallback.ANY))
			.start(HUB.tweenManager);

		// Bounds were read into plain floats before this point, so releasing the pooled rectangle
		// does not affect the running tweens.
		Rectangle.releaseTemp(bounds);
	}
}
