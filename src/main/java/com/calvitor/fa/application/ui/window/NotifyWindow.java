/*
 * Shows a modal notice with a wrapped text body and either one OK button or a yes/no pair, chosen
 * by the NotifyStyle given at construction. The constructor creates the widgets, adds them as
 * children and registers this window as their click listener, in that order. setText also clears
 * every callback, so set the text before attaching the OK, cancel and back-key runnables. A button
 * click first pops the current window off the window manager and then runs the matching callback,
 * if one is set.
 */
package com.calvitor.fa.application.ui.window;

import com.calvitor.fa.Sounds;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.font.FontManager;
import com.calvitor.fa.font.ttf.DrawPrefference;
import com.calvitor.fa.font.ttf.FontStyle;
import com.calvitor.fa.font.ttf.frame.PlainText;
import com.calvitor.fa.scene.flat.Sprite;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.BaseButton;
import com.calvitor.fa.ui.BitmapButton;
import com.calvitor.fa.ui.JumpOutWindow;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

public class NotifyWindow extends JumpOutWindow implements BaseButton.ClickListener {
	private Sprite bg;
	private PlainText info;
	private BitmapButton sureButton;
	private BitmapButton cancelButton;
	private Runnable okRunnable;
	private Runnable cancelRunnable;
	private Runnable backKeyRunnable;
	private NotifyStyle style;

	/**
	 * sure gives a single OK button; sureAndCancle gives a yes button and a no button.
	 */
	public static enum NotifyStyle {
		sure, sureAndCancle;
	}

	public NotifyWindow(String name, float width, float height) {
		this(NotifyStyle.sure, name, width, height);
	}

	/**
	 * initResource must run first because addChildItems and createButtonListeners use the buttons
	 * it creates; with a null style no button is created, added or wired.
	 */
	public NotifyWindow(NotifyStyle style, String name, float width, float height) {
		super(name, width, height);

		this.style = style;

		initResource();

		addChildItems();

		createButtonListeners();
	}

	private void initResource() {
		bg = new Sprite("ui/both/flee_frame_bg");
		DrawPrefference prefference = new DrawPrefference();
		prefference.setLineWrap(true);
		prefference.setWrapedWidth(330);
		prefference.setLineMargin(30f);
		info = FontManager.getInstance().getTextPool()
				.getPlainText(new FontStyle("comic_0", 28, true, 0xFF2C1D05), prefference);
		info.setText("");

		if (style == NotifyStyle.sure) {
			sureButton = genOkButton();
		} else if (style == NotifyStyle.sureAndCancle) {
			sureButton = genYesButton();
			cancelButton = genNoButton();
		}
	}

	/**
	 * Clears all three callbacks, so a runnable set before this call is lost.
	 */
	public void setText(String text) {
		info.setText(text);
		okRunnable = null;
		cancelRunnable = null;
		backKeyRunnable = null;
	}

	private void addChildItems() {
		addChild(bg);
		addChild(info);
		if (style == NotifyStyle.sure) {
			addChild(sureButton);
		} else if (style == NotifyStyle.sureAndCancle) {
			addChild(sureButton);
			addChild(cancelButton);
		}
	}

	private void createButtonListeners() {
		if (style == NotifyStyle.sure) {
			sureButton.setClickListener(this);
		} else if (style == NotifyStyle.sureAndCancle) {
			sureButton.setClickListener(this);
			cancelButton.setClickListener(this);
		}

	}

	@Override
	protected void layoutSelf() {
		super.layoutSelf();

		bg.setWidthHeight(getWidth(), getHeight());
		LayoutUtil.layoutToParent(bg, AlignType.LEFT_TOP, AlignType.LEFT_TOP);
		LayoutUtil.layout(info, AlignType.CENTER_TOP, bg, AlignType.CENTER_TOP, 0, -40);
		if (style == NotifyStyle.sure) {
			LayoutUtil.layout(sureButton, AlignType.CENTER_BOTTOM, bg, AlignType.CENTER_BOTTOM, 0, 44);
		} else if (style == NotifyStyle.sureAndCancle) {
			// In the two-button style, yes sits 70 in from the frame's left edge and no sits 70 in
			// from its right edge, both with the same vertical offset of 44.
			LayoutUtil.layout(sureButton, AlignType.LEFT_BOTTOM, bg, AlignType.LEFT_BOTTOM, 70, 44);
			LayoutUtil.layout(cancelButton, AlignType.RIGHT_BOTTOM, bg, AlignType.RIGHT_BOTTOM, -70, 44);
		}
	}

	@Override
	public void onButtonClick(AbstractWidget button) {
		// The click sound plays for every click, even from a widget that matches neither button.
		HUB.soundManager.playSound(Sounds.snd_3);
		if (button == sureButton) {
			// The window is popped before the callback runs, so any window the callback opens is
			// pushed after this one is gone.
			HUB.getCurrWindowManager().popWindow();
			if (okRunnable != null) {
				okRunnable.run();
			}
		} else if (button == cancelButton) {
			HUB.getCurrWindowManager().popWindow();
			if (cancelRunnable != null) {
				cancelRunnable.run();
			}
		}
	}

	public void setRunnable(Runnable runnable) {
		this.okRunnable = runnable;
	}

	public void setCancelRunnable(Runnable runnable) {
		this.cancelRunnable = runnable;
	}

	public void setBackKeyRunnable(Runnable runable) {
		this.backKeyRunnable = runable;
	}

	@Override
	protected boolean onKeyBack() {
		// With no back-key runnable, the press is still consumed and the window stays open; with
		// one, the window closes and then the runnable runs.
		if (backKeyRunnable != null) {
			HUB.getCurrWindowManager().popWindow();
			backKeyRunnable.run();
		}
		return true;
	}
}
