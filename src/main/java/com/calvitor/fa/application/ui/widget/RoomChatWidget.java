/*
 * A chat panel for a room that slides vertically into and out of view and switches between two
 * tabs: a quick-chat page and a chat-log page. Typed text is not held by any widget; the panel
 * reads it from the activity's message input dialog and writes to it through Message objects
 * posted to HUB._handler. Slide-in and slide-out are tween timelines on POSITION_Y between -400
 * and 73, and their END callbacks place the text input area and reset the tabs. The log page is
 * rebuilt from RoomController's chat log list each time updateChatLog is called.
 */
package com.calvitor.fa.application.ui.widget;

import android.os.Bundle;
import android.os.Message;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;

import com.calvitor.fa.R;
import com.calvitor.fa.application.model.data.RoomController;
import com.calvitor.fa.application.user.UserInfo;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.font.FontManager;
import com.calvitor.fa.font.ttf.FontStyle;
import com.calvitor.fa.font.ttf.frame.PlainText;
import com.calvitor.fa.math.Rectangle;
import com.calvitor.fa.model.ChatLogInfo;
import com.calvitor.fa.scene.flat.SceneNode;
import com.calvitor.fa.scene.flat.Sprite;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.BaseButton;
import com.calvitor.fa.ui.BitmapButton;
import com.calvitor.fa.ui.ImageView;
import com.calvitor.fa.ui.ScrollView;
import com.calvitor.fa.ui.TabButton;
import com.calvitor.fa.ui.TextBgButton;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens to its own tab and close buttons; the inner chatWidget listens separately for its OK
 * button.
 */
