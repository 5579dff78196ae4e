/*
 * Models one battle participant standing on a pixel landform. It pairs a PlayerInfo, which holds
 * identity, stats, equipment and skill ids, with per-battle state: position, hp, power, items,
 * effects and destination. update(time) drives a small LAY/WALK/FALL state machine. walk and fall
 * test the landform's bit grid to climb, step down, stop at walls or drop. setLandform must be
 * called before update or any positioning method, and the four skills must be set before any skill
 * method, because those paths dereference the fields without checks. While the state is ON_PLANE,
 * setX and setY record the previous position, and offPlaneAdjustPosition later uses it to put the
 * player back onto the terrain.
 */
package com.calvitor.fa.model;

import com.calvitor.fa.model.equipment.Equipment;
import com.calvitor.fa.model.equipment.Weapon;
import com.calvitor.fa.model.item.BattleItem;
import com.calvitor.fa.model.skill.PlayerSkill;
import com.calvitor.fa.model.skill.Skill;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

public class Player {
	/**
	 * LEFT and RIGHT are the values of _moveOrientation and _orientation. walk and judgeEdge act
	 * only on these two, and getLaunchOffsetX returns a negative offset only for LEFT.
	 */
	public static final int LEFT = -1;
	public static final int RIGHT = 1;
	public static final int GROUP_LEFT = 0;
	public static final int GROUP_RIGHT = 1;
	
	public static final int GENDER_BOY = 1;
	public static final int GENDER_GIRL = 2;

	/**
	 * These are the values of _state. initRuntimeData starts every player in LAY (0), and
	 * updateUnit has no case for ON_PLANE, so a player in that state is never moved by update.
	 */
	public static final int WALK = 1;
	public static final int FALL = 2;
	public static final int ON_PLANE = 3;
	public static final int LAY = 0;
	//速度
	private float _speedY=0;
	//重力加速度
	public static final float G=0.0005f;
	/**
	 * MAX_UP_PIXEL is the climb limit for player type 0, copied into _maxUpPixel by setMaxUpPixel.
	 * MAX_DOWN_PIXEL is how far walk may step down before the move counts as a fall.
	 */
	public static final int MAX_UP_PIXEL = 4;
	public static final int MAX_DOWN_PIXEL = 4;
	public static final int COLLISIONOFFSETX = 5;
	public static final int COLLISIONOFFSETY = 0;
	//能量上限
	public static final int MAX_POWER = 110;
	public static final int ANGLE_CHECK_REGION = 20;
	
	private int _maxUpPixel;
	private Landform _landform;
	/**
	 * Only setDestination sets this and only clearDestination clears it. onDestination ignores it
	 * and instead tests _destinationX >= 0, which the -1 written by clearDestination fails.
	 */
	public boolean _hasDestination;
	private float _destinationX;
	private float _destinationY;
	private int _destinyOrient;
	/**
	 * setX and setY capture the previous coordinates here only while _state is ON_PLANE.
	 * offPlaneAdjustPosition starts its walk back to the ground from this point.
	 */
	private float _onPlaneLastX;
	private float _onPlaneLastY;
	private boolean _isDead;
	private boolean _isBeated;
	/**
	 * Both states are read and written through getEffect and setEffect, with codes 1 and 2.
	 * initRuntimeData sets them to 10 and 20, and isInvincible is true only when the value is 11.
	 */
	private int _invincibleState;
	private int _dotState;
	/**
	 * All four skills stay null until their setters run, and every use, canUse and skill getter
	 * method dereferences them.
	 */
	private Skill _comboSkill;
	private Skill _separateSkill;
	private Skill _powerupSkill;
	private Skill _powermaxSkill;
	
