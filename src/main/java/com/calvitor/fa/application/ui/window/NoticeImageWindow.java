/*
 * Full-screen stack of notice images. Each call to showImage shows only the newest image and
 * records its activity type in a parallel list. A touch anywhere on the window dismisses the top
 * image and acts on its type: it shows the next image, closes the window, or closes it and opens
 * another scene. The two lists must stay the same length, because index i of each describes the
 * same notice.
 */
package com.calvitor.fa.application.ui.window;

import com.calvitor.fa.application.util.AssetUtil;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.scene.SceneEnum;
import com.calvitor.fa.texture.Texture;
import com.calvitor.fa.texture.TextureParser;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.ImageView;
import com.calvitor.fa.ui.JumpOutWindow;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

import java.util.ArrayList;
import java.util.List;

public class NoticeImageWindow extends JumpOutWindow {
	private List<ImageView> _imageList;
	private List<Integer> _activityTypeList;

	public NoticeImageWindow(String name, float width, float high) {
		super(name, width, high);
		_imageList = new ArrayList<ImageView>();
		_activityTypeList = new ArrayList<Integer>();
		isFullScreen(true);
		// Touches are always consumed, and when the stack is empty they do nothing else.
		addOnTouchListener(new AbstractWidget.BaseTouchListener() {
			@Override
			public boolean onTouchDown(AbstractWidget.WidgetTouchEvent event,
					AbstractWidget widget) {
				if (_activityTypeList.size() > 0) {
					dealTouch(_activityTypeList.get(_activityTypeList.size() - 1));
				}
				return true;
			}
		});
	}

	// activity type 3: plain notice, 1: go to charge, 2: go to mall
	private void dealTouch(int activityType) {
		// The top image is hidden and dropped from both lists before branching. It stays a child
		// of the window, only invisible.
		_imageList.get(_imageList.size() - 1).setVisible(false);
		_imageList.remove(_imageList.size() - 1);
		_activityTypeList.remove(_activityTypeList.size() - 1);
		// For example, after showImage(a, 3) and showImage(b, 3), the first touch reveals a and
		// the second touch closes the window.
		if (activityType == 3) {
			if (_imageList.size() > 0) {
				_imageList.get(_imageList.size() - 1).setVisible(true);
			} else {
				_imageList.clear();
				_activityTypeList.clear();
				getWindowManager().popWindow();
			}
		} else if (activityType == 1) {
			// The window closes while any notices still in the lists stay there. A type outside 1
			// to 3 only removes the top entry and shows nothing new.
			getWindowManager().popWindow();
			HUB.sceneManager.switchTo(SceneEnum.Charge);
		} else if (activityType == 2) {
			getWindowManager().popWindow();
			HUB.sceneManager.switchTo(SceneEnum.Mall);
		}
	}

	private void hideOtherImage() {
		for (int i = 0; i < _imageList.size(); i++) {
			_imageList.get(i).setVisible(false);
		}
	}

	public void showImage(String path, int activityType) {
		// The texture is loaded from a downloaded file through the platform file manager rather
		// than a packaged texture name.
		Texture texture = TextureParser.parseSimple(HUB.fileManager
				.FileHandle(path, AssetUtil.getDownloadFileType()));
		// Earlier images are hidden first, so only the newest image is visible and it sits at the
		// top of both lists.
		hideOtherImage();
		ImageView noticeImage = new ImageView(texture);
		addChild(noticeImage);
		_imageList.add(noticeImage);
		_activityTypeList.add(activityType);

		LayoutUtil.layoutToParent(noticeImage, AlignType.CENTER,
				AlignType.CENTER);

	}

	@Override
	protected void layoutSelf() {
		super.layoutSelf();
		// Sizes itself to the parent after the base layout, so the touch area covers the full
		// screen.
		setWidthHeight(getParent().getWidth(), getParent().getHeight());
	}
}
