/*
 * Describes one battle reward: a category from the constants, an id, a ugid and a quantity. Only
 * the count can change after construction.
 */
package com.calvitor.fa.model;

public class BattleReward {
	public static final int GOLD        = 0;//金币
	public static final int EQUIPMENT   = 1;//装备
	public static final int WEAPON      = 2;//武器
	public static final int ITEM        = 3;//道具
	public static final int CRYSTAL     = 10;//水晶
	
	private int type;
	private int id;
	private int ugid;
	private int count;
	
	public BattleReward(int type,int id,int ugid,int count){
		this.type 	= type;
		this.id 	= id;
		this.ugid   = ugid;
		this.count  = count;
	}
	public int getType(){
		return type;
	}
	public int getID(){
		return id;
	}
	public int getUgID(){
		return ugid;
	}
	public int getCount(){
		return count;
	}
	
	public void setCount(int count){
		this.count = count;
	}
	
	/**
	 * Returns the fixed value 128 whatever the reward's fields hold.
	 */
	public int getDataLength(){
		return 128;
	}
	
	@Override
	public String toString(){
		return "{type="+type+",id="+id+",ugid="+ugid+",count="+count+"}";
	}
}