	private PlayerInfo data;
	private int _moveOrientation;  		//玩家的移动方向
	private float _x;
	private float _y;
	private int _orientation;  	//玩家的朝向
	private int _state;
	/**
	 * This is the state that fall restores on landing. setState keeps it equal to the state it
	 * sets.
	 */
	private int _lastStateBeforeFall;
	/**
	 * decreaseHp keeps this at 0 or above and increaseHp keeps it at max hp or below, but setHp
	 * stores any value as given.
	 */
	private int hp;
	private int _group;
	//玩家自带的道具
	private BattleItem[] _items;
	//怒气值
	private int _power;
	private float _angle;
	
	
	public Player(long id, int hp, int maxHp, int group, int width, int height, int avatarType,
			int weaponId, int glassesId, int wingId, int headwareId, int clothId, int ringId,
			int attack, int defence, int luck,	PlayerSkill skill, BattleItem[] items, int level,
			String name, int gender, float speedX) {
		// This constructor takes current and max hp separately. The next one passes hp as the max
		// too, so that player starts at full health.
		data = new PlayerInfo(id, name, gender, 0, avatarType, level, 0, width, height, speedX,
				maxHp, attack, defence, luck, skill);
		//装备id不大于0时，用73,92,91填充武器、头饰和衣服
		if (weaponId > 0) {
			data.setEquipment(new Weapon(weaponId, 0, 0, 0, 0, 0, 0, 0, 0, 0,
					0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0));
		} else {
			data.setEquipment(new Weapon(73, 0, 0, 0, 0, 0, 0, 0, 0, 0,
					0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0));
		}
		if (glassesId > 0) {
			data.setEquipment(new Equipment(glassesId, 0, 0, 0, 0, 0, 0, 0, 0, 0,
					0, 0, 0, 0, 3, 0, 0, 0, 0, 0));
		}
		if (wingId > 0) {
			data.setEquipment(new Equipment(wingId, 0, 0, 0, 0, 0, 0, 0, 0, 0,
					0, 0, 0, 0, 4, 0, 0, 0, 0, 0));
		}
		if (headwareId > 0) {
			data.setEquipment(new Equipment(headwareId, 0, 0, 0, 0, 0, 0, 0, 0, 0,
					0, 0, 0, 0, 5, 0, 0, 0, 0, 0));
		} else {
			data.setEquipment(new Equipment(92, 0, 0, 0, 0, 0, 0, 0, 0, 0,
					0, 0, 0, 0, 5, 0, 0, 0, 0, 0));
		}
		if (clothId > 0) {
			data.setEquipment(new Equipment(clothId, 0, 0, 0, 0, 0, 0, 0, 0, 0,
					0, 0, 0, 0, 2, 0, 0, 0, 0, 0));
		} else {
			data.setEquipment(new Equipment(91, 0, 0, 0, 0, 0, 0, 0, 0, 0,
					0, 0, 0, 0, 2, 0, 0, 0, 0, 0));
		}
		if (ringId > 0) {
			data.setEquipment(new Equipment(ringId, 0, 0, 0, 0, 0, 0, 0, 0, 0,
					0, 0, 0, 0, 6, 0, 0, 0, 0, 0));
		}
		initRuntimeData(hp, group, items);
	}
	
	public Player(long id, int hp, int group, int width, int height, int avatarType, int weaponId, int glassesId, int wingId,
			int headwareId, int clothId, int ringId, int attack, int defence, int luck, PlayerSkill skill,
			BattleItem[] items, int level, String name, int gender, float speedX) {
		data = new PlayerInfo(id, name, gender, 0, avatarType, level, 0, width, height, speedX,
				hp, attack, defence, luck, skill);
		if (weaponId > 0) {
			data.setEquipment(new Weapon(weaponId, 0, 0, 0, 0, 0, 0, 0, 0, 0,
					0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0));
		} else {
			data.setEquipment(new Weapon(73, 0, 0, 0, 0, 0, 0, 0, 0, 0,
					0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0, 0, 0));
		}
		if (glassesId > 0) {
			data.setEquipment(new Equipment(glassesId, 0, 0, 0, 0, 0, 0, 0, 0, 0,
					0, 0, 0, 0, 3, 0, 0, 0, 0, 0));
		}
		if (wingId > 0) {
			data.setEquipment(new Equipment(wingId, 0, 0, 0, 0, 0, 0, 0, 0, 0,
					0, 0, 0, 0, 4, 0, 0, 0, 0, 0));
		}
		if (headwareId > 0) {
			data.setEquipment(new Equipment(headwareId, 0, 0, 0, 0, 0, 0, 0, 0, 0,
					0, 0, 0, 0, 5, 0, 0, 0, 0, 0));
		} else {
			data.setEquipment(new Equipment(92, 0, 0, 0, 0, 0, 0, 0, 0, 0,
					0, 0, 0, 0, 5, 0, 0, 0, 0, 0));
		}
		if (clothId > 0) {
			data.setEquipment(new Equipment(clothId, 0, 0, 0, 0, 0, 0, 0, 0, 0,
					0, 0, 0, 0, 2, 0, 0, 0, 0, 0));
		} else {
			data.setEquipment(new Equipment(91, 0, 0, 0, 0, 0, 0, 0, 0, 0,
					0, 0, 0, 0, 2, 0, 0, 0, 0, 0));
		}
		if (ringId > 0) {
			data.setEquipment(new Equipment(ringId, 0, 0, 0, 0, 0, 0, 0, 0, 0,
					0, 0, 0, 0, 6, 0, 0, 0, 0, 0));
		}
		initRuntimeData(hp, group, items);
	}
	
