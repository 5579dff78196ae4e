/*
 * Draws one level node on the level map: a button over a connecting line, the map name, the map id
 * on the line, and a countdown badge. The constructor builds the children and picks the button
 * textures by roundType. After that the map owner sets the line rotation and width, calls
 * passRound when the level is cleared, and calls setCdTime to start a cooldown. update then
 * recomputes the remaining seconds each frame. It shows the badge and blocks touches until the
 * countdown reaches zero, and a click sends a battle request for mapId.
 */
package com.calvitor.fa.application.ui.widget;

import android.graphics.Color;

import com.calvitor.fa.application.client.rpc.RpcClient;
import com.calvitor.fa.application.model.data.ClientDataManager;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.font.FontManager;
import com.calvitor.fa.font.ttf.FontStyle;
import com.calvitor.fa.font.ttf.frame.PlainText;
import com.calvitor.fa.scene.flat.Sprite;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.BaseButton;
import com.calvitor.fa.ui.BitmapButton;
import com.calvitor.fa.ui.NinePatch;
import com.calvitor.fa.ui.TextView;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

public class MapLevelWidget extends AbstractWidget implements BaseButton.ClickListener {
	/**
	 * Used as the font size of the id label on the line.
	 */
	private final int LINE_POINT_WIDTH = 16;
	private int mapId;
	private PlainText lineIdText;
	private Sprite lineSprite;
	private Sprite secondLineSprite;

	boolean isCalcCdTime;
	private int row;
	private int line;
	/**
	 * Ids of the nodes this node links to; an entry other than mapId means a second line is
	 * needed.
	 */
	private int[] prePoint;
	private int roundType;
	String mapCdText;
	private CdTimeWidget cdWidget;

	private TextView mapNamePlainText;
	private LevelButton levelButton;

	public MapLevelWidget(int mapId, String mapName, int row, int line, int[] prePoint,
			int roundType) {
		this.mapId = mapId;
		mapNamePlainText = new TextView(FontManager.getInstance().getFont(
				"fonts/texturefont/pve_map_font"));

		lineIdText = FontManager.getInstance().getTextPool().getPlainText(
				new FontStyle("comic_0", LINE_POINT_WIDTH, true, Color.RED));
		lineIdText.setText(mapId + "");

		this.row = row;
		this.line = line;
		this.prePoint = prePoint;
		this.roundType = roundType;

		lineSprite = new Sprite("ui/pvemap/pve_map_line");

		// A second line sprite is created whenever any entry differs from mapId; the field keeps
		// the last one made, and it starts hidden.
		for (int i = 0; i < prePoint.length; i++) {
			if (prePoint[i] != mapId) {
				secondLineSprite = new Sprite("ui/pvemap/pve_map_line");
				addChild(secondLineSprite);
				secondLineSprite.setVisible(false);
			}
		}

		lineSprite.setVisible(false);
		lineIdText.setVisible(false);
		cdWidget = new CdTimeWidget();
		cdWidget.setVisible(false);
		addChild(lineSprite);
		addChild(lineIdText);
		addChild(mapNamePlainText);
		addChild(cdWidget);

		// Type 1 gets the a-textures and shows its name; type 2 gets the b-textures and a "Coming
		// Soon" badge. Any other value creates no button, so levelButton stays null.
		if (roundType == 1) {
			LevelButton button = new LevelButton("ui/pvemap/pve_map_a2",
					"ui/pvemap/pve_map_a1");
			mapNamePlainText.setText(mapName, true);
			setPassButton(button);
		} else if (roundType == 2) {
			LevelButton Button = new LevelButton("ui/pvemap/pve_map_b2",
					"ui/pvemap/pve_map_b1");
			setPassButton(Button);
			setCommingSoon();
		}
	}

	@Override
	protected void layoutSelf() {
		super.layoutSelf();

		// The button and everything placed under it depend on levelButton, which is null when
		// roundType was neither 1 nor 2.
		if (levelButton != null) {
			LayoutUtil.layout(levelButton, AlignType.CENTER, lineSprite,
					AlignType.LEFT_CENTER);
			LayoutUtil.layout(mapNamePlainText, AlignType.CENTER_TOP,
					levelButton, AlignType.CENTER_BOTTOM);
			LayoutUtil.layout(cdWidget, AlignType.CENTER_TOP, levelButton,
					AlignType.CENTER_BOTTOM);
		}

		LayoutUtil.layout(lineIdText, AlignType.CENTER, lineSprite,
				AlignType.CENTER);
	}

