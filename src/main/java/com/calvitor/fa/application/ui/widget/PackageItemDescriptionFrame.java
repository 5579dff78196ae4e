/*
 * A detail panel for one inventory entry: it shows a battle item, a weapon or a piece of equipment
 * with its stats, plus sell, equip, unequip, enhance and use buttons. The constructor takes pooled
 * text elements, builds the buttons, sizes the widget to its background, clears the text and
 * attaches every child. setText fills the texts, switches their visibility for the object's kind
 * and then calls layoutSelf. showButtons separately decides which buttons are visible and
 * touchable. layoutSelf places the stat rows below the slot icon when the icon is visible, and
 * below the title when it is not.
 */
package com.calvitor.fa.application.ui.widget;

import com.calvitor.fa.R;
import com.calvitor.fa.application.user.UserInfo;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.font.FontManager;
import com.calvitor.fa.font.ttf.FontStyle;
import com.calvitor.fa.font.ttf.frame.PlainText;
import com.calvitor.fa.model.equipment.Equipment;
import com.calvitor.fa.model.equipment.Weapon;
import com.calvitor.fa.model.item.BattleItem;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.BaseButton;
import com.calvitor.fa.ui.BitmapButton;
import com.calvitor.fa.ui.ImageView;
import com.calvitor.fa.ui.TextBgButton;
import com.calvitor.fa.ui.TwoTextBgButton;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

public class PackageItemDescriptionFrame extends AbstractWidget {

	private ImageView _background;
	private PlainText _titleText;
	private PlainText _needLevelText;
	private PlainText _durationText;
	private PlainText _attackText;
	private PlainText _attackValueText;
	private PlainText _defenceText;
	private PlainText _defenceValueText;
	private PlainText _criticalText;
	private PlainText _criticalValueText;
	private PlainText _hpText;
	private PlainText _hpValueText;
	private PlainText _GSText;
	private PlainText _damageText;
	
	private PlainText _potionText;
	private PlainText _potionValueText;
	
	
	
	/**
	 * Slot icon for weapons and equipment. Its visibility is what layoutSelf checks to choose
	 * between the two title and stat placements.
	 */
	private ImageView _positionIcon;
	
	private BitmapButton _sellButton;
	private BitmapButton _equipButton;
	private BitmapButton _unEquipButton;
	private BitmapButton _enhanceButton;
	private BitmapButton _useButton;
	
	/**
	 * Styles share one font name and size and differ only in colour and bold. Each value text has
	 * its own colour, and _potionValueText's colour is changed again per item in setText.
	 */
	public PackageItemDescriptionFrame() {
		_background = new ImageView("ui/main/personal_bottom_bg");
		_titleText = FontManager.getInstance().getTextPool().getPlainText( new FontStyle("arial_0",20,true,0xffeb6100));
		_needLevelText = FontManager.getInstance().getTextPool().getPlainText( new FontStyle("arial_0",20,false,0xff93663f));
		_durationText = FontManager.getInstance().getTextPool().getPlainText( new FontStyle("arial_0",20,false,0xff2c1d05));
		
		_attackText = FontManager.getInstance().getTextPool().getPlainText( new FontStyle("arial_0",20,false,0xff2c1d05));
		_attackValueText = FontManager.getInstance().getTextPool().getPlainText( new FontStyle("arial_0",20,false,0xffeb6100));
		_defenceText = FontManager.getInstance().getTextPool().getPlainText( new FontStyle("arial_0",20,false,0xff2c1d05));
		_defenceValueText = FontManager.getInstance().getTextPool().getPlainText( new FontStyle("arial_0",20,false,0xff448d02));
		_criticalText = FontManager.getInstance().getTextPool().getPlainText( new FontStyle("arial_0",20,false,0xff2c1d05));
		_criticalValueText = FontManager.getInstance().getTextPool().getPlainText( new FontStyle("arial_0",20,false,0xff0a6cca));
		_hpText = FontManager.getInstance().getTextPool().getPlainText( new FontStyle("arial_0",20,false,0xff2c1d05));
		_hpValueText = FontManager.getInstance().getTextPool().getPlainText( new FontStyle("arial_0",20,false,0xffae0101));
		_GSText = FontManager.getInstance().getTextPool().getPlainText( new FontStyle("arial_0",20,false,0xff2c1d05));
		
		_damageText = FontManager.getInstance().getTextPool().getPlainText( new FontStyle("arial_0",20,false,0xff2c1d05));
		
		_potionText = FontManager.getInstance().getTextPool().getPlainText( new FontStyle("arial_0",20,false,0xff2c1d05));
		_potionValueText = FontManager.getInstance().getTextPool().getPlainText( new FontStyle("arial_0",20,false,0xffae0101));
		
		_positionIcon = new ImageView("ui/main/package_description_weapon");
		_sellButton = genSellButton();
		_equipButton = genEquipButton();
		_unEquipButton = genUnEquipButton();
		_enhanceButton = genEnhanceButton();
		_useButton = genUseButton();
		
		// The widget takes the background texture's size, so the right-aligned buttons in
		// layoutSelf are placed against that width.
		setWidthHeight(_background.getWidth(), _background.getHeight());
		// clearText also hides the slot icon, so the first layout uses the branch without the
		// icon.
		clearText();
		// The background is added first, before the icon, texts and buttons.
		addChildElements();
	}
	
