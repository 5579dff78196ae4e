/*
 * Shows a loading cover: a full-screen background, a progress bar, a highlight sprite that follows
 * the bar's fill edge, and a line of tips. When the show animation starts, the bar resets to 0 and
 * a random pause point between 0.5 and 0.8 is chosen. Each update then moves the bar forward by
 * speed times elapsed time until it reaches that point. The bar waits there until the CoverScene
 * reports a successful login, then runs to 1 and stops. speedUpProgress switches to the faster
 * rate, and isProgressDone reports when the bar is full.
 */
package com.calvitor.fa.application.ui.window;

import com.calvitor.fa.application.model.config.ConfigManager;
import com.calvitor.fa.application.scenes.CoverScene;
import com.calvitor.fa.font.FontManager;
import com.calvitor.fa.font.ttf.FontStyle;
import com.calvitor.fa.font.ttf.frame.PlainText;
import com.calvitor.fa.scene.IAnimationView;
import com.calvitor.fa.scene.flat.Sprite;
import com.calvitor.fa.ui.ImageView;
import com.calvitor.fa.ui.ProgressBar;
import com.calvitor.fa.ui.Window;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

public class CoverWindow extends Window
{
	/**
	 * Both speeds are a fraction of the bar per millisecond: at 0.0002 a full bar takes 5000 ms,
	 * and at 0.0005 it takes 2000 ms.
	 */
	private static final float	SLOW_PROGRESS_SPEED	= 0.0002f;
	private static final float	FAST_PROGRESS_SPEED	= 0.0005f;

	/**
	 * Only onShowAnimationStart sets this; reaching 1 in update or calling stopProgess clears it.
	 */
	private boolean	            _increaseProgress	= false;

	private ImageView	        _background			= new ImageView(
	                                                            "ui/cover/cover_bg");
	private ProgressBar	        _loadingBar			= new ProgressBar(
	                                                            "ui/cover/cover_loading_bg",
	                                                            "ui/cover/cover_loading");
	private Sprite	            _loadingHighlight	= new Sprite(
	                                                            "ui/cover/cover_loading_a");
	private PlainText	        _tips;

	/**
	 * This is the pause point for one showing, in the range [0.5, 0.8); update stops moving the
	 * bar here until login succeeds.
	 */
	private float	            _stepProgress;
	private float	            _progressSpeed;

	public CoverWindow(String windowName)
	{
		super(windowName);
		_loadingBar.setVisible(false);
		_loadingHighlight.setVisible(false);
		_tips = FontManager.getInstance()
		        .getTextPool()
		        .getPlainText(new FontStyle("arial_0", 20, false, -1));
		_tips.setVisible(false);
		addChildItems();
	}

	/**
	 * Any call makes the bar visible. The highlight's right edge lands 20 px past the fill edge:
	 * with bar x=100, width=400, percent=0.5 and highlight width=60, X = 100+200-60+20 = 260, so
	 * its right edge is at 320 against a fill edge at 300.
	 */
	public void setLoadingPercent(float percent)
	{
		_loadingBar.setVisible(true);
		if (percent < 1)
		{
			_loadingHighlight.setVisible(true);
		}
		else
		{
			_loadingHighlight.setVisible(false);
		}
		_loadingBar.setPercent(percent);
		_loadingHighlight.setPositionX(_loadingBar.getX()
		        + _loadingBar.getWidth() * percent - _loadingHighlight.getWidth()
		        + 20);
	}

	public void hideProgressBar()
	{
		_loadingBar.setVisible(false);
		_loadingHighlight.setVisible(false);
		_tips.setVisible(false);
	}

	/**
	 * This reads true once update has snapped the bar to 1, or once a caller has passed 1 or more
	 * to setLoadingPercent.
	 */
	public boolean isProgressDone()
	{
		return _loadingBar.getPercent() >= 1;
	}

	private void addChildItems()
	{
		addChild(_background);
		addChild(_loadingBar);
		addChild(_loadingHighlight);
		addChild(_tips);
	}

	@Override
	public void update(long dt)
	{
		super.update(dt);
		if (_increaseProgress)
		{
			// The cast expects this window to live in a CoverScene.
			CoverScene coverScene = (CoverScene) getScene();
			// Progress continues below the pause point, or past it once login has succeeded. For
			// example, at 0.60 with a point of 0.65, speed 0.0002 and dt 50, the bar reaches 0.61.
			if (_loadingBar.getPercent() < _stepProgress
			        || coverScene.isLoginSuccess())
			{
				dt = dt > 100 ? 100 : dt; // 单帧最多按100毫秒推进

				// This step can overshoot: 0.99 + 0.0005 * 100 = 1.04, and the check below then
				// snaps the bar back.
				setLoadingPercent(_loadingBar.getPercent() + _progressSpeed
				        * dt);

			}
			if (_loadingBar.getPercent() >= 1)
			{
				// Setting exactly 1 also hides the highlight, because setLoadingPercent shows it
				// only below 1.
				setLoadingPercent(1f);
				_increaseProgress = false;
			}
		}
	}

	@Override
	protected void resizeSelf()
	{
		super.resizeSelf();
		// Laying out again after a resize makes the background follow the new parent size.
		layout();
	}

	@Override
	protected void layoutSelf()
	{
		super.layoutSelf();

		// The background fills the parent. The bar sits 30 px and the tips 5 px up from its bottom
		// center, and the highlight is centered on the bar's height; its X comes from
		// setLoadingPercent.
		_background.setWidthHeight(getParent().getWidth(), getParent()
		        .getHeight());
		LayoutUtil.layoutToParent(_background, AlignType.CENTER,
		        AlignType.CENTER);

		LayoutUtil.layout(_loadingBar, AlignType.CENTER_BOTTOM, _background,
		        AlignType.CENTER_BOTTOM, 0, 30);
		LayoutUtil.layout(_tips, AlignType.CENTER_BOTTOM, _background,
		        AlignType.CENTER_BOTTOM, 0, 5);
		_loadingHighlight.setPositionY(_loadingBar.getY()
		        + _loadingBar.getHeight() / 2 - _loadingHighlight.getHeight()
		        / 2);
	}

	public void stopProgess()
	{
		_increaseProgress = false;
	}

	public void speedUpProgress()
	{
		_progressSpeed = FAST_PROGRESS_SPEED;
	}

	@Override
	public void onShowAnimationStart(IAnimationView view)
	{
		super.onShowAnimationStart(view);
		_increaseProgress = true;
		setLoadingPercent(0f);
		// Math.random() returns a value in [0, 1), so this falls in [0.5, 0.8).
		_stepProgress = (float) (0.5 + Math.random() * 0.3f);
		_progressSpeed = SLOW_PROGRESS_SPEED;
	}

	public void setTips()
	{
		String tip = ConfigManager.getInstance().getATip();
		_tips.setText(tip);
		_tips.setVisible(true);
		// The text has just changed, so the tips are laid out again to keep them centered above
		// the bottom edge.
		LayoutUtil.layout(_tips, AlignType.CENTER_BOTTOM, _background,
		        AlignType.CENTER_BOTTOM, 0, 5);
	}
}