	public int getRow() {
		return row;
	}

	public int getLine() {
		return line;
	}

	public int[] getPrePoint() {
		return prePoint;
	}

	public int getLevel() {
		return roundType;
	}

	public int getMapId() {
		return mapId;
	}

	public float getCdTime() {
		return cdTime;
	}

	private long cdTime;

	public void setCdTime(long cdTime) {
		// Cooldowns only apply to map ids 1 to 99 with a positive time. The seconds are kept as
		// milliseconds next to a reference time, so 90 gives serverCdTime 90000.
		if (mapId > 0 && mapId < 100 && cdTime > 0) {
			cdWidget.setVisible(true);
			isCalcCdTime = true;
			this.cdTime = cdTime;
			serverCdTime = cdTime * 1000;
			lastSystemTime = RpcClient.getInstance().getCurrTimeMillis();
		}
	}

	public void setCommingSoon() {
		cdWidget.setVisible(true);
		cdWidget.setCdText("Coming Soon");
	}

	public void passRound() {
		if (levelButton != null) {
			LevelButton button;
			// Ids above 100 use mapId/100 for both states, so 305 gives "pve_map_3_a". Otherwise
			// mapId/10 is used, so 23 gives "_2_b" and "_2_c"; an id of exactly 100 takes this
			// second branch.
			if (mapId > 100) {
				String defTex = "ui/pvemap/pve_map_" + (mapId / 100) + "_a";
				button = new LevelButton(defTex, defTex);
			} else {
				String defTex = "ui/pvemap/pve_map_" + (mapId / 10) + "_b";
				String pressedTex = "ui/pvemap/pve_map_" + (mapId / 10) + "_c";
				button = new LevelButton(defTex, pressedTex);
			}
			setPassButton(button);
		}
	}

	public void setLineRotation(float rotation) {
		// The first call shows and rotates the main line; later calls rotate and show the second
		// line, if one exists.
		if (!lineSprite.isVisible()) {
			lineSprite.setVisible(true);
			lineSprite.setRotation(rotation);
		} else if (secondLineSprite != null) {
			secondLineSprite.setRotation(rotation);
			secondLineSprite.setVisible(true);
		}
	}

	public void setLineWidth(float width) {
		lineSprite.setWidth(width);
		if (secondLineSprite != null) {
			secondLineSprite.setWidth(width);
		}
	}

	public void isTouchable(boolean state) {
		if (levelButton != null)
			levelButton.isTouchable(state);
	}

	private void setPassButton(LevelButton Button) {
		if (levelButton != null) {
			removeChild(levelButton);
		}

		levelButton = Button;
		// The button's centre is pinned to the line's left-centre, so the line starts at the node;
		// the name sits under the button.
		levelButton.setAnchorPoint(0.5f, 0.5f);
		levelButton.setClickListener(this);
		addChild(levelButton);
		LayoutUtil.layout(levelButton, AlignType.CENTER, lineSprite,
				AlignType.LEFT_CENTER);
		LayoutUtil.layout(mapNamePlainText, AlignType.CENTER_TOP, levelButton,
				AlignType.CENTER_BOTTOM);
	}

	@Override
	public void onButtonClick(AbstractWidget b) {
		ClientDataManager.getInstance().getPveLevelManager()
				.sendPVEBattleRequest(mapId);
	}

	@Override
	public void update(long dt) {
		super.update(dt);
		// The time is re-formatted each frame, but the badge text is only replaced when the string
		// differs from the last one shown.
		if (cdTime >= 0 && isCalcCdTime) {
			calcCDTime();
			String timeString = formatCdTime(cdTime);
			cdTimeoverRefresh();
			if (!timeString.equals(mapCdText)) {
				setRefreshTime();
			}
		}
	}

	private void cdTimeoverRefresh() {
		// At zero the countdown stops, the badge hides and the button accepts touches again; while
		// time remains, touches are blocked.
		if (cdTime <= 0) {
			cdTime = 0;
			isCalcCdTime = false;
			cdWidget.setVisible(false);
			levelButton.isTouchable(true);
		} else {
			cdWidget.setVisible(true);
			levelButton.isTouchable(false);
		}

	}

