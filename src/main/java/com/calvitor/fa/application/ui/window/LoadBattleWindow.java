/*
 * Plays the pre-battle loading screen. Player figures slide in from both screen edges, then a
 * large "V" and "S" shrink into place one after the other, then a waiting message pulses. The
 * caller must run initPlayerSprites before startLoadAnimation, because the animation only moves
 * sprites already in playerSpriteList. The first slide-in to finish calls showVS, whose callbacks
 * chain to the effect sprite and then to startReadyState. update counts time down in milliseconds
 * and writes whole seconds into countDownText while isCountDownBegin is set.
 */
package com.calvitor.fa.application.ui.window;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.equations.Back;
import aurelienribon.tweenengine.equations.Linear;
import aurelienribon.tweenengine.equations.Quart;

import com.calvitor.fa.R;
import com.calvitor.fa.Sounds;
import com.calvitor.fa.animation.BaseAnimation;
import com.calvitor.fa.application.map.sprite.SpriteManager;
import com.calvitor.fa.application.ui.widget.PlayerFigureSprite;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.font.FontManager;
import com.calvitor.fa.font.ttf.DrawPrefference;
import com.calvitor.fa.font.ttf.FontStyle;
import com.calvitor.fa.font.ttf.frame.PlainText;
import com.calvitor.fa.model.Player;
import com.calvitor.fa.scene.flat.SceneNode;
import com.calvitor.fa.ui.ImageView;
import com.calvitor.fa.ui.NinePatch;
import com.calvitor.fa.ui.TextView;
import com.calvitor.fa.ui.Window;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

import java.util.ArrayList;
import java.util.List;

public class LoadBattleWindow extends Window {

	/**
	 * Countdown in milliseconds, the same unit as dt in update; reset restores it to 15000.
	 */
	private float time = 15000;
	private boolean isCountDownBegin;
	/**
	 * Last value written to countDownText, so the text is rebuilt only when time changes.
	 */
	private float timeBuffer;

	private NinePatch bg;
	private ImageView fg;
	private SceneNode vsEffect;
	private ImageView vImage;
	private ImageView sImage;
	private TextView countDownText;
	private PlainText waitForOther;

	/**
	 * Sprites built by initPlayerSprites and tracked so the next call can remove them from the
	 * window and so the slide-in animation can reach them.
	 */
	private List<PlayerFigureSprite> playerSpriteList = new ArrayList<PlayerFigureSprite>();

	public static final int WAIT_FOR_OTHER = 1;
	public static final int WAIT_FOR_OTHERS = 2;

	public LoadBattleWindow(String name) {
		super(name);

		bg = NinePatch.create9P(HUB.textureManager
				.getTextureByName("ui/common/common_bg"), 0);

		fg = new ImageView("ui/vsloadding/vs_bg");

		vsEffect = SpriteManager.getInstance().createLoaddingBulletEffect();
		vsEffect.setVisible(false);
		// Plays once; the listener below hides the effect when that single run stops.
		vsEffect.getAnimation().setRepeatCount(1);
		vsEffect.getAnimation().setAnimationListener(
				new BaseAnimation.BaseAnimationListener() {
					@Override
					public void onStop() {
						stopVsEffect();
					}
				});

		vImage = new ImageView(
				"ui/vsloadding/campaign_battle_animation_effect_v");
		vImage.setAnchorPoint(0.5f, 0.5f);
		vImage.setAlpha(0);
		vImage.setVisible(false);

		sImage = new ImageView(
				"ui/vsloadding/campaign_battle_animation_effect_s");
		sImage.setAnchorPoint(0.5f, 0.5f);
		sImage.setAlpha(0);
		sImage.setVisible(false);

		// reLocate keeps the countdown just under the right-bottom corner of vImage, moved by -30
		// on the vertical axis.
		countDownText = new TextView(FontManager.getInstance().getFont(
				"fonts/texturefont/countdown_1")) {
			@Override
			protected void reLocate() {
				LayoutUtil.layout(countDownText, AlignType.RIGHT_TOP, vImage,
						AlignType.RIGHT_BOTTOM, 0, -30);
			}

		};
		countDownText.setVisible(false);
		countDownText.setAnchorPoint(0.5f, 0.5f);

		DrawPrefference preffer = new DrawPrefference();
		preffer.setAline(0.5f);
		waitForOther = FontManager.getInstance()
				.getTextPool()
				.getPlainText(
						new FontStyle("arial_0", 24, true,
								-6277), preffer);
		// Empty until setWaitOtherText supplies the localized message; alpha 0 and hidden until
		// startReadyState fades it in.
		waitForOther.setText("");
		waitForOther.setAlpha(0);
		waitForOther.setVisible(false);

		addChildItems();

	}

