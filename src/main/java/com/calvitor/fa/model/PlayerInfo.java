/*
 * Keeps a character's identity, size, speed, skill, battle items and equipped gear, together with
 * effective combat stats that include equipment bonuses. setEquipment and removeEquipment update
 * maxHp, attack, defence, luck and the gs total step by step. bonusApplied records for each
 * position whether the stat bonus was added, so removal undoes exactly what equipping did. The
 * named getters read slots by position: 1 weapon, 2 cloth, 3 glasses, 4 wing, 5 headware, 6 ring.
 */
package com.calvitor.fa.model;

import com.calvitor.fa.model.equipment.Equipment;
import com.calvitor.fa.model.equipment.Weapon;
import com.calvitor.fa.model.item.BattleItem;
import com.calvitor.fa.model.skill.PlayerSkill;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

public class PlayerInfo {
	public final static int TYPE_HUMAN = 0;// 玩家
	public final static int DEFAULT_WIDTH = 52;
	public final static int DEFAULT_HEIGHT = 90;
	public final static float DEFAULT_SPEED = 0.065f;

	protected long id;
	protected String name;
	protected int gender;
	protected int playerType;
	protected int avatarType;
	/**
	 * Only level is volatile, so only its writes are guaranteed to be visible to other threads
	 * without further synchronization.
	 */
	protected volatile int level;
	protected int exp;
	protected int width;
	protected int height;
	
	protected PlayerSkill skill;
	
	protected int  maxHp;     //包含人基本属性、以及静态装备带来的加成
	protected int  attack;    //同上
	protected int  defence;   //同上
	protected int  luck;      //同上
	
	protected int  rawMaxHp;  //角色基本属性
	protected int  rawAttack; //同上
	protected int  rawDefence;//同上
	protected int  rawLuck;   //同上
	
	protected float speedX; // 人物移动速度
	protected HashMap<Integer, Equipment> equipments = new HashMap<Integer, Equipment>(); // 人物配置的装备{pos,equipment}
	protected BattleItem[] battleItems; // 战斗道具
	
	/**
	 * Sum of getGs over the equipped items, kept in step by setEquipment and removeEquipment.
	 */
	private int gs;
	
	private final HashMap<Integer, Boolean> bonusApplied = new HashMap<Integer, Boolean>(); // {pos, stat bonus added when equipped}
	
	public PlayerInfo(){}
	
	/**
	 * Sets only the effective stats, so the raw stats stay 0. The constructor below copies the
	 * same four values into both.
	 */
	public PlayerInfo(long id, String name, int gender, int playerType, int avatarType, int level, int exp, int width,
			int height, float speedX,  int maxHp, int attack, int defence, int luck, PlayerSkill skill) {
		super();
		this.id = id;
		this.name = name;
		this.gender = gender;
		this.playerType = playerType;
		this.avatarType = avatarType;
		this.level = level;
		this.exp = exp;
		this.width = width;
		this.height = height;

		this.skill = skill;
		this.maxHp = maxHp;
		this.attack = attack;
		this.defence = defence;
		this.luck = luck;
		this.speedX = speedX; 
	}

	/**
	 * The parameter order differs from the constructor above (speedX comes last), which is what
	 * lets both overloads exist.
	 */
	public PlayerInfo(long id, String name, int gender, int playerType, int avatarType, int level, int exp, int width,
			int height, int maxHp, int attack, int defence, int luck, PlayerSkill skill, float speedX) {
		super();
		this.id = id;
		this.name = name;
		this.gender = gender;
		this.playerType = playerType;
		this.avatarType = avatarType;
		this.level = level;
		this.exp = exp;
		this.width = width;
		this.height = height;

		this.rawMaxHp = maxHp;
		this.rawAttack = attack;
		this.rawDefence = defence;
		this.rawLuck = luck;
		this.skill = skill;
		
		// Effective stats start equal to the raw ones, and setEquipment adds equipment bonuses on
		// top.
		this.maxHp = rawMaxHp;
		this.attack = rawAttack;
		this.defence = rawDefence;
		this.luck = rawLuck;
		this.speedX = speedX;
	}

	public float getSpeedX() {
		return speedX;
	}

