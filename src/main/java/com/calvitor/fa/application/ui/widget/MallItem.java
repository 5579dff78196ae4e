/*
 * Builds one shop list entry for a BattleItem. The entry is a fixed-size widget that shows the
 * item's icon, name, effect text and price, with a selectable background and a discount flag. The
 * constructor derives every text once from the item: the item type picks the title color and
 * effect wording, and a positive coin cost picks coins as the currency. After that the owner
 * drives it through select and unselect, through checkDiscount, which refreshes the flag and the
 * discounted price from ActivityManager, and through setPriceColor. layoutSelf anchors nearly
 * every child to the unselected background.
 */
package com.calvitor.fa.application.ui.widget;

import com.calvitor.fa.R;
import com.calvitor.fa.application.activitynotice.ActivityManager;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.font.FontManager;
import com.calvitor.fa.font.ttf.FontStyle;
import com.calvitor.fa.font.ttf.frame.PlainText;
import com.calvitor.fa.model.item.BattleItem;
import com.calvitor.fa.scene.flat.Sprite;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.NinePatch;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

public class MallItem extends AbstractWidget implements IListItem {
	private Sprite _itemIconBg;
	private Sprite _itemIcon;
	private Sprite _itemIconFg;
	private Sprite _titleBg;
	private Sprite _priceBg;
	private Sprite _x5;
	/**
	 * There are two backgrounds with different textures and sizes, and select, unselect and
	 * visible swap which one is showing.
	 */
	private NinePatch _bgSelected;
	private NinePatch _bgUnSelected;
	private DiscountFlag _discountFlag;
	private PlainText _titleText;
	private PlainText _priceText;
	private PlainText _valueText;
	private Sprite _priceIcon;
	private BattleItem _item;
	/**
	 * Tracks which background is showing, and only select and unselect change it.
	 */
	private boolean _selected;

