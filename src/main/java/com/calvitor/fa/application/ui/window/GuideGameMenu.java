/*
 * Runs the tutorial version of the battle menu. A guide layer sits over the menu and holds two
 * half-screen shades, a text bubble and an arrow. Callers step through showGuideStepOne to Five.
 * Each step sets which of the shoot and aircraft buttons accept touches, the bubble text and the
 * arrow position, and records the step in _guideStep. Each battle frame, update bounces the arrow
 * above the target button: the aircraft button in step 3, the shoot button otherwise. While
 * _needBlink is set, update also flips the shoot button between pressed and default. Skill buttons
 * and the anger button stay locked for the whole tutorial.
 */
package com.calvitor.fa.application.ui.window;

import aurelienribon.tweenengine.Tween;

import com.calvitor.fa.R;
import com.calvitor.fa.application.scenes.BattleScene;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.font.FontManager;
import com.calvitor.fa.font.ttf.FontStyle;
import com.calvitor.fa.font.ttf.frame.PlainText;
import com.calvitor.fa.model.Player;
import com.calvitor.fa.scene.flat.SceneNode;
import com.calvitor.fa.scene.flat.Sprite;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.ImageView;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

import java.util.List;

public class GuideGameMenu extends GameMenu
{
	protected ImageView	         _guideLayer;
	protected PlainText	         _guideText;
	/**
	 * The current step, 0 until step one runs and then 1 to 5. update uses the value 3 to switch
	 * the arrow's target to the aircraft button.
	 */
	protected int                      _guideStep;
	/**
	 * Milliseconds added up for the shoot-button blink; it goes back to 0 after each full cycle.
	 */
	protected long	             _timeCount;
	
	/**
	 * The arrow's vertical speed in px per second; update flips its sign at each bound.
	 */
	protected float                 _guideArrowVectory = 96f;
	/**
	 * True while the shoot button is in the pressed half of a blink cycle.
	 */
	protected boolean               _guideBlinkFlag = false;
	protected boolean               _needBlink = false;
	protected Sprite                _guideArrow;
	protected Sprite                _guideTextBg;
	protected Sprite                _whitebg;
	protected Sprite                _blackbg;

	public GuideGameMenu(String windowName)
	{
		super(windowName);
		// The layer starts at this window's size; layoutSelf later resizes it to the parent.
		_guideLayer = new ImageView(_width, _height);
		_guideText = FontManager
		        .getInstance()
		        .getTextPool()
		        .getPlainText(
		                new FontStyle("comic_0", 20, true, -1));
		_guideText.setText("");
		_guideArrow = new Sprite("ui/guide/bg2");
		_guideTextBg = new Sprite("ui/guide/bg");
		// This keeps the text box 10 px smaller than its bubble in each dimension, matching the 10
		// px insets used in the layout calls.
		_guideText.setWidthHeight(_guideTextBg.getWidth() - 10, _guideTextBg.getHeight() - 10);
		// hideGuide reads widgets such as countdownTextView from the superclass, so it must run
		// after super has built them.
		hideGuide();
		_whitebg = new Sprite("ui/common/white");
		_blackbg = new Sprite("ui/common/black");
		_whitebg.setAlpha(0f);
		_blackbg.setAlpha(0.3f);
		
		// The overlay parts go into the layer before the layer itself joins the menu.
		_guideLayer.addChild(_whitebg);
		_guideLayer.addChild(_blackbg);
		_guideLayer.addChild(_guideTextBg);
		_guideLayer.addChild(_guideText);
		_guideLayer.addChild(_guideArrow);
		addChild(_guideLayer);
		
		combSkillButton.isTouchable(false);
		shotgunSkillButton.isTouchable(false);
		bashSkillButton.isTouchable(false);
		_angryProgressButton.isTouchable(false);
		_angryProgressButton.disableButton();

	}
	
