/*
 * Builds the shop screen listing ten coin and crystal packages as ChargeButtons in a horizontally
 * scrolling two-row grid, framed by border pieces and edge shades. Rows of chargeDatas become
 * ChargeInfo objects with product ids, and refreshChargeViewImpl rebuilds the buttons from them;
 * refreshChargeView repeats this only when the crystal-discount activity has switched on or off
 * since the last build. Tapping a button requests a purchase through HUB.activity with the product
 * id and user id, while the back button or back key returns to the previous scene. During the
 * discount each button also shows a bonus amount and a discount flag.
 */
package com.calvitor.fa.application.ui.window;

import com.calvitor.fa.Sounds;
import com.calvitor.fa.application.activitynotice.ActivityManager;
import com.calvitor.fa.application.model.charge.ChargeInfo;
import com.calvitor.fa.application.ui.widget.CommonUIBar;
import com.calvitor.fa.application.ui.widget.DiscountFlag;
import com.calvitor.fa.application.user.UserInfo;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.font.FontManager;
import com.calvitor.fa.font.ttf.FontStyle;
import com.calvitor.fa.font.ttf.frame.PlainText;
import com.calvitor.fa.scene.flat.Sprite;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.BaseButton;
import com.calvitor.fa.ui.BitmapButton;
import com.calvitor.fa.ui.ImageView;
import com.calvitor.fa.ui.ScrollView;
import com.calvitor.fa.ui.TextView;
import com.calvitor.fa.ui.Window;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

import java.util.ArrayList;
import java.util.List;

public class ChargeWindow extends Window implements BaseButton.ClickListener
{

	/**
	 * Product ids are these bases plus a number 1-5, with "_ex" added while the crystal discount
	 * is active.
	 */
	private final String CHARGE_COIN_BASE_ID = "newcoin";
	private final String CHARGE_CRYSTAL_BASE_ID = "newcrystal";

	private final float CARD_WIDTH_PADDING = 30.0f;
	private final float CARD_HIGHT_PADDING = 20.0f;
	private final float PRODUCT_RATE = 2f;
	// 充值方案数据包括，类型，数量（金币水晶），价格，图标编号
	private Object[][] chargeDatas;
	private List<ChargeInfo> chargeInfos = new ArrayList<ChargeInfo>();

	private Sprite bg;
	private BitmapButton backButton;

	// 充值方案主面板
	private ImageView chargeMainView;
	// 左右两侧的半透明遮罩
	private Sprite leftShade;
	private Sprite rightShade;

	private Sprite charge_bg_bottom;
	private Sprite charge_bg_top;
	private Sprite charge_bg_left;
	private Sprite charge_bg_right;
	private Sprite charge_bg_centre;

	private ScrollView scrollView;

	/**
	 * Discount state recorded at the last rebuild; refreshChargeView compares against it to skip
	 * needless rebuilds.
	 */
	private boolean isHavaCrystalRate;


