/*
 * Pop-up showing the package_cancel string with a background and confirm and cancel buttons. The
 * constructor creates the widgets, attaches them, then registers this window as the click listener
 * for both buttons. layoutSelf sizes the background to the window and places the rest against it.
 * Confirming calls sendBatchRequest on the PackageWindow; cancelling pops the current window.
 */
package com.calvitor.fa.application.ui.window;

import com.calvitor.fa.R;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.font.FontManager;
import com.calvitor.fa.font.ttf.FontStyle;
import com.calvitor.fa.font.ttf.frame.PlainText;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.BaseButton;
import com.calvitor.fa.ui.BitmapButton;
import com.calvitor.fa.ui.ImageView;
import com.calvitor.fa.ui.JumpOutWindow;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

public class PackageCancelWindow extends JumpOutWindow
	implements BaseButton.ClickListener{
	
	private ImageView bg;
	private PlainText info;
	private BitmapButton sureButton;
	private BitmapButton cancelButton;
	
	/**
	 * Order matters: widgets are created before addChildItems attaches them, and listeners are set
	 * last on buttons that already exist.
	 */
	public PackageCancelWindow(String name, float width, float high) {
		super(name, width, high);
		initResource();
		addChildItems();
		createButtonListeners();
	}
	
	private void initResource() {
		bg = new ImageView("ui/both/flee_frame_bg");
		info = FontManager.getInstance().getTextPool().getPlainText(
				new FontStyle("comic_0", 25, true, 0xFF2C1D05));
		info.setText(HUB.activity.getResources().getString(R.string.package_cancel));
		sureButton = genYesButton();
		cancelButton = genNoButton();
	}
	
	private void addChildItems() {
		addChild(bg);
		addChild(info);
		addChild(sureButton);
		addChild(cancelButton);
	}
	
	private void createButtonListeners() {
		sureButton.setClickListener(this);
		cancelButton.setClickListener(this);
	}
	
	@Override
	protected void layoutSelf() {
		super.layoutSelf();
		bg.setWidthHeight(getWidth(), getHeight());
		LayoutUtil.layoutToParent(bg, AlignType.LEFT_TOP, AlignType.LEFT_TOP);
		LayoutUtil.layout(info, AlignType.CENTER_TOP, bg, AlignType.CENTER_TOP, 0, -50);
		// The buttons sit 44 from the bottom corners, with x offsets of 50 and -50, so they mirror
		// each other.
		LayoutUtil.layout(sureButton, AlignType.LEFT_BOTTOM, bg, AlignType.LEFT_BOTTOM, 50, 44);
		LayoutUtil.layout(cancelButton, AlignType.RIGHT_BOTTOM, bg, AlignType.RIGHT_BOTTOM, -50, 44);
	}

	@Override
	public void onButtonClick(AbstractWidget button) {
		// One listener serves both buttons, so they are told apart by identity. The confirm branch
		// looks PackageWindow up by name and casts it, relying on WindowFactory returning that
		// type; it does not pop this window.
		if(button == sureButton) {
			((PackageWindow)WindowFactory.getWindow("PackageWindow")).sendBatchRequest();
		} else if(button == cancelButton) {
			HUB.getCurrWindowManager().popWindow();
		}
	}

}
