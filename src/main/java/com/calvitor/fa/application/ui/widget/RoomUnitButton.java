/*
 * A game-room seat button: one BitmapButton tile that shows whether a seat is locked, empty or
 * taken, and by whom. setPlayer puts a PlayerFigureSprite on a scaled seat node, and the
 * visibility methods show or hide the seat, shadow, labels and lock icon. The stored RoomState
 * only picks the layout in layoutSelf; changing it moves nothing until layoutRoomUnit runs. A
 * nested chat bubble fades a message in and out over three seconds, then hides itself.
 */
package com.calvitor.fa.application.ui.widget;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.equations.Quart;

import com.calvitor.fa.base.HUB;
import com.calvitor.fa.font.FontManager;
import com.calvitor.fa.font.ttf.DrawPrefference;
import com.calvitor.fa.font.ttf.FontStyle;
import com.calvitor.fa.font.ttf.frame.PlainText;
import com.calvitor.fa.model.PlayerInfo;
import com.calvitor.fa.scene.flat.SceneNode;
import com.calvitor.fa.scene.flat.Sprite;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.BitmapButton;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

public class RoomUnitButton extends BitmapButton {
	private PlayerFigureSprite playerFigure;
	private PlainText playerLevel;
	private PlainText playerName;
	private SceneNode playerSeat;

	private Sprite roomClose;
	private Sprite playerShade;
	private Sprite masterOrReady;
	private long roomUserId;
	private PlayerInfo info;
	private ChatPopWidget chatPopWidget;

	public enum RoomState {
		into, wait, close
	}

	public enum PlayerState {

	}

	private RoomState _roomState;

	public RoomUnitButton() {
		super("ui/main/room_1", "ui/main/room_hl");
		// Both state sprites are centred on their own midpoint and then placed at half the default
		// sprite's size, so the default and pressed images overlap exactly even if their sizes
		// differ.
		mDefaultSprite.setAnchorPoint(0.5f, 0.5f);
		mPressedSprite.setAnchorPoint(0.5f, 0.5f);

		mDefaultSprite.setPosition(mDefaultSprite.getWidth() / 2,
				mDefaultSprite.getHeight() / 2);
		mPressedSprite.setPosition(mDefaultSprite.getWidth() / 2,
				mDefaultSprite.getHeight() / 2);

		// initRoomUnit must run before addChildItems, because addChildItems adds the fields that
		// initRoomUnit creates; swapping them would add null children. Both come after super,
		// since the seat position reads mDefaultSprite's width.
		initRoomUnit();

		addChildItems();
	}

	// 初始化房间
	private void initRoomUnit() {
		roomClose = new Sprite("ui/main/unlock");
		roomClose.setVisible(false);

		// The state starts as wait, so until setRoomState(into) and a relayout, layoutSelf leaves
		// the seat, shadow and chat bubble where they were created.
		_roomState = RoomState.wait;

		playerSeat = new SceneNode();
		// The seat node is scaled to 0.7, so any figure added to it is drawn at 70 percent of its
		// own size.
		playerSeat.setScale(0.7f);
		playerSeat.setPosition(mDefaultSprite.getWidth() / 2, 10);

		playerShade = new Sprite("ui/main/Shadow");
		playerShade.setVisible(false);

		masterOrReady = new Sprite("ui/main/room_master");
		masterOrReady.setVisible(false);

		playerLevel = FontManager
				.getInstance()
				.getTextPool()
				.getPlainText(
						new FontStyle("comic_0", 25, true,
								-13557757));
		playerLevel.setText("");
		playerLevel.setVisible(false);

		playerName = FontManager
				.getInstance()
				.getTextPool()
				.getPlainText(
						new FontStyle("arial_0", 18, true,
								-13557757));
		playerName.setText("");
		playerName.setVisible(false);

		chatPopWidget = new ChatPopWidget();
		chatPopWidget.setVisible(false);
	}

	/**
	 * Throws on a null player because getId is read at once. Each call builds a new figure and
	 * clears the seat first, so the seat only ever holds the latest player. The figure's own name
	 * and level labels are hidden because this button has its own labels.
	 */
	public void setPlayer(PlayerInfo player) {
		info = player;
		roomUserId = player.getId();
		playerFigure = new PlayerFigureSprite(info);
		playerFigure.getPlayerName().setVisible(false);
		playerFigure.getPlayerLevel().setVisible(false);
		playerSeat.clearChildren();
		playerSeat.addChild(playerFigure);
	}

