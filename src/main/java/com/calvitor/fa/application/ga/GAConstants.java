/*
 * String constants used as event names, grouped by feature: PVE battle screens, Mina connection
 * errors, the backpack, shop purchases, strengthening, coin, crystal and level changes, and the
 * new-player guide. All values are distinct, and several differ from their field names, such as
 * PACKAGE_SELL holding "Sell" and GUIDE holding "NewGuide". Callers get the string value, not the
 * field name.
 */
package com.calvitor.fa.application.ga;

/**
 * Holds only static constants, so callers reference the fields directly and never need an
 * instance.
 */
public class GAConstants {
	/**
	 * PVE点击详情界面按钮
	 */
	public static final String BATTLE = "Battle";
	/**
	 * PVE点击进度界面按钮
	 */
	public static final String PVE_PROGRESS = "PveProgress";
	/**
	 * PVE解锁关卡
	 */
	public static final String PVE_UNLOCK_LEVEL = "PveUnlockLevel";
	
	/**
	 * Mina连接错误
	 */
	public static final String MINA_RECONNECT = "MinaReconnect";
	/**
	 * Mina连接失败
	 */
	public static final String MINA_RECONNECT_FAIL = "MinaReconnectFail";
	
	/**
	 * 开始背包
	 */
	public static final String PACKAGE = "Package";
	/**
	 * 背包卖出一次物品
	 */
	public static final String PACKAGE_SELL = "Sell";
	
	/**
	 * 点击商城
	 */
	public static final String MALL = "Mall";
	/**
	 * 商城购买
	 */
	public static final String MALL_BUY_POTION = "BuyPotion";
	/**
	 * Each purchase kind has its own event name, so weapon and equipment purchases are told apart
	 * from potion purchases.
	 */
	public static final String MALL_BUY_WEAPON = "BuyWeapon";
	public static final String MALL_BUY_EQUIPMENT = "BuyEquipment";
	
	/**
	 * 点击强化
	 */
	public static final String STRENGTHEN = "Strengthen";
	/**
	 * 强化成功
	 */
	public static final String STRENGTHEN_SUCCESS = "StrengthenSuccess";
	/**
	 * 强化失败
	 */
	public static final String STRENGTHEN_FAIL = "StrengthenFail";
	/**
	 * 使用金币强化
	 */
	public static final String STRENGTHEN_BY_COIN = "StrengthenByCoin";
	/**
	 * 使用水晶强化
	 */
	public static final String STRENGTHEN_BY_CRYSTAL = "StrengthenByCrystal";
	/**
	 * 升级强化技能
	 */
	public static final String STRENGTHEN_UPGRADE_SKILL = "UpgradeSkill";
	
	/**
	 * 金币变化
	 */
	public static final String USER_UPDATE_COIN = "UpdateCoin";
	/**
	 * 水晶变动
	 */
	public static final String USER_UPDATE_CRYSTAL = "UpdateCrystal";
	/**
	 * 升级
	 */
	public static final String USER_LEVEL_UP = "LevelUp";
	
	/**
	 * 点击新手引导
	 */
	public static final String GUIDE = "NewGuide";
	/**
	 * 点击跳过引导
	 */
	public static final String GUIDE_SETNEXT = "GuideSetNextStep";
	/**
	 * 跳到下一个引导
	 */
	public static final String GUIDE_TONEXT = "GuideToNextStep";
	/**
	 * 回到上一个引导
	 */
	public static final String GUIDE_BACK = "GuideBack";
	/**
	 * 完成引导
	 */
	public static final String GUIDE_FINISH = "GuideFinish";

	
}
