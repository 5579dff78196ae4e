/*
 * Tracks one shared progress value from hall through the room and battle requests to the battle,
 * together with the matching room and battle ids. The start methods move to REQUEST_ROOM or
 * REQUEST_BATTLE, setting an id moves to IN_ROOM or IN_BATTLE, and reset returns to IN_HALL.
 */
package com.calvitor.fa.application.util;

/**
 * 房间与战斗加载状态管理，单例模式
 */
public class LoadBattleUtil {

	public enum NetState{
		IN_HALL, REQUEST_ROOM, IN_ROOM, REQUEST_BATTLE, IN_BATTLE
	}
	
	private static LoadBattleUtil INSTANCE = new LoadBattleUtil();

	/**
	 * Null, with both ids 0, until reset or a setter first runs.
	 */
	private NetState state;
	private long roomId;
	private long battleId;
	
	/**
	 * 获取管理器实例
	 * 
	 * @return 返回当前类的实例，单例模式
	 */
	public static LoadBattleUtil getInstance() {
		return INSTANCE;
	}
	
	public long getRoomId(){
		return roomId;
	}
	
	public void setRoomId(long roomId){
		this.roomId = roomId;
		switchState(NetState.IN_ROOM);
	}

	public void setBattleId(long battleId) {
		this.battleId = battleId;
		switchState(NetState.IN_BATTLE);
	}
	
	public void startQuestRoom(){
		switchState(NetState.REQUEST_ROOM);
	}
	
	public void startQuestBattle(){
		switchState(NetState.REQUEST_BATTLE);
	}
	
	public NetState getState(){
		return this.state;
	}
	
	public long getBattleId(){
		return this.battleId;
	}
	
	public void reset(){
		// -1 marks that there is no room or battle.
		battleId = -1;
		roomId = -1;
		switchState(NetState.IN_HALL);
	}
	
	private void switchState(NetState state){
		if(this.state != state){
			this.state = state;
		}
	}
}
