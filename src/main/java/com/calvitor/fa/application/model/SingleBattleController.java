/*
 * Runs a local single-player battle on top of BaseBattleController: it picks whose turn is next,
 * sets each turn's wind and time limit, resolves bullet hits into damage, and ends the battle with
 * fixed rewards. Control comes in through the base class's hooks. After each player update or
 * bullet wait, judgeGameOver runs; if the battle is not over, onRoundFinish starts the next turn
 * through startTurn. calcDamage changes the players' HP, which the next judgeGameOver reads.
 */
package com.calvitor.fa.application.model;

import android.util.Log;

import com.calvitor.fa.model.BattleModel;
import com.calvitor.fa.model.BattleReward;
import com.calvitor.fa.model.Player;
import com.calvitor.fa.model.PlayerEndInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class SingleBattleController extends BaseBattleController {
	/**
	 * Used only for a coin flip that decides whether hit damage gets a small boost or a small cut.
	 */
	private Random _r = new Random();

	@Override
	protected void updatePlayers(long deltaTimeMilli) {
		super.updatePlayers(deltaTimeMilli);

		// Checks right after the base update, so a player who drops to zero HP while moving ends
		// the battle without waiting for a bullet.
		judgeGameOver();
		if (this.isGameOver()) {
			List<BattleReward> rewards = new ArrayList<BattleReward>();
			rewards.add(new BattleReward(0, 0, 0, 500));

			// The end result is fixed: a single reward of 500 and constant stats, whatever
			// happened in the battle.
			setGameOverInfo(new PlayerEndInfo(_myId, 100, 100, 100, 100,
					rewards,new HashMap<Integer,Integer>()));
		}
	}
	
	@Override
	public void setGameOverInfo(PlayerEndInfo info) {
		battleEndInfo = info;
		switchState(BattleState.GAME_OVER);
	}

	@Override
	protected void updateOtherPlayer(long deltaTimeMilli) {
		
	}

	@Override
	protected void handleLanchBulletRequest(long playerId, float pow, float angle) {
		// Halts the local player's movement before the shot, so the player can't keep walking
		// while firing.
		_model.playerStop(_myId);
		this.lanchBulletImpl(playerId, pow, angle);
	}
	
	@Override
	protected void onRoundFinish() {
		// If the round ends while the local player still holds the turn, their movement is stopped
		// before the turn passes on.
		if (_state == BattleState.PLAYER_ACT && _activePlayerId == _myId ) {
			_model.playerStop(_myId);
		}
		startTurn();
	}
	
	public void startTurn() {
		//get next turn player
		Player player = getNextTurnPlayer();
		long next = player.getId();
		int round = this._roundCount + 1;  
		// The value from decideCritical for the next player is passed on as the weather argument.
		int weather = _model.decideCritical(next);
		// Cycles over 8 rounds: _roundCount 0 to 3 give 0, -1, -2, -3, and 4 to 7 give 0, 1, 2, 3.
		// For example, 5 gives (5 % 4 = 1) times signum(5 - 3.5) = 1, so the wind is 1.
		int windSpeed = ( _roundCount % 4 ) * ( (int)Math.signum(_roundCount % 8 - 3.5));
		
		int duration = 0;
		// The local player gets 15 seconds; any other player gets 3.
		if(next == this._myId){
			duration = 15 * 1000;
		}else{
			duration = 3 * 1000;
		}
		this.startTurn(next, round, null, weather, windSpeed, duration);
	}

	@Override
	public void pass() {
		startTurn();
	}
	
	private Player getNextTurnPlayer() {
		List<Player> players = _model.getPlayerList();
		int index = 0;
		for (int i = 0; i < players.size(); i++) {
			// Keeps the last index whose id matches. If no player matches, index stays 0 and the
			// turn goes to the player at index 1.
			if (players.get(i).getId() == _activePlayerId)
				index = i;
		}
		int next = index + 1;
		// Wraps to the start of the list. With a single player, that player is picked again.
		if (next >= players.size())
			next = 0;
		return players.get(next);
	}
	
	@Override
	protected void onBulletWaitingEnd() {
		judgeGameOver();
		if (!isGameOver()) {
			onRoundFinish();
		} else {
			List<BattleReward> rewards = new ArrayList<BattleReward>();
			rewards.add(new BattleReward(0, 0, 0, 500));

			setGameOverInfo(new PlayerEndInfo(_myId, 100, 100, 100, 100,
					rewards,new HashMap<Integer,Integer>()));
		}
	}
	
	private void judgeGameOver() {
		if (_state == BattleState.GAME_OVER) {
			return;
		}
		for (int i = 0; i < getPlayerList().size(); i++) {
			// The first dead player found decides the result: if their group is 0, group 1 wins;
			// for any other group, group 0 wins.
			if (getPlayerList().get(i).getHp() <= 0) {
				switchState(BattleState.GAME_OVER);
				if (getPlayerList().get(i).getGroup() == 0) {
					this._victoryGroup = 1;
				} else {
					this._victoryGroup = 0;
				}
				return;
			}
		}
	}
	
	@Override
	protected void calcDamage(int bulletIndex) {
		float x = getBulletPositionX(bulletIndex);
		float y = getBulletPositionY(bulletIndex);
		boolean isCritical = this._model.isCritical();
		Player player0 = getPlayerById(this._activePlayerId);
		float halfWeaponWidth = _model.getDamageHalfWidth(player0.getWeaponId());
		float halfWeaponHeight = _model.getDamageHalfHeight(player0.getWeaponId());
		for (int i = 0; i < getPlayerList().size(); i++) {
			Player player = getPlayerList().get(i);
			if (player.getHp() <= 0) {
				continue;
			}
			if (player.isInvincible()) {
				continue;
			}
			//here check leftX, rightX, belowY, headY
			if (this._model.checkCollisionBetweenRectAndOval(x, y, halfWeaponWidth, halfWeaponHeight, 
					player.getX() - player.getWidth() / 2 + 5, 
					player.getX() + player.getWidth() / 2 - 5, 
					player.getY() + 0, 
					player.getY() + player.getHeight() - 0)) {
				// Base damage is attack squared over attack plus defence: attack 100 against
				// defence 100 gives 10000 / 200 = 50. Next comes a random change of up to 5% up or
				// down, then the critical, combo, separate and power multipliers.
				int injured = player0.getAttack() * player0.getAttack() / (player0.getAttack() + player.getDefence());
				int seed = _r.nextInt(2);
				if (seed == 1) {
					injured = (int)(injured * (1 + Math.random() / 20));
				} else {
					injured = (int)(injured * (1 - Math.random() / 20));
				}
				if(isCritical){
					injured = (int)(injured * 1.5);
				}
				
				if(this._model.isCombo()){
					injured = (int)(injured * player0.getComboDamagePercent());
				}
				
				if(this._model.isSeprate()){
					injured = (int)(injured * player0.getSeprateDamagePercent());
				}
				if(this._model.isPowerUp()){
					injured = (int)(injured * player0.getPowerupDamagePercent());
				}
				if(this._model.isPowerMax()){
					injured = (int)(injured * player0.getPowermaxDamagePercent());
				}
				// Hits on the shooter's own group are capped at HP minus 1, so friendly fire never
				// kills.
				if (player0.getGroup() == player.getGroup() && injured > player.getHp() - 1) {
					injured = player.getHp() - 1;
				}
				
				if (player0.getGroup() != player.getGroup()) {
					_isHitEnemy = true;
				}
				
				_damageInfos.add(new BattleModel.DamageInfo(isCritical, player.getId(), injured));
				_damageInfosEachBullet.add(new BattleModel.DamageInfo(isCritical, player.getId(), injured));
				
				player.decreaseHp(injured);

				if (player.getId() != player0.getId()) {
					// The target gains power from the share of max HP it lost: 50 damage on 1000
					// max HP gives 3000 / 1000 = 3.
					player.increacePower(injured * 60 / player.getMaxHp());
				}

				// Turn power counts double that share; the same hit adds 6.
				_eachTurnIncreasePower += injured * 120 / player.getMaxHp();

				player.setBeated(true);
				Log.e("sdaf", " beat : " + player.getId() + " HP: " + player.getHp());

				if (player.getHp() <= 0) {
					player.setDead(true);
					player.resetBeated();
				}
			}
		}
	}
}
