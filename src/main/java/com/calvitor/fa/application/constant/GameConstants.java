/*
 * Holds constants shared across the game: power bounds from 0 to 2000, touch event priorities
 * where the UI layer's 5 is above the map layer's 3, and asset paths for bitmap, TrueType and
 * texture fonts. Nothing here is computed, and every value is a literal.
 */
package com.calvitor.fa.application.constant;

/**
 * 存放游戏共用的常量
 *
 */
public class GameConstants {
		/**体力上限 */
	public static final int POWER_MAX = 2000;
		/**体力下限 */
	public static final int POWER_MIN = 0;
	
	// 事件触发机制常量定义：
	/**  UI层 触碰反应事件优先级 */
	public static final int UI_EVENT_PRIORITY = 5;
	/**  地图层 触碰反应事件优先级 */
	public static final int MAP_EVENT_PRIORITY = 3;
	
	/**   位图字体资源定义：  */
	/**bitmap字体名称*/
	public static final String BITMAP_FONT = "fonts/dejavu_sans_bold_20";
	/**bitmap字体纹理名称*/
	public static final String BITMAP_FONT_TEXTURE = "fonts/dejavu_sans_bold_20.PNG";
	/**bitmap字体配置文件*/
	public static final String BITMAP_FONT_XML = "fonts/dejavu_sans_bold_20.xml";
	
	/**
	 * TrueType font files under the fonts folder, each given by its full relative path with
	 * extension.
	 */
	public static final String ARLRDBD_PATH = "fonts/ARLRDBD.TTF";
	public static final String ARIAL_0_PATH = "fonts/arial_0.ttf";
	public static final String COMIC_0_PATH = "fonts/comic_0.ttf";
	
	/**
	 * Each name is its TTF file's base name without the folder or extension.
	 */
	public static final String ARLRDBD = "ARLRDBD";
	public static final String ARIAL_0 = "arial_0";
	public static final String COMIC_0 = "comic_0";
	
	// 计费
	public static final String MALL_ITEM_FONT = "fonts/texturefont/mall_item_n";
	
	// 装备提升等级
	public static final String LEVEL_UP_FONT = "fonts/texturefont/level_up";	
	// 充币数字
	public static final String CHARGE_COIN_FONT ="fonts/texturefont/charge_coin_n";
	// 充钻数字
	public static final String CHARGE_CRYSTAL_FONT ="fonts/texturefont/charge_crystal_n";
	// 使用时间数字字体
	public static final String USE_TIME_FONT = "fonts/texturefont/ued_time";
	//战斗金额的显示
	public static final String BATTLECOUNT_FONT_TEXTURE = "fonts/texturefont/accounts_n";
	//战斗金额总和的显示
	public static final String BATTLE_TOTAL_COUNT_FONT_TEXTURE = "fonts/texturefont/accounts_total_n";	
	//风速的显示
	public static final String WIND_FONT_TEXTURE = "fonts/texturefont/wind_4";
	//技能升级字体
	public static final String SKILL_UPGRADE_FONT = "fonts/texturefont/skill_upgrade_n";
	
	//PVE地图关卡
	public static final String PVE_MAP_LEVEL_TEXTURE = "fonts/texturefont/pve_map_font";
	//战斗积分的显示
	public static final String BATTLE_COUNT_FONT_TEXTURE = "fonts/texturefont/total_n";
	//战斗时 普通攻击伤害值
	public static final String HERO_ATTACK_NOMAL = "fonts/texturefont/attack_n_s";
	//战斗时 暴击伤害值
	public static final String HERO_ATTACK_CRITICAL = "fonts/texturefont/attack_n_b";
	
	//连胜排行 数字
	public static final String RANK_NUMBER_TEXTURE = "fonts/texturefont/ranking_font";
	//连胜排行 级别
	public static final String RANK_LV_FONT = "fonts/texturefont/lv_font";
	//日胜排行
	public static final String RANK_WIN_FONT = "fonts/texturefont/win_font";
	
	// 倒计时字体
	public static final String COUNT_DOWN_DEFAULT_FONT = "fonts/texturefont/countdown_1";
	/**
	 * Second countdown digit set, kept beside countdown_1 for the default case.
	 */
	public static final String COUNT_DOWN_WARNING_FONT = "fonts/texturefont/countdown_2";
	
	// 战斗时 增加的泡数
	public static final String BATTLE_ADD_BLOON_TEXTURE="fonts/texturefont/font_bloon";
	
	// 战斗时 增加的体力
	public static final String BATTLE_ADD_POW_TEXTURE = "fonts/texturefont/font_pow";
	
	//包裹道具个数
	public static final String PACKAGE_ITEM_NUM_FONT = "fonts/texturefont/personal_right_tab_solution_n";
	
	//定义发射时  发射位的坐标  
	public static final int FIRE_POINT_X = 0;
	/**
	 * Equal to FIRE_POINT_X, so the firing point lies at (0, 0).
	 */
	public static final int FIRE_POINT_Y = 0;
	
	
	/**
	 * Degrees in π radians, so degrees times Math.PI divided by DEG_PI gives radians; 90 gives π /
	 * 2.
	 */
	public static final float DEG_PI = 180f;
	
	/**
	 * Private, so unlike every other constant here it cannot be read from outside this class.
	 */
	private static final int LOWEST_MOVED_LIMIT = 144;
}