	public void setWaitOtherText(int type) {
		if (type == WAIT_FOR_OTHER) {
			waitForOther.setText(HUB.activity.getResources().getString(
					R.string.wait_for_other_player));
		} else {
			waitForOther.setText(HUB.activity.getResources().getString(
					R.string.wait_for_other_player));
		}
	}

	public void stopVsEffect() {
		vsEffect.setVisible(false);
		vsEffect.getAnimation().stop();
	}

	public void showVsEffect() {
		vsEffect.setVisible(true);
		vsEffect.getAnimation().start();
	}

	/**
	 * Removes the previous sprites, then builds one per player. Group 1 players get direction -1
	 * and the other players get direction 1. Each side numbers its slots separately from 0, so
	 * with groups [1, 2, 1] the slots are left 0, right 0, left 1.
	 */
	public void initPlayerSprites(List<Player> playerList) {
		PlayerFigureSprite playerSprite;
		Player player;
		int leftSolt = 0;
		int rightSolt = 0;

		for (int i = 0; i < playerSpriteList.size(); i++) {
			removeChild(playerSpriteList.get(i));
		}
		playerSpriteList.clear();

		for (int i = 0; i < playerList.size(); i++) {
			player = playerList.get(i);
			playerSprite = new PlayerFigureSprite(player.getPlayerInfo());
			playerSprite.setPlayerName(player.getName().trim());
			playerSprite.setPlayerLevel(player.getLevel());
			if (player.getGroup() == 1) {
				playerSprite.setDirection(-1);
				playerSprite.setSlot(leftSolt);
				leftSolt++;
			} else {
				playerSprite.setDirection(1);
				playerSprite.setSlot(rightSolt);
				rightSolt++;
			}
			playerSprite.layoutChild();
			// Starts transparent; the set step in buildFlashSpriteSequence makes it opaque when
			// its slide begins.
			playerSprite.setAlpha(0);
			addChild(playerSprite);
			playerSpriteList.add(playerSprite);
		}

		// Puts waitForOther back at the end of the child list, after the sprites just added.
		relocateChild(waitForOther, getChildCount());
	}

	/**
	 * Exactly two sprites use the wider two-player positions; any other count uses the three-slot
	 * layout.
	 */
	private void startPlayerSpritesAnimation() {
		if (playerSpriteList.size() == 2) {
			layoutTwoPlayer();
		} else {
			layoutPlayer();
		}
	}

