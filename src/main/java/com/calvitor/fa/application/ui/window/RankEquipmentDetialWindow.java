/*
 * A popup listing the equipment of the player picked in the ranking. It holds a nine-patch frame,
 * a close button, a RankItemWidget header for that player and a content view with one row per
 * item. The window starts hidden. On each update it polls the shared RankManager, and when the
 * refresh flag is on it rebuilds everything, becomes visible and clears the flag. A refresh first
 * builds rows into equipmentItemList, then attaches and stacks them in the content view. The
 * constructor registers the four stat-label constants in the text pool; each row then references
 * them by key.
 */
package com.calvitor.fa.application.ui.window;

import com.calvitor.fa.R;
import com.calvitor.fa.Sounds;
import com.calvitor.fa.application.model.data.ClientDataManager;
import com.calvitor.fa.application.model.data.RankManager;
import com.calvitor.fa.application.ui.widget.PackageRightItemCell;
import com.calvitor.fa.application.ui.widget.RankItemWidget;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.font.FontManager;
import com.calvitor.fa.font.ttf.FontStyle;
import com.calvitor.fa.font.ttf.frame.PlainText;
import com.calvitor.fa.font.ttf.frame.TextReffer;
import com.calvitor.fa.model.equipment.Equipment;
import com.calvitor.fa.model.equipment.Weapon;
import com.calvitor.fa.model.item.AbstractItem;
import com.calvitor.fa.scene.flat.Sprite;
import com.calvitor.fa.texture.Texture;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.BaseButton;
import com.calvitor.fa.ui.BitmapButton;
import com.calvitor.fa.ui.ImageView;
import com.calvitor.fa.ui.JumpOutWindow;
import com.calvitor.fa.ui.NinePatch;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

import java.util.ArrayList;
import java.util.List;

public class RankEquipmentDetialWindow extends JumpOutWindow implements BaseButton.ClickListener {

    /**
     * Rows from the last refresh. The list is rebuilt from scratch each time, never updated in
     * place.
     */
    private List<EquipmentDetialItemWidget> equipmentItemList = new ArrayList<RankEquipmentDetialWindow.EquipmentDetialItemWidget>();
    /**
     * The row at index 5, the sixth row, gets its divider hidden. With fewer than six items, no
     * row hides it.
     */
    private final int EQUIPMENT_LAST_NUM = 5;

    /**
     * Each key is also the displayed text, since the constructor registers every constant with its
     * key as text.
     */
    private static final String ATK_KEY = "ATK";
    private static final String DEF_KEY = "DEF";
    private static final String CRT_KEY = "CRT";
    private static final String HP_KEY = "HP";

    /**
     * Cached once in the constructor. Both the refresh flag and the shown player's data (used for
     * icon gender) are read from it.
     */
    private RankManager rankManager;

    private NinePatch bg;
    private BitmapButton closeButton;

    private ImageView equipmentContentView;
    private RankItemWidget rankItemWidget;

    public RankEquipmentDetialWindow(String name, float width, float high) {
        super(name, width, high);

        rankManager = ClientDataManager.getInstance().getRankManager();

        bg = NinePatch.create9P(HUB.textureManager.getTextureByName("ui/rank/ranking_equipment_detail_bg"), 0);
        // The stretch padding keeps the frame's borders unscaled when the nine-patch is stretched
        // to 726x420.
        bg.setStretchPadding(18, 55, 19, 19);
        bg.setWidthHeight(726, 420);

        closeButton = new BitmapButton("ui/setting/message_reply_close_a", "ui/setting/message_reply_close_b");
        closeButton.setClickListener(this);

        // 680 wide to match a row's width. At a fixed 60 per row, six rows fill the 360 height
        // exactly (6 × 60 = 360).
        equipmentContentView = new ImageView(680, 360);

        rankItemWidget = new RankItemWidget(RankManager.RankType.Equipment);
        // The header reuses the ranking row widget without its detail button and line.
        rankItemWidget.hideDetialButton();
        rankItemWidget.hideLine();

        // This overrides the width and height passed to the constructor, so the window always
        // matches the frame at 726x420.
        setWidthHeight(726, 420);
        addChild(bg);
        addChild(closeButton);
        addChild(equipmentContentView);
        addChild(rankItemWidget);

        // Hidden until the first refresh triggered through RankManager.
        setVisible(false);

        // The four stat labels share one style and are registered once here. Rows only reference
        // them through createTextReffer.
        FontStyle defStyle = new FontStyle("arial_0", 20, false, 0xFF2C1D05);
        FontManager.getInstance().getTextPool().addContant(ATK_KEY, defStyle, ATK_KEY);
        FontManager.getInstance().getTextPool().addContant(DEF_KEY, defStyle, DEF_KEY);
        FontManager.getInstance().getTextPool().addContant(CRT_KEY, defStyle, CRT_KEY);
        FontManager.getInstance().getTextPool().addContant(HP_KEY, defStyle, HP_KEY);
    }