	public void setSpeedX(float speedX) {
		this.speedX = speedX;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public int getExp() {
		return exp;
	}

	public void setExp(int exp) {
		this.exp = exp;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getRawAttack() {
		return rawAttack;
	}

	public void setRawAttack(int rawAttack) {
		this.rawAttack = rawAttack;
	}

	public int getRawDefence() {
		return rawDefence;
	}

	public void setRawDefence(int rawDefence) {
		this.rawDefence = rawDefence;
	}

	public int getRawLuck() {
		return rawLuck;
	}

	public void setRawLuck(int rawLuck) {
		this.rawLuck = rawLuck;
	}

	public int getRawMaxHp() {
		return maxHp;
	}

	public void setRawMaxHp(int maxHp) {
		this.maxHp = maxHp;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	/**
	 * 所有装备的生命加成
	 */
	public int getAllEquipmentsHP() {
		int hp = 0;
		Iterator<Integer> iterator = equipments.keySet().iterator();
		while (iterator.hasNext()) {
			// Sums the hp of every equipped item, including items with zero endurance whose hp was
			// never added to maxHp.
			hp += equipments.get(iterator.next()).getHp();
		}
		return hp;
	}

	/**
	 * values() is a view backed by the map, so it reflects later equip and remove calls; its order
	 * is unspecified.
	 */
	public Collection<Equipment> getEquipments() {
		return equipments.values();
	}

	public int getWeaponId() {
		// An empty weapon slot reports the fixed id 73 rather than 0; the headware and cloth
		// getters also fall back to nonzero ids.
		return getWeapon() != null ? getWeapon().getId() : 73;
	}

	public Weapon getWeapon() {
		// Position 1 must hold a Weapon, or the cast throws ClassCastException.
		return (Weapon) equipments.get(1);
	}

	public int getGlassesId() {
		return getGlasses() != null ? getGlasses().getId() : 0;
	}

	public Equipment getGlasses() {
		return equipments.get(3);
	}

	public int getWingId() {
		return getWing() != null ? getWing().getId() : 0;
	}

	public Equipment getWing() {
		return equipments.get(4);
	}

	public int getHeadwareId() {
		return getHeadware() != null ? getHeadware().getId() : 92;
	}

	public Equipment getHeadware() {
		return equipments.get(5);
	}

	public int getClothId() {
		return getCloth() != null ? getCloth().getId() : 91;
	}

	public Equipment getCloth() {
		return equipments.get(2);
	}

	public int getRingId() {
		return getRing() != null ? getRing().getId() : 0;
	}

	public Equipment getRing() {
		return equipments.get(6);
	}

	public void setEquipment(Equipment equipment) {
		// Clearing the position first undoes the previous item's bonuses and gs, so replacing an
		// item never stacks both.
		removeEquipment(equipment.getPosition());
		// Stat bonuses apply only when endurance is positive; gs and the weapon's basic damage
		// below are added regardless.
		if (equipment.getEndurance() > 0) {
			maxHp += equipment.getHp();
			attack += equipment.getAttack();
			defence += equipment.getDefence();
			luck += equipment.getCritical();
		}
		
		// 位置 1 为武器
		if (equipment.getPosition() == 1) {
			Weapon prevWeapon = (Weapon) equipment;
			attack += prevWeapon.getBasicDamage();
		} 
		
		equipments.put(equipment.getPosition(), equipment);
		// Records whether the bonus was added, so removeEquipment subtracts the same amounts.
		bonusApplied.put(equipment.getPosition(), equipment.getEndurance() > 0);
		gs += equipment.getGs();
	}

	/**
	 * Exact inverse of setEquipment. It subtracts the stat bonuses only if they were added when the
	 * item was equipped. Returns null and
	 * changes nothing for an empty position.
	 */
	public Equipment removeEquipment(int position) {
		Equipment equipment = null;
		if (equipments.containsKey(position)) {
			Equipment prevEquipment = equipments.get(position);
			// remove returns the recorded flag and drops the entry. This relies on setEquipment
			// having recorded every occupied position, because a missing entry would unbox null
			// and throw NullPointerException.
			if (bonusApplied.remove(position)) {
				maxHp -= prevEquipment.getHp();
				attack -= prevEquipment.getAttack();
				defence -= prevEquipment.getDefence();
				luck -= prevEquipment.getCritical();
			}
			
			// Basic damage was added on equip whatever the endurance, so it is subtracted here
			// without a condition.
			if (position == 1) {
				Weapon prevWeapon = (Weapon) prevEquipment;
				attack -= prevWeapon.getBasicDamage();
			} 
			
			gs -= prevEquipment.getGs();
			equipment = equipments.remove(position);
		}
		return equipment;
	}

	public int getAvatarType() {
		return avatarType;
	}

	public void setAvatarType(int avatarType) {
		this.avatarType = avatarType;
	}

	public int getAttack() {
		return attack;
	}

	public int getDefence() {
		return defence;
	}

	public int getLuck() {
		return luck;
	}

	public int getMaxHp() {
		return maxHp;
	}

	/**
	 * These setters overwrite the effective stats directly; a later removeEquipment still
	 * subtracts the item's bonuses from whatever value was set.
	 */
	public void setAttack(int attack) {
		this.attack = attack;
	}
	
	public void setDefence(int defence) {
		this.defence = defence;
	}
	
	public void setLuck(int luck) {
		this.luck = luck;
	}

	public void setMaxHp(int maxHp) {
		this.maxHp = maxHp;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public PlayerSkill getSkill() {
		return skill;
	}

	public void setSkill(PlayerSkill skill) {
		this.skill = skill;
	}

	public int getPlayerType() {
		return playerType;
	}

	public void setPlayerType(int playerType) {
		this.playerType = playerType;
	}

	public BattleItem[] getBattleItems() {
		return battleItems;
	}

	public void setBattleItems(BattleItem[] battleItems) {
		this.battleItems = battleItems;
	}

	public int getGS() {
		return gs;
	}
}
