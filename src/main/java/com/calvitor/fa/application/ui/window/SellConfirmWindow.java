/*
 * Asks the player to confirm selling one item from the package. setItem fills in the item cell,
 * the bold item name and the coin price, then stacks the texts beside the cell. Yes closes the
 * dialog and then calls doSell on the PackageWindow fetched from WindowFactory. No and Back only
 * close it. layoutSelf stretches the background to the window size and places the two buttons at
 * its bottom corners.
 */
package com.calvitor.fa.application.ui.window;

import com.calvitor.fa.R;
import com.calvitor.fa.application.ui.widget.PackageSellConfirmItemCell;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.font.FontManager;
import com.calvitor.fa.font.ttf.FontStyle;
import com.calvitor.fa.font.ttf.frame.PlainText;
import com.calvitor.fa.model.equipment.Equipment;
import com.calvitor.fa.model.item.AbstractItem;
import com.calvitor.fa.model.item.BattleItem;
import com.calvitor.fa.scene.flat.Sprite;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.BaseButton;
import com.calvitor.fa.ui.BitmapButton;
import com.calvitor.fa.ui.ImageView;
import com.calvitor.fa.ui.JumpOutWindow;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

public class SellConfirmWindow extends JumpOutWindow {

	private ImageView _backGround;
	private PlainText _info;
	private BitmapButton _yesButton;
	private BitmapButton _noButton;
	private PackageSellConfirmItemCell _item;
	private PlainText _itemName;
	private PlainText _priceTitle;
	private PlainText _priceValue;
	private Sprite _coinIcon;

	public SellConfirmWindow( String name, float width, float height ) {
		super( name, width, height );
		setAnchorPoint( 0.5f, 0.5f );
		
		_backGround = new ImageView( "ui/main/personal_right_bg" );
		// All four texts come from the shared text pool in the same font and size; only the item
		// name is bold and orange.
		_info = FontManager.getInstance().getTextPool().getPlainText( new FontStyle( "arial_0", 20, false, 0xFF2C1D05 ) );
		_info.setText( HUB.activity.getResources().getString( R.string.sell_confirm ) );
		
		_yesButton = genYesButton();
		_noButton = genNoButton();
		
		_itemName = FontManager.getInstance().getTextPool().getPlainText( new FontStyle( "arial_0", 20, true, 0xFFEB6100 ) );
		_priceTitle = FontManager.getInstance().getTextPool().getPlainText( new FontStyle( "arial_0", 20, false, 0xFF2C1D05 ) );
		_priceValue = FontManager.getInstance().getTextPool().getPlainText( new FontStyle( "arial_0", 20, false, 0xFF2C1D05 ) );
		_priceTitle.setText( HUB.activity.getResources().getString( R.string.price ) + ":" );
		_coinIcon = new Sprite( "ui/main/total_coin" );
		_coinIcon.setScale( 0.8f );
		
		addChildItems();
		
		createButtonListeners();
	}
	
	/**
	 * Each call removes the previous cell and builds a new one, so the dialog can be reused for
	 * different items. The item layout is done here because the cell only exists after this call.
	 */
	public void setItem( AbstractItem item )
	{
		if( _item != null )
		{
			removeChild( _item );
		}
		_item = new PackageSellConfirmItemCell();
		_item.setContent( item );
		// An item that is neither an Equipment nor a BattleItem keeps the name and price texts
		// from the previous call.
		if( item instanceof Equipment )
		{
			// Equipment shows its strengthen level after the name, for example "name +3", and its
			// price is the sell coin as given.
			_itemName.setText( ((Equipment)item).getName() + " +" + ((Equipment)item).getStrengthenLevel() );
			_priceValue.setText( "" + ((Equipment)item).getSellCoin() );
		}
		else if( item instanceof BattleItem )
		{
			_itemName.setText( ((BattleItem)item).getName() );
			// A stacked battle item is priced as the unit sell coin times the count: 15 coins for
			// each of 4 items shows "60".
			_priceValue.setText( "" + ((BattleItem)item).getSellCoin() * ((BattleItem)item).getCount() );
		}
		addChild( _item );
		// The cell sits 40 in from the left edge and 40 down from the top. The name goes to the
		// cell's right, and the info text, price title, coin icon and value chain from it in that
		// order.
		LayoutUtil.layoutToParent( _item, AlignType.LEFT_TOP, AlignType.LEFT_TOP, 40, -40 );
		LayoutUtil.layout( _itemName, AlignType.LEFT_BOTTOM, _item, AlignType.RIGHT_TOP, 20, -25 );
		LayoutUtil.layout( _info, AlignType.LEFT_TOP, _itemName, AlignType.LEFT_BOTTOM, 0, -5 );
		LayoutUtil.layout( _priceTitle, AlignType.LEFT_TOP, _info, AlignType.LEFT_BOTTOM, 0, -5 );
		LayoutUtil.layout( _coinIcon, AlignType.LEFT_BOTTOM, _priceTitle, AlignType.RIGHT_BOTTOM, 5, 0 );
		LayoutUtil.layout( _priceValue, AlignType.LEFT_BOTTOM, _coinIcon, AlignType.RIGHT_BOTTOM, 5, 0 );
	}

	private void addChildItems() {
		addChild( _backGround );
		addChild( _info );
		addChild( _yesButton );
		addChild( _noButton );
		addChild( _priceTitle );
		addChild( _priceValue );
		addChild( _itemName );
		addChild( _coinIcon );
	}
	
	/**
	 * Back closes the dialog and consumes the key, so no sale happens.
	 */
	@Override
	protected boolean onKeyBack() {
		HUB.getCurrWindowManager().popWindow();
		return true;
	}
	
	private void createButtonListeners()
	{
		_yesButton.setClickListener( new BaseButton.ClickListener() {

			@Override
			public void onButtonClick(AbstractWidget button) {
				// The dialog is popped before doSell runs, so the sale starts with this window
				// already closed.
				HUB.getCurrWindowManager().popWindow();
				((PackageWindow)WindowFactory.getWindow( "PackageWindow" )).doSell();
			}
		} );
		
		_noButton.setClickListener( new BaseButton.ClickListener() {

			@Override
			public void onButtonClick(AbstractWidget button) {
				HUB.getCurrWindowManager().popWindow();
			}
		} );
	}
	
	@Override
	protected void layoutSelf()
	{
		super.layoutSelf();
		
		// The background is resized to the window's current size each time layout runs.
		_backGround.setWidthHeight( getWidth(), getHeight() );
		
		LayoutUtil.layoutToParent( _backGround, AlignType.LEFT_TOP, AlignType.LEFT_TOP );
		// Yes sits 40 in from the bottom-left corner and No 40 in from the bottom-right, both 35
		// from the bottom edge.
		LayoutUtil.layout( _yesButton, AlignType.LEFT_BOTTOM, _backGround, AlignType.LEFT_BOTTOM, 40, 35 );
		LayoutUtil.layout( _noButton, AlignType.RIGHT_BOTTOM, _backGround, AlignType.RIGHT_BOTTOM, -40, 35 );
		
	}

}