    @Override
    public void update(long dt) {
        super.update(dt);

        // Clearing the flag after the refresh makes each raising of the flag cause one rebuild,
        // not one per update tick.
        if (rankManager.isRefreaseEquipmentDetialViewFlagOn()) {
            reflashEquipmentDetialData();
            rankManager.resetRefreaseEquipmentDetialViewFlag();
        }
    }

    /**
     * 刷新显示
     */
    public void reflashEquipmentDetialData() {
        // Visibility is set here, so the first refresh is also what shows the window.
        setVisible(true);
        setDetialUserInfoData();
        // Rows must be built before showEquipmentItems, which only attaches whatever
        // equipmentItemList holds.
        setRankEquipmentDetialData(ClientDataManager.getInstance().getRankManager().getEquipmentModeList());
        showEquipmentItems();
    }
    
    /**
     * 设置详细用户信息栏数据
     */
    private void setDetialUserInfoData() {
        rankItemWidget.setRankItemWidgetData(RankManager.RankType.Equipment, ClientDataManager.getInstance().getRankManager().getDetialRank());
        rankItemWidget.layout();
    }
    
    /**
     * 设置排名详细人物装备栏数据
     */
    private void setRankEquipmentDetialData(List<AbstractItem> equipmentList) {
        // Old row widgets are dropped, and a fresh widget is made for each item. An empty list
        // leaves no rows, and the content view ends up empty.
        equipmentItemList.clear();
        // Rows keep the list order, so item i becomes row i.
        for(int i = 0 ; i < equipmentList.size();i++){
            EquipmentDetialItemWidget eqipmentWidget = new EquipmentDetialItemWidget();
            eqipmentWidget.setEquipmentDetialItemData(equipmentList.get(i));
            if(i == EQUIPMENT_LAST_NUM){
                eqipmentWidget.setLineUnVisible();
            }
            equipmentItemList.add(eqipmentWidget);
        }
    }
    
    /**
     * 显示人物装备栏中的条目
     */
    private void showEquipmentItems() {
        // Without this, rows from the previous refresh would stay under the new ones.
        equipmentContentView.clearChildren();

        for (int i = 0; i < equipmentItemList.size(); i++) {
            EquipmentDetialItemWidget equipmentItem = equipmentItemList.get(i);
            equipmentContentView.addChild(equipmentItem);
            // Layout runs after addChild because the row's layoutSelf reads getParent() for its
            // line width.
            equipmentItem.layout();
            // Each row drops by its own height times its index. At 60 high, row 0 sits at offset
            // 0, row 2 at -120 and row 5 at -300.
            LayoutUtil.layoutToParent(equipmentItem, AlignType.CENTER_TOP, AlignType.CENTER_TOP, 0, -(equipmentItem.getHeight() * i));
        }
    }

    @Override
    protected void layoutSelf() {
        super.layoutSelf();

        LayoutUtil.layoutToParent(bg, AlignType.LEFT_TOP, AlignType.LEFT_TOP);
        LayoutUtil.layout(closeButton, AlignType.RIGHT_TOP, bg, AlignType.RIGHT_TOP);
        // The content view is placed before the header because the header is aligned to the
        // content view's top edge, so this order must be kept.
        LayoutUtil.layout(equipmentContentView, AlignType.CENTER_BOTTOM, bg, AlignType.CENTER_BOTTOM, 0, 10);
        LayoutUtil.layout(rankItemWidget, AlignType.CENTER_BOTTOM, equipmentContentView, AlignType.CENTER_TOP, 0, -10);
    }

    @Override
    public void onButtonClick(AbstractWidget button) {
        // The sound plays for any click, but only the close button (the only button wired to this
        // listener) closes the window.
        HUB.soundManager.playSound(Sounds.snd_3);

        if (button == closeButton) {
            getWindowManager().popWindow();
        }
    }
    
    
    /**
     * One 680x60 row: a scaled icon, the item name with strengthen level, four stat labels with
     * their values, gs and, for weapons, damage. As a non-static inner class, it reads the outer
     * rankManager to choose icons by gender.
     */
    class EquipmentDetialItemWidget extends AbstractWidget{
        
        private PackageRightItemCell iconCell = new PackageRightItemCell();
        
        private PlainText titleText;
        
        private TextReffer attackText;
        private PlainText attackValue;
        private TextReffer defenceText;
        private PlainText defenceValue;
        private TextReffer criticalText;
        private PlainText criticalValueText;
        private TextReffer hpText;
        private PlainText hpValueText;
        private PlainText damageText;
        private PlainText gsText;
        private Sprite lineSprite;
        
