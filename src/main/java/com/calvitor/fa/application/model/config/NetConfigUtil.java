/*
 * Builds a map from config table names to table objects, and merges row changes sent by the server
 * into those tables when the server's data version differs from the local one. init creates one
 * table object per name. applyData walks the response's "datas" object table by table and row by
 * row, adding or removing rows, and returns the version the tables now match.
 * SharedPrefPersistenceUtil saves and loads this same map shape, so a name added here is also
 * stored and restored under that key.
 */
package com.calvitor.fa.application.model.config;

import com.calvitor.fa.application.util.LogUtil;
import com.calvitor.fa.model.config.table.Jsonable;
import com.calvitor.fa.model.config.table.gen.ActionEnGen;
import com.calvitor.fa.model.config.table.gen.ActionZhGen;
import com.calvitor.fa.model.config.table.gen.BattleBulletGen;
import com.calvitor.fa.model.config.table.gen.BattleCraterGen;
import com.calvitor.fa.model.config.table.gen.EquipmentsGen;
import com.calvitor.fa.model.config.table.gen.EquipmentsImageGen;
import com.calvitor.fa.model.config.table.gen.EquipmentsStrengthenCostGen;
import com.calvitor.fa.model.config.table.gen.EquipmentsStrengthenRateGen;
import com.calvitor.fa.model.config.table.gen.ErrorcodeEnGen;
import com.calvitor.fa.model.config.table.gen.ErrorcodeZhGen;
import com.calvitor.fa.model.config.table.gen.ItemsGen;
import com.calvitor.fa.model.config.table.gen.JsonTable;
import com.calvitor.fa.model.config.table.gen.LoadingTipsEnGen;
import com.calvitor.fa.model.config.table.gen.LoadingTipsZhGen;
import com.calvitor.fa.model.config.table.gen.MapInfoGen;
import com.calvitor.fa.model.config.table.gen.MissionAftGen;
import com.calvitor.fa.model.config.table.gen.MissionGen;
import com.calvitor.fa.model.config.table.gen.MissionPreGen;
import com.calvitor.fa.model.config.table.gen.MissionTargetGen;
import com.calvitor.fa.model.config.table.gen.MissionTextEnGen;
import com.calvitor.fa.model.config.table.gen.MissionTextZhGen;
import com.calvitor.fa.model.config.table.gen.MobAvatarGen;
import com.calvitor.fa.model.config.table.gen.MobConditionAiGen;
import com.calvitor.fa.model.config.table.gen.MobInfoGen;
import com.calvitor.fa.model.config.table.gen.MobLoopAiGen;
import com.calvitor.fa.model.config.table.gen.MobNpcLevelGen;
import com.calvitor.fa.model.config.table.gen.MobNpcUnlockGen;
import com.calvitor.fa.model.config.table.gen.MobPositionGen;
import com.calvitor.fa.model.config.table.gen.MobRewardEquipmentsGen;
import com.calvitor.fa.model.config.table.gen.MobRewardExpGen;
import com.calvitor.fa.model.config.table.gen.MobSkillGen;
import com.calvitor.fa.model.config.table.gen.NameEnGen;
import com.calvitor.fa.model.config.table.gen.NameZhGen;
import com.calvitor.fa.model.config.table.gen.RankRewardGen;
import com.calvitor.fa.model.config.table.gen.ResourceUrlGen;
import com.calvitor.fa.model.config.table.gen.RewardGen;
import com.calvitor.fa.model.config.table.gen.SkillsGen;
import com.calvitor.fa.model.config.table.gen.TargetGen;
import com.calvitor.fa.model.config.table.gen.TreasureBoxsGen;
import com.calvitor.fa.model.config.table.gen.TreasureBoxsRewardGen;
import com.calvitor.fa.model.config.table.gen.UserinfosGen;
import com.calvitor.fa.model.config.table.gen.WeaponsGen;
import com.calvitor.fa.model.config.table.gen.WeaponsImageGen;

import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state of its own; all table data lives in the map that the caller passes between init
 * and applyData.
 */
public class NetConfigUtil {