	/**
	 * The same listener is set on all five buttons. Calling this again replaces the listener on
	 * each of them.
	 */
	public void setButtonClickListener(final BaseButton.ClickListener listener){
		_sellButton.setClickListener(listener);
		_equipButton.setClickListener(listener);
		_unEquipButton.setClickListener(listener);
		_enhanceButton.setClickListener(listener);
		_useButton.setClickListener(listener);
	}
	
	/**
	 * TwoTextBgButton gets three background textures and two texts: the normal coloured one and a
	 * grey (0xff7b7b7b) one with the same string, used when the button is not touchable.
	 */
	private BitmapButton genEquipButton(){
		final PlainText text =FontManager.getInstance().getTextPool().getPlainText( new FontStyle("arial_0",20,true, 0xff324b01));
		text.setText(HUB.activity.getResources().getString(R.string.button_text_equip));
		final PlainText textDisable =FontManager.getInstance().getTextPool().getPlainText( new FontStyle("arial_0",20,true, 0xff7b7b7b));
		textDisable.setText(HUB.activity.getResources().getString(R.string.button_text_equip));
		return new TwoTextBgButton("ui/main/personal_bottom_equip_a", "ui/main/personal_bottom_equip_b", "ui/main/personal_bottom_equip_c", text, textDisable);
	}
	
	private BitmapButton genSellButton(){
		final PlainText text =FontManager.getInstance().getTextPool().getPlainText( new FontStyle("arial_0",20,true, 0xffeb6100));
		text.setText(HUB.activity.getResources().getString(R.string.button_text_sell));
		final PlainText textDisable =FontManager.getInstance().getTextPool().getPlainText( new FontStyle("arial_0",20,true, 0xff7b7b7b));
		textDisable.setText(HUB.activity.getResources().getString(R.string.button_text_sell));
		// The sell button has its own first two textures but reuses the equip button's third
		// texture.
		return new TwoTextBgButton("ui/main/personal_bottom_sell_a", "ui/main/personal_bottom_sell_b", "ui/main/personal_bottom_equip_c", text, textDisable);
	}
	
	private BitmapButton genUseButton(){
		final PlainText text =FontManager.getInstance().getTextPool().getPlainText( new FontStyle("arial_0",20,true, 0xff324b01));
		text.setText(HUB.activity.getResources().getString(R.string.button_text_use));
		final PlainText textDisable =FontManager.getInstance().getTextPool().getPlainText( new FontStyle("arial_0",20,true, 0xff7b7b7b));
		textDisable.setText(HUB.activity.getResources().getString(R.string.button_text_use));
		// The use button reuses all three equip textures and differs only in its label, so its
		// look matches the equip button.
		return new TwoTextBgButton("ui/main/personal_bottom_equip_a", "ui/main/personal_bottom_equip_b", "ui/main/personal_bottom_equip_c", text, textDisable);
	}
	