	public long getRoomUserId() {
		return roomUserId;
	}

	public PlayerInfo getPlayerInfo() {
		return info;
	}

	/**
	 * Master and ready share one sprite whose texture is swapped, so only one of the two badges
	 * can show at a time.
	 */
	public void setMasterView() {
		masterOrReady.setTexture(HUB.textureManager
				.getTextureByName("ui/main/room_master"));
		masterOrReady.setVisible(true);
	}

	public void clearMasterOrReadyView() {
		masterOrReady.setVisible(false);
	}

	public void setReadyView() {
		masterOrReady.setTexture(HUB.textureManager
				.getTextureByName("ui/main/room_ready"));
		masterOrReady.setVisible(true);
	}

	// 将需要添加的元素加入UI
	private void addChildItems() {
		addChild(playerShade);
		addChild(playerSeat);
		addChild(masterOrReady);
		addChild(playerName);
		addChild(playerLevel);
		addChild(roomClose);
		addChild(chatPopWidget);
	}

	// 房间有人
	public void setPlayFigure() {
		playerSeat.setVisible(true);

		playerLevel.setVisible(true);
		playerName.setVisible(true);
		playerShade.setVisible(true);
	}

	public void setPlayerFigureInvisible() {
		playerSeat.setVisible(false);
		playerShade.setVisible(false);
	}

	public void TurnOff() {
		roomClose.setVisible(true);
	}

	// 房间无人
	public void TurnOn() {
		roomClose.setVisible(false);

		playerSeat.setVisible(false);
	}

	public RoomState getRoomState() {
		return _roomState;
	}

	/**
	 * Only stores the state; call layoutRoomUnit afterwards to apply the matching layout.
	 */
	public void setRoomState(RoomState roomState) {
		this._roomState = roomState;
	}

	public PlainText getPlayerName() {
		return playerName;
	}

	public PlainText getPlayerLevel() {
		return playerLevel;
	}

	public void showChatPop(String value) {
		chatPopWidget.shwoPopChat(value);
	}

	@Override
	protected void layoutSelf() {
		super.layoutSelf();
		switch (_roomState) {
		case into:
			LayoutUtil.layoutToParent(playerSeat, AlignType.CENTER_BOTTOM,
					AlignType.CENTER_BOTTOM, 0, 20);
			LayoutUtil.layout(playerShade, AlignType.CENTER_BOTTOM, playerSeat,
					AlignType.CENTER_BOTTOM, 0, -5);
			LayoutUtil.layoutToParent(playerLevel, AlignType.CENTER_TOP,
					AlignType.CENTER_TOP, 0, -40);
			LayoutUtil.layout(playerName, AlignType.CENTER_TOP, playerLevel,
					AlignType.CENTER_BOTTOM, 0, 0);
			LayoutUtil.layoutToParent(masterOrReady, AlignType.RIGHT_BOTTOM,
					AlignType.RIGHT_BOTTOM, 10, 10);
			LayoutUtil.layout(chatPopWidget, AlignType.CENTER_BOTTOM,
					playerLevel, AlignType.CENTER_TOP, 0, -5);

			break;

		case wait:
			LayoutUtil.layoutToParent(playerLevel, AlignType.CENTER_TOP,
					AlignType.CENTER_TOP, 0, -40);
			LayoutUtil.layout(playerName, AlignType.CENTER_TOP, playerLevel,
					AlignType.CENTER_BOTTOM, 0, 0);
			LayoutUtil.layoutToParent(masterOrReady, AlignType.RIGHT_BOTTOM,
					AlignType.RIGHT_BOTTOM, 10, 10);
			break;

		case close:
			LayoutUtil.layoutToParent(playerLevel, AlignType.CENTER_TOP,
					AlignType.CENTER_TOP, 0, -40);
			LayoutUtil.layout(playerName, AlignType.CENTER_TOP, playerLevel,
					AlignType.CENTER_BOTTOM, 0, 0);
			LayoutUtil.layoutToParent(masterOrReady, AlignType.RIGHT_BOTTOM,
					AlignType.RIGHT_BOTTOM, 10, 10);
			break;

		}
	}

	/**
	 * Public entry to the protected layoutSelf, so outside code can re-apply the layout after
	 * changing the room state.
	 */
	public void layoutRoomUnit() {
		layoutSelf();
	}

