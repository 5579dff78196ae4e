/*
 * Yes/no dialog that asks whether to quit the app. Yes pops the dialog and then calls killMyself
 * on the current BaseScene, while No and the back key only pop it. Every close goes through
 * popSelf, which throws unless the focused window is the instance WindowFactory returns for
 * "QuitAppWindow".
 */
package com.calvitor.fa.application.ui.window;

import com.calvitor.fa.R;
import com.calvitor.fa.Sounds;
import com.calvitor.fa.application.scenes.BaseScene;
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

public class QuitAppWindow extends JumpOutWindow {
	private ImageView _backGround;
    private PlainText _info;
    private BitmapButton _yesButton;
    private BitmapButton _noButton;

	public QuitAppWindow(String name, float width, float height) {
		super(name, width, height);
		
		this.setAnchorPoint(0.5f, 0.5f);
		
		_backGround = new ImageView("ui/both/flee_frame_bg");
		_info = FontManager.getInstance().getTextPool().getPlainText(new FontStyle("comic_0", 28, true, 0xff2c1d05));
		_info.setText(HUB.activity.getResources().getString(R.string.quit_app));
		_yesButton = genYesButton();
		_noButton = genNoButton();

		addChildItems();
		createButtonListeners();
	}

	private void addChildItems() {
		addChild(_backGround);
		addChild(_info);
		addChild(_yesButton);
		addChild(_noButton);
	}

	@Override
	protected boolean onKeyBack() {
		cancel();
		return true;
	}

	private void createButtonListeners() {
		_yesButton.setClickListener(new BaseButton.ClickListener() {

			@Override
			public void onButtonClick(AbstractWidget button) {
				// The sound plays after the dialog has closed.
				ok();
				HUB.soundManager.playSound(Sounds.snd_3);
			}

		});

		_noButton.setClickListener(new BaseButton.ClickListener() {

			@Override
			public void onButtonClick(AbstractWidget button) {
				cancel();
				HUB.soundManager.playSound(Sounds.snd_3);
			}

		});
	}

	private void ok() {
		// The dialog is popped before getScene is used to end the scene.
		popSelf();
		((BaseScene)getScene()).killMyself();
	}

	private void cancel() {
		popSelf();
	}

	private void popSelf() {
		// The comparison is by reference, so it passes only when the focused window is the
		// factory's own object for that name.
		if (HUB.getCurrWindowManager().getFocusedWindow() != WindowFactory.getWindow("QuitAppWindow")) {
			throw new RuntimeException(
					"Wrong window state! need: QuitAppWindow, real: " + HUB.getCurrWindowManager().getFocusedWindow().getName());
		}

		HUB.getCurrWindowManager().popWindow();
	}

	@Override
	protected void layoutSelf() {
		super.layoutSelf();
		
		// The background fills the size given to the constructor, and the buttons sit 70 units in
		// from each side and 35 units above the bottom.
		_backGround.setWidthHeight(getWidth(), getHeight());
		LayoutUtil.layoutToParent(_backGround, AlignType.LEFT_TOP, AlignType.LEFT_TOP);
		LayoutUtil.layout(_info, AlignType.CENTER_TOP, _backGround, AlignType.CENTER_TOP, 0, -40);
		LayoutUtil.layout(_yesButton, AlignType.LEFT_BOTTOM, _backGround, AlignType.LEFT_BOTTOM, 70, 35);
		LayoutUtil.layout(_noButton, AlignType.RIGHT_BOTTOM, _backGround, AlignType.RIGHT_BOTTOM, -70, 35);
	}

}
