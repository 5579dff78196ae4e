/*
 * Per-battle counters keyed by player id: damage dealt, shots launched, hits, defeats, and life
 * and power bottle uses. The constructor seeds each listed id with 0 in all six tables. The add
 * methods read, increment and write back, and the getters unbox the stored Integer. An id not
 * given to the constructor has no entry, so reading or adding for it unboxes null and throws
 * NullPointerException. Each Hashtable call is synchronized on its own, but an increment is a
 * separate get and put.
 */
package com.calvitor.fa.model;

import java.util.Hashtable;
import java.util.List;

public class PlayerBattleStatistics {
	private Hashtable<Long, Integer> _playersDamageInfo;
	private Hashtable<Long, Integer> _playersLaunchCount;
	private Hashtable<Long, Integer> _playersHitCount;
	private Hashtable<Long, Integer> _playersDefeatCount;
	
	private Hashtable<Long, Integer> _playersUseLifeBottleCount;	// 玩家使用生命药水数量
	private Hashtable<Long, Integer> _playersUsePowerBottleCount;	// 玩家使用战斗力药水数量
	public PlayerBattleStatistics(List<Long> _playersId){
		// Capacity hint only; duplicate ids in the list collapse into one entry.
		_playersDamageInfo = new Hashtable<Long, Integer>(_playersId.size());
		_playersLaunchCount = new Hashtable<Long, Integer>(_playersId.size());
		_playersHitCount = new Hashtable<Long, Integer>(_playersId.size());
		_playersDefeatCount = new Hashtable<Long, Integer>(_playersId.size());
		
		_playersUseLifeBottleCount = new Hashtable<Long, Integer>(_playersId.size());
		_playersUsePowerBottleCount = new Hashtable<Long, Integer>(_playersId.size());
		
		for (int i=0; i<_playersId.size(); i++){
			_playersDamageInfo.put(_playersId.get(i), 0);
			_playersLaunchCount.put(_playersId.get(i), 0);
			_playersHitCount.put(_playersId.get(i), 0);
			_playersDefeatCount.put(_playersId.get(i), 0);
			
			_playersUseLifeBottleCount.put(_playersId.get(i), 0);
			_playersUsePowerBottleCount.put(_playersId.get(i), 0);
		}
	}
	
	/**
	 * Hits over launches as a float, returning 0 when there are no launches instead of dividing by
	 * zero; 3 hits in 4 launches give 0.75.
	 */
	public float getPlayerHitRate(long playerId){
		int hitCount = _playersHitCount.get(playerId);
		int launchCount = _playersLaunchCount.get(playerId);
		return launchCount == 0 ? 0 : hitCount * 1.0f / launchCount;
	}
	
	public void addLaunchCount(long playerId){
		_playersLaunchCount.put(playerId, _playersLaunchCount.get(playerId) + 1);
	}
	
	public void addHitCount(long playerId){
		_playersHitCount.put(playerId, _playersHitCount.get(playerId) + 1);
	}
	
	public void addDefeatCount(long playerId){
		_playersDefeatCount.put(playerId, _playersDefeatCount.get(playerId) + 1);
	}
	
	/**
	 * damage is added as given, so a negative value lowers the total.
	 */
	public void addDamageInfo(long playerId, int damage){
		_playersDamageInfo.put(playerId, _playersDamageInfo.get(playerId) + damage);
	}
	
	public int getPlayerDefeatCount(long playerId){
		return _playersDefeatCount.get(playerId);
	}
	
	public int getPlayerMadeDamage(long playerId){
		return _playersDamageInfo.get(playerId);
	}
	
	public void addUseLifeBottleCount(long playerId){
		_playersUseLifeBottleCount.put(playerId, _playersUseLifeBottleCount.get(playerId) + 1);
	}
	
	public void addUsePowerBottleCount(long playerId){
		_playersUsePowerBottleCount.put(playerId, _playersUsePowerBottleCount.get(playerId) + 1);	
	}
	
	public int getPlayerUseLifeBottleCount(long playerId){
		return _playersUseLifeBottleCount.get(playerId);
	}
	
	public int getPlayerUsePowerBottleCount(long playerId){
		return _playersUsePowerBottleCount.get(playerId);
	}
	
	
}
