/*
 * Named string constants for tracked events, grouped by area of the game: new-player guide, user,
 * strengthening, mall and package. Each group opens with a category name (GUIDE, USER, STRENGTHEN,
 * MALL, PACKAGE), followed by the action names within it. All members are public static final
 * Strings, so callers read them directly and never create an instance.
 */
package com.calvitor.fa.ga;

public class GAConstants {

    public static final String GUIDE                        = "NewGuide";
    public static final String GUIDE_SETNEXT                = "GuideSetNextStep";
    public static final String GUIDE_TONEXT                 = "GuideToNextStep";
    public static final String GUIDE_BACK                   = "GuideBack";
    public static final String GUIDE_FINISH                 = "GuideFinish";

    /**
     * Action values here omit the category word, so USER_LEVEL_UP holds "LevelUp", not
     * "UserLevelUp".
     */
    public static final String USER                         = "User";
    public static final String USER_LEVEL_UP                = "LevelUp";
    public static final String USER_UPDATE_COIN             = "UpdateCoin";
    public static final String USER_UPDATE_CRYSTAL          = "UpdateCrystal";

    public static final String STRENGTHEN                   = "Strengthen";
    public static final String STRENGTHEN_BY_COIN           = "StrengthenByCoin";
    public static final String STRENGTHEN_BY_CRYSTAL        = "StrengthenByCrystal";
    public static final String STRENGTHEN_SUCCESS           = "StrengthenSuccess";
    public static final String STRENGTHEN_FAIL              = "StrengthenFail";
    /**
     * The value "UpgradeSkill" drops the Strengthen prefix that the other four values in this
     * group carry.
     */
    public static final String STRENGTHEN_UPGRADE_SKILL              = "UpgradeSkill";

    public static final String MALL                         = "Mall";
    public static final String MALL_BUY_WEAPON              = "BuyWeapon";
    public static final String MALL_BUY_EQUIPMENT           = "BuyEquipment";
    public static final String MALL_BUY_POTION              = "BuyPotion";

    public static final String PACKAGE                      = "Package";
    /**
     * Sell is the only action listed under the package category.
     */
    public static final String PACKAGE_SELL                 = "Sell";




}