        public EquipmentDetialItemWidget(){
            // The icon cell is drawn at 60% size so it fits the 60-pixel row.
            iconCell.setScale(0.6f);
            titleText = FontManager.getInstance()
                    .getTextPool()
                    .getPlainText(new FontStyle("arial_0", 20, true, 0xFFEB6100));
            
            // Label texts come from constants the outer constructor registered, so a row cannot be
            // built before the window exists.
            attackText = FontManager.getInstance().getTextPool().createTextReffer(ATK_KEY);
            attackValue = FontManager.getInstance()
                    .getTextPool()
                    .getPlainText(new FontStyle("arial_0", 20, false, 0xFFEB6100));
            
            defenceText = FontManager.getInstance().getTextPool().createTextReffer(DEF_KEY);
            defenceValue = FontManager.getInstance()
                    .getTextPool()
                    .getPlainText(new FontStyle("arial_0", 20, false, 0xFF448D02));
            
            criticalText = FontManager.getInstance().getTextPool().createTextReffer(CRT_KEY);
            criticalValueText = FontManager.getInstance()
                    .getTextPool()
                    .getPlainText(new FontStyle("arial_0", 20, false, 0xFF0A6CCA));
            
            hpText = FontManager.getInstance().getTextPool().createTextReffer(HP_KEY);
            hpValueText = FontManager.getInstance()
                    .getTextPool()
                    .getPlainText(new FontStyle("arial_0", 20, false, 0xFFAE0101));
            
            damageText = FontManager.getInstance()
                    .getTextPool()
                    .getPlainText(new FontStyle("arial_0", 20, false, 0xFF2C1D05));
            gsText = FontManager.getInstance()
                    .getTextPool()
                    .getPlainText(new FontStyle("arial_0", 20, false, 0xFF2C1D05));
            
            lineSprite = new Sprite("ui/common/line");
            
            addChild(iconCell);
            addChild(titleText);
            addChild(attackText);
            addChild(attackValue);
            addChild(defenceText);
            addChild(defenceValue);
            addChild(criticalText);
            addChild(criticalValueText);
            addChild(hpText);
            addChild(hpValueText);
            addChild(damageText);
            addChild(gsText);
            addChild(lineSprite);
            
            // The fixed height of 60 is what showEquipmentItems uses to stack rows.
            setWidthHeight(680, 60);
        }
        
        /**
         * Fills the row for a Weapon or an Equipment, tested in that order. An item that is
         * neither leaves the texts unchanged but still goes to setIconCellData, which ignores it.
         */
        public void setEquipmentDetialItemData(AbstractItem object){
            if (object instanceof Weapon) {
                Weapon weapon = (Weapon) object;
                // For example, a name Blade at strengthen level 3 gives "Blade +3".
                titleText.setText(weapon.getName() + " " + "+" + weapon.getStrengthenLevel());
                gsText.setText(HUB.activity.getResources().getString(R.string.gs) + ":"
                        + weapon.getGs());

                // At zero or negative endurance all four bonuses show "+0" whatever the item's
                // stats are. For example, attack 12 with endurance 0 shows "+0".
                if (weapon.getEndurance() > 0) {
                    attackValue.setText("+" + weapon.getAttack());
                    defenceValue.setText("+" + weapon.getDefence());
                    criticalValueText.setText("+" + weapon.getCritical());
                    hpValueText.setText("+" + weapon.getHp());
                } else {
                    attackValue.setText("+0");
                    defenceValue.setText("+0");
                    criticalValueText.setText("+0");
                    hpValueText.setText("+0");
                }

                // Only weapons show a damage value, as "DMG: " followed by the basic damage.
                damageText.setText("DMG: " + weapon.getBasicDamage());
                
                titleText.setVisible(true);
                attackText.setVisible(true);
                attackValue.setVisible(true);
                defenceText.setVisible(true);
                defenceValue.setVisible(true);
                criticalText.setVisible(true);
                criticalValueText.setVisible(true);
                hpText.setVisible(true);
                hpValueText.setVisible(true);
                damageText.setVisible(true);
            } else if (object instanceof Equipment) {
                Equipment equipment = (Equipment) object;
                titleText.setText(equipment.getName() + " " + "+" + equipment.getStrengthenLevel());
                gsText.setText(HUB.activity.getResources().getString(R.string.gs) + ":"
                        + equipment.getGs());
                if (equipment.getEndurance() > 0) {
                    attackValue.setText("+" + equipment.getAttack());
                    defenceValue.setText("+" + equipment.getDefence());
                    criticalValueText.setText("+" + equipment.getCritical());
                    hpValueText.setText("+" + equipment.getHp());
                } else {
                    attackValue.setText("+0");
                    defenceValue.setText("+0");
                    criticalValueText.setText("+0");
                    hpValueText.setText("+0");
                }
                // Non-weapon equipment blanks the damage text and hides it. Because rows are
                // always new, this only guards reuse of the same row.
                damageText.setText("");
                
                titleText.setVisible(true);
                attackText.setVisible(true);
                attackValue.setVisible(true);
                defenceText.setVisible(true);
                defenceValue.setVisible(true);
                criticalText.setVisible(true);
                criticalValueText.setVisible(true);
                hpText.setVisible(true);
                hpValueText.setVisible(true);
                damageText.setVisible(false);

            }
            setIconCellData(object);
        }
        
