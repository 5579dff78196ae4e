/*
 * Sets up a guide battle with a single player built from the current user's profile on a fixed
 * map. It fills the battle controller, positions the player, and starts the stage. It then hides
 * an action layer on that user's hero in three animations.
 */
package com.calvitor.fa.application.battleInitializer;

import com.calvitor.fa.application.map.sprite.FlashAnimationSprite;
import com.calvitor.fa.application.map.sprite.controller.HeroController;
import com.calvitor.fa.application.map.stage.controller.BasePlayStageController;
import com.calvitor.fa.application.model.BaseBattleController;
import com.calvitor.fa.application.user.UserInfo;
import com.calvitor.fa.model.Player;
import com.calvitor.fa.model.item.BattleItem;
import com.calvitor.fa.model.skill.PlayerSkill;

import java.util.ArrayList;
import java.util.List;

public class GuideBattleInitializer extends ABattleInitilizer {

	@Override
	public void initGame(BaseBattleController battleController,
			BasePlayStageController stageController) {
		List<Player> players = initPlayers();

		// Fixed map 11 and battle id 1; landform mode 1 is passed below.
		int mapId = 11;
		long battleId = 1;
		long myId = UserInfo.getInstance().getUserId();
		// The user is both the local player and the active player.
		long activePlayerId = UserInfo.getInstance().getUserId();
		initBattleController(battleController,
				1, battleId, mapId, myId,
				activePlayerId, players);

		adjustPlayerPosition(players);
		initStageController(stageController);
		// The hero is looked up by the user id, the same id given to the only player. This is done
		// after the stage controller has been initialised.
		hideWeaponOnPlayer(stageController.getHeroById(UserInfo.getInstance()
				.getUserId()));
	}

	protected List<Player> initPlayers() {

		// Two empty item slots; no items are placed in them.
		BattleItem[] items = new BattleItem[2];
		List<Player> players = new ArrayList<Player>();
		Player playerOne = new Player(UserInfo.getInstance().getUserId(),
				UserInfo.getInstance().getHp(), 0, 52, 90, UserInfo
						.getInstance().getAvatarId(), 0, 0, 0, 0, 0, 0, 100,
				UserInfo.getInstance().getDefence(), UserInfo.getInstance()
						.getLuck(), new PlayerSkill(11, 21, 1, 31), items,
				UserInfo.getInstance().getLevel(), UserInfo.getInstance()
						.getName(), UserInfo.getInstance().getGender(), 0.065f);
		// Orientation 1 and position (300, 300) are set before adjustPlayerPosition runs in
		// initGame.
		playerOne.setOrientation(1);
		playerOne.setX(300);
		playerOne.setY(300);
		players.add(playerOne);
		return players;
	}

	private void hideWeaponOnPlayer(HeroController hero) {
		FlashAnimationSprite manFlash = hero.getHeroSprite()
				.getFlashAnimationSprite();
		// Layer 1 is hidden in the standby, special standby and move actions, so it stays hidden
		// while idle or moving.
		manFlash.hideActionLayer("standby", 1);
		manFlash.hideActionLayer("special_standby", 1);
		manFlash.hideActionLayer("move", 1);
	}
}