	public Player(long id, int exp, int level,
			String name, int gender,int group, int width, int height, int avatarType, int rawMaxHp,
			int rawAttack, int rawDefence, int rawLuck,
			PlayerSkill skill, List<Equipment> equipments,
			BattleItem[] items,float speedX) {
		data = new PlayerInfo(id, name, gender, 0, avatarType, level, exp, width,
				height, rawMaxHp, rawAttack, rawDefence, rawLuck, skill, speedX);
		for (int i = 0; i < equipments.size(); i ++) {
			data.setEquipment(equipments.get(i));
		}
		// getMaxHp is read only after the equipment loop, so the starting hp is whatever
		// PlayerInfo reports once every equipment item has been set.
		initRuntimeData(data.getMaxHp(),group, items);
	}
	/**
	 * Same as the previous constructor, except that exp is fixed at 0.
	 */
	public Player(long id, int level, String name,
			int gender,int group, int width, int height, int avatarType, int rawMaxHp,
			int rawAttack, int rawDefence, int rawLuck,
			PlayerSkill skill, List<Equipment> equipments,
			BattleItem[] items,float speedX) {
		data = new PlayerInfo(id, name, gender, 0, avatarType, level, 0, width,
				height, rawMaxHp, rawAttack, rawDefence, rawLuck, skill, speedX);
		for (int i = 0; i < equipments.size(); i ++) {
			data.setEquipment(equipments.get(i));
		}
		initRuntimeData(data.getMaxHp(),group, items);
	}
	
	/**
	 * The PlayerInfo is kept as given, not copied, so changes to stats and equipment made through
	 * this Player affect pInfo directly. Only the item array is copied, so when useItem nulls a
	 * slot, pInfo's array is untouched. The copy is shallow, and both arrays refer to the same
	 * item objects.
	 */
	public Player(PlayerInfo pInfo, int group) {
		this.data = pInfo;
		BattleItem[] sourseItem=pInfo.getBattleItems();
		BattleItem[] copyItem=new BattleItem[sourseItem.length];
		for(int i=0;i<sourseItem.length;i++){
			copyItem[i]=sourseItem[i];
		}
		initRuntimeData(data.getMaxHp(), group, copyItem);
	}
	
	/**
	 * Player type 0 gets the 4-pixel climb limit, and any other type gets 500, which lets judgeUp
	 * climb nearly any rise and stops judgeBlock from finding a wall unless the column above is
	 * solid for 501 pixels. setPlayerType calls this again because the limit depends on the type.
	 */
	private void setMaxUpPixel(){
		if(getPlayerType()==0){
			_maxUpPixel = MAX_UP_PIXEL;
		}else{
			_maxUpPixel=500;		//不可能爬大于500高度的
		}
	}
	
	/**
	 * Every constructor ends here. This must run after data is assigned, because setMaxUpPixel
	 * reads the player type from data.
	 */
	private void initRuntimeData(int hp, int group, BattleItem[] items) {
		this.hp = hp; 
		_group = group;
		_state = LAY;
		_lastStateBeforeFall = LAY;
		clearDestination();
		_isDead = false;
		_isBeated = false;
		_items = items;
		_power = 0;
		_invincibleState = 10;
		_dotState = 20;
		setMaxUpPixel();
	}

	public void update(long time) {

		updateUnit(time);
	}

	/**
	 * Nothing happens once hp is 0 or below. In LAY the player only checks for lost ground, and
	 * judgeFall can also snap _y onto the ground. WALK moves the player sideways, and FALL
	 * integrates gravity.
	 */
	private void updateUnit(long time) {
		if (hp > 0) {
			switch (_state) {
			case LAY:
				if (judgeFall(_x)) {
					_state = FALL;
					_lastStateBeforeFall = LAY;
				}
				break;
			case WALK:
				walk(time, getSpeedX());
				break;
			case FALL:
				fall(time);
				break;
			}
		}
	}