public class RoomChatWidget extends AbstractWidget implements
		BaseButton.ClickListener {
	private ImageView chatBg;
	/**
	 * Both pages are created at field init and kept for the panel's lifetime; only their
	 * visibility is toggled.
	 */
	private chatWidget chatWidget = new chatWidget();
	private chatLogWidget chaLogWidget = new chatLogWidget();
	private TabButton chatTab;
	private TabButton chatLogTab;
	private BitmapButton closeButton;

	public RoomChatWidget() {
		chatBg = new ImageView("ui/main/chat_b_bg");
		chatTab = new TabButton("ui/main/chat_b_chat_b",
				"ui/main/chat_b_chat_a");
		chatLogTab = new TabButton("ui/main/chat_b_record_b",
				"ui/main/chat_b_record_a");
		closeButton = new BitmapButton("ui/main/chat_b_close_a",
				"ui/main/chat_b_close_b");

		chatTab.setClickListener(this);
		chatLogTab.setClickListener(this);
		closeButton.setClickListener(this);
		// The log page starts hidden so the quick-chat page is the first one seen, matching the
		// showChatTab call at the end.
		chaLogWidget.setVisible(false);

		addChild(chatBg);
		addChild(closeButton);
		addChild(chatWidget);
		addChild(chaLogWidget);
		addChild(chatTab);
		addChild(chatLogTab);

		// The panel takes the background image's size, so all child layout is relative to that
		// area.
		setWidthHeight(chatBg.getWidth(), chatBg.getHeight());

		showChatTab();
	}

	private void showChatTab() {
		// Each tab switch sets both tab states and both page visibilities, so the two pages are
		// never shown together.
		chatTab.switchState(WidgetState.PRESSED);
		chatLogTab.switchState(WidgetState.DEFAULT);
		chatWidget.setVisible(true);
		chaLogWidget.setVisible(false);
		// 显示编辑框
		showEditText();
	}

	private void showChatLogTab() {
		chatTab.switchState(WidgetState.DEFAULT);
		chatLogTab.switchState(WidgetState.PRESSED);
		chatWidget.setVisible(false);
		chaLogWidget.setVisible(true);
		hideEditText();
	}

	private void hideRoomChatWidget() {
		setVisible(false);
	}

	private void showEditText() {
		// Posts empty message code 4 to the shared handler; the panel does nothing else to show
		// the input.
		HUB._handler.sendEmptyMessage(4);
	}

	/**
	 * Clears the text first and then posts code 5, so any stale text is wiped before the input is
	 * hidden.
	 */
	private void hideEditText() {
		// 清空控件文本
		chatWidget.clearChatValue();
		// 隐藏编辑框
		HUB._handler.sendEmptyMessage(5);
	}

	// 清空控件文本
	public void clearChatInput() {
		chatWidget.clearChatValue();
	}

	public void updateChatLog() {
		chaLogWidget.updateChatLog();
	}

	public void showChatWidget() {
		setVisible(true);
		// Stops any slide already running on this panel, so a quick show after hide cannot leave
		// two timelines driving Y at once.
		HUB.tweenManager.killTarget(this);
		Timeline.createSequence()
				.push(Tween.set(this, SceneNode.SceneNodeAccessor.POSITION_Y).target(-400))
				.push(Tween.to(this, SceneNode.SceneNodeAccessor.POSITION_Y, 0.5f).target(73)
						.setCallback(new TweenCallback() {
							@Override
							public void onEvent(int type, BaseTween<?> source) {
								// Triggers are set to ANY, so the callback fires on every tween
								// event; only END is acted on, after the panel reaches Y 73.
								if (type == TweenCallback.END) {
									// The input area is placed only after the slide ends, because
									// it is computed from chatInput's world box, which is still
									// moving during the tween.
									chatWidget.layouEditText();
									showChatTab();
								}
							}
						}).setCallbackTriggers(TweenCallback.ANY))
				.start(HUB.tweenManager);
	}

	public void hideChatWidget() {
		// 隐藏编辑框
		hideEditText();

		HUB.tweenManager.killTarget(this);
		Timeline.createSequence()
				.push(Tween.set(this, SceneNode.SceneNodeAccessor.POSITION_Y).target(73))
				.push(Tween.to(this, SceneNode.SceneNodeAccessor.POSITION_Y, 0.5f)
						.target(-400).setCallback(new TweenCallback() {
							@Override
							public void onEvent(int type, BaseTween<?> source) {
								if (type == TweenCallback.END) {
									// Visibility is turned off only at END, so the slide-out stays
									// visible for its full 0.5 seconds.
									hideRoomChatWidget();
								}
							}
						}).setCallbackTriggers(TweenCallback.ANY)).start(
						HUB.tweenManager);
	}

	@Override
	protected void layoutSelf() {
		super.layoutSelf();

		LayoutUtil.layoutToParent(chatBg, AlignType.LEFT_TOP, AlignType.LEFT_TOP);
		LayoutUtil.layoutToParent(chatTab, AlignType.LEFT_TOP,
				AlignType.LEFT_TOP, 25.0f, -5.0f);
		// The log tab sits 10 units to the right of the chat tab, center-aligned, so it follows
		// wherever the chat tab is placed.
		LayoutUtil.layout(chatLogTab, AlignType.LEFT_CENTER, chatTab,
				AlignType.RIGHT_CENTER, 10.0f, 0.0f);
		// Both pages are moved by minus the tab height, the same direction as the tab's own -5
		// offset, so they start under the tab row.
		LayoutUtil.layoutToParent(chatWidget, AlignType.LEFT_TOP,
				AlignType.LEFT_TOP, 0.0f, -chatTab.getHeight());
		LayoutUtil.layoutToParent(chaLogWidget, AlignType.LEFT_TOP,
				AlignType.LEFT_TOP, 0.0f, -chatTab.getHeight());
		LayoutUtil.layout(closeButton, AlignType.RIGHT_TOP, chatBg,
				AlignType.RIGHT_TOP, -10.0f, -5.0f);
	}

	@Override
	public void onButtonClick(AbstractWidget button) {
		if (button == chatLogTab) {
			showChatLogTab();
		} else if (button == chatTab) {
			showChatTab();
		} else if (button == closeButton) {
			hideChatWidget();
		}
	}

	/**
	 * Builds the OK button with a bold size-20 label whose text comes from the string resource
	 * button_text_ok.
	 */
	private BitmapButton genChatOkButton() {
		PlainText text = FontManager.getInstance().getTextPool()
				.getPlainText(new FontStyle("arial_0", 20, true, 0xFF105083));
		text.setText(HUB.activity.getResources().getString(R.string.button_text_ok));

		return new TextBgButton("ui/main/chat_b_ok_a", "ui/main/chat_b_ok_b",
				text);
	}

	/**
	 * One tappable quick-chat row: a fixed 55-high box as wide as the divider sprite, with the
	 * text on its left and the divider along its bottom.
	 */
	class FastChatItem extends AbstractWidget {
		private String textValue;
		private PlainText text;
		private Sprite textLine;
		private ImageView fastChatView;

		public FastChatItem(String textValue) {
			super();
			this.textValue = textValue;
			this.text = FontManager
					.getInstance()
					.getTextPool()
					.getPlainText(new FontStyle("arial_0", 20, false, 0xFFFFFFFF));
			text.setText(this.textValue);
			textLine = new Sprite("ui/main/chat_b_line");
			fastChatView = new ImageView(textLine.getWidth(), 55);

			addChild(fastChatView);
			addChild(text);
			addChild(textLine);

			setWidthHeight(fastChatView.getWidth(), fastChatView.getHeight());
		}

		public String getTextValue() {
			return textValue;
		}

		public void setTextValue(String textValue) {
			this.textValue = textValue;
		}

		@Override
		protected void layoutSelf() {
			super.layoutSelf();

			LayoutUtil.layout(text, AlignType.LEFT_CENTER, fastChatView,
					AlignType.LEFT_CENTER);
			LayoutUtil.layout(textLine, AlignType.LEFT_BOTTOM, fastChatView,
					AlignType.LEFT_BOTTOM);
		}

		@Override
		public void addOnTouchListener(ITouchListener listener) {
			fastChatView.addOnTouchListener(listener);
		}
	}

	class chatWidget extends AbstractWidget implements BaseButton.ClickListener {
		private String chatMsgValue;
		/**
		 * The quick phrases are hard-coded; the number of rows built equals this array's length.
		 */
		private String[] fastChatString = { "Nice to meet you too!",
				"Hurry up,prepare for war.", "Another board.",
				"Cooperation with you so happy!", "Come on!" };
		private List<FastChatItem> fastChatItems = new ArrayList<FastChatItem>();
		private ImageView chatInput = new ImageView("ui/main/chat_b_input");
		private BitmapButton chatOk = genChatOkButton();

		public chatWidget() {
			for (int i = 0; i < fastChatString.length; i++) {
				// chatItem is final so the listener below can read the tapped row's text.
				final FastChatItem chatItem = new FastChatItem(
						fastChatString[i]);

				chatItem.addOnTouchListener(new BaseTouchListener() {
					@Override
					public boolean onTouchDown(WidgetTouchEvent e,
							AbstractWidget target) {
						// A tap does not send the phrase; it only puts it in the input through the
						// handler, and the user still presses OK.
						setChatValue(chatItem.getTextValue());
						return true;
					}
				});

				addChild(chatItem);
				fastChatItems.add(chatItem);
			}

			chatOk.setClickListener(this);
			addChild(chatInput);
			addChild(chatOk);

		}

		public void clearChatValue() {
			sendMsgToHandle("");
		}

		/**
		 * Every text change goes out as a Bundle with RoomMsg true and MsgValue set to the text;
		 * an empty string is what clears the input.
		 */
		private void sendMsgToHandle(String msgContent) {
			Message msg = new Message();
			Bundle bundle = new Bundle();
			bundle.putBoolean("RoomMsg", true);
			bundle.putString("MsgValue", msgContent);
			msg.setData(bundle);
			HUB._handler.sendMessage(msg);
		}

		@Override
		protected void layoutSelf() {
			super.layoutSelf();

			LayoutUtil.layoutToParent(chatInput, AlignType.LEFT_TOP,
					AlignType.LEFT_TOP, 10.0f, -10.0f);
			LayoutUtil.layout(chatOk, AlignType.LEFT_CENTER, chatInput,
					AlignType.RIGHT_CENTER, 5, 0);

			// Rows stack downward from chatInput's bottom-left: row i is moved by -i times its
			// height, so with 55-high rows row 2 sits at -110.
			for (int i = 0; i < fastChatItems.size(); i++) {
				LayoutUtil
						.layout(fastChatItems.get(i),
								AlignType.LEFT_TOP,
								chatInput,
								AlignType.LEFT_BOTTOM,
								10,
								-i
										* fastChatItems.get(i)
												.getHeight());
			}
		}

		/**
		 * Converts chatInput's world box to GL screen space, then passes an area inset by 20 on
		 * the left, 40 narrower and 10 shorter; for a 300 by 60 input that is 260 by 50.
		 */
		private void layouEditText() {
			Rectangle r = Rectangle.getTemp();
			chatInput.getWorldBoundingBox(r);

			HUB.sceneViewManager.convertWorldRectToGLScreen(r, r);
			HUB.activity.getMessageInputDialog().setRoomMsgInputArea(
					(int) r.getX() + 20,
					(int) (HUB.graphics.getHeight() - r.getY() - chatInput
							.getHeight()),
					(int) chatInput.getWidth() - 40,
					(int) chatInput.getHeight() - 10);

			// The temporary rectangle is returned to the pool after use, and r is not touched
			// again.
			Rectangle.releaseTemp(r);
		}

		public void setChatValue(String value) {
			sendMsgToHandle(value);
		}

		@Override
		public void onButtonClick(AbstractWidget button) {
			if (button == chatOk) {
				// The text sent comes from the input dialog, not from this widget, so whatever the
				// user typed there is what is sent.
				RoomController.getInstance().sendAllUserChatRequest(HUB.activity.getMessageInputDialog().getRoomMsg());
			}
		}
	}

	/**
	 * The log page is a 370 by 310 vertical scroll view that stops at its bounds.
	 */
	class chatLogWidget extends AbstractWidget {
		private List<ChatLogItem> logItems = new ArrayList<ChatLogItem>();
		private ScrollBarView scrollView;

		public chatLogWidget() {
			ScrollView.ScrollParam param = new ScrollView.ScrollParam(
					ScrollView.FlickableDirection.Vertical,
					ScrollView.BoundsBehavior.StopAtBounds, 1400.0f);

			scrollView = new ScrollBarView(param,ScrollBarView.ScrollBarType.vertical,1);
			scrollView.setWidthHeight(370.0f, 310.0f);
			addChild(scrollView);
		}

		@Override
		protected void layoutSelf() {
			super.layoutSelf();

			LayoutUtil.layoutToParent(scrollView, AlignType.LEFT_TOP,
					AlignType.LEFT_TOP, 10.0f, -10.0f);
		}

		public void updateChatLog() {
			// The log is fully rebuilt on each call: old rows are dropped and one row is made per
			// non-null entry, in list order.
			scrollView.getContainer().clearChildren();
			for (int i = 0; i < RoomController.getInstance().getChatLogInfos()
					.size(); i++) {
				ChatLogInfo info = (ChatLogInfo) RoomController.getInstance()
						.getChatLogInfos().get(i);

				if (info != null) {
					ChatLogItem logWidget = new ChatLogItem(info);
					scrollView.addBoxChild(logWidget);
					// Each row is laid out as it is added so its size is final before the scroll
					// view computes its extent.
					logWidget.layout();
				}
			}
			// The scroll view is laid out last so its scroll range covers every new row.
			scrollView.layout();
		}
	}

	/**
	 * One log row: the sender's name at the top left and the message above a bottom divider, in a
	 * 55-high box.
	 */
	class ChatLogItem extends AbstractWidget {
		private long userId;
		private PlainText chatUserName;
		private PlainText chatValue;
		private Sprite textLine;
		private ImageView chatLogView;

		public ChatLogItem(ChatLogInfo chatLogInfo) {
			super();
			this.userId = chatLogInfo.getuId();

			chatUserName = FontManager
					.getInstance()
					.getTextPool()
					.getPlainText(
							new FontStyle("arial_0", 18, true, 0xFFFFFFFF));
			chatUserName.setText("");

			chatValue = FontManager
					.getInstance()
					.getTextPool()
					.getPlainText(
							new FontStyle("arial_0", 18, true, 0xFFFFFFFF));
			textLine = new Sprite("ui/main/chat_b_line");
			chatLogView = new ImageView(textLine.getWidth(), 55);

			// Only messages whose uId equals the current user's id get the first name color; all
			// others get the second.
			if (userId == UserInfo.getInstance().getUserId()) {
				chatUserName.setColor(0xFFEB6100);
			} else {
				chatUserName.setColor(0xFF0000FF);
			}
			chatUserName.setText(chatLogInfo.getUserName());
			chatValue.setText(chatLogInfo.getUserChat());

			addChild(chatUserName);
			addChild(chatValue);
			addChild(textLine);
			addChild(chatLogView);

			setWidthHeight(chatLogView.getWidth(), chatLogView.getHeight());
		}

		@Override
		protected void layoutSelf() {
			super.layoutSelf();

			LayoutUtil.layout(chatUserName, AlignType.LEFT_TOP, chatLogView,
					AlignType.LEFT_TOP);
			LayoutUtil.layout(textLine, AlignType.LEFT_BOTTOM, chatLogView,
					AlignType.LEFT_BOTTOM);
			// The message text sits just above the divider, so it stays at the bottom whatever the
			// name's height is.
			LayoutUtil.layout(chatValue, AlignType.LEFT_BOTTOM, textLine,
					AlignType.LEFT_TOP);
		}
	}
}