	/**
	 * Only slot 0 on each side is animated here; a sprite in any other slot stays at alpha 0.
	 * Direction 1 slides from x -100 to 162, and direction -1 slides from screenWidth + 100 to
	 * screenWidth - 162; with a width of 1280 that is 1380 to 1118.
	 */
	private void layoutTwoPlayer() {
		PlayerFigureSprite playerSprite;
		for (int i = 0; i < playerSpriteList.size(); i++) {
			playerSprite = playerSpriteList.get(i);
			HUB.tweenManager.killTarget(playerSprite);// 这才是动画停止后第一次
														// 再加载这个窗口的时候，首先要停止上次特效运行
			if (playerSprite.getDirection() == 1) {
				// 左侧
				if (playerSprite.getSlot() == 0) {
					float scale = 0.9f;
					// Scale is multiplied into the sprite's current scale instead of being set, so
					// every run of the animation compounds on the same sprite objects.
					playerSprite.setScale(playerSprite.getScale().x * scale,
							playerSprite.getScale().y * scale);
					playerSprite.setPositionY(97);
					buildFlashSpriteSequence(playerSprite, 1f, -100, 162)
							.start(HUB.tweenManager);
				}
			} else {
				float screenWidth = HUB.sceneViewManager.getWidth();
				// 右侧
				if (playerSprite.getSlot() == 0) {
					float scale = 0.9f;
					playerSprite.setScale(playerSprite.getScale().x * scale,
							playerSprite.getScale().y * scale);
					playerSprite.setPositionY(97);
					buildFlashSpriteSequence(playerSprite, 1f,
							screenWidth + 100, screenWidth - 162).start(
							HUB.tweenManager);
				}
			}
		}
	}

	/**
	 * Up to three slots per side, each with its own scale, height and final x: slot 0 at 0.9, y 97
	 * and 266 in from the edge; slot 1 at 0.85, y 184 and 152 in; slot 2 at 0.75, y 75 and 104 in.
	 * Slots 3 and above get no tween and stay invisible.
	 */
	private void layoutPlayer() {
		PlayerFigureSprite playerSprite;
		for (int i = 0; i < playerSpriteList.size(); i++) {
			playerSprite = playerSpriteList.get(i);
			HUB.tweenManager.killTarget(playerSprite);// 这才是动画停止后第一次
														// 再加载这个窗口的时候，首先要停止上次特效运行
			if (playerSprite.getDirection() == 1) {
				// 左侧
				if (playerSprite.getSlot() == 0) {
					float scale = 0.9f;
					playerSprite.setScale(playerSprite.getScale().x * scale,
							playerSprite.getScale().y * scale);
					playerSprite.setPositionY(97);
					buildFlashSpriteSequence(playerSprite, 1f, -100, 266)
							.start(HUB.tweenManager);
				} else if (playerSprite.getSlot() == 1) {
					float scale = 0.85f;
					playerSprite.setScale(playerSprite.getScale().x * scale,
							playerSprite.getScale().y * scale);
					playerSprite.setPositionY(184);
					buildFlashSpriteSequence(playerSprite, 1f, -100, 152)
							.start(HUB.tweenManager);
				} else if (playerSprite.getSlot() == 2) {
					float scale = 0.75f;
					playerSprite.setScale(playerSprite.getScale().x * scale,
							playerSprite.getScale().y * scale);
					playerSprite.setPositionY(75);
					buildFlashSpriteSequence(playerSprite, 1f, -100, 104)
							.start(HUB.tweenManager);
				}
			} else {
				float screenWidth = HUB.sceneViewManager.getWidth();
				// 右侧
				if (playerSprite.getSlot() == 0) {
					float scale = 0.9f;
					playerSprite.setScale(playerSprite.getScale().x * scale,
							playerSprite.getScale().y * scale);
					playerSprite.setPositionY(97);
					buildFlashSpriteSequence(playerSprite, 1f,
							screenWidth + 100, screenWidth - 266).start(
							HUB.tweenManager);
				} else if (playerSprite.getSlot() == 1) {
					float scale = 0.85f;
					playerSprite.setScale(playerSprite.getScale().x * scale,
							playerSprite.getScale().y * scale);
					playerSprite.setPositionY(184);
					buildFlashSpriteSequence(playerSprite, 1f,
							screenWidth + 100, screenWidth - 152).start(
							HUB.tweenManager);
				} else if (playerSprite.getSlot() == 2) {
					float scale = 0.75f;
					playerSprite.setScale(playerSprite.getScale().x * scale,
							playerSprite.getScale().y * scale);
					playerSprite.setPositionY(75);
					buildFlashSpriteSequence(playerSprite, 1f,
							screenWidth + 100, screenWidth - 104).start(
							HUB.tweenManager);
				}
			}

		}
	}