	/**
	 * This is a constant-gravity step. For example, time 20 from rest gives newY = _y -
	 * 0.0005*400/2 = _y - 0.1, and a speed of -0.01 for the next tick. Rows are scanned from the
	 * current one toward newY's row, so the first set bit found is the highest ground crossed. The
	 * player lands on it, speed resets, and the state returns to _lastStateBeforeFall. If no
	 * ground is crossed, the player keeps the new y and dies once y plus height drops below 0.
	 */
	private void fall(long time) {
		
		float newY = _y + _speedY * time - G * time * time /2;
		int start = Landform.transY(_y, _landform.getHeight());
		int end = Landform.transY(newY, _landform.getHeight());
		for (int i = start; i < end; i++) {
			if (_landform.getTransparentSet().get(i, (int) _x)) {
				_y = Landform.transY(i, _landform.getHeight());
				//速度清0
				_speedY = 0;
				
				_state = _lastStateBeforeFall;
				return;
			}
		}
		_y = newY;
		_speedY-=G*time;
		if (_y + getHeight() < 0) {
			setHp(0);
			_isDead = true;
		}
	}

	/**
	 * The player moves speedX*time in the move direction, clamped so the body stays half a width
	 * inside the map. For example, width 25 gives a left limit of 12 through integer division. Any
	 * orientation other than LEFT or RIGHT leaves newX unchanged. The terrain checks run in a
	 * fixed order: block, then fall, then up, then down. judgeFall, judgeUp and judgeDown may
	 * already have moved _y before _x is assigned.
	 */
	private void walk(long time, float speedX) {
		float newX = _x;
		if (_moveOrientation == LEFT) {
			newX -= speedX * time;
			if (newX <= getWidth() / 2) {
				newX = getWidth() / 2;
			}
		} else if (_moveOrientation == RIGHT) {
			newX += speedX * time;
			if (newX >= _landform.getWidth() - getWidth() / 2) {
				newX = _landform.getWidth() - getWidth() / 2;
			}
		}

		// newX is already clamped, so judgeEdge is true whenever the clamp reached the boundary.
		// It pins _x there, and the terrain checks are skipped for that tick.
		if (!judgeEdge(newX)) {
			// The player has met a wall taller than the climb limit, so _x stays where it is this
			// tick.
			if (judgeBlock(newX)) {

			} else if (judgeFall(newX)) {
				// There is no ground within MAX_DOWN_PIXEL+1 pixels below newX, so the player
				// steps there and starts falling, returning to WALK on landing.
				_x = newX;
				_lastStateBeforeFall = WALK;
				_state = FALL;
			} else if (judgeUp(newX)) {
				_x = newX;

			} else if (judgeDown(newX)) {
				
				_x = newX;

			} else {
				_x = newX;
			}
		}
	}

	// 上坡，能向上走时调整_y并返回true
	private boolean judgeUp(float newX) {
		// A set bit one pixel above the feet at newX means a rise. The loop finds the first clear
		// pixel at height i and lifts _y by i-1, onto the last set pixel. For example, set bits at
		// +1 and +2 with +3 clear raise _y by 2. If every pixel up to _maxUpPixel is set, the
		// method returns false without moving.
		if(_landform.getTransparentSet().get(Landform.transY(_y+1, _landform.getHeight()), (int)newX)){
			for(int i=1;i<=_maxUpPixel;i++){
				int posy=Landform.transY(_y+i, _landform.getHeight());
				if(!_landform.getTransparentSet().get(posy,(int)newX)){
					_y+=i-1;
					return true;
				}
			}
		}
		return false;
		
	}

	private boolean judgeDown(float newX) {
		// This only applies when the feet row at newX is clear. It looks down at most
		// MAX_DOWN_PIXEL pixels and drops _y onto the first set one, so ground 3 pixels lower
		// gives _y - 3.
		if(!_landform.getTransparentSet().get(Landform.transY(_y,_landform.getHeight()), (int)newX)){
			for(int i=1;i<=MAX_DOWN_PIXEL;i++){
				int posy=Landform.transY(_y-i, _landform.getHeight());
				if(_landform.getTransparentSet().get(posy,(int)newX)){
					_y=_y-i;
					return true;
				}
			}
		}
		return false;
	}

	private boolean judgeBlock(float newX) {
		// The player is blocked only if every pixel in column newX, from the feet up to
		// _maxUpPixel+1 above them, is set. For type 0 that is six pixels, _y through _y+5. One
		// clear pixel in that column lets walk go on to the other checks.
		int starty=Landform.transY(_y, _landform.getHeight());
		int endy=Landform.transY(_y+_maxUpPixel+1,_landform.getHeight());
		for(int i=starty;i>=endy;i--){
			if(!_landform.getTransparentSet().get(i,(int)newX)){
				return false;
			}
		}
		
		return true;
		
	}
	
