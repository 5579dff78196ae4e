/*
 * Walks the Hall tutorial from the step the guide battle leaves. The account is stored with
 * GUIDE_STEP_PACKAGE, and each section taps the control that step allows and waits until
 * GuideManager moves on. Server-side PlayerState (equipped weapon, skills, mission state, level)
 * is checked alongside the client. winBattle plays each PVE battle turn by turn: it finds the
 * nearest living enemy, walks closer when far, aims at 45 degrees with a drag and holds Shoot
 * until the computed power. stageToScreen supplies the drag points by inverting the stage's linear
 * screen-to-stage mapping.
 */
package com.calvitor.fa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calvitor.fa.application.map.sprite.controller.ChargeBarController;
import com.calvitor.fa.application.map.sprite.controller.HeroController;
import com.calvitor.fa.application.map.stage.PlayStage;
import com.calvitor.fa.application.model.BaseBattleController;
import com.calvitor.fa.application.model.data.ClientDataManager;
import com.calvitor.fa.application.scenes.BattleScene;
import com.calvitor.fa.application.scenes.HallScene;
import com.calvitor.fa.application.scenes.LoadBattleScene;
import com.calvitor.fa.application.scenes.MissionScene;
import com.calvitor.fa.application.scenes.PackageScene;
import com.calvitor.fa.application.scenes.ProfileScene;
import com.calvitor.fa.application.scenes.PveMapScene;
import com.calvitor.fa.application.scenes.StrengthenScene;
import com.calvitor.fa.application.ui.widget.PVEMapView;
import com.calvitor.fa.application.ui.widget.PackageItemDescriptionFrame;
import com.calvitor.fa.application.ui.widget.ScrollBarView;
import com.calvitor.fa.application.ui.widget.SkillUpgradeFrame;
import com.calvitor.fa.application.ui.widget.TabView;
import com.calvitor.fa.application.ui.window.LevelUpWindow;
import com.calvitor.fa.application.user.GuideManager;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.math.Vector2f;
import com.calvitor.fa.model.BattleModel;
import com.calvitor.fa.model.Player;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.stubs.server.GameServer;
import com.calvitor.stubs.server.MissionRpc;
import com.calvitor.stubs.server.NewGuideRpc;
import com.calvitor.stubs.server.PlayerState;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TutorialHallTest {
	/**
	 * After the guide battle the Hall leads the player, one touchable button at a time, through
	 * equipping the weapon, strengthening it, learning a skill, winning PVE level 101 from the
	 * guide mission, taking its reward and Play now, which ends the tutorial.
	 */
	@Test
	public void guidedHallSteps() throws Exception {
		GameServer server = GameServer.start(RuntimeEnvironment.getApplication());
		System.setProperty("fa.rpc.url", server.rpcUrl());
		// where the guide battle leaves a new player (TutorialTest)
		PlayerState player = server.players().create("i:guide", "secret");
		player.name = "Alice";
		// The guide weapon is the only item in the package and starts unequipped; weapon.equipped
		// on this server object is checked after Finish.
		PlayerState.PackageItem weapon = player.addItem(server.config(), 2, NewGuideRpc.GUIDE_WEAPON);
		// This exp plus the battle's and the reward's later brings the player to level 3.
		player.gainExp(server.config(), 100);
		player.guideDone = true;
		// The stored guide step makes the app start the guide at the package.
		GameHost.storeAccount(player.passport, player.password, GuideManager.GUIDE_STEP_PACKAGE);
		GameHost host = GameHost.start();
		assertTrue(host.runUntil(() -> GameHost.inScene(HallScene.class), 60000));

		// package: pick the weapon, Equip, Finish
		host.tap(GameHost.<AbstractWidget>field(GameHost.field(GameHost.focusedWindow(), "_uiBar"), "_homeButton"));
		assertTrue(host.runUntil(() -> GameHost.inScene(PackageScene.class), 10000));
		TabView tabs = GameHost.field(GameHost.focusedWindow(), "_tabView");
		ScrollBarView equipment = (ScrollBarView) tabs.getTabUnitByTag("EquipmentTab").getContent();
		// The package holds only the guide weapon, so the first child of the equipment list is
		// that weapon.
		host.tap((AbstractWidget) equipment.getContainer().getChildren().get(0));
		PackageItemDescriptionFrame description = GameHost.field(GameHost.focusedWindow(), "_descriptionFrame");
		host.tap(description.getEquipButton());
		host.tap(GameHost.<AbstractWidget>field(GameHost.focusedWindow(), "_closeButton"));
		// Both the return to the Hall and the server-side equip are awaited before the guide step
		// is checked.
		assertTrue(host.runUntil(() -> GameHost.inScene(HallScene.class) && weapon.equipped, 10000));
		assertEquals(GuideManager.GUIDE_STEP_STRENGTHEN, GuideManager.getInstance().getGuideStep());

		// smithy: pick the weapon, strengthen with coins, then the skill tab: learn Bash, close
		host.tap(GameHost.<AbstractWidget>field(GameHost.focusedWindow(), "_smithyButton"));
		assertTrue(host.runUntil(() -> GameHost.inScene(StrengthenScene.class), 10000));
		List<AbstractWidget> cells = GameHost.field(GameHost.focusedWindow(), "_equipmentCells");
		host.tap(cells.get(0));
		host.tap(GameHost.<AbstractWidget>field(GameHost.focusedWindow(), "_coinStrengthenButton"));
		// success or failure (5 % at this level), the guide goes on to the skill tab
		assertTrue(host.runUntil(() -> GuideManager.getInstance().getGuideStep() == GuideManager.GUIDE_STEP_SKILL, 10000));
		host.tap(GameHost.<AbstractWidget>field(GameHost.focusedWindow(), "_upgradeTab"));
		SkillUpgradeFrame bash = GameHost.field(GameHost.focusedWindow(), "_powerupFrame");
		host.tap(GameHost.<AbstractWidget>field(bash, "_learnButton"));
		assertTrue(host.runUntil(() -> GuideManager.getInstance().getGuideStep() == GuideManager.GUIDE_STEP_PVE, 10000));
		host.tap(GameHost.<AbstractWidget>field(GameHost.focusedWindow(), "_closeButton"));
		assertTrue(host.runUntil(() -> GameHost.inScene(HallScene.class), 10000));
		// Learning Bash sets skill 1 to level 1 on the server.
		assertEquals(1, (int) player.skills.get(1));

		// missions: Go to the guide mission's target, the PVE map's level 101
		host.tap(GameHost.<AbstractWidget>field(GameHost.field(GameHost.focusedWindow(), "_uiBar"), "_taskButton"));
		assertTrue(host.runUntil(() -> GameHost.inScene(MissionScene.class), 10000));
		List<Object> targets = GameHost.field(GameHost.focusedWindow(), "targetWidgetList");
		// the list is rebuilt on the window's first frame from the missions the last replies pushed
		assertTrue(host.runUntil(() -> !ClientDataManager.getInstance().getMissionsManager().isRefreshViewFlagOn(), 5000));
		// The guide mission is the first entry of the rebuilt target list; its Go button opens the
		// PVE map.
		host.tap(GameHost.<AbstractWidget>field(targets.get(0), "goTargetButton"));
		assertTrue(host.runUntil(() -> GameHost.inScene(PveMapScene.class), 10000));
		PVEMapView map = GameHost.field(GameHost.focusedWindow(), "pveMapView");
		AbstractWidget level = GameHost.field(map.findMapRoundWidgetByMapId(101), "levelButton");
		// Level 101's button is tapped only once it accepts touches.
		assertTrue(host.runUntil(level::isTouchable, 5000));
		host.tap(level);
		assertTrue(host.runUntil(() -> GameHost.inScene(LoadBattleScene.class), 15000));
		assertTrue(host.runUntil(() -> GameHost.inScene(BattleScene.class), 30000));
		// Returns only at GAME_OVER; the battle's outcome is judged by the guide step reached
		// afterwards.
		winBattle(host);

		// back in the Hall, the won level's mission is done: take its reward
		assertTrue(host.runUntil(() -> GameHost.inScene(HallScene.class)
				&& GuideManager.getInstance().getGuideStep() == GuideManager.GUIDE_STEP_MISSION, 60000));
		host.tap(GameHost.<AbstractWidget>field(GameHost.field(GameHost.focusedWindow(), "_uiBar"), "_taskButton"));
		assertTrue(host.runUntil(() -> GameHost.inScene(MissionScene.class)
				&& !ClientDataManager.getInstance().getMissionsManager().isRefreshViewFlagOn(), 10000));
		// With the guide on its mission step, receiveButton claims the guide mission's reward.
		host.tap(GameHost.<AbstractWidget>field(GameHost.focusedWindow(), "receiveButton"));
		assertTrue(host.runUntil(() -> GuideManager.getInstance().getGuideStep() == GuideManager.GUIDE_STEP_PVP, 10000));
		assertEquals(MissionRpc.REWARDED, player.missions.get(GuideManager.GUIDE_PVE_MISSION_ID).state);
		// the battle's and the reward's exp make level 3
		assertTrue(host.runUntil(() -> GameHost.focusedWindow() instanceof LevelUpWindow, 10000));
		assertEquals(3, player.level);
		// Tapping the LevelUpWindow itself dismisses it.
		host.tap(GameHost.focusedWindow());

		// last, Play now from the arena ends the tutorial
		host.tap(GameHost.<AbstractWidget>field(GameHost.focusedWindow(), "closeButton"));
		assertTrue(host.runUntil(() -> GameHost.inScene(HallScene.class), 10000));
		host.tap(GameHost.<AbstractWidget>field(GameHost.focusedWindow(), "_arenaButton"));
		assertTrue(host.runUntil(() -> GameHost.inScene(ProfileScene.class), 10000));
		host.tap(GameHost.<AbstractWidget>field(GameHost.focusedWindow(), "_playNowButton"));
		// The step reaches GUIDE_FINISH at the tap itself, before the battle starts loading.
		assertEquals(GuideManager.GUIDE_FINISH, GuideManager.getInstance().getGuideStep());
		assertTrue(host.runUntil(() -> GameHost.inScene(LoadBattleScene.class), 15000));
		server.stop();
	}

	/** The screen point of a battle stage point: the stage's screen-to-stage mapping inverted (it is linear). */
	private static float[] stageToScreen(BattleScene scene, float x, float y) {
		// Sampling the mapping at (0,0) and (1,1) gives its offset and per-unit scale on each
		// axis. Solving x = at0.x + s * (at1.x - at0.x) for s gives the screen value: with at0.x =
		// 100, at1.x = 102 and x = 300, s is 100.
		PlayStage stage = scene.getPlayStageController().getPlayStage();
		Vector2f at0 = stage.getOpenglPosition(new Vector2f(0, 0), new Vector2f());
		Vector2f at1 = stage.getOpenglPosition(new Vector2f(1, 1), new Vector2f());
		return new float[] { (x - at0.x) / (at1.x - at0.x), (y - at0.y) / (at1.y - at0.y) };
	}

	/** On each of his turns the player charges Shoot to the power that lands on the nearest enemy. */
	static void winBattle(GameHost host) throws InterruptedException {
		// Called while the battle scene is current, so the cast holds.
		BattleScene scene = (BattleScene) HUB.sceneManager.getCurrentScene();
		BaseBattleController battle = scene.getBattleController();
		AbstractWidget shoot = GameHost.field(GameHost.focusedWindow(), "_shootButton");
		while (true) {
			// && binds tighter than ||: the wait ends at game over, or at PLAYER_ACT only when the
			// active player is this player.
			assertTrue(host.runUntil(() -> battle.getState() == BaseBattleController.BattleState.GAME_OVER
					|| battle.getState() == BaseBattleController.BattleState.PLAYER_ACT
					&& battle.getActivePlayerId() == battle.getMyId(), 60000));
			if (battle.getState() == BaseBattleController.BattleState.GAME_OVER) {
				break;
			}
			Player me = battle.getPlayerById(battle.getMyId());
			Player target = null;
			// The nearest living enemy is chosen by horizontal distance only.
			for (Player other : battle.getPlayerList()) {
				if (other.getGroup() != me.getGroup() && !other.isDead()
						&& (target == null || Math.abs(other.getX() - me.getX()) < Math.abs(target.getX() - me.getX()))) {
					target = other;
				}
			}
			// from farther, a head wind can carry the shot short: hold the screen's forward half to walk closer
			float side = Math.signum(target.getX() - me.getX());
			// At most five presses of 2 s each, stopping once within 1000 units. With side = 1 the
			// press lands at 75% of the width, with side = -1 at 25%.
			for (int i = 0; i < 5 && Math.abs(target.getX() - me.getX()) > 1000; i++) {
				host.press(HUB.graphics.getWidth() * (0.5f + side * 0.25f), HUB.graphics.getHeight() * 0.5f, 2000);
			}
			HeroController hero = scene.getPlayStageController().getActiveHero();
			ChargeBarController bar = hero.getChargeBarController();
			// The aim is dragged only when it is more than one degree off 45.
			if (Math.abs(bar.getShootAngle() - 45) > 1) {
				// aim 45 degrees up and forward, the farthest a shot flies: a finger down at the hero's feet
				// drags the aim, which points from his middle to the finger
				Vector2f foot = hero.getHeroSprite().getPostion();
				Vector2f middle = new Vector2f();
				hero.getHeroSprite().convertLocalSpaceToParent(hero.getHeroSprite().getWidth() / 2,
						hero.getHeroSprite().getHeight() / 2, middle);
				float[] from = stageToScreen(scene, foot.x, foot.y);
				// Equal offsets of 80 up and 80 toward the target from the hero's middle point the
				// aim at 45 degrees.
				float[] to = stageToScreen(scene, middle.x + side * 80, middle.y + 80);
				host.drag(from[0], from[1], to[0], to[1]);
			}
			// Only index 0 of the result is used, as the power to reach.
			float[] power = BattleModel.getPowAngleByTwoPoints(me.getX(), me.getY(), target.getX(), target.getY(),
					battle.getWind(), bar.getShootAngle());
			// let go at the frame nearest that power: a frame early when the next rise would overshoot more
			float[] last = { 0, 0 }; // the power and its largest rise in a frame so far
			// Releases when the power is within half the largest per-frame rise. With a target of
			// 50 and rises of 6, the check at 48 passes, since 48 >= 50 - 3, so the shot leaves 2
			// short instead of 4 over at 54.
			host.pressUntil(shoot, () -> {
				float now = bar.getShootPower();
				last[1] = Math.max(now - last[0], last[1]);
				last[0] = now;
				return now >= power[0] - last[1] / 2;
			}, 3000);
			// Waiting until PLAYER_ACT ends keeps the next iteration from treating the same turn
			// as a new one.
			assertTrue(host.runUntil(() -> battle.getState() != BaseBattleController.BattleState.PLAYER_ACT, 10000));
		}
	}
}