	public ChargeWindow(String name)
	{
		super(name);
		initChargeData();
		bg = new Sprite("ui/common/common_bg");
		backButton = genBackButton();
		backButton.setClickListener(this);

		// Fixed-size panel that holds the frame pieces, the scroll view and the shades.
		chargeMainView = new ImageView(782f, 480f);

		leftShade = new Sprite("ui/charge/translucent");
		rightShade = new Sprite("ui/charge/translucent");
		rightShade.setScale(-1, 1);

		charge_bg_bottom = new Sprite("ui/charge/charge_bg_bottom");

		charge_bg_top = new Sprite("ui/charge/charge_bg_top");
		charge_bg_left = new Sprite("ui/charge/charge_bg_left");
		charge_bg_right = new Sprite("ui/charge/charge_bg_right");
		charge_bg_centre = new Sprite("ui/common/room_bg_white");
		// The centre fill spans the space between the frame pieces plus 20 and 10 extra so it
		// reaches under the borders, which are added after it.
		charge_bg_centre.setWidthHeight(chargeMainView.getWidth() - charge_bg_left.getWidth() - charge_bg_right.getWidth() + 20,
				chargeMainView.getHeight() - charge_bg_top.getHeight() - charge_bg_bottom.getHeight() + 10);

		charge_bg_left.setHeight(charge_bg_left.getHeight() + 4);
		charge_bg_right.setHeight(charge_bg_right.getHeight() + 3);
		
		// Shades are 20 wide and slightly shorter than the centre fill, covering the scroll view's
		// left and right edges.
		leftShade.setWidthHeight(20, charge_bg_centre.getHeight()-10);
		rightShade.setWidthHeight(20, charge_bg_centre.getHeight()-14);
		
		ScrollView.ScrollParam param = new ScrollView.ScrollParam(ScrollView.FlickableDirection.Auto,
				ScrollView.BoundsBehavior.StopAtBounds,1400);
		scrollView = new ScrollView(param);

		scrollView.setWidthHeight(750, 400);
		// Column width is one button texture plus padding: a 130-wide texture gives 160 per
		// column.
		float width = HUB.textureManager.getTextureByName("ui/charge/charge_a").getWidth() + CARD_WIDTH_PADDING;
		// Ten packages in two rows need five columns: 10 * 160 / 2 + 30 = 830, leaving 30 padding
		// at each end of the row.
		ImageView container = new ImageView(chargeDatas.length * width / 2 + CARD_WIDTH_PADDING, 400);
		scrollView.setContainer(container);

		addChild(bg);
		addChild(chargeMainView);
		chargeMainView.addChild(charge_bg_centre);
		chargeMainView.addChild(scrollView);
		chargeMainView.addChild(leftShade);
		chargeMainView.addChild(rightShade);
		chargeMainView.addChild(charge_bg_left);
		chargeMainView.addChild(charge_bg_right);
		chargeMainView.addChild(charge_bg_bottom);
		chargeMainView.addChild(charge_bg_top);
		addChild(backButton);

		// Builds the buttons once at construction, which also records the current discount state.
		refreshChargeViewImpl();
	}

	private void initChargeData()
	{
		// Order matters: five coin rows then five crystal rows, because the id number i % 5 + 1
		// and the row split at length / 2 both rely on it.
		chargeDatas = new Object[][]
		{
		{ ChargeInfo.ChargeType.coin, 20000f, 4.99f, 1 },
		{ ChargeInfo.ChargeType.coin, 44000f, 9.99f, 2 },
		{ ChargeInfo.ChargeType.coin, 140000f, 29.99f, 3 },
		{ ChargeInfo.ChargeType.coin, 300000f, 49.99f, 4 },
		{ ChargeInfo.ChargeType.coin, 640000f, 99.99f, 5 },
		{ ChargeInfo.ChargeType.crystal, 600f, 4.99f, 1 },
		{ ChargeInfo.ChargeType.crystal, 1300f, 9.99f, 2 },
		{ ChargeInfo.ChargeType.crystal, 4000f, 29.99f, 3 },
		{ ChargeInfo.ChargeType.crystal, 7000f, 49.99f, 4 },
		{ ChargeInfo.ChargeType.crystal, 16000f, 99.99f, 5 }, };
	}

	private void refreshChargeInfos()
	{
		isHavaCrystalRate = ActivityManager.getInstance().hasCrystalDiscount();
		chargeInfos.clear();
		ChargeInfo chargeInfo;
		Object[] chargeData;
		StringBuffer chargeId;
		for (int i = 0; i < chargeDatas.length; i++)
		{
			chargeData = chargeDatas[i];
			chargeId = new StringBuffer();
			if (ChargeInfo.ChargeType.coin.equals(chargeData[0]))
			{
				// Index 7 is a crystal row, so it becomes "newcrystal3".
				chargeId.append(CHARGE_COIN_BASE_ID).append(i % 5 + 1);
			}
			else
			{
				chargeId.append(CHARGE_CRYSTAL_BASE_ID).append(i % 5 + 1);
			}
			
			// The suffix is added to every id, coin packages included, whenever the crystal
			// discount is on.
			if(isHavaCrystalRate){
				chargeId.append("_ex");
			}
			
			chargeInfo = new ChargeInfo(chargeId.toString(), chargeData);
			chargeInfos.add(chargeInfo);
		}
	}