	private boolean judgeFall(float newX) {
		// This counts set bits in column newX between the feet row and the row MAX_DOWN_PIXEL+1
		// below it. If any exist, the loop steps from the feet row toward endY to the first set
		// bit and snaps _y onto it. So this check moves _y even when it returns false, and it
		// returns true only for a fully clear span.
		int startY = Landform.transY(_y,_landform.getHeight());
		int endY = Landform.transY(_y-MAX_DOWN_PIXEL-1,_landform.getHeight());
		if (_landform.getTransparentSet().get(startY, endY, (int)newX, (int)(newX+1)).cardinality() != 0)  {
			
			int y=startY;
			for(;!_landform.getTransparentSet().get(y,(int)newX);y++){}
			_y=Landform.transY(y,_landform.getHeight());			//重合了马上调整位置
			return false;
		} 
		return true;
	}
	
	private boolean judgeEdge(float newX) {
		// The player is pinned to the boundary only when moving toward an edge and at or past half
		// a width from it. Moving away from an edge never counts.
		if (_moveOrientation == LEFT && newX <= getWidth() / 2) {
			_x = getWidth() / 2;
		} else if (_moveOrientation == RIGHT
				&& newX >= _landform.getWidth() - getWidth() / 2) {
			_x = _landform.getWidth() - getWidth() / 2;
		} else {
			return false;
		}
		return true;
	}

	public float getX() {
		return _x;
	}

	public float getY() {
		return _y;
	}

	public int getOrientation() {
		return _orientation;
	}

	public void setOrientation(int _orientation) {
		this._orientation = _orientation;
	}

	public int getState() {
		return _state;
	}

	/**
	 * This also overwrites _lastStateBeforeFall, so the state set here is the one a later fall
	 * returns to. Call setLastStateBeforeFall afterwards to choose a different one.
	 */
	public void setState(int _state) {
		this._state = _state;
		_lastStateBeforeFall = _state;
	}
	public void setLastStateBeforeFall(int state) {
		_lastStateBeforeFall = state;
	}
	
	public void setSpeedX(float _speed) {
		data.setSpeedX(_speed);
	}
	public PlayerInfo getPlayerInfo(){
		return data;
	}
	
	public int getHp() {
		return hp;
	}
	
	
	public void setHp(int hp) {
		this.hp = hp;
	}
	/**
	 * hp is floored at 0, so hp 30 with damage 50 becomes 0. A negative damage raises hp without
	 * the cap that increaseHp applies.
	 */
	public void decreaseHp(int damage){
		hp-=damage;
		if(hp<0){
			setHp(0);
		}
	}
	/**
	 * hp is capped at max hp: hp 90 with max 100, plus 30, gives 120 and is then set to 100.
	 */
	public void increaseHp(int hp) {
		setHp(getHp() + hp);
		if (getHp() > data.getMaxHp())
			setHp(data.getMaxHp());
	}
	
	public long getId() {
		return data.getId();
	}
	public int getMoveOrientation() {
		return _moveOrientation;
	}
	public void setMoveOrientation(int _moveOrientation) {
		this._moveOrientation = _moveOrientation;
	}
	public int getHeight() {
		return data.getHeight();
	}
	public int getWidth() {
		return data.getWidth();
	}
	
	public void setHeight(int height) {
		data.setHeight(height);
	}
	public void setWidth(int width) {
		data.setWidth(width);
	}
	
	public int getComboSid() {
		return data.getSkill().getComboSid();
	}
	public int getPowerupSid() {
		return data.getSkill().getPowerupSid();
	}
	public int getPowermaxSid() {
		return data.getSkill().getPowermaxSid();
	}
	public int getSeparateSid() {
		return data.getSkill().getSeparateSid();
	}
	
	public Collection<Equipment> getEquipments() {
		return data.getEquipments();
	}
	public BattleItem[] getItems() {
		return _items;
	}
	
	public void setLandform(Landform _landform) {
		this._landform = _landform;
	}
	
	public void setDestination(float destinationX, float destinationY, int destinyOrient) {
		this._destinationX = destinationX;
		this._destinationY = destinationY;
		this._destinyOrient = destinyOrient;
		_hasDestination = true;
	}
	