	/**
	 * This replaces the base button refresh entirely. The only effect is locking the shoot button
	 * once a shoot request has been triggered.
	 */
	@Override
    public void updateActionButtons()
	{
		if (getBattleController().isShootRequestTriggered())
		{
			_shootButton.isTouchable(false);
		}
    }
	
	/**
	 * Step one hides the HUD items, the avatar icons and the arrow, and leaves both the aircraft
	 * and shoot buttons untouchable.
	 */
	public void showGuideStepOne()
	{
		_guideLayer.setVisible(true);
		_guideText.setText(HUB.activity.getResources().getString(R.string.guide_one));
		_guideArrow.setVisible(false);
		countdownTextView.setVisible(false);
		_exitButton.setVisible(false);
		_passButton.setVisible(false);
		_windGageView.setVisible(false);
		_aircraftButton.isTouchable(false);
		_shootButton.isTouchable(false);
		for (int i = 0; i < playerAvatarIcons.size(); i++)
		{
			playerAvatarIcons.get(i).setVisible(false);
		}
		// Pulses the white half's alpha between 0 and 0.5 forever (INFINITY repeats), until step two
		// kills the tween.
		Tween.to(_whitebg, SceneNode.SceneNodeAccessor.OPACITY, 0.8f)
	    .target(0.5f)
	    .repeatYoyo(Tween.INFINITY, 0f)
	    .start(HUB.tweenManager);
		_guideStep = 1;
	}
	/**
	 * Step two stops the pulse from step one, removes both shades and enables only the shoot
	 * button. It places the bubble 50 px below the top center and the arrow near the bottom-right,
	 * then starts the blink.
	 */
	public void showGuideStepTwo()
	{
		HUB.tweenManager.killTarget(_whitebg);
		_whitebg.setVisible(false);
    	_blackbg.setVisible(false);
    	_aircraftButton.isTouchable(false);
    	_guideArrow.setVisible(true);
    	_aircraftButton.isTouchable(false);
		_shootButton.isTouchable(true);
		_guideText.setText(HUB.activity.getResources().getString(R.string.guide_two));
		LayoutUtil.layoutToParent(_guideTextBg, AlignType.CENTER_TOP, AlignType.CENTER_TOP, 0, -50);
		LayoutUtil.layout(_guideText, AlignType.LEFT_TOP, _guideTextBg, AlignType.LEFT_TOP, 10, -10);
		LayoutUtil.layoutToParent(_guideArrow, AlignType.RIGHT_BOTTOM, AlignType.RIGHT_BOTTOM, -40, 121);
		_needBlink = true;
		_guideStep = 2;
	}
	/**
	 * The text and its bubble stay hidden until showGuideStepThree makes them visible again.
	 */
	public void hideGuideText()
	{
		_guideTextBg.setVisible(false);
		_guideText.setVisible(false);
	}
	/**
	 * Step three points the arrow at the aircraft button and makes only that button touchable.
	 * Switching the shoot button to DEFAULT drops any pressed look left over from a blink.
	 */
	public void showGuideStepThree()
	{
		_guideTextBg.setVisible(true);
		_guideText.setVisible(true);
		_aircraftButton.isTouchable(true);
		_shootButton.switchState(WidgetState.DEFAULT);
		_guideArrow.setVisible(true);
		_aircraftButton.isTouchable(true);
		_shootButton.isTouchable(false);
		_guideText.setText(HUB.activity.getResources().getString(R.string.guide_three));
		LayoutUtil.layout(_guideText, AlignType.LEFT_TOP, _guideTextBg, AlignType.LEFT_TOP, 10, -10);
		LayoutUtil.layoutToParent(_guideArrow, AlignType.RIGHT_BOTTOM, AlignType.RIGHT_BOTTOM, -155, 100);
		_shootButton.isTouchable(false);
		_guideStep = 3;
	}
	