	public void refreshChargeView()
	{
		if(isHavaCrystalRate != ActivityManager.getInstance().hasCrystalDiscount()){
			refreshChargeViewImpl();
		}
	}
	
	private void refreshChargeViewImpl()
	{
		refreshChargeInfos();
		// Old buttons are removed before new ones are made, so repeated refreshes do not pile up
		// duplicates.
		scrollView.getContainer().clearChildren();
		for (int i = 0; i < chargeInfos.size(); i++)
		{
			ChargeInfo info = chargeInfos.get(i);
			ChargeButton chargeButton = new ChargeButton(info);
			chargeButton.setClickListener(new BaseButton.ClickListener()
			{

				@Override
				public void onButtonClick(AbstractWidget button)
				{
					// The user id is passed as a string alongside the product id of the tapped
					// button.
					HUB.activity.buyItemInMainThread(chargeButton.getChargeInfo().getChargeId(), UserInfo
							.getInstance().getUserId() + "");
				}
			});
			scrollView.getContainer().addChild(chargeButton);
			chargeButton.layout();
			
			// Buttons 0-4 fill the top row; buttons 5-9 reuse columns 0-4 one button height plus
			// 20 lower.
			if (i < chargeDatas.length / 2)
			{
				LayoutUtil.layoutToParent(chargeButton, AlignType.LEFT_TOP, AlignType.LEFT_TOP, (chargeButton.getWidth() + CARD_WIDTH_PADDING)
						* i + CARD_WIDTH_PADDING, 0);
			}
			else
			{
				LayoutUtil.layoutToParent(chargeButton, AlignType.LEFT_TOP, AlignType.LEFT_TOP,
						(chargeButton.getWidth() + CARD_WIDTH_PADDING) * (i - chargeDatas.length / 2) + CARD_WIDTH_PADDING,
						-chargeButton.getHeight() - CARD_HIGHT_PADDING);
			}
		}
	}

	@Override
	protected void layoutSelf()
	{
		super.layoutSelf();
		// The background covers the whole parent, so this window needs a parent before layout.
		bg.setWidthHeight(getParent().getWidth(), getParent().getHeight());
		LayoutUtil.layoutToParent(bg, AlignType.LEFT_BOTTOM, AlignType.LEFT_BOTTOM);
		LayoutUtil.layout(backButton, AlignType.RIGHT_TOP, bg, AlignType.RIGHT_TOP, -10f, 0);
		LayoutUtil.layoutToParent(chargeMainView, AlignType.CENTER, AlignType.CENTER);
		LayoutUtil.layoutToParent(charge_bg_bottom, AlignType.CENTER_BOTTOM, AlignType.CENTER_BOTTOM);
		LayoutUtil.layoutToParent(charge_bg_top, AlignType.CENTER_TOP, AlignType.CENTER_TOP);
		LayoutUtil.layout(charge_bg_right, AlignType.RIGHT_TOP, charge_bg_top, AlignType.RIGHT_BOTTOM, 0, 2);
		LayoutUtil.layout(charge_bg_left, AlignType.LEFT_TOP, charge_bg_top, AlignType.LEFT_BOTTOM, 0, 2);
		LayoutUtil.layout(charge_bg_centre, AlignType.CENTER_TOP, charge_bg_top, AlignType.CENTER_BOTTOM, 0, 5);
		LayoutUtil.layoutToParent(scrollView, AlignType.CENTER, AlignType.CENTER,0,-10);
		LayoutUtil.layout(leftShade, AlignType.LEFT_CENTER, charge_bg_left, AlignType.RIGHT_CENTER, -2, 0);
		LayoutUtil.layout(rightShade, AlignType.RIGHT_CENTER, charge_bg_right, AlignType.LEFT_CENTER, -rightShade.getWidth()+2, 0);
	}

	@Override
	public void onButtonClick(AbstractWidget button)
	{
		// Plays the click sound for every click routed here; only the back button navigates.
		HUB.soundManager.playSound(Sounds.snd_3);
		if (button == backButton)
		{
			CommonUIBar.returnToLastScene();
		}
	}

	@Override
	protected boolean onKeyBack()
	{
		CommonUIBar.returnToLastScene();
		// Returns true after going back to the previous scene.
		return true;
	}

