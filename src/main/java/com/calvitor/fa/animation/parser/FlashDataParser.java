/*
 * Builds scene nodes from cached Flash animation data. getNodeAnimNode makes a root SceneNode with
 * one Sprite child per node track, each driven by a looping NodeAnimation holding that track's key
 * frames, all grouped under a ParallelAnimation on the root. getFrameAnimNode makes one SceneNode
 * driven by a looping FrameAnimation that steps through Sprites. Sprite keys are built by
 * prefixing resourceDir, a shared field that the resDir overloads overwrite and that later calls
 * keep using.
 */
package com.calvitor.fa.animation.parser;

import com.calvitor.fa.animation.FrameAnimation;
import com.calvitor.fa.animation.KeyFrame;
import com.calvitor.fa.animation.NodeAnimation;
import com.calvitor.fa.animation.ParallelAnimation;
import com.calvitor.fa.file.FileHandle;
import com.calvitor.fa.scene.flat.SceneNode;
import com.calvitor.fa.scene.flat.Sprite;

public class FlashDataParser {

	private static FlashDataParser INSTANCE = new FlashDataParser();
	
	public static FlashDataParser getInstance(){
		return INSTANCE;
	}

	protected String resourceDir = null;

	public void setResourceDirectory(String dir) {
		this.resourceDir = dir;
	}

	public SceneNode getNodeAnimNode(String xml, String resDir) {
		this.resourceDir = resDir;
		return getNodeAnimNode(xml);
	}

	public SceneNode getNodeAnimNode(FileHandle xml, String resDir) {
		this.resourceDir = resDir;
		return getNodeAnimNode(xml.getPath());
	}
	
	public SceneNode getNodeAnimNode(String xml) {
		// The cached entry for this path must be ActionData, otherwise the cast throws
		// ClassCastException.
		FlashXMLParser.ActionData actionData = (FlashXMLParser.ActionData) FlashAnimCache.getInstance()
				.getAnimData(xml);
		ParallelAnimation rootAnimation = new ParallelAnimation();
		SceneNode rootNode = new SceneNode();
		rootNode.setAnimation(rootAnimation);
		int size = actionData.nodeAnims.size();
		for (int i = 0; i < size; i++) {

			FlashXMLParser.NodeAnimData animData = actionData.nodeAnims.get(i);

			// A repeat count of -1 makes the track loop forever.
			NodeAnimation anim = new NodeAnimation(animData.duration, -1);

			Sprite sprite = null;
			final String spriteKey = getSpriteKey(animData.imgKey);
			if (spriteKey != null) {
				sprite = new Sprite(spriteKey);
			} else {
				sprite = new Sprite();
				sprite.setVisible(false);
				anim.disable();
			}
			// Each sprite joins the root in track order, so child order matches the order of the
			// parallel animations.
			rootNode.addChild(sprite);
			anim.setTarget(sprite);

			int keyFramesize = animData.keyFrames.size();
			for (int j = 0; j < keyFramesize; j++) {
				FlashXMLParser.NodeAnimKeyFrameData keyFrameData = animData.keyFrames.get(j);
				KeyFrame frame = new KeyFrame(keyFrameData.time,
						keyFrameData.positionX, keyFrameData.positionY,
						keyFrameData.scaleX, keyFrameData.scaleY,
						keyFrameData.centerX, keyFrameData.centerY,
						keyFrameData.rotation, keyFrameData.alpha);
				anim.addKeyFrame(frame);
			}

			rootAnimation.addAnimation(anim);
		}
		return rootNode;
	}

	public SceneNode getFrameAnimNode(String xml, String resDir) {
		this.resourceDir = resDir;
		return getFrameAnimNode(xml);
	}

	public SceneNode getFrameAnimNode(FileHandle xml, String resDir) {
		this.resourceDir = resDir;
		return getFrameAnimNode(xml.getPath());
	}

	public SceneNode getFrameAnimNode(String xml) {
		FlashXMLParser.FrameAnimData animData = (FlashXMLParser.FrameAnimData) FlashAnimCache.getInstance()
				.getAnimData(xml);
		// Also loops forever (-1), with the total duration taken from the data.
		FrameAnimation anim = new FrameAnimation(animData.duration, -1);
		int size = animData.frames.size();
		for (int i = 0; i < size; ++i) {
			FlashXMLParser.FrameData data = animData.frames.get(i);

			final String spriteKey = getSpriteKey(data.key);
			FrameAnimation.Frame frame = new FrameAnimation.Frame(new Sprite(spriteKey),
					data.duration);
			anim.addKeyFrame(frame);
		}
		SceneNode node = new SceneNode();
		node.setScale(animData.scaleX, animData.scaleY);
		
		anim.setTarget(node);
		node.setAnimation(anim);
		// The node takes the first frame's size, so frame data with no frames throws
		// IndexOutOfBoundsException.
		node.setWidthHeight(animData.frames.get(0).width, animData.frames.get(0).height);
		node.setAnchorPoint(0.5f, 0.5f);
		
		return node;
	}

	/**
	 * Uses only the second path segment, without its extension: key "img/hero.png" with
	 * resourceDir "res/" gives "res/hero". A key without "/" throws
	 * ArrayIndexOutOfBoundsException, and a null resourceDir becomes the text "null".
	 */
	protected String getSpriteKey(String key) {
		 String textureName = getTextureName(key.split("/")[1]);
		 return new StringBuilder(String.valueOf(resourceDir)).append(textureName).toString();
	}

	/**
	 * Cuts at the first dot, so "hero.run.png" gives "hero"; a name without a dot is returned
	 * unchanged.
	 */
	public static String getTextureName(String fileName) {
		String textureName = null;
		int pos = fileName.indexOf(".");
		if (pos != -1) {
			textureName = fileName.substring(0, pos);
		} else {
			textureName = fileName;
		}
		return textureName;
	}
}