	/**
	 * TextBgButton takes a single text with no grey variant, and its third texture repeats the
	 * first.
	 */
	private BitmapButton genUnEquipButton(){
		final PlainText text =FontManager.getInstance().getTextPool().getPlainText( new FontStyle("arial_0",20,true, 0xff860606));
		text.setText(HUB.activity.getResources().getString(R.string.button_text_unequip));
		return new TextBgButton("ui/main/personal_bottom_unequip_a", "ui/main/personal_bottom_unequip_b", "ui/main/personal_bottom_unequip_a", text);
	}
	
	private BitmapButton genEnhanceButton(){
		final PlainText text =FontManager.getInstance().getTextPool().getPlainText( new FontStyle("arial_0",20,true, 0xffc03600));
		text.setText(HUB.activity.getResources().getString(R.string.button_text_enhance));
		return new TextBgButton("ui/main/personal_bottom_enhance_a", "ui/main/personal_bottom_enhance_b", "ui/main/personal_bottom_enhance_a", text);
	}
	
	/**
	 * Empties every text and hides the icon. It does not reset text visibility or colours and does
	 * not re-run the layout, so setText must be called before the panel is shown again.
	 */
	public void clearText(){
		_titleText.setText("");
		_needLevelText.setText("");
		_durationText.setText("");
		_attackText.setText("");
		_attackValueText.setText("");
		_defenceText.setText("");
		_defenceValueText.setText("");
		_criticalText.setText("");
		_criticalValueText.setText("");
		_hpText.setText("");
		_hpValueText.setText("");
		_GSText.setText("");
		_damageText.setText("");
		_potionText.setText("");
		_potionValueText.setText("");
		_positionIcon.setVisible(false);
	}
	
	/**
	 * Hides all five buttons. showButtons only ever makes sell visible unconditionally, and it
	 * does not call this first.
	 */
	public void hideButtons(){
		_sellButton.setVisible(false);
		_equipButton.setVisible(false);
		_unEquipButton.setVisible(false);
		_enhanceButton.setVisible(false);
		_useButton.setVisible(false);
	}
	
	private void addChildElements(){
		addChild(_background);
		addChild(_positionIcon);
		addChild(_titleText);
		addChild(_needLevelText);
		addChild(_durationText);
		addChild(_attackText);
		addChild(_attackValueText);
		addChild(_defenceText);
		addChild(_defenceValueText);
		addChild(_criticalText);
		addChild(_criticalValueText);
		addChild(_hpText);
		addChild(_hpValueText);
		addChild(_GSText);
		addChild(_damageText);
		addChild(_potionText);
		addChild(_potionValueText);
		addChild(_sellButton);
		addChild(_equipButton);
		addChild(_unEquipButton);
		addChild(_enhanceButton);
		addChild(_useButton);
	}
	
	/**
	 * The duration is treated as seconds. Below 3600 it shows whole minutes, otherwise whole
	 * hours, both rounded down by integer division: 1800 gives 30 minutes, 5400 gives 1 hour and
	 * 59 gives 0 minutes. A negative value takes the minutes branch.
	 */
	private String getDurationDescriptionText(int duration){
		String res = null;
		
		if(duration < 3600){
			res = HUB.activity.getResources().getString(R.string.potion_for)+" "+duration/60 + " " + HUB.activity.getResources().getString(R.string.potion_minutes);
		}else{
			res = HUB.activity.getResources().getString(R.string.potion_for)+" "+duration/3600 + " " + HUB.activity.getResources().getString(R.string.potion_hour);
		}
		
		return res;
	}
	
	/**
	 * Writes only the potion label, value, value colour and duration. Visibility is left to
	 * setText.
	 */
	private void setPotionDescription(String potionText,String potionValueText,int potionValueTextColor,String durationText){
		_potionText.setText(potionText);
		_potionValueText.setText(potionValueText);
		_potionValueText.setColor(potionValueTextColor);
		_durationText.setText(durationText);
	}
	