	@Override
	public void switchState(WidgetState newState) {
		if (state != newState) {
			switch (state) {
			case DEFAULT:
				break;
			case PRESSED:
				mPressedSprite.setVisible(false);
				break;
			case SELECTED:
				mPressedSprite.setVisible(false);
				break;
			case DISABLED:
				mDisabledSprite.setVisible(false);
				break;

			}
			switch (newState) {
			case DEFAULT:
				break;
			case PRESSED:
				mPressedSprite.setVisible(true);
				break;
			case SELECTED:
				mPressedSprite.setVisible(true);
				break;
			case DISABLED:
				mDisabledSprite.setVisible(true);
				break;
			}
			state = newState;
		}
	}

	/**
	 * Speech bubble: a background sprite with word-wrapped text on it, shown by shwoPopChat and
	 * hidden again when its fade timeline ends.
	 */
	class ChatPopWidget extends AbstractWidget {

		private PlainText text;

		private Sprite popBg = new Sprite("ui/main/chat_s_bg");

		/**
		 * The background texture's own size, kept as the minimum bubble size that shwoPopChat
		 * resizes back to.
		 */
		private int popWidth = (int) popBg.getWidth();

		private int popHeight = (int) popBg.getHeight();

		public ChatPopWidget() {
			DrawPrefference prefference = new DrawPrefference();
			prefference.setLineWrap(true);
			// Text wraps at 170 units, so long messages grow the bubble taller rather than wider.
			prefference.setWrapedWidth(170);
			prefference.setLineMargin(20);

			text = FontManager
					.getInstance()
					.getTextPool()
					.getPlainText(
							new FontStyle("arial_0", 20, false,
									-1), prefference);
			text.setText("");

			addChild(popBg);
			addChild(text);

			setAnchorPoint(0.5f, 0.5f);
			setWidthHeight(popBg.getWidth(), popBg.getHeight());
		}

		@Override
		protected void layoutSelf() {
			super.layoutSelf();
			LayoutUtil.layoutToParent(popBg, AlignType.LEFT_BOTTOM,
					AlignType.LEFT_BOTTOM);
			LayoutUtil.layout(text, AlignType.LEFT_CENTER, popBg,
					AlignType.LEFT_CENTER, 5, 0);
		}

		public void shwoPopChat(String value) {
			setVisible(true);

			text.setText(value);

			// If the text is larger than the default background in either direction, the
			// background grows to the text plus 20. If it is smaller in both, the default size
			// comes back. In any other case, such as equal width, the previous size stays.
			// Example: with a 100x60 texture and 150x30 text, the bubble becomes 170x50.
			if (text.getWidth() > popWidth || text.getHeight() > popHeight) {
				popBg.setWidthHeight(text.getWidth() + 20, text.getHeight() + 20);
			} else if (text.getWidth() < popWidth
					&& text.getHeight() < popHeight) {
				popBg.setWidthHeight(popWidth, popHeight);
			}

			setWidthHeight(popBg.getWidth(), popBg.getHeight());

			LayoutUtil.layout(text, AlignType.LEFT_CENTER, popBg,
					AlignType.LEFT_CENTER, 10, 5);

			// Ending any running tween on this widget first lets a new message restart the fade
			// instead of racing an older timeline that would hide it early.
			HUB.tweenManager.killTarget(this);
			Timeline mTimeline = buildPopSequence(this).setCallback(
					new TweenCallback() {
						@Override
						public void onEvent(int type, BaseTween<?> source) {
							// ANY triggers every callback event, but only END hides the bubble,
							// once the whole sequence has finished.
							if (type == TweenCallback.END) {
								setUnVisible();
							}
						}
					}).setCallbackTriggers(TweenCallback.ANY);
			mTimeline.start(HUB.tweenManager);
		}

		private void setUnVisible() {
			setVisible(false);
		}

		private Timeline buildPopSequence(SceneNode target) {
			// Opacity snaps to 0, grows to 1 over one second, holds one second, shrinks back over
			// one second: three seconds in all.
			return Timeline
					.createSequence()
					.push(Tween.set(target, SceneNode.SceneNodeAccessor.OPACITY)
							.target(0))
					.push(Tween.to(target, SceneNode.SceneNodeAccessor.OPACITY, 1.0f)
							.target(1).ease(Quart.INOUT))
					.pushPause(1.0f)
					.push(Tween.to(target, SceneNode.SceneNodeAccessor.OPACITY, 1.0f)
							.target(0).ease(Quart.INOUT));

		}
	}

}