	/**
	 * Step four keeps the step-three text. It switches touch back to the shoot button, moves the
	 * arrow over it and restarts the blink.
	 */
	public void showGuideStepFour()
	{
		_aircraftButton.isTouchable(false);
		_shootButton.isTouchable(true);
		_shootButton.switchState(WidgetState.DEFAULT);
		LayoutUtil.layout(_guideText, AlignType.LEFT_TOP, _guideTextBg, AlignType.LEFT_TOP, 10, -10);
		LayoutUtil.layoutToParent(_guideArrow, AlignType.RIGHT_BOTTOM, AlignType.RIGHT_BOTTOM, -45, 121);
		_shootButton.isTouchable(true);
		_needBlink = true;
		_guideStep = 4;
	}
	/**
	 * Step five reuses the step-two text. The arrow keeps the X position that step four gave it.
	 */
	public void showGuideStepFive()
	{
		_aircraftButton.isTouchable(false);
		_shootButton.isTouchable(true);
		_shootButton.switchState(WidgetState.DEFAULT);
		_guideArrow.setVisible(true);
		_guideText.setText(HUB.activity.getResources().getString(R.string.guide_two));
		LayoutUtil.layout(_guideText, AlignType.LEFT_TOP, _guideTextBg, AlignType.LEFT_TOP, 10, -10);

		_needBlink = true;
		_guideStep = 5;
	}
	
	/**
	 * This only hides the layer; unlike hideGuide, it leaves the HUD widgets as the steps set
	 * them.
	 */
	public void GuideFinish()
	{
		_guideLayer.setVisible(false);
	}

	/**
	 * This restores the HUD items that step one hid, but neither the avatar icons nor button
	 * touchability.
	 */
	public void hideGuide()
	{
		_guideLayer.setVisible(false);
		countdownTextView.setVisible(true);
		_exitButton.setVisible(true);
		_passButton.setVisible(true);
		_windGageView.setVisible(true);
		_shootButton.switchState(WidgetState.DEFAULT);
	}

	/**
	 * Only the guide's button refresh runs here; the base round-start handling is not called.
	 */
	@Override
	public void onRoundStarted()
	{
		updateActionButtons();
	}

	/**
	 * Left empty, so the tutorial creates no player avatar icons.
	 */
	@Override
	public void initPlayIcons(List<Player> playerList)
	{
	}

	@Override
	public void update(long dt)
	{
		// The arrow and blink animate only in a BattleScene while the layer is visible, but
		// super.update always runs.
		if (HUB.sceneManager.getCurrentScene() instanceof BattleScene)
		{
			if (_guideLayer.isVisible())
			{
				// Speed is in px per second: an arrow at y=200 with speed 96 and dt=50 moves to
				// 204.8.
				float arrowY = _guideArrow.getY() + _guideArrowVectory * dt / 1000;
				if (_guideStep == 3)
				{
					// The arrow stays between 10 and 50 px above the button's top. With y=100 and
					// height=80 that range is 190 to 230, and crossing either bound clamps the
					// arrow and reverses its direction.
					if (arrowY > _aircraftButton.getY() + _aircraftButton.getHeight() + 50)
					{
						arrowY = _aircraftButton.getY() + _aircraftButton.getHeight() + 50;
						_guideArrowVectory = -96f;
					}
					else if (arrowY < _aircraftButton.getY() + _aircraftButton.getHeight() + 10)
					{
						arrowY = _aircraftButton.getY() + _aircraftButton.getHeight() + 10;
						_guideArrowVectory = 96f;
					}
				}
				else
				{
					if (arrowY > _shootButton.getY() + _shootButton.getHeight() + 50)
					{
						arrowY = _shootButton.getY() + _shootButton.getHeight() + 50;
						_guideArrowVectory = -96f;
					}
					else if (arrowY < _shootButton.getY() + _shootButton.getHeight() + 10)
					{
						arrowY = _shootButton.getY() + _shootButton.getHeight() + 10;
						_guideArrowVectory = 96f;
					}
				}
				_guideArrow.setPositionY(arrowY);
				
				
				if (_needBlink)
				{
					// The button goes pressed once more than 500 ms have added up and back to
					// default after more than 1000 ms, so at dt=16 it switches at 512 and 1008 ms,
					// giving a period of about 1 s.
					_timeCount += dt;
					if (_timeCount > 500 && !_guideBlinkFlag)
					{
						_shootButton.switchState(WidgetState.PRESSED);
						_guideBlinkFlag = true;
					}
					else if (_timeCount > 1000 && _guideBlinkFlag)
					{
						_shootButton.switchState(WidgetState.DEFAULT);
						_timeCount = 0;
						_guideBlinkFlag = false;
					}
				}
			}
		}
		super.update(dt);
		
	}
	
