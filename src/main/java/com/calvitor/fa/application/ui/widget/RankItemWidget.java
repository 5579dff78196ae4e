/*
 * Draws one row of a ranking list. The constructor builds a fixed tree of scene nodes.
 * setRankItemWidgetData fills the row with one ranked player's data, and choseRankItemStyle picks
 * which stat column and detail controls are visible. layoutSelf places every child according to
 * the rank type stored by choseRankItemStyle. That type starts out null under the no-argument
 * constructor, so the style must be chosen before the first layout, since a switch on a null enum
 * throws.
 */
package com.calvitor.fa.application.ui.widget;

import com.calvitor.fa.Sounds;
import com.calvitor.fa.application.model.data.ClientDataManager;
import com.calvitor.fa.application.model.data.RankManager.RankType;
import com.calvitor.fa.application.user.UserInfo;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.font.FontManager;
import com.calvitor.fa.font.ttf.FontStyle;
import com.calvitor.fa.font.ttf.frame.PlainText;
import com.calvitor.fa.model.RankUserInfo;
import com.calvitor.fa.scene.flat.SceneNode;
import com.calvitor.fa.scene.flat.Sprite;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.BaseButton;
import com.calvitor.fa.ui.BitmapButton;
import com.calvitor.fa.ui.TextView;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

public class RankItemWidget extends AbstractWidget {

	/**
	 * The two level badges sit at the same spot, and only one is visible at a time: lvMy marks the
	 * current user's own row, lv marks everyone else's.
	 */
	private Sprite lv = new Sprite("ui/rank/lv");;
	private Sprite lvMy = new Sprite("ui/rank/lvmy");
	private Sprite win;
	private Sprite gs;
	private Sprite pts;

	// 排名
	private SceneNode rankNumberView;
	private TextView rankNumberTextView;

	// 名字
	private SceneNode nameView;
	private PlainText nameTextView;
	private Sprite sex;

	// 等级
	private SceneNode levelView;
	private TextView levelText;

	// 赢/gs点
	private SceneNode winCountView;
	private TextView winCountText;
	private TextView gsText;
	private TextView ptsText;

	private BitmapButton detailButton;
	private Sprite detail;

	// 分割线
	private Sprite line;

	/**
	 * Set only by choseRankItemStyle and read by layoutSelf, so layout follows the most recently
	 * chosen style.
	 */
	private RankType rankType;

	/**
	 * Stored by setRankItemWidgetData so the detail button click can tell which player to request
	 * equipment for.
	 */
	private RankUserInfo rankinfo;

	public RankItemWidget(RankType rankType) {
		this();
		choseRankItemStyle(rankType);
	}

	public RankItemWidget() {
		// Stays hidden until setRankItemWidgetData finds that the row belongs to the current user.
		lvMy.setVisible(false);
		win = new Sprite("ui/rank/win");
		gs = new Sprite("ui/rank/gs");
		pts = new Sprite("ui/rank/pts");
		rankNumberView = new SceneNode();
		rankNumberView.setWidthHeight(60, 50);
		rankNumberTextView = new TextView(FontManager.getInstance().getFont("fonts/texturefont/ranking_font"));
		// The anchor is half the width and zero height, which lets the centring step in layout
		// line the number up inside its 60x50 box.
		rankNumberTextView.setAnchorPoint(0.5f, 0f);

		nameView = new SceneNode();
		nameView.setWidthHeight(200, 50);
		// This dark colour is the same one setRankItemWidgetData restores for other players' rows
		// after a highlighted row is reused.
		nameTextView = FontManager.getInstance().getTextPool().getPlainText(new FontStyle("arial_0", 22, true, 0xFF2C1D05));
		sex = new Sprite("ui/rank/ranking_male");

		levelView = new SceneNode();
		levelView.setWidthHeight(80, 50);

		levelText = new TextView(FontManager.getInstance().getFont("fonts/texturefont/lv_font"));

		winCountView = new SceneNode();
		winCountView.setWidthHeight(80, 50);

		winCountText = new TextView(FontManager.getInstance().getFont("fonts/texturefont/win_font"));
		gsText = new TextView(FontManager.getInstance().getFont("fonts/texturefont/lv_font"));
		ptsText = new TextView(FontManager.getInstance().getFont("fonts/texturefont/win_font"));
		detailButton = new BitmapButton("ui/rank/detail_a", "ui/rank/detail_b");
		detailButton.setClickListener(new BaseButton.ClickListener() {

			@Override
			public void onButtonClick(AbstractWidget button) {
				HUB.soundManager.playSound(Sounds.snd_3);
				// Sends the request for this row's player and then records the row in the rank
				// manager. It relies on setRankItemWidgetData having been called first, because
				// rankinfo starts out null.
				ClientDataManager.getInstance().getRankManager().sendGetEquipmentDetailsRequest(rankinfo.getUserid());
				ClientDataManager.getInstance().getRankManager().setDetialRank(rankinfo);
			}
		});
		detail = new Sprite("ui/rank/detail");
		line = new Sprite("ui/common/line");
		// The divider is 20 narrower than the 750-wide row and is pinned to its bottom-left corner
		// in layoutDetialView.
		setWidthHeight(750, 60);
		line.setWidth(730);
		// All three stat pairs (win, gs, pts) are always attached to winCountView;
		// choseRankItemStyle only toggles which ones are visible.
		addChild(rankNumberView);
		rankNumberView.addChild(rankNumberTextView);

		addChild(nameView);
		nameView.addChild(nameTextView);
		nameView.addChild(sex);

		addChild(levelView);
		levelView.addChild(lv);
		levelView.addChild(lvMy);
		levelView.addChild(levelText);

		addChild(winCountView);
		winCountView.addChild(winCountText);
		winCountView.addChild(gsText);
		winCountView.addChild(ptsText);
		winCountView.addChild(win);
		winCountView.addChild(gs);
		winCountView.addChild(pts);
		addChild(detailButton);
		addChild(detail);
		addChild(line);
	}

