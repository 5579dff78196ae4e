/*
 * Shows the player's coin and crystal totals on two backgrounds placed side by side, with a buy
 * button that switches to the charge scene. The text fields stay empty until setUserMoney copies
 * the current values from UserInfo. The widget does not refresh itself, so callers must call
 * setUserMoney again after the totals change. layoutSelf puts the coin background at the top-left,
 * the crystal background 18 px to its right, and the buy button on the right edge of the crystal
 * background.
 */
package com.calvitor.fa.application.ui.widget;

import com.calvitor.fa.application.user.UserInfo;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.font.FontManager;
import com.calvitor.fa.font.ttf.FontStyle;
import com.calvitor.fa.font.ttf.frame.PlainText;
import com.calvitor.fa.scene.SceneEnum;
import com.calvitor.fa.scene.flat.Sprite;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.BaseButton;
import com.calvitor.fa.ui.BitmapButton;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

public class UserMoney extends AbstractWidget implements BaseButton.ClickListener{

	private Sprite _totalCoinBackGround;
    private Sprite _totalCrystalBackGround;
    private PlainText _totalCoinText;
    private PlainText _totalCrystalText;
    private BitmapButton _buyMoneyIcon;
    
	public UserMoney() {
		_totalCoinBackGround = new Sprite("ui/main/strengthen_total_coins");
        _totalCrystalBackGround = new Sprite("ui/main/strengthen_total_crystal");

        _totalCoinText = FontManager.getInstance().getTextPool().getPlainText(new FontStyle("arial_0", 16, true, 0xffffffff)); 
        _totalCrystalText = FontManager.getInstance().getTextPool().getPlainText(new FontStyle("arial_0", 16, true, 0xffffffff)); 
        _buyMoneyIcon = new BitmapButton("ui/main/buy_money_a", "ui/main/buy_money_b");
        _buyMoneyIcon.setClickListener(this);
        // Widens the button's touch area to the left by twice the crystal background width plus
        // 18, the same 18 px gap used in layoutSelf. Taps across the money display then also open
        // the charge scene; for example, a 100-wide background extends the area by 218 px.
        _buyMoneyIcon.modifyTouchAreaAppendLeft(_totalCrystalBackGround.getWidth()*2f+18, _totalCrystalBackGround.getHeight());
        
        addChild(_totalCoinBackGround);
        addChild(_totalCrystalBackGround);
        addChild(_totalCoinText);
        addChild(_totalCrystalText);
        addChild(_buyMoneyIcon);
	}
	
	
	 public void setUserMoney(){
    	// Appending "" turns the numeric totals into strings for display.
    	_totalCoinText.setText(UserInfo.getInstance().getCoin()+"");
    	_totalCrystalText.setText(UserInfo.getInstance().getCrystal()+"");
	}
	 
	 @Override
	 protected void layoutSelf()
	 {
		 super.layoutSelf();
		 LayoutUtil.layoutToParent(_totalCoinBackGround, AlignType.LEFT_TOP, AlignType.LEFT_TOP);
		 LayoutUtil.layout(_totalCrystalBackGround, AlignType.LEFT_CENTER, _totalCoinBackGround, AlignType.RIGHT_CENTER, 18, 0);
		 
		 // Each amount is left-centered inside its background, 40 px in for coins and 35 px in for
		 // crystals.
		 LayoutUtil.layout(_totalCoinText, AlignType.LEFT_CENTER, _totalCoinBackGround, AlignType.LEFT_CENTER, 40, 0);
		 LayoutUtil.layout(_totalCrystalText, AlignType.LEFT_CENTER, _totalCrystalBackGround, AlignType.LEFT_CENTER, 35, 0);
		 LayoutUtil.layout(_buyMoneyIcon, AlignType.RIGHT_CENTER, _totalCrystalBackGround, AlignType.RIGHT_CENTER);
	 }
	 
	@Override
	public void onButtonClick(AbstractWidget button) {
		// Only the buy button registers this listener, so any other widget is ignored.
		if(button == _buyMoneyIcon){
			HUB.sceneManager.switchTo(SceneEnum.Charge);
		}
	}

}