	public void setNeedBlink(boolean needBlink)
	{
		_needBlink = needBlink;
	}

	public int getGuideStep()
	{
		return _guideStep;
	}

	@Override
	protected void layoutSelf()
	{
		super.layoutSelf();

		// The layer matches the parent, while each shade takes half of this window's width, and
		// the two shades meet at the center.
		float w = getParent().getWidth();
		float h = getParent().getHeight();
		_guideLayer.setWidthHeight(w, h);
		_whitebg.setWidthHeight(getWidth() / 2, getHeight());
		_blackbg.setWidthHeight(getWidth() / 2, getHeight());

		LayoutUtil.layoutToParent(_guideLayer, AlignType.CENTER,
		        AlignType.CENTER);
		LayoutUtil.layoutToParent(_whitebg, AlignType.LEFT_CENTER,
		        AlignType.CENTER);
		LayoutUtil.layoutToParent(_blackbg, AlignType.RIGHT_CENTER,
		        AlignType.CENTER);
		// The bubble hangs from the white shade's top center with an offset of (0, -50), and the
		// text sits inside it at an inset of (10, -10).
		LayoutUtil.layout(_guideTextBg, AlignType.CENTER_TOP, _whitebg, AlignType.CENTER_TOP, 0, -50);
		LayoutUtil.layout(_guideText, AlignType.LEFT_TOP, _guideTextBg, AlignType.LEFT_TOP, 10, -10);
	}

	@Override
	protected void createButtonListener()
	{
		// Touch-down starts charging only on this player's turn. Releasing inside the button or
		// sliding off it both end an active charge, hide the arrow and lock the button through
		// updateActionButtons. Every handler returns true, which consumes the event.
		_shootButton.addOnTouchListener(new BaseTouchListener()
		{
			@Override
			public boolean onTouchDown(WidgetTouchEvent event,
			        AbstractWidget widget)
			{
				if (playStageControl.isMyselfActived())
				{
					playStageControl.handleShootButtonStart();
				}
				return true;
			}

			@Override
			public boolean onTouchUpInside(WidgetTouchEvent event,
			        AbstractWidget widget)
			{
				if (playStageControl.isCharging())
				{
					_guideArrow.setVisible(false);
					playStageControl.handleShootButtonEnd();	
					updateActionButtons();
				}
				return true;
			}

			@Override
			public boolean onTouchMoveOut(WidgetTouchEvent event,
			        AbstractWidget widget)
			{
				if (playStageControl.isCharging())
				{
					_guideArrow.setVisible(false);
					playStageControl.handleShootButtonEnd();	
					updateActionButtons();
				}
				return true;
			}
		});

		// All the other buttons send clicks to this menu's own click handler.
		bashSkillButton.setClickListener(this);
		combSkillButton.setClickListener(this);
		shotgunSkillButton.setClickListener(this);
		potionOne.setClickListener(this);
		potionTwo.setClickListener(this);
		_aircraftButton.setClickListener(this);
		_angryProgressButton.setClickListener(this);
		_exitButton.setClickListener(this);
		_passButton.setClickListener(this);
	}
}