	private void addChildItems() {
		addChild(bg);
		addChild(fg);
		addChild(vsEffect);
		addChild(vImage);
		addChild(sImage);
		addChild(countDownText);
		// waitForOther is added with -1 as its position argument, unlike the other children.
		addChild(waitForOther, -1);
	}

	@Override
	public void update(long dt) {
		super.update(dt);
		if (isCountDownBegin) {
			time -= dt;
			if (time < 0) {
				time = 0;
				isCountDownBegin = false;
			}

			if (timeBuffer != time) {
				timeBuffer = time;
				countDownText.setText(((int) (timeBuffer / 1000)) + "");

			}
		}
	}

	/**
	 * Every sprite whose slide-in ends calls this method, but the check on vImage visibility lets
	 * only the first of those calls start the V/S sequence. reset hides vImage again, so the next
	 * load can run it once more.
	 */
	private void showVS() {
		if (!vImage.isVisible()) {
			vImage.setVisible(true);
			HUB.tweenManager.killTarget(vImage);// 这才是动画停止后第一次
												// 再加载这个窗口的时候，首先要停止上次特效运行
			HUB.tweenManager.killTarget(sImage);
			Timeline.createSequence()
					.push(buildVsSequence(vImage, 0.6f).setCallback(
							new TweenCallback() {
								@Override
								public void onEvent(int type,
										BaseTween<?> source) {
									if (type == TweenCallback.END) {
										sImage.setVisible(true);
										LayoutUtil.layout(vsEffect,
												AlignType.CENTER, vImage,
												AlignType.CENTER);
										showVsEffect();
									}
								}
							}).setCallbackTriggers(TweenCallback.ANY))
					.push(buildVsSequence(sImage, 0.5f).setCallback(
							new TweenCallback() {
								@Override
								public void onEvent(int type,
										BaseTween<?> source) {
									if (type == TweenCallback.END) {
										// The effect restarts centered on S, and only after that
										// is the waiting message started, so the message appears
										// last.
										showVsEffect();
										LayoutUtil.layout(vsEffect,
												AlignType.CENTER, sImage,
												AlignType.CENTER);

										startReadyState();
									}
								}
							}).setCallbackTriggers(TweenCallback.ANY))
					.start(HUB.tweenManager);
			HUB.soundManager.playSound(Sounds.snd_9);
		}
	}

	/**
	 * Places the message under vImage's left-bottom corner at offset (20, -60). Any earlier pulse
	 * is killed first, because the pulse repeats forever and would otherwise stack.
	 */
	private void startReadyState() {
		LayoutUtil.layout(waitForOther, AlignType.LEFT_TOP, vImage,
				AlignType.LEFT_BOTTOM, 20, -60);
		waitForOther.setAlpha(0);
		waitForOther.setVisible(true);
		HUB.tweenManager.killTarget(waitForOther);
		buildWaitOtherSequence(waitForOther, 0.8f).start(HUB.tweenManager);

	}

	/**
	 * The delay is the length of each half of the pulse, so 0.8 gives a full cycle of 1.6 seconds.
	 */
	private Timeline buildWaitOtherSequence(SceneNode target, float delay) {
		// Pulses alpha 0.3 to 1 and back, forever (repeat INFINITY), until killTarget stops it.
		return Timeline.createSequence()
				.push(Tween.set(target, SceneNode.SceneNodeAccessor.OPACITY)
						.target(0.3f))
				.push(Tween.to(target, SceneNode.SceneNodeAccessor.OPACITY, delay)
						.target(1f).ease(Linear.INOUT))
				.push(Tween.to(target, SceneNode.SceneNodeAccessor.OPACITY, delay)
						.target(0.3f).ease(Linear.INOUT)).repeat(Tween.INFINITY, 0);
	}