        /**
         * Picks the icon folder by equipment position: 1 uses ui/weapon/icon/ and anything else
         * uses ui/equipment/icon/. It then picks the boy icon id when gender is 1 and the girl id
         * otherwise. For example, position 1 with gender 1 loads ui/weapon/icon/ plus
         * getIconIdForBoy(). Items that are not Equipment get no icon.
         */
        private void setIconCellData(AbstractItem object) {
            if (object instanceof Equipment) {
                Texture texture;
                Equipment equipment = (Equipment) object;
                if (equipment.getPosition() == 1) {
                    // Uses the gender of the ranked player shown in the window.
                    if (rankManager.getDetialRank().getGender() == 1) {
                        texture = HUB.textureManager.getTextureByName("ui/weapon/icon/"
                                + equipment.getIconIdForBoy());
                    } else {
                        texture = HUB.textureManager.getTextureByName("ui/weapon/icon/"
                                + equipment.getIconIdForGirl());
                    }
                } else {
                    if (rankManager.getDetialRank().getGender() == 1) {
                        texture = HUB.textureManager.getTextureByName("ui/equipment/icon/"
                                + equipment.getIconIdForBoy());
                    } else {
                        texture = HUB.textureManager.getTextureByName("ui/equipment/icon/"
                                + equipment.getIconIdForGirl());
                    }
                }

                iconCell.setItem(object, texture);
            }
        }
        /**
         * 设置分割线不可见
         */
        public void setLineUnVisible(){
            lineSprite.setVisible(false);
        }

        @Override
        protected void layoutSelf() {
            super.layoutSelf();
            // The divider takes its width from the parent (the content view, 680), so this row
            // must already be attached when laid out.
            lineSprite.setWidth(getParent().getWidth());
            // The icon sits 10 in from the left and is vertically centred. The title goes beside
            // its top, and the stat line runs along its bottom.
            LayoutUtil.layoutToParent(iconCell, AlignType.LEFT_CENTER, AlignType.LEFT_CENTER,10, 0);
            LayoutUtil.layout(titleText, AlignType.LEFT_TOP, iconCell, AlignType.RIGHT_TOP, 15, 0);
            // Each widget is placed after the previous one: label and value 5 apart, groups 20
            // apart. Calls must keep this order, and texts must be set before layout, since text
            // widths move everything to the right.
            LayoutUtil.layout(attackText, AlignType.LEFT_BOTTOM, iconCell, AlignType.RIGHT_BOTTOM, 10, 0);
            LayoutUtil.layout(attackValue, AlignType.LEFT_CENTER, attackText, AlignType.RIGHT_CENTER, 5, 0);
            LayoutUtil.layout(defenceText, AlignType.LEFT_CENTER, attackValue, AlignType.RIGHT_CENTER, 20, 0);
            LayoutUtil.layout(defenceValue, AlignType.LEFT_CENTER, defenceText, AlignType.RIGHT_CENTER, 5, 0);
            LayoutUtil.layout(criticalText, AlignType.LEFT_CENTER, defenceValue, AlignType.RIGHT_CENTER, 20, 0);
            LayoutUtil.layout(criticalValueText, AlignType.LEFT_CENTER, criticalText, AlignType.RIGHT_CENTER, 5, 0);
            LayoutUtil.layout(hpText, AlignType.LEFT_CENTER, criticalValueText, AlignType.RIGHT_CENTER, 20, 0);
            LayoutUtil.layout(hpValueText, AlignType.LEFT_CENTER, hpText, AlignType.RIGHT_CENTER, 5, 0);
            LayoutUtil.layout(gsText, AlignType.LEFT_CENTER, hpValueText, AlignType.RIGHT_CENTER, 20, 0);
            // Damage comes last, after gs, so a blank damage text on equipment rows leaves no gap
            // in the line.
            LayoutUtil.layout(damageText, AlignType.LEFT_CENTER, gsText, AlignType.RIGHT_CENTER, 20, 0);
            // The divider runs along the bottom edge to separate stacked rows.
            LayoutUtil.layoutToParent(lineSprite, AlignType.CENTER_BOTTOM, AlignType.CENTER_BOTTOM);
        }
    }

}
