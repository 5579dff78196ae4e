/*
 * Holds the signed-in player's session state in a process-wide singleton: a PlayerInfo for core
 * stats, plus experience, coin, crystal, PVP wins, battle and PVE selections, pending name and
 * gender edits, and the current and next-level Skill for each skill type. init or setPlayerInfo
 * must run before the many methods that dereference playerInfo; only getUserId checks it for null.
 * parseSkillInfo fills the two skill maps from server JSON and upgradeSkill advances them.
 * checkLevelup turns accumulated experience into levels using ConfigManager thresholds and adds
 * max HP for each level gained.
 */
package com.calvitor.fa.application.user;

import com.calvitor.fa.application.client.Constants;
import com.calvitor.fa.application.model.config.ConfigManager;
import com.calvitor.fa.application.model.data.ClientDataManager;
import com.calvitor.fa.model.PlayerInfo;
import com.calvitor.fa.model.equipment.Equipment;
import com.calvitor.fa.model.skill.Skill;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo {
	/**
	 * Returned by getUserId while no PlayerInfo is set.
	 */
	public static final int DEFUALT_USER_ID = -1;
	
	public static final int MAX_LEVEL = 60;
	/**
	 * Max HP added for each level gained, e.g. gaining 3 levels adds 210.
	 */
	private static final int HP_INCREASE_PER_LEVEL = 70;
	
	private PlayerInfo playerInfo;
	
	/**
	 * volatile makes the latest written value visible to reads on other threads.
	 */
	private volatile int _userExp;
	private boolean isNet = false;
	private volatile int _coin;
	private volatile int _crystal;
	
	private String _editName;
	private int _editGender;
	
	private boolean _nameChanged = false;

	private Constants.EntryType entryType;
	
	private int battleMode;
	private int _battleScore;
	private int pveMapId;
	private int landformMode;
	
	/**
	 * Keyed by skill type 1 to 4; a null value means the type is not learned yet.
	 */
	private HashMap<Integer, Skill> skills = new HashMap<Integer, Skill>();
	/**
	 * Keyed by skill type; holds the skill an upgrade would give, or null when the current skill
	 * is at its top level.
	 */
	private HashMap<Integer, Skill> nextLevelSkills = new HashMap<Integer, Skill>();
	
	private volatile int _pvpWin;

	private static final UserInfo _instance = new UserInfo();

	private UserInfo() {
	}

	public static UserInfo getInstance() {
		return _instance;
	}

	/**
	 * Stores the given PlayerInfo by reference, so later stat changes here write into that object.
	 */
	public void init(PlayerInfo playerInfo, int userExp, int coin, int crystal, int pvpWin) {
		this.playerInfo = playerInfo;
		_userExp = userExp;
		_coin = coin;
		_crystal = crystal;
		_pvpWin = pvpWin;
	}
	
	/**
	 * Reads the "skillinfos" array, each entry having an "id" and a "type". For a learned skill
	 * the next level is looked up as id + 1, e.g. id 13 gives 14, so ids within a type are taken
	 * as consecutive. Entries for a type already in the maps overwrite it.
	 */
	public void parseSkillInfo(JSONObject data) throws JSONException {
		JSONArray arySkillInfo = data.getJSONArray("skillinfos");
		for (int i = 0; i < arySkillInfo.length(); ++i) {
			int skillID = arySkillInfo.getJSONObject(i).getInt("id");
			int skillType = arySkillInfo.getJSONObject(i).getInt("type");
			// an id of 0 means the skill is not learned yet; only its first level is available
			if (skillID == 0) {
				// Level-1 ids are 1, 11, 21 and 31 for types 1 to 4, e.g. type 2 with id 0 leaves
				// the current skill null and the next skill id 11.
				if (skillType == 1) {
					skillID = 1;
				}
				else if (skillType == 2) {
					skillID = 11;
				}
				else if (skillType == 3) {
					skillID = 21;
				}
				else if (skillType == 4) {
					skillID = 31;
				}
				Skill newSkill = ConfigManager.getInstance().getSkillById(skillID);
				skills.put(skillType, null);
				nextLevelSkills.put(skillType, newSkill);
			}
			else {
				Skill skill = ConfigManager.getInstance().getSkillById(skillID);
				int maxLevel = 0;
				// Top level is 10 for types 1 to 3 and 7 for type 4; any other type keeps 0.
				if (skillType == 1) {
					maxLevel = 10;
				}
				else if (skillType == 2) {
					maxLevel = 10;
				}
				else if (skillType == 3) {
					maxLevel = 10;
				}
				else if (skillType == 4) {
					maxLevel = 7;
				}
				if (skill.getLevel() == maxLevel) {
					skills.put(skillType, skill);
					nextLevelSkills.put(skillType, null);
				}
				else {
					Skill _nextLevelSkill = ConfigManager.getInstance().getSkillById(skillID + 1);
					skills.put(skillType, skill);
					nextLevelSkills.put(skillType, _nextLevelSkill);
				}
			}
		}
	}
	
	/**
	 * Promotes the next-level skill to current, then looks up the next one by sid + 1 unless
	 * isMaxLevel says the promoted skill is at the top level.
	 */
	private void upgradeSkill(boolean isMaxLevel, int skillType) {
		skills.put(skillType, nextLevelSkills.get(skillType));
		if (isMaxLevel) {
			nextLevelSkills.put(skillType, null);
		}
		else {
			nextLevelSkills.put(skillType, ConfigManager.getInstance().getSkillById(skills.get(skillType).getSid() + 1));
		}
	}
	
	/**
	 * The top-level test uses the next skill's level before promotion, e.g. type 4 with a level-7
	 * next skill ends with a level-7 current skill and a null next skill. Types outside 1 to 4 are
	 * ignored; for types 1 to 4 the next skill must not be null.
	 */
	public void upgradeSkill(int skillType) {
		Skill _nextLevelSkill = nextLevelSkills.get(skillType);
		switch(skillType) {
		case 1:
			upgradeSkill(_nextLevelSkill.getLevel() == 10, skillType);
			break;
		case 2:
			upgradeSkill(_nextLevelSkill.getLevel() == 10, skillType);
			break;
		case 3:
			upgradeSkill(_nextLevelSkill.getLevel() == 10, skillType);
			break;
		case 4:
			upgradeSkill(_nextLevelSkill.getLevel() == 7, skillType);
			break;
		default:
			break;
		}
	}
	
	public Skill getSkill(int skillType) {
		return skills.get(skillType);
	}
	
	public Skill getNextLevelSkill(int skillType) {
		return nextLevelSkills.get(skillType);
	}
	
	public int getBattleScore() {
		return _battleScore;
	}
	
	public void setBattleScore(int score) {
		_battleScore = score;
	}
	
	public void addBattleScore(int score) {
		_battleScore += score;
	}
	
	public boolean isNameChanged() {
		return _nameChanged;
	}
	
	public void setNetFlag(boolean flag) {
		isNet = flag;
	}
	
	public boolean getNetFlag() {
		return isNet;
	}
	
	public void setEntryType(Constants.EntryType type) {
		entryType = type;
	}
	
	public Constants.EntryType getEntryType() {
		return entryType;
	}
	
	public void resetNameChangedFlag() {
		_nameChanged = false;
	}
	
	public void setLandformMode(int mode) {
		landformMode = mode;
	}
	
	public int getLandformMode() {
		return landformMode;
	}
	
	public void setBattleMode(int mode) {
		battleMode = mode;
	}
	
	public int getBattleMode() {
		return battleMode;
	}
	
	public void setPveMapId(int mapId) {
		pveMapId = mapId;
	}
	
	public int getPveMapId() {
		return pveMapId;
	}
	
	public void setEditGender(int gender) {
		_editGender = gender;
	}

	public int getEditGender() {
		return _editGender;
	}

	public void setEditName(String _editName) {
		this._editName = _editName;
	}

	public String getEditName() {
		return _editName;
	}

	/**
	 * Sets the changed flag before copying the pending name into PlayerInfo; the flag stays set
	 * until resetNameChangedFlag.
	 */
	public void applyEditName() {
		_nameChanged = true;
		setName(_editName);
	}

	public void applyEditGender() {
		setGender(_editGender);
	}

	public void addPVPWin() {
		++_pvpWin;
	}
	
	public int getPVPWin() {
		return _pvpWin;
	}

	public void setPVPWin(int win) {
		_pvpWin = win;
	}
	
	public void setPlayerInfo(PlayerInfo playerInfo) {
		this.playerInfo = playerInfo;
	}
	
	public void setPlayerInfoEquipment(Equipment equipment) {
		playerInfo.setEquipment(equipment);
	}
	
	public void removeEquipment(int indextType) {
		playerInfo.removeEquipment(indextType);
	}
	
	public int getAttack() {
		return playerInfo.getAttack();
	}
	
	public int getDefence() {
		return playerInfo.getDefence();
	}
	
	public int getLuck() {
		return playerInfo.getLuck();
	}

	public long getUserId() {
		// The only PlayerInfo getter here that tolerates a missing PlayerInfo.
		return playerInfo == null ? DEFUALT_USER_ID : playerInfo.getId();
	}

	public void setUserId(long userId) {
		playerInfo.setId(userId);
	}

	public String getName() {
		return playerInfo.getName();
	}

	public void setName(String name) {
		playerInfo.setName(name);
	}

	public int getGender() {
		return playerInfo.getGender();
	}

	public void setGender(int gender) {
		playerInfo.setGender(gender);
	}

	public int getLevel() {
		return playerInfo.getLevel();
	}

	/**
	 * Only this setter is synchronized; the other PlayerInfo accessors take no lock.
	 */
	public synchronized void setLevel(int level) {
		playerInfo.setLevel(level);
	}

	public int getExp() {
		return _userExp;
	}

	public void setExp(int exp) {
		_userExp = exp;
	}

	public int getAvatarId() {
		return playerInfo.getAvatarType();
	}

	public void setAvatarId(int avatarId) {
		playerInfo.setAvatarType(avatarId);
	}

	/**
	 * Reads max HP; setHp writes it through setRawMaxHp, while increaceHp and decreaceHp go
	 * through setMaxHp.
	 */
	public int getHp() {
		return playerInfo.getMaxHp();
	}

	public void setHp(int hp) {
		playerInfo.setRawMaxHp(hp);
	}

	public int getCoin() {
		return _coin;
	}

	public void setCoin(int coin) {
		_coin = coin;
	}
	
	public void addCoin(int coin) {
		_coin += coin;
	}

	public int getCrystal() {
		return _crystal;
	}

	public void setCrystal(int crystal) {
		_crystal = crystal;
	}
	
	public void addCrystal(int crystal) {
		_crystal += crystal;
	}
	
	public void gainExp(int exp) {
		_userExp += exp;
	}
	
	/**
	 * getLevelTotalExp(n) serves as the experience needed to leave level n. getLevel() stays fixed
	 * during the loop, so i counts the thresholds reached. For example, at level 3 with experience
	 * at or above the totals for levels 3 and 4 but below level 5, i is 2: the level becomes 5 and
	 * max HP rises by 140. Returns false and changes nothing when even the first threshold is
	 * missed.
	 */
	public boolean checkLevelup() {
		if (getExp() >= ConfigManager.getInstance().getLevelTotalExp(getLevel())) {
			int i = 0;
			while(true) {
				if (getExp() >= ConfigManager.getInstance().getLevelTotalExp(getLevel() + i))
					++i;
				else
					break;
			}
			setLevel(getLevel() + i);
			increaseHPByLevelUp(i);
			// Uses the already raised level, so package equipment flags follow the new level.
			ClientDataManager.getInstance().getPackageManager().updateEquipmentNewFlagByUserLevelUp(getLevel());
			return true;
		}
		return false;
	}

	private void increaseHPByLevelUp(int increaseLevel) {
		increaceHp(increaseLevel * HP_INCREASE_PER_LEVEL);
	}

	/**
	 * Read-modify-write on max HP; a negative argument lowers it.
	 */
	public void increaceHp(int hp) {
		playerInfo.setMaxHp(playerInfo.getMaxHp() + hp);
	}

	public void decreaceHp(int hp) {
		playerInfo.setMaxHp(playerInfo.getMaxHp() - hp);
	}

	public void increaceAttack(int attack) {
		playerInfo.setAttack(playerInfo.getAttack() + attack);	
	}

	public void decreaceAttack(int attack) {
		playerInfo.setAttack(playerInfo.getAttack() - attack);
	}

	public void increaceDefence(int defence) {
		playerInfo.setDefence(playerInfo.getDefence() + defence);	
	}

	public void decreaceDefence(int defence) {
		playerInfo.setDefence(playerInfo.getDefence() - defence);
	}
	
	public void increaceLuck(int luck) {
		playerInfo.setLuck(playerInfo.getLuck() + luck);	
	}

	public void decreaceLuck(int luck) {
		playerInfo.setLuck(playerInfo.getLuck() - luck);
	}
	
	/**
	 * Adds each equipment stat to the matching player stat, with the equipment's critical value
	 * going to luck; decreasePropertiesByEquipment subtracts the same four stats.
	 */
	public void increasePropertiesByEquipment(Equipment newEquipment) {
		increaceAttack(newEquipment.getAttack());
		increaceDefence(newEquipment.getDefence());
		increaceLuck(newEquipment.getCritical());
		increaceHp(newEquipment.getHp());
	}
	
	public void decreasePropertiesByEquipment(Equipment removeEquipment) {
		decreaceAttack(removeEquipment.getAttack());
		decreaceDefence(removeEquipment.getDefence());
		decreaceLuck(removeEquipment.getCritical());
		decreaceHp(removeEquipment.getHp());
	}
	
	public int getEquipedEquipmentsHP() {
		return playerInfo.getAllEquipmentsHP();
	}
	
	public PlayerInfo getPlayerInfo() {
		return playerInfo;
	}

	/**
	 * GuideManager.checkPackageStep tests this value for being above 0.
	 */
	public int getGS() {
		return playerInfo.getGS();
	}
}