	public void clearDestination() {
		this._destinationX = -1;
		this._destinationY = -1;
		this._destinyOrient = 0;
		_hasDestination = false;
	}
	
	public void setOrientToDes() {
		// An orientation of 0 means no destination orientation, and leaves _orientation unchanged.
		if(_destinyOrient != 0) {
			_orientation = _destinyOrient;
		}
	}
	
	/**
	 * The offset is half the width toward the facing side. Width 30 gives -15 when facing LEFT and
	 * 15 for any other orientation.
	 */
	public float getLaunchOffsetX() {
		// 规定坐标落在人物中心
		return  (_orientation == LEFT) ? -(data.getWidth()/2f) : (data.getWidth()/2f);
	}
	
	public float getLaunchOffsetY() {
		// 规定坐标落在人物中心
		return data.getHeight()/2f;
	}

	public int getWeaponId() {
		return data.getWeaponId();
	}

	public int getGroup() {
		return _group;
	}

	public int getAvatarType() {
		return data.getAvatarType();
	}

	public int getMaxHp() {
		return data.getMaxHp();
	}

	public void setMaxHp(int maxHp) {
		data.setMaxHp(maxHp);
	}

	public float getDestinationX() {
		return _destinationX;
	}
	public float getDestinationY() {
		return _destinationY;
	}
	public void setDestinyOrient(int _destinyOrient) {
		this._destinyOrient = _destinyOrient;
	}
	public int getDestinyOrient() {
		return _destinyOrient;
	}
	
	@Override
	public String toString() {
		return "{playerType="+data.getPlayerType()+",id=" + data.getId() + ",name=" + data.getName() + ",width=" + data.getWidth() + ",height=" + data.getHeight() + 
				",speed=" + data.getSpeedX() + ",hp=" + getHp() + ",level=" + data.getLevel() + ",orientation=" + _orientation + ",x="
				+ _x + ",y=" + _y + ",group=" + _group + ",avatarType=" + data.getAvatarType() 
				+ ",weapon=" + data.getWeaponId() + ",wing=" + data.getWingId() + ",headware=" + data.getHeadwareId() + ",glasses=" + data.getGlassesId() +
				",clothID=" + data.getClothId() + ",ring=" + data.getRingId() +",attack="+ data.getAttack()
				+ ",defence=" + data.getDefence() + ",luck=" + data.getLuck() + ",power="+_power+" gender: " + getGender() +
				",playerSkill=" + data.getSkill() + ",items=" + Arrays.toString(_items) + "}";
	}

	public void onDestination() {
		// This moves the player straight to the stored destination. After clearDestination stores
		// -1 it does nothing, and a destination with a negative x is ignored in the same way.
		if(_destinationX>=0){
			_x = _destinationX;
			_y = _destinationY;
		}
	}

	public void setX(float _x) {
		// While ON_PLANE, the old x is saved before it is overwritten, so that
		// offPlaneAdjustPosition has a start point.
		if (_state ==ON_PLANE) {
			_onPlaneLastX=this._x;
		}
		this._x = _x;
	}

	public void setY(float _y) {
		if (_state ==ON_PLANE) {
			_onPlaneLastY=this._y;
		}
		this._y = _y;
	}

	public boolean isDead() {
		return _isDead;
	}

	public void setDead(boolean _isDead) {
		this._isDead = _isDead;
	}
	
	public boolean isBeated() {
		return _isBeated;
	}
	
	public void resetBeated() {
		_isBeated=false;
	}

	public void setBeated(boolean _isBeated) {
		this._isBeated = _isBeated;
	}

	public int getAttack() {
		return data.getAttack();
	}

	public int getDefence() {
		return data.getDefence();
	}

	public int getLuck() {
		return data.getLuck();
	}

	/**
	 * Power is capped at MAX_POWER, so 100 plus 20 gives 110. A negative argument can take it
	 * below 0.
	 */
	public void increacePower(int power) {
		_power += power;
		if (_power > MAX_POWER) {
			_power=MAX_POWER;
		}
	}
	
	public void decreacePower(int power) {
		_power -= power;
		if (_power < 0) {
			_power=0;
		}
	}

	public int getPower() {
		return _power;
	}

	public void setPower(int power) {
		_power = power;
	}
	
	/**
	 * The item acts on this player and then its slot is emptied. The slot must hold an item, so
	 * using the same index again throws NullPointerException on the null.
	 */
	public void useItem(int index) {
		_items[index].use(this);
		_items[index] = null;
	}
	
