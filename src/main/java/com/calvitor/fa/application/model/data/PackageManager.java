/*
 * Holds the player's bag as two lists, equipment and battle items. The bag is rebuilt from a
 * server "packageContent" array and then kept in step locally by the equip, sell, repair,
 * strengthen and buff calls. Two potion slots are tracked by ugid: slot one takes item type 1,
 * slot two takes type 2, and 0 means the slot is empty. Several methods fill an empty slot
 * automatically. Equipped gear is mirrored into the UserInfo player info, and "new" equipment
 * marks are kept in SettingPreferences. Three flags (new equipment, buff changed, buff use over)
 * are set here and cleared only by their reset methods, for outside code to poll.
 */
package com.calvitor.fa.application.model.data;

import com.calvitor.fa.Sounds;
import com.calvitor.fa.application.client.rpc.RpcClient;
import com.calvitor.fa.application.model.config.ConfigManager;
import com.calvitor.fa.application.user.UserInfo;
import com.calvitor.fa.application.util.SettingPreferences;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.model.equipment.Equipment;
import com.calvitor.fa.model.equipment.Weapon;
import com.calvitor.fa.model.item.BattleItem;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PackageManager extends BaseDataManager {
	public static final int POTION_CAPACITY = 12;
	/**
	 * hasNoEquipmentsCapacity compares only the equipment list against this limit; battle items
	 * are not counted.
	 */
	public static final int EQUIPMENTS_CAPACITY = 36;
	private List<Equipment> _equipments = new ArrayList<Equipment>();
	private List<BattleItem> _items = new ArrayList<BattleItem>();
	private int _itemOneUgid;
	private int _itemTwoUgid;
	private boolean _hasNewEquipment = false;
	private boolean _itemBuffChanged = false;
	private boolean _buffItemUseOver = false;

	public void parseJson(JSONObject responseResult) throws JSONException {
		// Both lists are cleared even when "packageContent" is absent, so such a response empties
		// the bag.
		_equipments.clear();
		_items.clear();

		if (responseResult.has("packageContent")) {
			JSONArray packageContent = responseResult
					.getJSONArray("packageContent");


			for (int i = 0; i < packageContent.length(); i++) {
				JSONObject obj = (JSONObject) (packageContent.get(i));
				// Type 2 is a weapon, type 1 is other equipment and type 3 is a battle item.
				// Entries of any other type are skipped.
				if (obj.getInt("type") == 2) {
					Weapon weapon = ConfigManager.getInstance().getWeaponById(
							obj.getInt("id"), obj.getInt("strength"),
							obj.getInt("equiped"), obj.getInt("ugid"),
							obj.getInt("endurance"), obj.getInt("gs"));
					// The new mark is restored from preferences by ugid, so it survives a reload.
					if (SettingPreferences.isEquipmentNew(weapon.getUgid())) {
						weapon.setNew(true);
					}
					_equipments.add(weapon);
				} else if (obj.getInt("type") == 1) {
					Equipment equipment = ConfigManager.getInstance()
							.getEquipmentById(obj.getInt("id"),
									obj.getInt("strength"),
									obj.getInt("equiped"), obj.getInt("ugid"),
									obj.getInt("endurance"), obj.getInt("gs"));
					if (SettingPreferences.isEquipmentNew(equipment.getUgid())) {
						equipment.setNew(true);
					}
					_equipments.add(equipment);
				}

				else if (obj.getInt("type") == 3) {
					_items.add(ConfigManager.getInstance().getBattleItemById(
							obj.getInt("id"), obj.getInt("equiped"),
							obj.getInt("ugid"), obj.getInt("count")));
				}
			}
		}
		// Equipped gear is pushed to the player info before the new-equipment flag is recomputed
		// from the rebuilt list and the view refresh is requested.
		updatePlayerInfoEquipments();
		checkNewEquipmentFlag();
		setRefreshViewFlagOn();
	}

	private void updatePlayerInfoEquipments() {
		for (int i = 0; i < _equipments.size(); i++) {
			Equipment equipment = _equipments.get(i);
			if (equipment.isEquiped()) {
				UserInfo.getInstance().setPlayerInfoEquipment(equipment);
			}
		}
	}

	public boolean hasNoEquipmentsCapacity() {
		return _equipments.size() >= EQUIPMENTS_CAPACITY;
	}

	public boolean needRepair() {
		for (int i = 0; i < _equipments.size(); i++) {
			if (_equipments.get(i).needRepair()) {
				return true;
			}
		}
		return false;
	}

	public void initItemUgid(int itemOneUgid, int itemTwoUgid) {
		this._itemOneUgid = itemOneUgid;
		this._itemTwoUgid = itemTwoUgid;
	}

	public List<Equipment> getEquipments() {
		return _equipments;
	}

	public List<BattleItem> getItems() {
		return _items;
	}

	public void updateEndurance(int ugid, int endurance) {
		for (int i = 0; i < _equipments.size(); i++) {
			Equipment equipment = _equipments.get(i);
			if (equipment.getUgid() == ugid) {
				equipment.setEndurance(endurance);
				return;
			}
		}
	}

	/**
	 * pos 0 consumes from slot one and pos 1 from slot two. Any other pos, or a slot ugid not
	 * found in the list, does nothing. At count 0 the item is removed and the slot is refilled,
	 * possibly with 0.
	 */
	public void useItem(int pos) {
		for (int i = 0; i < _items.size(); i++) {
			BattleItem item = _items.get(i);
			if (pos == 0) {
				if (item.getUgid() == _itemOneUgid) {
					item.setCount(item.getCount() - 1);
					if (item.getCount() == 0) {
						_items.remove(item);
						_itemOneUgid = autoEquipPotionAfterUseOver(1);
					}
					return;
				}
			} else if (pos == 1) {
				if (item.getUgid() == _itemTwoUgid) {
					item.setCount(item.getCount() - 1);
					if (item.getCount() == 0) {
						_items.remove(item);
						_itemTwoUgid = autoEquipPotionAfterUseOver(2);
					}
					return;
				}
			}
		}
	}

	/**
	 * Picks the item of the given type with the largest value, which must be above 0; on a tie the
	 * first one wins. For example, with values 30, 50 and 40, the 30 item is marked equipped, then
	 * unmarked when 50 is found, and 50 is kept. Returns that item's ugid, or 0 if none qualifies.
	 */
	private int autoEquipPotionAfterUseOver(int type) {
		BattleItem potion = null;
		for (int i = 0; i < _items.size(); i++) {
			BattleItem item = _items.get(i);
			if (item.getType() == type
					&& item.getValue() > (potion != null ? potion.getValue() : 0)) {
				if (potion != null)
					potion.setEquiped(0);
				potion = item;
				potion.setEquiped(1);
			}
		}
		return (potion != null ? potion.getUgid() : 0);
	}

	public void addEquipment(Equipment equipment) {
		_equipments.add(equipment);
		equipment.setNew(true);
		setNewEquipmentFlag();
		
		// The ugid is recorded in preferences and then saved straight away.
		SettingPreferences.addNewEuipmentInfo(equipment.getUgid());
		SettingPreferences.saveNewEquipmentsInfo();
	}

	public void updateEquipmentNewFlagByUserLevelUp(int level) {
		for (int i = 0; i < _equipments.size(); i++) {
			Equipment equipment = _equipments.get(i);
			// Equipment whose required level equals the new level is marked new. The save runs
			// even when nothing matches.
			if (equipment.getNeedLevel() == level)
			{
				equipment.setNew(true);
				SettingPreferences.addNewEuipmentInfo(equipment.getUgid());
				setNewEquipmentFlag();
			}
		}
		SettingPreferences.saveNewEquipmentsInfo();
	}

	/**
	 * Matches by item id, not ugid. An existing entry takes the given count, whereas addItem adds
	 * to it: holding 3 and receiving 2 gives 2 here and 5 in addItem.
	 */
	public void setItem(BattleItem item) {
		for (int i = 0; i < _items.size(); i++) {
			BattleItem bItem = _items.get(i);
			if (bItem.getId() == item.getId()) {
				bItem.setCount(item.getCount());
				bItem.setUgid(item.getUgid());
				autoEquipPotion(bItem);
				return;
			}
		}
		_items.add(item);
		autoEquipPotion(item);
	}

	private void autoEquipPotion(BattleItem item) {
		// Only an empty slot (ugid 0) is filled. An occupied slot is left alone.
		if (item.getType() == 1 && _itemOneUgid == 0) {
			_itemOneUgid = item.getUgid();
			item.setEquiped(1);
		} else if (item.getType() == 2 && _itemTwoUgid == 0) {
			_itemTwoUgid = item.getUgid();
			item.setEquiped(1);
		}
	}

	public void addItem(BattleItem item) {
		for (int i = 0; i < _items.size(); i++) {
			BattleItem bItem = _items.get(i);
			if (bItem.getId() == item.getId()) {
				bItem.setCount(bItem.getCount() + item.getCount());
				bItem.setUgid(item.getUgid());
				autoEquipPotion(bItem);
				return;
			}
		}
		_items.add(item);
		autoEquipPotion(item);
	}

	public void sellItem(int ugid) {
		// Equipment is searched before items. A matching equipped piece is also removed from the
		// player info by its position.
		for (int i = 0; i < _equipments.size(); i++) {
			Equipment equipment = _equipments.get(i);
			if (equipment.getUgid() == ugid) {
				if (equipment.isEquiped()) {
					UserInfo.getInstance().getPlayerInfo()
							.removeEquipment(equipment.getPosition());
				}
				_equipments.remove(i);
				return;
			}
		}

		for (int i = 0; i < _items.size(); i++) {
			BattleItem item = _items.get(i);
			if (item.getUgid() == ugid) {
				// Potions and items with no running buff are removed. A buff item in use stays
				// with count 0, and buffItemTimeOver removes it once its time ends.
				if (item.getType() == 1 || item.getType() == 2
						|| !item.isUsed())
					_items.remove(i);
				else
					item.setCount(0);
				if (_itemOneUgid == ugid)
					_itemOneUgid = 0;
				if (_itemTwoUgid == ugid)
					_itemTwoUgid = 0;
				return;
			}
		}
	}

	public void restoreEquipment(int ugid, int position) {

		// Whatever is equipped in that position is taken off first, so ugid 0 leaves the position
		// empty.
		for (int i = 0; i < _equipments.size(); i++) {
			Equipment equipment = _equipments.get(i);
			if (equipment.getPosition() == position) {
				if (equipment.isEquiped()) {
					unequipItem(equipment.getUgid());
				}
			}
		}
		if (ugid != 0) {
			equipItem(ugid);
		}
	}

	public void restoreItem(int itemId1, int itemId2) {
		_itemOneUgid = itemId1;
		_itemTwoUgid = itemId2;
		// The slots are taken as given, and every item's equipped mark is recomputed to match
		// them.
		for (int i = 0; i < _items.size(); i++) {
			BattleItem item = _items.get(i);
			if (item.getUgid() == _itemOneUgid || item.getUgid() == _itemTwoUgid)
				item.setEquiped(1);
			else
				item.setEquiped(0);
		}
	}

	public void strengthenEquipment(Equipment equipment, int equipmentScore) {
		equipment.setStrengthenLevel(equipment.getStrengthenLevel() + 1);
		// Each stat is passed through getStrengthenValue with 1, while the gear score comes from
		// the caller.
		equipment.setAttack(ConfigManager.getInstance().getStrengthenValue(
				equipment.getAttack(), 1));
		equipment.setDefence(ConfigManager.getInstance().getStrengthenValue(
				equipment.getDefence(), 1));
		equipment.setCritical(ConfigManager.getInstance().getStrengthenValue(
				equipment.getCritical(), 1));
		equipment.setHp(ConfigManager.getInstance().getStrengthenValue(
				equipment.getHp(), 1));
		equipment.setGs(equipmentScore);
	}


	public void equipItem(int ugid) {

		for (int i = 0; i < _equipments.size(); i++) {
			Equipment newEquipment = _equipments.get(i);

			if (newEquipment.getUgid() == ugid) {

				// Every piece in the same position, including the new one, is cleared before the
				// new one is marked, so each position ends with one equipped piece.
				for (int j = 0; j < _equipments.size(); j++) {
					Equipment oldEquipment = _equipments.get(j);
					if (oldEquipment.getPosition() == newEquipment
							.getPosition()) {
						oldEquipment.setEquiped(0);
					}
				}

				newEquipment.setEquiped(1);
				UserInfo.getInstance().setPlayerInfoEquipment(newEquipment);
				HUB.soundManager.playSound(Sounds.snd_5_1);
				return;
			}
		}

		for (int i = 0; i < _items.size(); i++) {
			if (_items.get(i).getUgid() == ugid) {
				_items.get(i).setEquiped(1);
				// Items of type 1 or 2 also take the matching slot. Other types get only the
				// equipped mark.
				if (_items.get(i).getType() == 1)
					_itemOneUgid = ugid;
				else if (_items.get(i).getType() == 2)
					_itemTwoUgid = ugid;
				return;
			}
		}
	}

	public void unequipItem(int ugid) {
		for (int i = 0; i < _equipments.size(); i++) {
			Equipment equipment = _equipments.get(i);
			if (equipment.getUgid() == ugid) {
				equipment.setEquiped(0);
				UserInfo.getInstance().getPlayerInfo()
						.removeEquipment(equipment.getPosition());
				HUB.soundManager.playSound(Sounds.snd_5_2);
				return;
			}
		}

		for (int i = 0; i < _items.size(); i++) {
			BattleItem item = _items.get(i);
			if (item.getUgid() == ugid) {
				if (item.getType() == 1)
					_itemOneUgid = 0;
				else if (item.getType() == 2)
					_itemTwoUgid = 0;
				// The mark is cleared only when neither slot still holds this ugid. A type 3 item
				// whose ugid sits in slot one keeps its mark.
				if (_itemOneUgid != item.getUgid()
						&& _itemTwoUgid != item.getUgid())
					item.setEquiped(0);
				return;
			}
		}
	}

	public void repairEquipment(int ugid, int costCoin) {
		for (int i = 0; i < _equipments.size(); i++) {
			Equipment equipment = _equipments.get(i);
			if (equipment.getUgid() == ugid) {
				// A broken equipped piece is re-applied to the player info here, and its endurance
				// is then restored to the maximum.
				if (equipment.isEquiped() && equipment.getEndurance() == 0) {
					UserInfo.getInstance().setPlayerInfoEquipment(equipment);
				}
				equipment.setEndurance(equipment.getMaxEndurance());
				HUB.soundManager.playSound(Sounds.snd_4);
				return;
			}
		}
	}

	public int getItemIconIdByUgid(int ugid) {
		for (int i = 0; i < _equipments.size(); i++) {
			Equipment equipment = _equipments.get(i);
			if (equipment.getUgid() == ugid) {
				// Gender 1 selects the boy icon and any other value selects the girl icon. The
				// method returns 0 when the ugid is found in neither list.
				return UserInfo.getInstance().getPlayerInfo().getGender() == 1 ? equipment
						.getIconIdForBoy() : equipment.getIconIdForGirl();
			}

		}

		for (int i = 0; i < _items.size(); i++) {
			BattleItem item = _items.get(i);
			if (item.getUgid() == ugid) {
				return item.getImageId();
			}
		}

		return 0;
	}

	public int getItemOneUgid() {
		return _itemOneUgid;
	}

	public int getItemTwoUgid() {
		return _itemTwoUgid;
	}

	public boolean hasNewEquipment() {
		return _hasNewEquipment;
	}

	public void setNewEquipmentFlag() {
		_hasNewEquipment = true;
	}

	public void resetNewEquipmentFlag() {
		_hasNewEquipment = false;
	}

	public List<BattleItem> getUsedItems() {
		List<BattleItem> list = new ArrayList<BattleItem>();
		for (int i = 0; i < _items.size(); i++) {
			BattleItem item = _items.get(i);
			if (item.isUsed())
				list.add(item);
		}
		return list;
	}

	public float getHPBuffValue() {
		for (int i = 0; i < _items.size(); i++) {
			BattleItem item = _items.get(i);
			// Values are in thousandths, so 150 gives 0.15. The first used item of the type wins.
			// Type 5 is HP here, 6 attack, 7 defence and 4 critical.
			if (item.getType() == 5 && item.isUsed())
				return item.getValue() / 1000f;
		}
		return 0f;
	}

	public float getAttackBuffValue() {
		for (int i = 0; i < _items.size(); i++) {
			BattleItem item = _items.get(i);
			if (item.getType() == 6 && item.isUsed())
				return item.getValue() / 1000f;
		}
		return 0f;
	}

	public float getDefenceBuffValue() {
		for (int i = 0; i < _items.size(); i++) {
			BattleItem item = _items.get(i);
			if (item.getType() == 7 && item.isUsed())
				return item.getValue() / 1000f;
		}
		return 0f;
	}

	public float getCrtBuffValue() {
		for (int i = 0; i < _items.size(); i++) {
			BattleItem item = _items.get(i);
			if (item.getType() == 4 && item.isUsed())
				return item.getValue() / 1000f;
		}
		return 0f;
	}

	public void useBuffItem(int func, BattleItem item) {
		for (int i = 0; i < _items.size(); i++) {
			BattleItem theItem = _items.get(i);
			// Any running buff of the same type is ended first, so only one buff per type stays
			// active. The new one then starts at the current server time and uses up one count.
			if (theItem.getType() == item.getType() && theItem.isUsed())
				buffItemTimeOver(theItem);
		}
		item.setUsed(func,
				RpcClient.getInstance().getCurrTimeMillis());
		item.setCount(item.getCount() - 1);
		_itemBuffChanged = true;
	}

	public void loadBuff(JSONArray jsonArr) throws JSONException {
		for (int i = 0; i < jsonArr.length(); i++) {
			JSONObject buff = jsonArr.getJSONObject(i);
			int type = buff.getInt("type");
			int timeRemain = buff.getInt("remainTime");
			boolean find = false;
			for (int j = 0; j < _items.size(); j++) {
				BattleItem item = _items.get(j);
				// The first held item of the buff's type takes the remaining time. If none is
				// held, an item is built from the fixed type-to-id table with count and ugid 0.
				// Unlisted types are dropped.
				if (type == item.getType()) {
					item.setUsed(timeRemain, RpcClient.getInstance().getCurrTimeMillis());
					find = true;
					break;
				}
			}
			if (!find) {
				int itemId = 0;
				if (type == 6)
					itemId = 23;
				else if (type == 4)
					itemId = 21;
				else if (type == 7)
					itemId = 24;
				else if (type == 5)
					itemId = 22;
				else if (type == 3)
					itemId = 31;
				if (itemId != 0) {
					BattleItem item = ConfigManager.getInstance()
							.getBattleItemById(itemId, 0, 0, 0);
					item.setUsed(timeRemain,
							RpcClient.getInstance().getCurrTimeMillis());
					_items.add(item);
				}
			}
		}
	}

	public void buffItemTimeOver(BattleItem item) {
		item.useTimeOver();
		// The item leaves the list only when no count remains; otherwise it stays for later use.
		if (item.getCount() == 0) {
			_items.remove(item);
			_buffItemUseOver = true;
		}
		_itemBuffChanged = true;
	}

	public boolean isBuffItemUseOver() {
		return _buffItemUseOver;
	}

	public void resetBuffItemUseOverFlag() {
		_buffItemUseOver = false;
	}

	public void resetItemBuffChangedFlag() {
		_itemBuffChanged = false;
	}

	public boolean isItemBuffChanged() {
		return _itemBuffChanged;
	}

	public void checkNewEquipmentFlag() {
		// The flag is recomputed from scratch: it is true if any piece is marked new and false
		// otherwise, including for an empty list.
		for (int i = 0; i < _equipments.size(); i++)
		{
			if (_equipments.get(i).isNew())
			{
				_hasNewEquipment = true;
				return;
			}
		}
		_hasNewEquipment = false;
	}
}