	/**
	 * Snaps the target to opacity 0 and scale 10, then fades and shrinks it to opacity 1 and scale
	 * 1 together over delay seconds with a Quart ease.
	 */
	private Timeline buildVsSequence(SceneNode target, float delay) {
		return Timeline
				.createSequence()
				.push(Tween.set(target, SceneNode.SceneNodeAccessor.OPACITY)
						.target(0.0f))
				.push(Tween.set(target, SceneNode.SceneNodeAccessor.SCALE_XY)
						.target(10, 10))
				.beginParallel()
				.push(Tween.to(target, SceneNode.SceneNodeAccessor.OPACITY, delay)
						.target(1).ease(Quart.INOUT))
				.push(Tween.to(target, SceneNode.SceneNodeAccessor.SCALE_XY, delay)
						.target(1, 1).ease(Quart.INOUT)).end();
	}

	/**
	 * Jumps the target to setPostionX at full opacity, waits 0.5 seconds, then moves it to
	 * toPostionX over delay seconds with a Back ease that overshoots. Only the END event runs
	 * showVS, even though every trigger is enabled.
	 */
	private Timeline buildFlashSpriteSequence(SceneNode target, float delay,
			float setPostionX, float toPostionX) {
		return Timeline.createSequence()
				.beginParallel()
				.push(Tween.set(target, SceneNode.SceneNodeAccessor.POSITION_X)
						.target(setPostionX))
				.push(Tween.set(target, SceneNode.SceneNodeAccessor.OPACITY)
						.target(1f)).end()
				.pushPause(0.5f)
				.beginParallel()
				.push(Tween.to(target,
						SceneNode.SceneNodeAccessor.POSITION_X, delay)
						.target(toPostionX).ease(Back.INOUT)).end()
				.setCallback(new TweenCallback() {

					@Override
					public void onEvent(int type, BaseTween<?> source) {
						if (type == TweenCallback.END) {
							showVS();
						}
					}
				}).setCallbackTriggers(TweenCallback.ANY);
	}

	@Override
	protected void layoutSelf() {
		super.layoutSelf();

		// Sizes from the parent, not from this window, so the background covers the whole parent
		// area.
		float w = getParent().getWidth();
		float h = getParent().getHeight();

		bg.setWidthHeight(w, h);
		LayoutUtil.layoutToParent(bg, AlignType.LEFT_TOP, AlignType.LEFT_TOP);

		LayoutUtil.layout(fg, AlignType.CENTER, bg, AlignType.CENTER);
		LayoutUtil.layout(vsEffect, AlignType.CENTER_TOP, fg,
				AlignType.CENTER_TOP);

		// The V is hung off the effect's left edge and moved by half the effect width plus 20
		// horizontally and by 30 vertically. The S is hung off the right edge and moved back by
		// half the width.
		LayoutUtil
				.layout(vImage, AlignType.RIGHT_CENTER, vsEffect,
						AlignType.LEFT_CENTER, vsEffect.getWidth() / 2 + 20, 30);
		LayoutUtil.layout(sImage, AlignType.LEFT_CENTER, vsEffect,
				AlignType.RIGHT_CENTER, -vsEffect.getWidth() / 2, 0);
	}

	@Override
	protected void resizeSelf() {
		super.resizeSelf();

		// Repeats the full layout so the background and the V/S anchors follow the new parent
		// size.
		layoutSelf();

	}

	@Override
	protected boolean onKeyBack() {
		// Returns true for every back-key press and does nothing else.
		return true;
	}

	public void startLoadAnimation() {
		// reset runs first, so countdown and visibility left over from a previous load do not
		// carry into the new animation.
		reset();
		startPlayerSpritesAnimation();
	}

	private void reset() {
		isCountDownBegin = false;
		// Must match the initial value of the field so that every load counts down from the same
		// time.
		time = 15000;
		vsEffect.setVisible(false);
		vImage.setVisible(false);
		vImage.setAlpha(0.0f);
		sImage.setVisible(false);
		sImage.setAlpha(0.0f);
		countDownText.setVisible(false);
		waitForOther.setAlpha(0.0f);
		waitForOther.setVisible(false);
	}

}