	/**
	 * An argument of any other type, or null, changes no text or visibility, but the panel is
	 * still laid out again at the end.
	 */
	public void setText(Object object){
		
		if(object instanceof BattleItem ){
			// Battle items show no slot icon, so layoutSelf puts the title at the top-left of the
			// background and the potion lines under it.
			_positionIcon.setVisible(false);
			BattleItem item = (BattleItem)object;
			_titleText.setText(item.getName());
			
			// Types 1 and 2 show a flat value with an empty duration, and type 3 shows no value.
			// Types 4 to 7 show value/10 as a percent, so 125 becomes "+12%". Any other type
			// leaves the potion texts from the previous call.
			if(item.getType() == 1){
				setPotionDescription(HUB.activity.getResources().getString(R.string.life),"+"+item.getValue() , 0xffae0101, "");
			}else if(item.getType() == 2){
				setPotionDescription(HUB.activity.getResources().getString(R.string.power),"+"+item.getValue() , 0xffeb6100
						, "");
			}else if(item.getType() == 3){
				setPotionDescription(HUB.activity.getResources().getString(R.string.potion_double_exp),"" , 0xffeb6100
						,getDurationDescriptionText(item.getDuration()));
			}else if(item.getType() == 4){
				setPotionDescription(HUB.activity.getResources().getString(R.string.crt),"+"+item.getValue()/10 +"%" , 0xff448d02
						, getDurationDescriptionText(item.getDuration()));
			}else if(item.getType() == 5){
				setPotionDescription( HUB.activity.getResources().getString(R.string.max)+" "+HUB.activity.getResources().getString(R.string.hp),"+"+item.getValue()/10 +"%" , 0xff448d02
						, getDurationDescriptionText(item.getDuration()));
			}else if(item.getType() == 6){
				setPotionDescription(HUB.activity.getResources().getString(R.string.atk),"+"+item.getValue()/10+"%" , 0xff448d02
						, getDurationDescriptionText(item.getDuration()));
			}else if(item.getType() == 7){
				setPotionDescription(HUB.activity.getResources().getString(R.string.def),"+"+item.getValue()/10+"%" , 0xff448d02
						, getDurationDescriptionText(item.getDuration()));
			}
			
			// Every text is given an explicit visibility because the same widgets are reused
			// across kinds, and a previous weapon or equipment leaves the stat texts visible.
			_titleText.setVisible(true);
			_needLevelText.setVisible(false);
			_attackText.setVisible(false);
			_attackValueText.setVisible(false);
			_defenceText.setVisible(false);
			_defenceValueText.setVisible(false);
			_criticalText.setVisible(false);
			_criticalValueText.setVisible(false);
			_hpText.setVisible(false);
			_hpValueText.setVisible(false);
			_GSText.setVisible(false);
			_damageText.setVisible(false);
			_potionText.setVisible(true);
			_potionValueText.setVisible(true);
			_durationText.setVisible(true);
			
		}else if(object instanceof Weapon){
			Weapon weapon = (Weapon)object;
			_titleText.setText(weapon.getName()+" +"+weapon.getStrengthenLevel());
			_needLevelText.setText("【"+HUB.activity.getResources().getString(R.string.needs_level)+weapon.getNeedLevel()+"】");
			// The level requirement turns red when it is above the player's current level.
			// Otherwise it gets back the constructor's brown, which is needed because the colour
			// stays on the shared text.
			if(weapon.getNeedLevel() > UserInfo.getInstance().getLevel()){
				_needLevelText.setColor(0xffaf0101);
			}else{
				_needLevelText.setColor(0xff93663f);
			}
			
			_attackText.setText(HUB.activity.getResources().getString(R.string.atk));
			_defenceText.setText(HUB.activity.getResources().getString(R.string.def));
			_criticalText.setText(HUB.activity.getResources().getString(R.string.crt));
			_hpText.setText(HUB.activity.getResources().getString(R.string.hp));
			
			// With endurance at zero or below, every stat shows "+0" rather than the weapon's own
			// values.
			if(weapon.getEndurance() > 0){
				_attackValueText.setText("+"+weapon.getAttack());
				_defenceValueText.setText("+"+weapon.getDefence());
				_criticalValueText.setText("+"+weapon.getCritical());
				_hpValueText.setText("+"+weapon.getHp());
			}else{
				_attackValueText.setText("+"+0);
				_defenceValueText.setText("+"+0);
				_criticalValueText.setText("+"+0);
				_hpValueText.setText("+"+0);
			}
			
			_GSText.setText(HUB.activity.getResources().getString(R.string.gs)+": "+weapon.getGs());
			// The "DMG: " prefix is a literal, not a string resource like the other labels.
			_damageText.setText("DMG: "+ weapon.getBasicDamage());
			
			// The potion texts are emptied, but _durationText is only hidden, so it keeps its old
			// string.
			_potionText.setText("");
			_potionValueText.setText("");
			
			_titleText.setVisible(true);
			_needLevelText.setVisible(true);
			_attackText.setVisible(true);
			_attackValueText.setVisible(true);
			_defenceText.setVisible(true);
			_defenceValueText.setVisible(true);
			_criticalText.setVisible(true);
			_criticalValueText.setVisible(true);
			_hpText.setVisible(true);
			_hpValueText.setVisible(true);
			_GSText.setVisible(true);
			_damageText.setVisible(true);
			_durationText.setVisible(false);
			_potionText.setVisible(false);
			_potionValueText.setVisible(false);
			
			_positionIcon.setVisible(true);
			// The texture is set again because an equipment shown earlier may have changed the
			// shared icon.
			_positionIcon.setTexture(HUB.textureManager.getTextureByName("ui/main/package_description_weapon"));
		}else if(object instanceof Equipment){
			Equipment equipment = (Equipment) object;
			// The title and level requirement are built the same way as for a weapon.
			_titleText.setText(equipment.getName()+" "+"+"+equipment.getStrengthenLevel());
			_needLevelText.setText("【"+HUB.activity.getResources().getString(R.string.needs_level)+equipment.getNeedLevel()+"】");
			if(equipment.getNeedLevel() > UserInfo.getInstance().getLevel()){
				_needLevelText.setColor(0xffaf0101);
			}else{
				_needLevelText.setColor(0xff93663f);
			}
			_attackText.setText(HUB.activity.getResources().getString(R.string.atk));
			_defenceText.setText(HUB.activity.getResources().getString(R.string.def));
			_criticalText.setText(HUB.activity.getResources().getString(R.string.crt));
			_hpText.setText(HUB.activity.getResources().getString(R.string.hp));
			
			if(equipment.getEndurance() > 0){
				_attackValueText.setText("+"+equipment.getAttack());
				_defenceValueText.setText("+"+equipment.getDefence());
				_criticalValueText.setText("+"+equipment.getCritical());
				_hpValueText.setText("+"+equipment.getHp());
			}else{
				_attackValueText.setText("+"+0);
				_defenceValueText.setText("+"+0);
				_criticalValueText.setText("+"+0);
				_hpValueText.setText("+"+0);
			}
			
			_GSText.setText(HUB.activity.getResources().getString(R.string.gs)+": "+equipment.getGs());
			// Equipment has no damage line, so the text is emptied and hidden below.
			_damageText.setText("");
			_potionText.setText("");
			_potionValueText.setText("");
			
			_titleText.setVisible(true);
			_needLevelText.setVisible(true);
			_attackText.setVisible(true);
			_attackValueText.setVisible(true);
			_defenceText.setVisible(true);
			_defenceValueText.setVisible(true);
			_criticalText.setVisible(true);
			_criticalValueText.setVisible(true);
			_hpText.setVisible(true);
			_hpValueText.setVisible(true);
			_GSText.setVisible(true);
			_damageText.setVisible(false);
			_potionText.setVisible(false);
			_potionValueText.setVisible(false);
			_durationText.setVisible(false);
			
			_positionIcon.setVisible(true);
			// Position codes 2 to 6 each pick a slot texture. Any other position keeps whatever
			// texture the icon last had, which at first is the weapon icon from the constructor.
			if(equipment.getPosition() == 2){
				_positionIcon.setTexture(HUB.textureManager.getTextureByName("ui/main/package_description_cloth"));
			}else if(equipment.getPosition() == 3){
				_positionIcon.setTexture(HUB.textureManager.getTextureByName("ui/main/package_description_glasses"));
			}else if(equipment.getPosition() == 5){
				_positionIcon.setTexture(HUB.textureManager.getTextureByName("ui/main/package_description_hat"));
			}else if(equipment.getPosition() == 6){
				_positionIcon.setTexture(HUB.textureManager.getTextureByName("ui/main/package_description_ring"));
			}else if(equipment.getPosition() == 4){
				_positionIcon.setTexture(HUB.textureManager.getTextureByName("ui/main/package_description_wing"));
			}
		}
		// Text widths change with content, so the chained layout must run after every text update
		// for value texts and the level label to sit beside their labels.
		layoutSelf();
	}