	public MallItem(BattleItem item) {
		_item = item;

		_bgSelected = NinePatch.create9P(HUB.textureManager.getTextureByName("ui/main/square_b"), 0);
		_bgSelected.setStretchPadding(27, 30);
		_bgSelected.setWidthHeight(376, 117);

		_bgUnSelected = NinePatch.create9P(HUB.textureManager.getTextureByName("ui/main/square_a"), 0);
		_bgUnSelected.setStretchPadding(20, 25);
		_bgUnSelected.setWidthHeight(362, 111);

		_itemIconBg = new Sprite("ui/main/personal_right_2");

		// The icon texture is looked up by item id under ui/main, so each sellable id needs a
		// texture with that name.
		_itemIcon = new Sprite("ui/main/" + item.getId());

		_itemIconFg = new Sprite("ui/main/personal_right_1");

		_titleBg = new Sprite("ui/main/title_bg");
		_priceBg = new Sprite("ui/main/value");
		_x5 = new Sprite("ui/main/x5");

		_discountFlag = new DiscountFlag();

		_titleText = FontManager.getInstance().getTextPool()
				.getPlainText(new FontStyle("arial_0", 18, true, 0xFFFFFFFF));
		_priceText = FontManager.getInstance().getTextPool()
				.getPlainText(new FontStyle("ARLRDBD", 16, false, 0xFFFFFFFF));
		_valueText = FontManager.getInstance().getTextPool()
				.getPlainText(new FontStyle("arial_0", 18, false, 0xFF2C1D05));
		_titleText.setText(item.getName());

		// The item type picks the title color and the effect line. Types 1 and 2 show a flat bonus
		// and types 3 to 7 show a timed effect. Any other type leaves the effect text unset and
		// keeps the font's title color.
		if (item.getType() == 1) {
			_titleText.setColor(0xFFAF0101);
			_valueText.setText(HUB.activity.getResources().getString(R.string.hp) + "+" + item.getValue());
		} else if (item.getType() == 2) {
			_titleText.setColor(0xFFEB6100);
			_valueText.setText(HUB.activity.getResources().getString(R.string.power) + "+" + item.getValue());
		} else if (item.getType() == 3) {
			_titleText.setColor(0xFFFFFFFF);
			_valueText.setText(getDurationDescriptionText(
					HUB.activity.getResources().getString(R.string.potion_double_exp) + "\n", item.getDuration()));
		} else if (item.getType() == 4) {
			_titleText.setColor(0xFFFFFFFF);
			String crt = HUB.activity.getResources().getString(R.string.crt);
			// Types 4 to 7 hold the bonus in tenths of a percent, and integer division truncates
			// it, so a value of 155 shows as "+15%".
			_valueText.setText(getDurationDescriptionText(crt + "+" + item.getValue() / 10 + "%\n", item.getDuration()));
		} else if (item.getType() == 5) {
			_titleText.setColor(0xFFFFFFFF);
			String maxHp = HUB.activity.getResources().getString(R.string.max) + " "
					+ HUB.activity.getResources().getString(R.string.hp);
			_valueText.setText(
					getDurationDescriptionText(maxHp + "+" + item.getValue() / 10 + "%\n", item.getDuration()));
		} else if (item.getType() == 6) {
			_titleText.setColor(0xFFFFFFFF);
			String atk = HUB.activity.getResources().getString(R.string.atk);
			_valueText.setText(getDurationDescriptionText(atk + "+" + item.getValue() / 10 + "%\n", item.getDuration()));
		} else if (item.getType() == 7) {
			_titleText.setColor(0xFFFFFFFF);
			String def = HUB.activity.getResources().getString(R.string.def);
			_valueText.setText(getDurationDescriptionText(def + "+" + item.getValue() / 10 + "%\n", item.getDuration()));
		}

		// A positive coin cost always wins, and otherwise the crystal cost is used. The total is
		// the unit cost times the count, passed through the active discount; for example, 20 coins
		// with a count of 5 gives 100 before the discount.
		if (item.getCoins() > 0) {
			_priceIcon = new Sprite("ui/main/total_coin");
			_priceText.setText(ActivityManager.getInstance().getProductDiscountPrice(item.getCoins() * item.getCount())
					+ "");
		} else {
			_priceIcon = new Sprite("ui/main/total_crystal");
			_priceText.setText(
					ActivityManager.getInstance().getProductDiscountPrice(item.getCrystals() * item.getCount()) + "");
		}

		// The entry starts unselected, and _bgUnSelected is left visible.
		_bgSelected.setVisible(false);
		_selected = false;

		_priceIcon.setScale(0.8f);

		// Sizes the widget to the larger selected background (376 by 117) so both backgrounds fit
		// inside it.
		setWidthHeight(_bgSelected.getWidth(), _bgSelected.getHeight());

		addChild(_bgSelected);
		addChild(_bgUnSelected);
		addChild(_itemIconBg);
		addChild(_itemIconFg);
		addChild(_itemIcon);
		addChild(_priceBg);
		addChild(_priceIcon);
		addChild(_titleBg);
		addChild(_titleText);
		addChild(_priceText);
		addChild(_valueText);
		addChild(_x5);
		addChild(_discountFlag);
		// The _x5 sprite is shown for any count other than 1.
		if (item.getCount() == 1) {
			_x5.setVisible(false);
		} else {
			_x5.setVisible(true);
		}

	}

	/**
	 * Converts seconds to whole minutes below one hour and to whole hours from one hour on,
	 * truncating in both cases. For example, 1800 gives 30 minutes and 5400 gives 1 hour.
	 */
	private String getDurationDescriptionText(String preText, int duration) {
		if (duration < 3600) {

			return preText + HUB.activity.getResources().getString(R.string.potion_for) + " " + duration / 60 + " "
					+ HUB.activity.getResources().getString(R.string.potion_minutes);
		} else {
			return preText + HUB.activity.getResources().getString(R.string.potion_for) + " " + duration / 3600 + " "
					+ HUB.activity.getResources().getString(R.string.potion_hour);
		}
	}