	public void useCombo() {
		// The cost is subtracted with no floor, so power stays non-negative only if the matching
		// canUse check passed first. The other three use methods behave the same way.
		_power -= _comboSkill.getRageCost();
	}
	public void useSeprate() {
		_power -= _separateSkill.getRageCost();
	}
	public void usePowerUp() {
		_power -= _powerupSkill.getRageCost();
	}
	public void usePowerMax() {
		_power -= _powermaxSkill.getRageCost();
	}
	public boolean canUseCombo() {
		// A skill with sid 0 is never usable. Otherwise power must cover the rage cost, so power
		// 60 allows a cost of 60 but not 61.
		return _comboSkill.getSid() != 0 && _power >= _comboSkill.getRageCost();
	}
	public boolean canUseSeprate() {
		return _separateSkill.getSid() != 0 && _power >= _separateSkill.getRageCost();
	}
	public boolean canUsePowerUp() {
		return _powerupSkill.getSid() != 0 && _power >= _powerupSkill.getRageCost();
	}
	public boolean canUsePowerMax() {
		return _powermaxSkill.getSid() != 0 && _power >= _powermaxSkill.getRageCost();
	}
	
	public int getComboNum() {
		return _comboSkill.getSendCount();
	}
	public int getSeprateNum() {
		return _separateSkill.getSendCount();
	}
	public int getPowerupRageCost() {
		return _powerupSkill.getRageCost();
	}
	public int getPowermaxRageCost() {
		return _powermaxSkill.getRageCost();
	}
	public int getComboRageCost() {
		return _comboSkill.getRageCost();
	}
	public int getSeprateRageCost() {
		return _separateSkill.getRageCost();
	}
	public float getPowerupDamagePercent() {
		return _powerupSkill.getDamagePercent();
	}
	public float getPowermaxDamagePercent() {
		return _powermaxSkill.getDamagePercent();
	}
	public float getComboDamagePercent() {
		return _comboSkill.getDamagePercent();
	}
	public float getSeprateDamagePercent() {
		return _separateSkill.getDamagePercent();
	}
	
	public Skill getComboSkill() {
		return _comboSkill;
	}

	public Skill getSeparateSkill() {
		return _separateSkill;
	}

	public Skill getPowerupSkill() {
		return _powerupSkill;
	}

	public Skill getPowermaxSkill() {
		return _powermaxSkill;
	}
	
	private void adjustY() {
		// If the pixel just above the feet (row startY-1) is set, the player is inside terrain.
		// Row indices then decrease until the row above is clear, and _y moves to that row, which
		// puts the feet on the top surface. Otherwise _y is left alone.
		int startY = Landform.transY(_y,_landform.getHeight());
		if(_landform.getTransparentSet().get(startY-1,(int)_x)){
			int y=startY-1;
			for(;_landform.getTransparentSet().get(y-1,(int)_x);y--){}
			
			_y=Landform.transY(y,_landform.getHeight());			//坐标重合，重新调整y位置
		}
	}
	
	public void offPlaneAdjustPosition(){
		// At either map edge, x is clamped and only adjustY runs. Anywhere else the player is put
		// back at the last on-plane position and moved toward the current one until terrain is
		// met. If the bit at row k-1 is already set there, the loop never runs and the player
		// stays at the on-plane position.
		if(_x<=getWidth()/2){
			_x=getWidth()/2;
			adjustY();
		}else if(_x>=_landform.getWidth()-getWidth()/2){
			_x=_landform.getWidth()-getWidth()/2;
			adjustY();
		}else{
			float ox=_x;
			float oy=_y;
			_x=_onPlaneLastX;
			_y=_onPlaneLastY;
			
			float newx=_onPlaneLastX;
			float newy=_onPlaneLastY;
			int k=Landform.transY(newy,_landform.getHeight());
			
			// 从离开飞机前的位置沿直线逐步向当前位置移动，直到碰到地形或到达当前位置
			while(!_landform.getTransparentSet().get(k-1,(int)newx)){
				_x=newx;
				_y=newy;
				// The overshoot test looks only at x: once x reaches or passes ox in the direction
				// of travel, the player is placed exactly at (ox, oy). When ox equals the start x
				// this holds on the first pass, so a purely vertical move snaps straight to the
				// current position and the zero-length step is never taken.
				if(ox>=_onPlaneLastX&&_x>=ox||ox<=_onPlaneLastX&&_x<=ox){
					_x=ox;
					_y=oy;
					break;
				}
				
				// Each step moves one pixel along the longer axis and a fraction along the other.
				// From (100,200) to (110,150), dy dominates, cell is 50, and each step adds 0.2 to
				// x and -1 to y.
				if(Math.abs(ox-_onPlaneLastX)>Math.abs(oy-_onPlaneLastY)){
					float cell=Math.abs(ox-_onPlaneLastX);
					float addx=(ox-_onPlaneLastX)/cell;
					float addy=(oy-_onPlaneLastY)/cell;
					newx+=addx;
					newy+=addy;
				}else{
					float cell=Math.abs(oy-_onPlaneLastY);
					float addx=(ox-_onPlaneLastX)/cell;
					float addy=(oy-_onPlaneLastY)/cell;
					newx+=addx;
					newy+=addy;
				}
				k=Landform.transY(newy,_landform.getHeight());
			}
			adjustY();
		}
	}
	
