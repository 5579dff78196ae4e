/*
 * Shows a level-up overlay: a dimmed backdrop, a banner, a spinning light and the new level
 * number. Each showing starts the spin, resets a 5-second timer and plays a sound. A touch, the
 * back key and the timer's end all go through exitWindow, whose isExit guard lets exitGameOver run
 * only once per showing. exitGameOver pops the window, then either clears the missions manager's
 * level-up flag or resets the battle's level-up flag and leaves the battle.
 */
package com.calvitor.fa.application.ui.window;

import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.equations.Linear;

import com.calvitor.fa.Sounds;
import com.calvitor.fa.application.model.data.ClientDataManager;
import com.calvitor.fa.application.scenes.BattleScene;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.font.FontManager;
import com.calvitor.fa.scene.IAnimationView;
import com.calvitor.fa.scene.flat.SceneNode;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.ImageView;
import com.calvitor.fa.ui.TextView;
import com.calvitor.fa.ui.Window;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

/**
 * 升级提示窗体，触摸、返回键或倒计时结束时关闭
 */
public class LevelUpWindow extends Window
{
	/**
	 * This guard stops a touch, the back key and the timer from each popping the window.
	 */
	private boolean	               isExit;
	private float                 exitTime	= 5000; // 5秒倒记时后，自动退出

	private ImageView	          levelUpBg	     = new ImageView(
	                                                        "ui/common/black");
	private ImageView	          levelUpView;
	private ImageView             levelUpLight;
	private TextView              levelTextView;
	public LevelUpWindow(String windowName)
	{
		super(windowName);
		// The backdrop starts at this window's size, and layoutSelf resizes it.
		levelUpBg.setWidthHeight(_width, _height);
		levelUpBg.setAlpha(0.2f);
		levelUpView = new ImageView("ui/both/level_up_bg");
		levelUpLight = new ImageView("ui/both/level_up_light");
		// A centered anchor makes the light spin in place around its middle.
		levelUpLight.setAnchorPoint(0.5f, 0.5f);
		levelTextView = new TextView(FontManager.getInstance().getFont("fonts/texturefont/level_up"));
		levelTextView.setText("");
		addChildItems();
		addOnTouchListener(new BaseTouchListener()
		{
			@Override
			public boolean onTouchDown(WidgetTouchEvent event,
			        AbstractWidget widget)
			{
				exitWindow();
				return true;
			}
		});
	}
	
	@Override
	protected void onEnter()
	{
		HUB.soundManager.playSound(Sounds.snd_24);
		super.onEnter();
	}
	
	private void addChildItems()
	{
		addChild(levelUpBg);
		addChild(levelUpLight);
		addChild(levelUpView);
		addChild(levelTextView);
	}
	
	public void setLevelUpText(int level)
	{
		// For example, level 12 shows as "12".
		levelTextView.setText("" + level);
	}

	@Override
	public void update(long dt)
	{
		super.update(dt);

		if (!isExit)
		{
			// At dt=16 per frame, the 5000 ms run out after about 313 frames.
			exitTime -= dt;
			if (exitTime <= 0)
			{
				exitWindow();
			}
		}
	}

	private void exitWindow()
	{
		if (!isExit)
		{
			exitGameOver();
			isExit = true;
		}
	}

	@Override
	protected void layoutSelf()
	{
		super.layoutSelf();

		levelUpBg.setWidthHeight(getWidth(), getHeight());
		LayoutUtil.layoutToParent(levelUpBg, AlignType.LEFT_TOP, AlignType.LEFT_TOP);
		LayoutUtil.layout(levelUpView, AlignType.CENTER, levelUpBg, AlignType.CENTER, 0f, 20);
		// The light's center sits 100 px right of and 85 px above the banner's top-left corner,
		// given the (100, -85) offset.
		LayoutUtil.layout(levelUpLight, AlignType.CENTER, levelUpView, AlignType.LEFT_TOP, 100, -85);
		LayoutUtil.layout(levelTextView, AlignType.CENTER, levelUpView, AlignType.CENTER, -15, -60);
	}
	
	private void rotateLevelUpText()
	{
		// Killing the old tween first keeps repeated showings from stacking rotations on the
		// light.
		HUB.tweenManager.killTarget(levelUpLight);
		// One full turn takes 4 seconds, repeated forever with no pause between turns.
		buildLevelUpLightSequence(levelUpLight, 4f).repeat(Tween.INFINITY, 0f).start(HUB.tweenManager);
	}

	/**
	 * The delay argument is used as the tween's duration.
	 */
	private Timeline buildLevelUpLightSequence(SceneNode target, float delay)
	{
		// Rotation is in degrees: each cycle sets it to 0, then moves it
		// linearly to 360.
		return Timeline
				.createSequence()
				.push(Tween
						.set(target, SceneNode.SceneNodeAccessor.ROTATION)
						.target(0))
				.beginParallel()
				.push(Tween
						.to(target, SceneNode.SceneNodeAccessor.ROTATION, delay)
						.target(360)
						.ease(Linear.INOUT))
				.end();
	}

	@Override
	public void onShowAnimationStart(IAnimationView view)
	{
		super.onShowAnimationStart(view);
		rotateLevelUpText();
		// Resetting here gives a reopened window a fresh 5-second timer and lets it exit again.
		exitTime = 5000;
		isExit = false;
		HUB.soundManager.playSound(Sounds.snd_24);
	}

	@Override
	protected boolean onKeyBack()
	{
		exitWindow();
		return true;
	}

	/**
	 * The window is popped before the flag check. If the missions flag is set, it is cleared and
	 * the scene is left as it is; otherwise the scene is cast to BattleScene, its level-up flag is
	 * reset and the battle exits.
	 */
	private void exitGameOver()
	{
		getWindowManager().popWindow();
		if (ClientDataManager.getInstance().getMissionsManager().isMissionTriggerLevelUp)
		{
			ClientDataManager.getInstance().getMissionsManager().isMissionTriggerLevelUp = false;
		}
		else
		{
			((BattleScene) getScene()).getBattleController()
			.resetLevelUpFlag();
			((BattleScene) getScene()).exitBattle();
		}
	}
}