	/**
	 * Applies the same currency and count rule as the constructor, rerun so the price follows the
	 * current discount.
	 */
	private void setPrice(BattleItem item) {
		if (item.getCoins() > 0) {
			_priceText.setText(ActivityManager.getInstance().getProductDiscountPrice(item.getCoins() * item.getCount())
					+ "");
		} else {
			_priceText.setText(
					ActivityManager.getInstance().getProductDiscountPrice(item.getCrystals() * item.getCount()) + "");
		}
	}

	/**
	 * Call this after the discount state changes. The discount flag's visibility is only set here,
	 * and the price text is recomputed right after it.
	 */
	public void checkDiscount() {
		if (ActivityManager.getInstance().hasProductDiscount()) {
			_discountFlag.setDiscount(ActivityManager.getInstance().getProductDiscountRate());
			_discountFlag.setVisible(true);
		} else {
			_discountFlag.setVisible(false);
		}

		setPrice(_item);
	}

	/**
	 * An unaffordable price takes one color. An affordable one takes a second color while a
	 * discount is active and a third color otherwise.
	 */
	public void setPriceColor(boolean canBuy) {
		if (!canBuy) {
			_priceText.setColor(0xFFFF0000);
		} else {
			if (ActivityManager.getInstance().hasProductDiscount()) {
				_priceText.setColor(0xFFFFEE73);
			} else {
				_priceText.setColor(0xFFFFFFFF);
			}
		}
	}

	@Override
	public void select() {
		_selected = true;
		_bgSelected.setVisible(true);
		_bgUnSelected.setVisible(false);
	}

	@Override
	public void unselect() {
		_selected = false;
		_bgSelected.setVisible(false);
		_bgUnSelected.setVisible(true);
	}

	@Override
	protected void layoutSelf() {
		super.layoutSelf();
		// Centering the larger selected background on the unselected one keeps the frame from
		// shifting when the selection toggles.
		LayoutUtil.layout(_bgSelected, AlignType.CENTER, _bgUnSelected, AlignType.CENTER);

		LayoutUtil.layout(_itemIconBg, AlignType.LEFT_TOP, _bgUnSelected, AlignType.LEFT_TOP, 15, -2);
		LayoutUtil.layout(_itemIconFg, AlignType.CENTER, _itemIconBg, AlignType.CENTER);
		LayoutUtil.layout(_itemIcon, AlignType.CENTER, _itemIconBg, AlignType.CENTER);
		// The price icon and the price background are placed separately from the bottom-left
		// corner, and the price text is centered on the background and moved 5 to the right.
		LayoutUtil.layout(_priceIcon, AlignType.LEFT_BOTTOM, _bgUnSelected, AlignType.LEFT_BOTTOM, 15, 3);
		LayoutUtil.layout(_priceBg, AlignType.LEFT_BOTTOM, _bgUnSelected, AlignType.LEFT_BOTTOM, 25, 5);
		LayoutUtil.layout(_priceText, AlignType.CENTER, _priceBg, AlignType.CENTER, 5, 0);

		LayoutUtil.layout(_titleBg, AlignType.LEFT_TOP, _bgUnSelected, AlignType.LEFT_TOP, 100, -5);
		LayoutUtil.layout(_titleText, AlignType.LEFT_CENTER, _titleBg, AlignType.LEFT_CENTER, 10, 2);
		// The effect text hangs below the title, pulled 20 up, so its position follows the title's
		// height.
		LayoutUtil.layout(_valueText, AlignType.LEFT_TOP, _titleText, AlignType.LEFT_BOTTOM, 0, -20);

		LayoutUtil.layout(_x5, AlignType.RIGHT_BOTTOM, _itemIconBg, AlignType.RIGHT_BOTTOM);
		LayoutUtil.layout(_discountFlag, AlignType.RIGHT_TOP, _bgUnSelected, AlignType.RIGHT_TOP);
	}

	@Override
	public boolean isSelected() {
		return _selected;
	}

	/**
	 * Shows the widget and the unselected background without touching _selected, so isSelected can
	 * still return true after this call.
	 */
	public void visible() {
		setVisible(true);
		_bgSelected.setVisible(false);
		_bgUnSelected.setVisible(true);
	}

	public BattleItem getItem() {
		return _item;
	}

}