	/**
	 * The rankType argument only decides which win counter goes into winCountText. It does not
	 * change visibility, which belongs to choseRankItemStyle.
	 */
	public void setRankItemWidgetData(RankType rankType, RankUserInfo rankInfo) {
		this.rankinfo = rankInfo;
		rankNumberTextView.setText("" + rankInfo.getRank(), true);
		// The current user's row is highlighted with the "my" badge, an orange name and a
		// different level font; any other row resets these, so a reused widget does not keep an
		// old highlight.
		if (rankInfo.getUserid() == UserInfo.getInstance().getUserId()) {
			lv.setVisible(false);
			lvMy.setVisible(true);
			nameTextView.setColor(0xFFEB6100);
			levelText.setFont(FontManager.getInstance().getFont("fonts/texturefont/win_font"));
		} else {
			lv.setVisible(true);
			lvMy.setVisible(false);
			nameTextView.setColor(0xFF2C1D05);
			levelText.setFont(FontManager.getInstance().getFont("fonts/texturefont/lv_font"));
		}
		nameTextView.setText(rankInfo.getUserName());

		// A gender value of 1 shows the male icon; every other value, including 0, shows the
		// female icon.
		if (rankInfo.getGender() == 1) {
			// 男生
			sex.setTexture(HUB.textureManager.getTextureByName("ui/rank/ranking_male"));
		} else {
			// 女生
			sex.setTexture(HUB.textureManager.getTextureByName("ui/rank/ranking_female"));
		}
		levelText.setText(rankInfo.getUserLevel() + "");

		gsText.setText(rankInfo.getGs() + "", true);
		ptsText.setText(rankInfo.getTotalWin() + "", true);
		// For History and Equipment the win text is not rewritten, so it keeps whatever it held
		// before; those styles hide it anyway.
		if (rankType == RankType.YesterDay) {
			winCountText.setText(rankInfo.getDailyWin() + "", true);
		} else if (rankType == RankType.Today) {
			winCountText.setText(rankInfo.getTodayWin() + "", true);
		}
	}

	/**
	 * Today and YesterDay give the same visibility. History shows pts, and Equipment shows gs plus
	 * the detail button and icon. Nothing here triggers a new layout.
	 */
	public void choseRankItemStyle(RankType rankType) {
		this.rankType = rankType;
		switch (rankType) {
		// 今日
		case Today:
			win.setVisible(true);
			winCountText.setVisible(true);
			pts.setVisible(false);
			ptsText.setVisible(false);
			gs.setVisible(false);
			gsText.setVisible(false);
			detailButton.setVisible(false);
			detail.setVisible(false);
			break;
		// 昨日
		case YesterDay:
			win.setVisible(true);
			winCountText.setVisible(true);
			pts.setVisible(false);
			ptsText.setVisible(false);
			gs.setVisible(false);
			gsText.setVisible(false);
			detailButton.setVisible(false);
			detail.setVisible(false);
			break;
		// 历史
		case History:
			pts.setVisible(true);
			ptsText.setVisible(true);
			win.setVisible(false);
			winCountText.setVisible(false);
			gs.setVisible(false);
			gsText.setVisible(false);
			detailButton.setVisible(false);
			detail.setVisible(false);
			break;
		// 装备
		case Equipment:
			gs.setVisible(true);
			gsText.setVisible(true);
			win.setVisible(false);
			winCountText.setVisible(false);
			pts.setVisible(false);
			ptsText.setVisible(false);
			detailButton.setVisible(true);
			detail.setVisible(true);
			break;

		default:
			break;
		}
	}

