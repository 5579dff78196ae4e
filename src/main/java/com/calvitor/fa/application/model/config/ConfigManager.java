/*
 * Holds the game's configuration tables in one shared instance and turns their rows into model
 * objects such as Weapon, Equipment, Skill and BattleItem, plus names, icons, costs and rates. The
 * constructor creates the tables map with NetConfigUtil.init. load must then fill it, from shared
 * preferences or, when those are missing or were written by an older apk, from the bundled preload
 * file. applyData later merges server JSON into the same map, and save writes dirty state back to
 * shared preferences. Lookups go through the inherited getConfigEntryByKey or its languaged
 * variant, often with composite keys such as id_gender or id_suffix.
 */
package com.calvitor.fa.application.model.config;

import android.util.Log;

import com.calvitor.fa.application.client.rpc.RpcClient;
import com.calvitor.fa.application.user.UserInfo;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.math.FastMath;
import com.calvitor.fa.model.config.MapModel;
import com.calvitor.fa.model.config.table.BattleBullet;
import com.calvitor.fa.model.config.table.Equipments;
import com.calvitor.fa.model.config.table.EquipmentsImage;
import com.calvitor.fa.model.config.table.EquipmentsStrengthenCost;
import com.calvitor.fa.model.config.table.EquipmentsStrengthenRate;
import com.calvitor.fa.model.config.table.Errorcode;
import com.calvitor.fa.model.config.table.Items;
import com.calvitor.fa.model.config.table.Jsonable;
import com.calvitor.fa.model.config.table.LoadingTips;
import com.calvitor.fa.model.config.table.MobInfo;
import com.calvitor.fa.model.config.table.Name;
import com.calvitor.fa.model.config.table.Skills;
import com.calvitor.fa.model.config.table.Userinfos;
import com.calvitor.fa.model.config.table.Weapons;
import com.calvitor.fa.model.config.table.WeaponsImage;
import com.calvitor.fa.model.config.table.gen.JsonTable;
import com.calvitor.fa.model.equipment.Equipment;
import com.calvitor.fa.model.equipment.Weapon;
import com.calvitor.fa.model.item.BattleItem;
import com.calvitor.fa.model.skill.Skill;
import com.calvitor.fa.util.TwoDimensionBitSet;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigManager extends BaseConfigManager
{
	public static final int MAX_STRENGTHEN_LEVEL = 20;
	/**
	 * Per-level growth factor for strengthened stats; getStrengthenValue applies it once per level
	 * and rounds up after each step.
	 */
	private static final float STRENGTHEN_PERCENT = 1.05F;
	public static final String TABLE_BATTLE_BULLET = "cfg_battle_bullet";
	/**
	 * Names the same table as TABLE_BATTLE_BULLET; getBulletModel reads the bullet radius from it.
	 */
	public static final String TABLE_BULLET_RADIUS = "cfg_battle_bullet";
	public static final String TABLE_CFG_ACTION = "cfg_action";
	public static final String TABLE_CFG_EQUIPMENTS_STRENGTHEN_COST = "cfg_equipments_strengthen_cost";
	public static final String TABLE_CFG_ERRPRCODE = "cfg_errorcode";
	public static final String TABLE_CFG_MISSION = "cfg_mission";
	public static final String TABLE_CFG_MISSION_AFT = "cfg_mission_aft";
	public static final String TABLE_CFG_MISSION_PRE = "cfg_mission_pre";
	public static final String TABLE_CFG_MISSION_TARGET = "cfg_mission_target";
	public static final String TABLE_CFG_MISSION_TEXT = "cfg_mission_text";
	public static final String TABLE_CFG_MOB_NPC_UNLOCK = "cfg_mob_npc_unlock";
	public static final String TABLE_CFG_NAME = "cfg_name";
	public static final String TABLE_CFG_REWARD = "cfg_reward";
	public static final String TABLE_CFG_STRENGTEHN_RATE = "cfg_equipments_strengthen_rate";
	public static final String TABLE_CFG_TARGET = "cfg_target";
	public static final String TABLE_EQUIPMENTS = "cfg_equipments";
	public static final String TABLE_EQUIPMENTS_IMAGE = "cfg_equipments_image";
	public static final String TABLE_ITEMS = "cfg_items";
	public static final String TABLE_MOB_INFO = "cfg_mob_info";
	public static final String TABLE_NPC_LEVEL = "cfg_mob_npc_level";
	public static final String TABLE_RESOURCE_URL = "cfg_resource_url";
	public static final String TABLE_SKILLS = "cfg_skills";
	public static final String TABLE_TIPS = "cfg_loading_tips";
	public static final String TABLE_USERINFO = "cfg_userinfos";
	public static final String TABLE_WEAPONS = "cfg_weapons";
	public static final String TABLE_WEAPONS_IMAGE = "cfg_weapons_image";

	/**
	 * Created eagerly when the class loads, so the tables map already exists before any caller
	 * reaches getInstance.
	 */
	private final static ConfigManager _instance = new ConfigManager();

	public static ConfigManager getInstance()
	{
		return _instance;
	}

	private ConfigManager()
	{
		this.tables = NetConfigUtil.init();
	}

	/**
	 * Stores and returns the value; load calls it after deciding which source's apk version
	 * applies.
	 */
	private int setApkVersion(int apkVersion)
	{
		_apkVersion = apkVersion;
		return _apkVersion;
	}

	public void applyData(JSONObject json)
	{
		try {
			// NetConfigUtil receives the current data version and returns the version after
			// merging; an unchanged number means nothing new needs persisting.
			int newVersion = NetConfigUtil.applyData(json, getDataVersion(), tables);
			if (newVersion != getDataVersion()) {
				setDataVersion(newVersion);
				markDirty();
			}
		}
		catch (JSONException ex) {
			// Reports the exception together with the payload that caused it, then rethrows
			// unchecked, so save below is skipped when the JSON is bad.
			RpcClient.getInstance().message.uploadClientException(ex, json);
			throw new RuntimeException(ex);
		}
		// Writes only if this call or an earlier one marked the state dirty.
		save();
	}

	private void save()
	{
		if (isDirty()) {
			// Persists to shared preferences, never to the file store, together with both version
			// numbers, then clears the dirty flag.
			SharedPrefPersistenceUtil.getInstance().save(tables, getDataVersion(), _apkVersion);
			resetDirty();
		}
	}

	/**
	 * Returns false only when the shared-preference read fails; otherwise it sets the data and apk
	 * versions from whichever source was read.
	 */
	public boolean load()
	{
		int tmpDataVersion = SharedPrefPersistenceUtil.getInstance().getDataVersion();
		int tmpApkVersion = SharedPrefPersistenceUtil.getInstance().getApkVersion();
		// Falls back to the bundled preload file when shared preferences were never written (-1)
		// or were written by an older apk, e.g. stored apk 5 against HUB.apkVersion 6.
		if (tmpDataVersion == -1 || tmpApkVersion < HUB.apkVersion) {
			Log.e("configManger", "read preload config. curr data version: " + getDataVersion() + " curr apk version: "
					+ _apkVersion + " new apk version: " + HUB.apkVersion);
			int returnCode = FilePersistenceUtil.getInstance().load(tables);
			tmpDataVersion = returnCode;
			// On success the current apk version is adopted and the state marked dirty, so the
			// preload data is copied into shared preferences at the end; on failure tmpDataVersion
			// stays -1 and the method still returns true.
			if (returnCode != -1) {
				tmpApkVersion = HUB.apkVersion;
				markDirty();
			}
		}
		else {
			int returnCode = SharedPrefPersistenceUtil.getInstance().load(tables);
			if (returnCode == -1) {
				return false;
			}
			else {
				tmpDataVersion = returnCode;
			}
		}
		setDataVersion(tmpDataVersion);
		setApkVersion(tmpApkVersion);
		if (isDirty()) {
			save();
		}
		return true;
	}

	public int getMonsterImageId(int mobId)
	{
		// Mob rows are keyed by the plain mob id.
		MobInfo mobInfo = this.<MobInfo>getConfigEntryByKey(TABLE_MOB_INFO, mobId);
		return mobInfo.getImageid();
	}

	// getters
	/**
	 * 根据武器ID和用户性别获取子弹类型
	 * @param weaponId 武器ID
	 * @return 子弹类型
	 */
	public int getBulletTypeByWeaponId(int weaponId)
	{
		// The key joins the weapon id with the logged-in user's gender from UserInfo, e.g. weapon
		// 12 and gender 2 give "12_2"; that row's image id serves as the bullet type.
		WeaponsImage weaponImage = this.<WeaponsImage>getConfigEntryByKey(TABLE_WEAPONS_IMAGE, weaponId + "_"
				+ UserInfo.getInstance().getGender());
		return weaponImage.getImageid();
	}

	/**
	 * 根据武器ID获取弹坑类型
	 * @param weaponId 武器ID
	 * @return 弹坑类型
	 */
	public int getCraterTypeByWeaponId(int weaponId)
	{
		Weapons weapons = this.<Weapons>getConfigEntryByKey(TABLE_WEAPONS, weaponId);
		return weapons.getCrater();
	}

	/**
	 * 根据武器ID获取耐久度
	 * @param weaponId 武器ID
	 * @return 耐久度数值
	 */
	public int getWeaponDurability(int weaponId)
	{
		Weapons weapons = this.<Weapons>getConfigEntryByKey(TABLE_WEAPONS, weaponId);
		return weapons.getEndurance();
	}

	public int getBulletAnimType(int bulletType)
	{
		// Here the bullet type itself is the key into the bullet table, the value that
		// getBulletTypeByWeaponId returns.
		BattleBullet bullet = getConfigEntryByKey(TABLE_BATTLE_BULLET, bulletType);
		return bullet.getAnimType();
	}

	/**
	 * 根据装备ID获取耐久度
	 * @param equipmentId 装备ID
	 * @return 耐久度数值
	 */
	public int getEquipmentDurability(int equipmentId)
	{
		Equipments equipments = this.<Equipments>getConfigEntryByKey(TABLE_EQUIPMENTS, equipmentId);
		return equipments.getEndurance();
	}

	/**
	 * 根据装备品质获取品质名称前缀
	 * @param quality 装备品质
	 * @return 装备品质名称前缀
	 */
	public String getQualityPrefixName(int quality)
	{
		// All name rows share one languaged table and are told apart by a key suffix: _1
		// equipment, _2 weapon, _3 item, _4 skill and _10 quality, so quality 3 reads key "3_10".
		Name qualityName = this.<Name>getLanguagedConfigEntryByKey(TABLE_CFG_NAME, quality + "_10");
		return qualityName.getName();
	}

	/**
	 * 根据技能ID获取技能名称
	 * @param skillId 技能ID
	 * @return 技能名称
	 */
	public String getSkillName(int skillId)
	{
		Name skillName = this.<Name>getLanguagedConfigEntryByKey(TABLE_CFG_NAME, skillId + "_4");
		return skillName.getName();
	}

	/**
	 * 根据装备ID获取装备名称
	 * @param equipmentId 装备ID
	 * @return 装备名称
	 */
	public String getEquipmentName(int equipmentId)
	{
		Name equipmentName = this.<Name>getLanguagedConfigEntryByKey(TABLE_CFG_NAME, equipmentId + "_1");
		return equipmentName.getName();
	}

	/**
	 * 根据武器ID获取武器名称
	 * @param weaponId 武器ID
	 * @return 武器名称
	 */
	public String getWeaponName(int weaponId)
	{
		Name weaponName = this.<Name>getLanguagedConfigEntryByKey(TABLE_CFG_NAME, weaponId + "_2");
		return weaponName.getName();
	}

	/**
	 * 根据道具ID获取道具名称
	 * @param potionId 道具ID
	 * @return 道具名称
	 */
	public String getPotionName(int potionId)
	{
		Name potionName = this.<Name>getLanguagedConfigEntryByKey(TABLE_CFG_NAME, potionId + "_3");
		return potionName.getName();
	}

	/**
	 * 根据强化等级获取金币强化成功率
	 * @param strengthenLevel 等级
	 * @return 成功概率
	 */
	public int getCoinStrengthenRate(int strengthenLevel)
	{
		// Rate rows are keyed by strengthen level alone; getCrystalStrengthenRate reads a
		// different column of the same row.
		EquipmentsStrengthenRate strengtehnRate = this.<EquipmentsStrengthenRate>getConfigEntryByKey(TABLE_CFG_STRENGTEHN_RATE, strengthenLevel);
		return strengtehnRate.getCoinRate();
	}

	/**
	 * 根据强化等级获取晶钻强化成功率
	 * @param strengthenLevel 等级
	 * @return 成功概率
	 */
	public int getCrystalStrengthenRate(int strengthenLevel)
	{
		EquipmentsStrengthenRate strengtehnRate = this.<EquipmentsStrengthenRate>getConfigEntryByKey(TABLE_CFG_STRENGTEHN_RATE, strengthenLevel);
		return strengtehnRate.getCrystalRate();
	}

	public int getExplodeTypeByWeaponId(int weaponId)
	{
		Weapons weapon = this.<Weapons>getConfigEntryByKey(TABLE_WEAPONS, weaponId);
		// The weapon's sfx column is returned as its explosion type.
		return weapon.getSfx();
	}

	public int getLevelExp(int level)
	{
		Userinfos userinfo = this.<Userinfos>getConfigEntryByKey(TABLE_USERINFO, level);
		// getLevelExp and getLevelTotalExp read different columns of the same row, keyed by level.
		return userinfo.getLevelExp();
	}

	public int getLevelTotalExp(int level)
	{
		Userinfos userinfo = this.<Userinfos>getConfigEntryByKey(TABLE_USERINFO, level);
		return userinfo.getTotalExp();
	}

	// Tips
	public String getATip()
	{
		// -1 is the data version before any load or merge has set one, and the tip table's length
		// is needed below.
		if (getDataVersion() == -1) {
			throw new RuntimeException("can't get tip before config loaded");
		}
		String languageName = "en";
		String tableName = getLanguagedTableName(TABLE_TIPS, languageName);
		JsonTable<? extends Jsonable> table = tables.get(tableName);
		// The length always comes from the English table ("cfg_loading_tips_en"); the key is
		// FastMath.nextRandomInt(len) plus one.
		int len = table.getLength();
		LoadingTips tip = this.<LoadingTips>getLanguagedConfigEntryByKey(TABLE_TIPS, FastMath.nextRandomInt(len) + 1);
		return tip.getTips();
	}

	// Error Code
	public String getErrorTip(int errorcode)
	{
		Errorcode errorTip = this.<Errorcode>getLanguagedConfigEntryByKey(TABLE_CFG_ERRPRCODE, errorcode);
		// A code with no row gives readable fallback text, e.g. 9999 gives "not defined error
		// code: 9999", instead of dereferencing null.
		return errorTip != null ? errorTip.getText() : "not defined error code: " + errorcode;
	}

	/**
	 * 根据原值和强化等级生成相应的强化值
	 * @param originValue 原值
	 * @param strengthenLevel 强化等级
	 * @return 强化后的加成值
	 */
	public int getStrengthenValue(int originValue, int strengthenLevel)
	{
		// Compounds five percent per level and rounds up at each step: 100 at level 2 goes to 105,
		// then to ceil(110.25) = 111; a level of 0 or less returns the value unchanged.
		for (int i = 0; i < strengthenLevel; i++) {
			originValue = (int) Math.ceil(originValue * STRENGTHEN_PERCENT);
		}
		return originValue;
	}

	// Strengthen
	/**
	 * 根据强化需求等级、装备品质、当前等级获取强化所需金钱
	 * @param needLevel 角色需求等级
	 * @param quality 装备品质
	 * @param strengthenLevel 装备当前等级
	 * @return 需要金钱数量
	 */
	public int getStrengthenNeedCoin(int needLevel, int quality, int strengthenLevel)
	{
		// Cost rows are keyed by required character level and quality, e.g. "30_4".
		EquipmentsStrengthenCost strengthenCost = this.<EquipmentsStrengthenCost>getConfigEntryByKey(TABLE_CFG_EQUIPMENTS_STRENGTHEN_COST, needLevel + "_" + quality);
		int baseValue = strengthenCost.getBasicCoins();
		// Grows linearly: half the base at level 0, plus another half per level, truncated by
		// integer division; base 300 at level 2 gives 1500 * 300 / 1000 = 450.
		return (500 + 500 * strengthenLevel) * baseValue / 1000;
	}

	/**
	 * 根据强化需求等级、装备品质、当前等级获取强化所需钻石
	 * @param needLevel 角色需求等级
	 * @param quality 装备品质
	 * @param strengthenLevel 装备当前等级
	 * @return 需要钻石数量
	 */
	public int getStrengthenNeedCrystal(int needLevel, int quality, int strengthenLevel)
	{
		EquipmentsStrengthenCost strengthenCost = this.<EquipmentsStrengthenCost>getConfigEntryByKey(TABLE_CFG_EQUIPMENTS_STRENGTHEN_COST, needLevel + "_" + quality);
		int baseValue = strengthenCost.getBasicCrystals();
		// Crystal cost is base times level, so level 0 costs nothing.
		return baseValue * strengthenLevel;
	}

	// Skill
	/**
	 * 从配表读取相关技能数据
	 * @param skillId 技能ID
	 * @return 所需Skill对象
	 */
	public Skill getSkillById(int skillId)
	{
		Skills tempSkill = this.<Skills>getConfigEntryByKey(TABLE_SKILLS, skillId);
		// Damage is stored in thousandths and converted to a float multiplier, e.g. 1500 becomes
		// 1.5.
		Skill skill = new Skill(tempSkill.getSid(), tempSkill.getLevel(), tempSkill.getNeedLevel(), tempSkill.getNeedCoin(), tempSkill.getType(),
				tempSkill.getSendCount(), tempSkill.getRageCost(), (float) tempSkill.getDamage() / 1000);
		return skill;
	}

	/**
	 * 根据武器id获取武器icon
	 * @param weaponId 武器id
	 * @param gender 用户性别
	 * @return icon id
	 */
	public int getWeaponIconById(int weaponId, int gender)
	{
		// Unlike getBulletTypeByWeaponId, the gender comes from the caller, so either gender's row
		// can be read.
		WeaponsImage weaponImage = this.<WeaponsImage>getConfigEntryByKey(TABLE_WEAPONS_IMAGE, weaponId + "_" + gender);
		return weaponImage.getIconid();
	}

	/**
	 * 根据装备Id获取装备icon
	 * @param equipmentId 装备ID
	 * @param gender 用户性别
	 * @return icon id
	 */
	public int getEquipmentIconById(int equipmentId, int gender)
	{
		EquipmentsImage equipmentsImage = this.<EquipmentsImage>getConfigEntryByKey(TABLE_EQUIPMENTS_IMAGE, equipmentId + "_" + gender);
		return equipmentsImage.getIconid();
	}

	/**
	 * 获取武器名片背景图ID
	 * @param weaponId 武器ID
	 * @param gender 用户性别
	 * @return 背景图ID
	 */
	public int getWeaponBackImageById(int weaponId, int gender)
	{
		WeaponsImage weaponsImage = this.<WeaponsImage>getConfigEntryByKey(TABLE_WEAPONS_IMAGE, weaponId + "_" + gender);
		return weaponsImage.getBackImageid();
	}

	/**
	 * 获取装备图片ID
	 * @param equipmentId 装备ID
	 * @param gender 用户性别
	 * @return 图片ID
	 */
	public int getEquipmentImageById(int equipmentId, int gender)
	{
		EquipmentsImage equipmentsImage = this.<EquipmentsImage>getConfigEntryByKey(TABLE_EQUIPMENTS_IMAGE, equipmentId + "_" + gender);
		return equipmentsImage.getImageid();
	}

	/**
	 * 给出武器ID及强化等级获取武器
	 * @param weaponId 武器ID
	 * @param strengthenLevel 强化等级
	 * @param equiped 是否已装备
	 * @param ugid ugid
	 * @param durability 耐久度
	 * @param gs 战斗力，强化等级为1时使用配表值
	 * @return 武器对象
	 */
	public Weapon getWeaponById(int weaponId, int strengthenLevel, int equiped, int ugid, int durability, int gs)
	{
		Weapons weapon = this.<Weapons>getConfigEntryByKey(TABLE_WEAPONS, weaponId);
		// Reads both gender rows (suffix 1 and 2) up front so the Weapon carries image and icon
		// ids for each.
		WeaponsImage imageForBoy = this.<WeaponsImage>getConfigEntryByKey(TABLE_WEAPONS_IMAGE, weaponId + "_1");
		WeaponsImage imageForGirl = this.<WeaponsImage>getConfigEntryByKey(TABLE_WEAPONS_IMAGE, weaponId + "_2");
		// Stats are strengthened for level minus one, so level 1 keeps table values and level 3
		// applies two steps; the bullet type follows the logged-in user's gender, and maximum
		// durability comes from the table while current durability comes from the caller.
		Weapon tempWeapon = new Weapon(weapon.getWid(), getStrengthenValue(weapon.getHp(), strengthenLevel - 1), getStrengthenValue(weapon.getAttack(),
				strengthenLevel - 1), getStrengthenValue(weapon.getDefence(), strengthenLevel - 1), getStrengthenValue(weapon.getCritical(),
				strengthenLevel - 1), imageForBoy.getImageid(), imageForGirl.getImageid(), imageForBoy.getIconid(), imageForGirl.getIconid(),
				weapon.getCoins(), weapon.getCrystals(), durability, weapon.getQuality(), weapon.getNeedLevel(), weapon.getPosition(),
				strengthenLevel, equiped, weapon.getBasicDamage(), getBulletTypeByWeaponId(weapon.getWid()), weapon.getCrater(), ugid,
				getWeaponDurability(weapon.getWid()), weapon.getSellCoins());
		// Quality 1 shows the bare name; any other quality puts its prefix and a space in front.
		if (tempWeapon.getQuality() == 1) {
			tempWeapon.setName(getWeaponName(weapon.getWid()));
		}
		else {
			tempWeapon.setName(getQualityPrefixName(tempWeapon.getQuality()) + " " + getWeaponName(weapon.getWid()));
		}
		// At level 1 the table's gs is used and the gs argument is ignored; at any other level the
		// caller's value is taken as is.
		if (strengthenLevel == 1) {
			tempWeapon.setGs(weapon.getGs());
		}
		else {
			tempWeapon.setGs(gs);
		}
		return tempWeapon;
	}

	/**
	 * 给出装备ID及强化等级获取装备
	 * @param equipmentId 装备ID
	 * @param strengthenLevel 强化等级
	 * @param equiped 是否已装备
	 * @param ugid ugid
	 * @param durability 耐久度
	 * @param gs 战斗力，强化等级为1时使用配表值
	 * @return 装备对象
	 */
	public Equipment getEquipmentById(int equipmentId, int strengthenLevel, int equiped, int ugid, int durability, int gs)
	{
		// Mirrors getWeaponById using the equipment tables, without the bullet, damage and crater
		// fields; the same level-minus-one strengthening, name and gs rules apply.
		Equipments equipment = this.<Equipments>getConfigEntryByKey(TABLE_EQUIPMENTS, equipmentId);
		EquipmentsImage imageForBoy = this.<EquipmentsImage>getConfigEntryByKey(TABLE_EQUIPMENTS_IMAGE, equipmentId + "_1");
		EquipmentsImage imageForGirl = this.<EquipmentsImage>getConfigEntryByKey(TABLE_EQUIPMENTS_IMAGE, equipmentId + "_2");
		Equipment tempEquipment = new Equipment(equipment.getEid(), getStrengthenValue(equipment.getHp(), strengthenLevel - 1), getStrengthenValue(
				equipment.getAttack(), strengthenLevel - 1),
				getStrengthenValue(equipment.getDefence(), strengthenLevel - 1), getStrengthenValue(equipment.getCritical(), strengthenLevel - 1),
				imageForBoy.getImageid(), imageForGirl.getImageid(), imageForBoy.getIconid(), imageForGirl.getIconid(), equipment.getCoins(),
				equipment.getCrystals(), durability, equipment.getQuality(), equipment.getNeedLevel(), equipment.getPosition(), strengthenLevel, equiped,
				ugid, getEquipmentDurability(equipment.getEid()), equipment.getSellCoins());
		if (tempEquipment.getQuality() == 1) {
			tempEquipment.setName(getEquipmentName(equipment.getEid()));
		}
		else {
			tempEquipment.setName(getQualityPrefixName(tempEquipment.getQuality()) + " " + getEquipmentName(equipment.getEid()));
		}
		if (strengthenLevel == 1) {
			tempEquipment.setGs(equipment.getGs());
		}
		else {
			tempEquipment.setGs(gs);
		}
		return tempEquipment;
	}

	/**
	 * 获取战场道具对象
	 */
	public BattleItem getBattleItemById(int itemId, int equiped, int ugid, int count)
	{
		// Items have no gender image rows; the display name comes from the _3 name rows, and
		// count, duration and slot are set after construction.
		Items items = this.<Items>getConfigEntryByKey(TABLE_ITEMS, itemId);
		BattleItem tempBattleItem = new BattleItem(items.getIid(), items.getType(), items.getValue(), items.getCoins(), items.getCrystals(),
				items.getImageid(), equiped, ugid, items.getSellCoins());
		tempBattleItem.setCount(count);
		tempBattleItem.setName(getPotionName(items.getIid()));
		tempBattleItem.setDuration(items.getDuration());
		tempBattleItem.setSlotIndex(items.getSlotIndex());
		return tempBattleItem;
	}

	/**
	 * 根据武器ID获取子弹碰撞模型
	 * @param weaponId 武器id
	 * @return 碰撞模型
	 */
	public MapModel getBulletModel(int weaponId)
	{
		// Always takes the image id from the gender-1 row as the bullet id, then reads that
		// bullet's radius.
		int bulletId = ((WeaponsImage)getConfigEntryByKey(TABLE_WEAPONS_IMAGE,weaponId+"_1")).getImageid();
		int radius = ((BattleBullet)getConfigEntryByKey(TABLE_BULLET_RADIUS,bulletId)).getR();
		// Sets every bit within radius of (radius, radius) in a square of side 2r, forming a
		// filled disc: with radius 2, cell (0, 2) lies exactly 2 away and is set, while corner (0,
		// 0), about 2.83 away, is not; indices stop at 2r-1, so the disc's far edge at 2r falls
		// outside the grid.
		MapModel bullet = new MapModel(radius*2,radius*2);
		TwoDimensionBitSet tbs  = bullet.getTransparentSet();
		for(int i = 0;i < tbs.getArrayLength();i++){
			for(int j = 0;j < tbs.getNbits();j++){
				if(Math.sqrt((i - radius)*(i - radius)+(j - radius)*(j - radius))<=radius){
					tbs.set(i, j);
				}
			}
		}
		return bullet;
	}

	private String getLanguagedTableName(String baseName, String language)
	{
		StringBuilder builder = new StringBuilder();
		builder.setLength(0);
		// Produces names such as "cfg_loading_tips_en" for getATip.
		builder.append(baseName).append("_").append(language);
		return builder.toString();
	}
}