	public void adjustInitPosition(){					//粘上去
		int startY = Landform.transY(_y,_landform.getHeight());
		// The player is standing when the feet row is set and the row above is clear, and that
		// case returns at once.
		if(!_landform.getTransparentSet().get(startY-1,(int)_x)&&_landform.getTransparentSet().get(startY,(int)_x)){
			return;
		}
		// The player is buried when both rows are set. Row indices then decrease until the row
		// above is clear, and _y moves there. Stepping past row 0 throws
		// ArrayIndexOutOfBoundsException.
		if(_landform.getTransparentSet().get(startY-1,(int)_x)&&_landform.getTransparentSet().get(startY,(int)_x)){
			int iniy=startY;
			do{
				if(!_landform.getTransparentSet().get(iniy-1,(int)_x)){
					_y=Landform.transY(iniy,_landform.getHeight());			//陷在地里
					break;
				}else{
					if(--iniy<0){
						throw new ArrayIndexOutOfBoundsException();
					}
				}
			}while(true);
		}else if(!_landform.getTransparentSet().get(startY,(int)_x)){
			int iniy=startY;
			do{
				if(_landform.getTransparentSet().get(iniy,(int)_x)){
					_y=Landform.transY(iniy,_landform.getHeight());			//站着空气里
					break;
				}else{
					if(++iniy>_landform.getHeight()){
						throw new ArrayIndexOutOfBoundsException();
					}
				}
			}while(true);
		}
	}

	public float getAngle() {
		
		return _angle;
	}

	public int getLevel() {
		
		return data.getLevel();
	}

	public String getName() {
		
		return data.getName();
	}

	public int getPlayerType() {
		return data.getPlayerType();
	}

	public void setPlayerType(int playerType) {
		data.setPlayerType(playerType);
		setMaxUpPixel();
	}
	public boolean isOnPlane() {
		return _state==ON_PLANE;
	}
	public boolean isInvincible() {
		return _invincibleState == 11; 
	}
	
	/**
	 * Code 1 reads the invincible state and code 2 the dot state, and any other code returns -1.
	 * setEffect ignores unknown codes.
	 */
	public int getEffect(int eff) {
		if (eff == 1) {
			return _invincibleState;
		} else if (eff == 2) {
			return _dotState;
		}
		return -1;
	}
	
	public void setEffect(int eff, int rate) {
		if (eff == 1) {
			_invincibleState = rate;
		} else if (eff == 2) {
			_dotState = rate;
		}
	}

	public void setComboSkill(Skill _comboSkill) {
		this._comboSkill = _comboSkill;
	}

	public void setSeparateSkill(Skill _separateSkill) {
		this._separateSkill = _separateSkill;
	}

	public void setPowerupSkill(Skill _powerupSkill) {
		this._powerupSkill = _powerupSkill;
	}

	public void setPowermaxSkill(Skill _powermaxSkill) {
		this._powermaxSkill = _powermaxSkill;
	}

	public int getGender() {
		return data.getGender();
	}

	public void setGender(int gender) {
		data.setGender(gender);
	}

	public int getGlassesId() {
		return data.getGlassesId();
	}
	public int getWingId() {
		return data.getWingId();
	}

	public int getHeadwareId() {
		return data.getHeadwareId();
	}

	public int getClothId() {
		return data.getClothId();
	}

	public int getRingId() {
		return data.getRingId();
	}

	public float getSpeedX() {
		return data.getSpeedX();
	}
	
}