	/**
	 * 充值按钮。按钮上不同充值数具有不同图标和文字信息
	 * 
	 */
	class ChargeButton extends BitmapButton
	{
		private ChargeInfo chargeInfo;
		private Sprite chargeIcon;
		private TextView chargeText;
		private PlainText dollarText;

		private TextView rebateText;
		private DiscountFlag discountFlag;

		public ChargeButton(String defTex, String pressedTex)
		{
			super(defTex, pressedTex);
		}

		public ChargeButton(ChargeInfo info)
		{
			this("ui/charge/charge_a", "ui/charge/charge_b");
			this.chargeInfo = info;
			if (info.getChargeType() == ChargeInfo.ChargeType.coin)
			{
				chargeIcon = new Sprite("ui/charge/charge_coin_" + chargeInfo.getChargePathId());
				chargeText = new TextView((FontManager.getInstance().getFont(
						"fonts/texturefont/charge_coin_n")));
			}
			else if (info.getChargeType() == ChargeInfo.ChargeType.crystal)
			{
				chargeIcon = new Sprite("ui/charge/charge_crystal" + chargeInfo.getChargePathId());
				chargeText = new TextView((FontManager.getInstance().getFont(
						"fonts/texturefont/charge_crystal_n")));
			}
			// The amount is shown as a whole number by truncating the float.
			chargeText.setText((int) info.getCoin() + "", true);

			dollarText = FontManager.getInstance().getTextPool()
					.getPlainText(new FontStyle("comic_0", 18, false, 0xFF332712));

			rebateText = new TextView(FontManager.getInstance().getFont(
					"fonts/texturefont/ranking_font"));
			rebateText.setAnchorPoint(0.5f, 0.5f);
			rebateText.setScale(0.8f);
			rebateText.setVisible(false);

			dollarText.setText("$" + info.getDollar());

			discountFlag = new DiscountFlag();
			discountFlag.setVisible(false);

			addChild(chargeIcon);
			addChild(chargeText);
			addChild(dollarText);
			addChild(rebateText);
			addChild(discountFlag);

			// Checked when each button is built, so a later change in the activity needs a rebuild
			// to show.
			judgeCrystalDiscount();
		}

		/**
		 * 活动打折的判断，根据宝石打折活动设置返现显示
		 */
		private void judgeCrystalDiscount()
		{
			// Applies to every button, coin or crystal, while the discount is active.
			if (ActivityManager.getInstance().hasCrystalDiscount())
			{
				setRebateActivity(ActivityManager.getInstance().getCrystalDiscountRate());
			}
		}

		/**
		 * 设置充值返现的显示：返现文字和角标，折扣为100时不显示
		 */
		public void setRebateActivity(float discount)
		{
			// A rate of 100 leaves the extras hidden; otherwise a 600 amount at rate 20 shows
			// "+120" and the flag shows 20.
			if (discount != 100f)
			{
				float rate = discount / 100f;
				rebateText.setVisible(true);
				rebateText.setText("+" + (int) (this.chargeInfo.getCoin() * rate), true);
				discountFlag.setVisible(true);
				discountFlag.setExtra((int) discount);
			}
		}

		@Override
		protected void layoutSelf()
		{
			super.layoutSelf();
			// Stacks icon, bonus text and amount down from the top, with the price in the
			// bottom-right corner and the discount flag top-right.
			LayoutUtil.layoutToParent(chargeIcon, AlignType.CENTER_TOP, AlignType.CENTER_TOP, 0, -10);
			LayoutUtil.layoutToParent(chargeText, AlignType.CENTER_TOP, AlignType.CENTER_TOP, 0, -113);
			LayoutUtil.layoutToParent(dollarText, AlignType.RIGHT_BOTTOM, AlignType.RIGHT_BOTTOM, -20, 10);
			LayoutUtil.layoutToParent(rebateText, AlignType.CENTER_TOP, AlignType.CENTER_TOP, 0, -75);
			LayoutUtil.layoutToParent(discountFlag, AlignType.RIGHT_TOP, AlignType.RIGHT_TOP);
		}

		public ChargeInfo getChargeInfo()
		{
			return chargeInfo;
		}
	}
}