	/**
	 * Returns a new map on every call, so two calls give independent tables. The keys must match
	 * the table names inside the server's "datas" object exactly, because applyData finds each
	 * table only through tables.get.
	 */
	public static HashMap<String, JsonTable<? extends Jsonable>> init() {

		HashMap<String, JsonTable<? extends Jsonable>> tables = new HashMap<String, JsonTable<? extends Jsonable>>();
		
		// Each key appears once; HashMap.put replaces, so a repeated key would keep only the later
		// table.
		tables.put("cfg_action_en", new ActionEnGen());
		tables.put("cfg_action_zh", new ActionZhGen());
		tables.put("cfg_battle_bullet", new BattleBulletGen());
		tables.put("cfg_battle_crater", new BattleCraterGen());
		tables.put("cfg_equipments", new EquipmentsGen());
		tables.put("cfg_equipments_image", new EquipmentsImageGen());
		tables.put("cfg_equipments_strengthen_cost", new EquipmentsStrengthenCostGen());
		tables.put("cfg_equipments_strengthen_rate", new EquipmentsStrengthenRateGen());
		tables.put("cfg_errorcode_en", new ErrorcodeEnGen());
		tables.put("cfg_errorcode_zh", new ErrorcodeZhGen());
		tables.put("cfg_items", new ItemsGen());
		tables.put("cfg_loading_tips_en", new LoadingTipsEnGen());
		tables.put("cfg_loading_tips_zh", new LoadingTipsZhGen());
		tables.put("cfg_map_info", new MapInfoGen());
		tables.put("cfg_mission", new MissionGen());
		tables.put("cfg_mission_aft", new MissionAftGen());
		tables.put("cfg_mission_pre", new MissionPreGen());
		tables.put("cfg_mission_target", new MissionTargetGen());
		tables.put("cfg_mission_text_en", new MissionTextEnGen());
		tables.put("cfg_mission_text_zh", new MissionTextZhGen());
		tables.put("cfg_mob_avatar", new MobAvatarGen());
		tables.put("cfg_mob_condition_ai", new MobConditionAiGen());
		tables.put("cfg_mob_info", new MobInfoGen());
		tables.put("cfg_mob_loop_ai", new MobLoopAiGen());
		tables.put("cfg_mob_npc_level", new MobNpcLevelGen());
		tables.put("cfg_mob_npc_unlock", new MobNpcUnlockGen());
		tables.put("cfg_mob_position", new MobPositionGen());
		tables.put("cfg_mob_reward_equipments", new MobRewardEquipmentsGen());
		tables.put("cfg_mob_reward_exp", new MobRewardExpGen());
		tables.put("cfg_mob_skill", new MobSkillGen());
		tables.put("cfg_name_en", new NameEnGen());
		tables.put("cfg_name_zh", new NameZhGen());
		tables.put("cfg_rank_reward", new RankRewardGen());
		tables.put("cfg_resource_url", new ResourceUrlGen());
		tables.put("cfg_reward", new RewardGen());
		tables.put("cfg_skills", new SkillsGen());
		tables.put("cfg_target", new TargetGen());
		tables.put("cfg_treasure_boxs", new TreasureBoxsGen());
		tables.put("cfg_treasure_boxs_reward", new TreasureBoxsRewardGen());
		tables.put("cfg_userinfos", new UserinfosGen());
		tables.put("cfg_weapons", new WeaponsGen());
		tables.put("cfg_weapons_image", new WeaponsImageGen());

		return tables;
	}

	/**
	 * result must hold an int "dataVersion" and, when that differs from oldDataVersion, a "datas"
	 * object shaped as table name to row id to row object. A missing key or wrong type throws
	 * JSONException, possibly after earlier rows were already applied. For example, old 5 and new
	 * 7 returns 7, while old 7 and new 7 returns 7 without touching any table.
	 */
	public static int applyData(JSONObject result, int oldDataVersion,
			HashMap<String, JsonTable<? extends Jsonable>> tables)
			throws JSONException {
		// 获取 版本号
		int newVersion = result.getInt("dataVersion");
		System.out.println("ConfigManger old version: " + oldDataVersion
				+ " new version: " + newVersion);
		// Any difference triggers the update, not just a higher number, so a server version below
		// the local one is applied too.
		if (newVersion != oldDataVersion) {
			// 版本号不同，更新数据
			JSONObject datas = result.getJSONObject("datas");

			// update tables
			@SuppressWarnings("unchecked")
			Iterator<String> tableKeys = datas.keys();

			// Only tables named in "datas" are touched; all other tables keep their current rows.
			while (tableKeys.hasNext()) {
				String tableKey = tableKeys.next();

				LogUtil.d("NetConfigUtil", "table key:" + tableKey);

				JsonTable<? extends Jsonable> table = tables.get(tableKey);
				// Each table entry maps row id strings to row objects, so one response can both
				// add and delete rows in the same table.
				JSONObject additionalData = datas.getJSONObject(tableKey);
				Iterator ids = additionalData.keys();
				while (ids.hasNext()) {
					String itemKey = ids.next().toString();
					JSONObject item = additionalData.getJSONObject(itemKey);
					// Every row needs an int "validate". With 1, putData receives only the row
					// object, not itemKey, so the row is stored by what the object itself holds.
					// Any other value deletes the entry stored under the outer key.
					if (item.getInt("validate") == 1) {
						table.putData(item);
					} else {
						// The removed entry is only logged, not used further.
						Jsonable object = table.removeData(itemKey);
						LogUtil.d("NetConfigUtil", "removed entry id: "
								+ itemKey + " " + object);
					}
				}
			}

			// This is reached only after every row of every table was applied. A JSONException
			// midway therefore returns nothing, and the caller's version stays as it was.
			oldDataVersion = newVersion;

		}

		return oldDataVersion;
	}
}