	/**
	 * A later choseRankItemStyle(Equipment) makes the button and icon visible again.
	 */
	public void hideDetialButton() {
		detailButton.setVisible(false);
		detail.setVisible(false);
	}

	public void hideLine() {
		line.setVisible(false);
	}

	@Override
	protected void layoutSelf() {
		// The base layout runs first, so this widget's own size is settled before getWidth is used
		// for spacing.
		super.layoutSelf();
		layoutViewItemByType(rankType);
	}

	private void layoutViewItemByType(RankType rankType) {
		// 排名
		LayoutUtil.layoutToParent(rankNumberView, AlignType.LEFT_CENTER, AlignType.LEFT_CENTER, 30, 0);
		// Centres the rank text inside its 60x50 box.
		LayoutUtil.layoutToParent(rankNumberTextView, AlignType.CENTER, AlignType.CENTER);
		// 名字
		LayoutUtil.layout(nameView, AlignType.LEFT_CENTER, rankNumberView, AlignType.RIGHT_CENTER, 50, 0);
		LayoutUtil.layoutToParent(nameTextView, AlignType.LEFT_CENTER, AlignType.LEFT_CENTER);
		LayoutUtil.layout(sex, AlignType.LEFT_CENTER, nameTextView, AlignType.RIGHT_CENTER, 15, 0);

		// 名字右侧剩余宽度平均分成三份作为间距
		float pading = (getWidth() - (nameView.getPostion().x + nameView.getWidth()) - levelView.getWidth() - winCountView.getWidth()) / 3;
		switch (rankType) {
		case Today:
			layoutlevelView(pading, 0);
			layoutWinCountView(pading, 0);
			// 今日
			break;
		case YesterDay:
			layoutlevelView(pading, 0);
			layoutWinCountView(pading, 0);
			// 昨日
			break;
		// 历史
		case History:
			layoutlevelView(pading, 0);
			layoutWinCountView(pading, 0);
			break;
		// Equipment ignores the computed padding and uses fixed gaps, leaving room for the detail
		// button after the gs column.
		case Equipment:
			// 装备
			layoutlevelView(60, 0);
			layoutWinCountView(30, 0);
			// The divider line is positioned only in this call, which is reached only for
			// Equipment.
			layoutDetialView(40, 0);
			break;

		default:
			break;
		}
	}

	/**
	 * The detail icon is centred on the button, so it moves with it.
	 */
	private void layoutDetialView(float x, float y) {
		LayoutUtil.layout(detailButton, AlignType.LEFT_CENTER, winCountView, AlignType.RIGHT_CENTER, x, y);
		LayoutUtil.layout(detail, AlignType.CENTER, detailButton, AlignType.CENTER);
		LayoutUtil.layoutToParent(line, AlignType.LEFT_BOTTOM, AlignType.LEFT_BOTTOM);
	}

	/**
	 * All three pairs are placed whatever the style. The win icon follows its number, while the gs
	 * and pts icons come before theirs, starting at winCountView's left edge.
	 */
	private void layoutWinCountView(float x, float y) {
		// 赢
		LayoutUtil.layout(winCountView, AlignType.LEFT_CENTER, levelView, AlignType.RIGHT_CENTER, x, y);
		LayoutUtil.layoutToParent(winCountText, AlignType.LEFT_CENTER, AlignType.LEFT_CENTER);
		LayoutUtil.layout(win, AlignType.LEFT_CENTER, winCountText, AlignType.RIGHT_CENTER, 10, 0);

		// gs
		LayoutUtil.layoutToParent(gs, AlignType.LEFT_CENTER, AlignType.LEFT_CENTER);
		LayoutUtil.layout(gsText, AlignType.LEFT_CENTER, gs, AlignType.RIGHT_CENTER, 10, 0);

		// pts
		LayoutUtil.layoutToParent(pts, AlignType.LEFT_CENTER, AlignType.LEFT_CENTER);
		LayoutUtil.layout(ptsText, AlignType.LEFT_CENTER, pts, AlignType.RIGHT_CENTER, 10, 0);
	}

	private void layoutlevelView(float x, float y) {
		// 等级
		LayoutUtil.layout(levelView, AlignType.LEFT_CENTER, nameView, AlignType.RIGHT_CENTER, x, y);
		LayoutUtil.layoutToParent(lv, AlignType.LEFT_CENTER, AlignType.LEFT_CENTER);
		LayoutUtil.layoutToParent(lvMy, AlignType.LEFT_CENTER, AlignType.LEFT_CENTER);
		// levelText is always placed after lv, even when lvMy is the badge shown; both badges
		// share the same left-centre position, so the text still lines up.
		LayoutUtil.layout(levelText, AlignType.LEFT_CENTER, lv, AlignType.RIGHT_CENTER);
	}

}