	// 计算cd时间
	private void calcCDTime() {
		// remaining = server cd - time elapsed since it was received, in seconds
		cdTime = (serverCdTime - (System.currentTimeMillis() - lastSystemTime)) / 1000;
	};

	private void setRefreshTime() {// 设置时间
		// The text is not rewritten at zero because the badge is hidden by then.
		if (cdTime != 0 && mapId > 0 && mapId < 100) {
			mapCdText = formatCdTime(cdTime);
			cdWidget.setCdText(mapCdText);
		}

	}

	long serverCdTime;
	long lastSystemTime;

	/**
	 * Example: 3725 gives "1h 2m 5s" (3725%3600=125, 125/60=2, 125%60=5). Below an hour the hours
	 * are dropped, so 59 gives "0m 59s".
	 */
	private String formatCdTime(float cdTime) {
		StringBuffer strBuffer = new StringBuffer();
		if (cdTime / 3600 >= 1) {
			strBuffer.append(((int) (cdTime / 3600)) + "h ");
		}
		strBuffer.append(((int) (cdTime % 3600 / 60)) + "m ");
		strBuffer.append(((int) (cdTime % 3600 % 60)) + "s");
		return strBuffer.toString();
	}

	class CdTimeWidget extends AbstractWidget {
		private NinePatch bgSprite = NinePatch.create9P(
				HUB.textureManager.getTextureByName("ui/pvemap/pve_time_bg"), 2);
		private PlainText cdText;

		public CdTimeWidget() {
			bgSprite.setStretchPadding(24, 0, 24, 0);
			cdText = FontManager.getInstance().getTextPool().getPlainText(
					new FontStyle("arial_0", 16, false, Color.WHITE));
			cdText.setText("");
			addChild(bgSprite);
			addChild(cdText);

			setWidthHeight(bgSprite.getWidth(), bgSprite.getHeight());
		}

		@Override
		protected void layoutSelf() {
			super.layoutSelf();
			LayoutUtil.layoutToParent(bgSprite, AlignType.LEFT_TOP,
					AlignType.LEFT_TOP);
			LayoutUtil.layout(cdText, AlignType.CENTER, bgSprite,
					AlignType.CENTER);
		}

		public void setCdText(String cdValue) {
			cdText.setText(cdValue);
			// The background is the text width plus 10 by the texture's height; text 60 wide gives
			// 70. The badge is then sized to match and the text re-centred.
			bgSprite.setWidthHeight(cdText.getWidth() + 10, HUB.textureManager.getTextureByName("ui/pvemap/pve_time_bg").getHeight());
			setWidthHeight(bgSprite.getWidth(), bgSprite.getHeight());
			LayoutUtil.layout(cdText, AlignType.CENTER, bgSprite, AlignType.CENTER);
		}
	}

	class LevelButton extends BitmapButton {
		private Sprite highLight;

		public LevelButton(String defTex, String pressedTex) {
			super(defTex, pressedTex);
			highLight = new Sprite("ui/pvemap/pve_map_highlight");
			highLight.setVisible(false);
			addChild(highLight, 0);
			LayoutUtil.layoutToParent(highLight, AlignType.CENTER,
					AlignType.CENTER);
		}

		public void switchState(WidgetState newState) {
			// Effects of the old state are undone first and the new state's effects are applied
			// after, so the highlight only shows while PRESSED or SELECTED. DISABLED swaps the
			// default sprite for the disabled one.
			if (state != newState) {
				switch (state) {
				case DEFAULT:
					break;
				case PRESSED:
					highLight.setVisible(false);
					break;
				case SELECTED:
					highLight.setVisible(false);
					break;
				case DISABLED:
					mDisabledSprite.setVisible(false);
					break;
				}

				switch (newState) {
				case DEFAULT:
					mDefaultSprite.setVisible(true);
					break;
				case PRESSED:
					highLight.setVisible(true);
					break;
				case SELECTED:
					highLight.setVisible(true);
					break;
				case DISABLED:
					mDefaultSprite.setVisible(false);
					mDisabledSprite.setVisible(true);
					break;
				}

				state = newState;
			}
		}
	}
}