	public BitmapButton getSellButton() {
		return _sellButton;
	}

	public BitmapButton getEquipButton() {
		return _equipButton;
	}

	public BitmapButton getUnEquipButton() {
		return _unEquipButton;
	}

	public BitmapButton getEnhanceButton() {
		return _enhanceButton;
	}
	
	public BitmapButton getUseButton(){
		return _useButton;
	}
	
	/**
	 * Sets all five buttons together. A later showButtons call overrides this for the buttons it
	 * handles.
	 */
	public void setButtonsTouchable(boolean isTouchable){
		_sellButton.isTouchable(isTouchable);
		_equipButton.isTouchable(isTouchable);
		_unEquipButton.isTouchable(isTouchable);
		_enhanceButton.isTouchable(isTouchable);
		_useButton.isTouchable(isTouchable);
	}

	/**
	 * The two flags only decide whether an unequipped entry's equip button can be touched, one
	 * flag for equipment and one for battle items. An object of neither kind shows the sell button
	 * and leaves the other buttons as they were. Nothing here re-runs the layout.
	 */
	public void showButtons(Object object,boolean canEquipEquipment,boolean canEquipPotion){
		_sellButton.setVisible(true);
		
		// showButtons has no Weapon case, so a Weapon reaches this branch only if it is also an
		// Equipment.
		if(object instanceof Equipment){
			_enhanceButton.setVisible(true);
			_useButton.setVisible(false);
			Equipment equipment = (Equipment)object;
			// Equip and unequip sit at the same spot in layoutSelf, so this branch shows exactly
			// one of them.
			if(equipment.isEquiped()){
				_unEquipButton.setVisible(true);
				_equipButton.setVisible(false);
			}else{
				_unEquipButton.setVisible(false);
				_equipButton.setVisible(true);
				if(canEquipEquipment){
					_equipButton.isTouchable(true);
				}else{
					_equipButton.isTouchable(false);
				}
			}
			// Equipment can always be sold, whatever an earlier setButtonsTouchable call set.
			_sellButton.isTouchable(true);
		}else if(object instanceof BattleItem){
			_enhanceButton.setVisible(false);
			_useButton.setVisible(true);
			BattleItem item = (BattleItem)object;
			// Equip versus unequip is first chosen the same way as for equipment. The type check
			// below then changes the equip button's visibility again.
			if(item.isEquiped()){
				_unEquipButton.setVisible(true);
				_equipButton.setVisible(false);
			}else{
				_unEquipButton.setVisible(false);
				_equipButton.setVisible(true);
				if(canEquipPotion){
					_equipButton.isTouchable(true);
				}else{
					_equipButton.isTouchable(false);
				}
			}

			int itemType = item.getType();
			// only types 1 and 2 can be equipped; the others are used directly
			if(itemType == 1||itemType == 2){
				// For types 1 and 2 the equip button is set visible even when the equipped check
				// above hid it. Every other type hides it.
				_equipButton.setVisible(true);
			}else{
				_equipButton.setVisible(false);
			}
			
			// Types 1 and 2 can never be used from here. Other types can be used only with a count
			// above zero, so a count of 0 or below leaves the button untouchable.
			if(itemType != 1 && itemType != 2) {
				if(item.getCount() > 0){
					_useButton.isTouchable(true);
				}else{
					_useButton.isTouchable(false);
				}
			}else{
				_useButton.isTouchable(false);
			}
			
			// For types other than 1 and 2, sell is disabled only at a count of exactly 0, so a
			// negative count stays sellable. Types 1 and 2 are always sellable.
			if(itemType != 1 && itemType != 2) {
				if(item.getCount() == 0){
					_sellButton.isTouchable(false);
				}else{
					_sellButton.isTouchable(true);
				}
			}else{
				_sellButton.isTouchable(true);
			}
			
		}
		
	}
	
	
	@Override
	protected void layoutSelf() {
		// The base layout runs first, then each child is placed against the background, the icon,
		// another text or the parent.
		super.layoutSelf();
		
		// The icon is placed even when it is hidden. Its spot is still used as an anchor only in
		// the visible branch below.
		LayoutUtil.layout(_positionIcon, AlignType.LEFT_TOP, _background, AlignType.LEFT_TOP, 20, -10);
		
		if(_positionIcon.isVisible()){
			// With the icon, the title sits 2 to the right of it, centred vertically, and the stat
			// row starts under the icon's left edge.
			LayoutUtil.layout(_titleText, AlignType.LEFT_CENTER, _positionIcon, AlignType.RIGHT_CENTER, 2, 0);
			LayoutUtil.layout(_attackText, AlignType.LEFT_TOP, _positionIcon, AlignType.LEFT_BOTTOM);
		}else{
			LayoutUtil.layout(_titleText, AlignType.LEFT_TOP, _background, AlignType.LEFT_TOP, 20, -8);
			LayoutUtil.layout(_attackText, AlignType.LEFT_TOP, _titleText, AlignType.LEFT_BOTTOM);
		}
		
		// The level requirement shares the title's bottom edge and sits 2 to its right, so it
		// moves with the title's width.
		LayoutUtil.layout(_needLevelText, AlignType.LEFT_BOTTOM, _titleText, AlignType.RIGHT_BOTTOM, 2, 0);
		
		
		LayoutUtil.layout(_attackValueText, AlignType.LEFT_BOTTOM, _attackText, AlignType.RIGHT_BOTTOM);
		
		// Each stat label is placed 63 from the previous label's right edge, not from its value
		// text, so that gap must also hold the value text, as in "+120".
		LayoutUtil.layout(_defenceText, AlignType.LEFT_BOTTOM, _attackText, AlignType.RIGHT_BOTTOM,63,0);
		LayoutUtil.layout(_defenceValueText, AlignType.LEFT_BOTTOM, _defenceText, AlignType.RIGHT_BOTTOM);
		
		LayoutUtil.layout(_criticalText, AlignType.LEFT_BOTTOM, _defenceText, AlignType.RIGHT_BOTTOM,63,0);
		LayoutUtil.layout(_criticalValueText, AlignType.LEFT_BOTTOM, _criticalText, AlignType.RIGHT_BOTTOM);
		
		LayoutUtil.layout(_hpText, AlignType.LEFT_BOTTOM, _criticalText, AlignType.RIGHT_BOTTOM,63,0);
		LayoutUtil.layout(_hpValueText, AlignType.LEFT_BOTTOM, _hpText, AlignType.RIGHT_BOTTOM);
		
		
		// GS and damage form a second row under the attack and defence labels.
		LayoutUtil.layout(_GSText, AlignType.LEFT_TOP, _attackText, AlignType.LEFT_BOTTOM);
		LayoutUtil.layout(_damageText, AlignType.LEFT_TOP, _defenceText, AlignType.LEFT_BOTTOM);
		
		// The potion lines hang under the title, whichever title placement was used.
		LayoutUtil.layout(_potionText, AlignType.LEFT_TOP, _titleText, AlignType.LEFT_BOTTOM);
		LayoutUtil.layout(_potionValueText, AlignType.LEFT_BOTTOM, _potionText, AlignType.RIGHT_BOTTOM);
		LayoutUtil.layout(_durationText, AlignType.LEFT_TOP, _potionText, AlignType.LEFT_BOTTOM);
		
		// Equip and unequip share one spot, 260 in from the parent's right edge, and sell sits 140
		// in. Enhance and use share the spot 20 to the right of sell, which relies on showButtons
		// showing only one of each pair.
		LayoutUtil.layoutToParent(_equipButton, AlignType.RIGHT_CENTER, AlignType.RIGHT_CENTER,-260,0);
		LayoutUtil.layoutToParent(_unEquipButton, AlignType.RIGHT_CENTER, AlignType.RIGHT_CENTER,-260,0);
		LayoutUtil.layoutToParent(_sellButton, AlignType.RIGHT_CENTER, AlignType.RIGHT_CENTER,-140,0);
		LayoutUtil.layout(_enhanceButton, AlignType.LEFT_CENTER, _sellButton, AlignType.RIGHT_CENTER, 20, 0);
		LayoutUtil.layout(_useButton, AlignType.LEFT_CENTER, _sellButton, AlignType.RIGHT_CENTER, 20, 0);
	}

}
