/*
 * Covers the PVE map opened from the arena's profile, and a PVE battle started from it. openMap is
 * shared: RoomBattleTest also calls it after login to reach the map and get its view. The test
 * seeds the player's level entries on the server and checks which level buttons are touchable. It
 * then starts level 103, wins it with the battle helpers from BattleTest and TutorialHallTest, and
 * checks the damage taken and the entries the server added.
 */
package com.calvitor.fa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calvitor.fa.application.scenes.BattleScene;
import com.calvitor.fa.application.scenes.LoadBattleScene;
import com.calvitor.fa.application.scenes.ProfileScene;
import com.calvitor.fa.application.scenes.PveMapScene;
import com.calvitor.fa.application.ui.widget.PVEMapView;
import com.calvitor.fa.model.Player;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.stubs.server.Battles;
import com.calvitor.stubs.server.GameServer;
import com.calvitor.stubs.server.PlayerState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PveMapTest {
	/** From the Hall: the arena's Profile, then its Scenario button; the PVE map's view once it is shown. */
	static PVEMapView openMap(GameHost host) throws InterruptedException {
		// The caller must have the Hall focused, since each tap looks up a button on the focused
		// window. Each scene change is asserted, so a failed step fails the calling test.
		host.tap(GameHost.<AbstractWidget>field(GameHost.focusedWindow(), "_arenaButton"));
		assertTrue(host.runUntil(() -> GameHost.inScene(ProfileScene.class), 10000));
		host.tap(GameHost.<AbstractWidget>field(GameHost.focusedWindow(), "_pveButton"));
		assertTrue(host.runUntil(() -> GameHost.inScene(PveMapScene.class), 10000));
		PVEMapView map = GameHost.field(GameHost.focusedWindow(), "pveMapView");
		return map;
	}

	/**
	 * Scenario shows the PVE map with the levels the server unlocked: the locked boss 10 does not
	 * answer a touch; the open level 103 starts a PVE battle against its three monsters, which on
	 * their turns turn to the player and hit him for their attack squared over attack plus his
	 * defence (60 * 60 / 60), the same in both models. Winning it opens boss 10 and level 201.
	 */
	@Test
	public void winLevelOpensBoss() throws Exception {
		GameServer server = GameServer.start(RuntimeEnvironment.getApplication());
		System.setProperty("fa.rpc.url", server.rpcUrl());
		PlayerState player = server.players().create("i:pve", "secret");
		player.guideDone = true;
		player.attack = 3000;
		// 101 and 102 start as 2 and 103 as 1. Boss 10 and 201 have no entry yet, which makes the
		// values after the win new.
		player.pveLevels.put(101, 2);
		player.pveLevels.put(102, 2);
		player.pveLevels.put(103, 1);
		GameHost.storeAccount(player.passport, player.password, -1);
		GameHost host = GameHost.start();
		assertTrue(host.runUntil(GameHost::inHallAndStill, 60000));
		PVEMapView map = PveMapTest.openMap(host);
		AbstractWidget open = GameHost.field(map.findMapRoundWidgetByMapId(103), "levelButton");
		// 103's button is waited for because it becomes touchable only after a delay. Boss 10 is
		// checked right afterwards as not touchable.
		assertTrue(host.runUntil(open::isTouchable, 5000));
		AbstractWidget boss = GameHost.field(map.findMapRoundWidgetByMapId(10), "levelButton");
		assertFalse(boss.isTouchable());

		// Tapping the locked boss and running a second of frames must leave the map in place and
		// create no battle on the server.
		host.tap(boss);
		host.runUntil(() -> false, 1000);
		assertTrue(GameHost.inScene(PveMapScene.class));
		assertNull(server.sockets().battles().battleOf(player.userid));

		host.tap(open);
		assertTrue(host.runUntil(() -> GameHost.inScene(LoadBattleScene.class), 15000));
		Battles.Battle battle = server.sockets().battles().battleOf(player.userid);
		assertEquals(Battles.TYPE_PVE, battle.type);
		// The server's battle for 103 uses map 1 and has four fighters, with fighter 1 being a
		// monster.
		assertEquals(1, battle.map);
		assertEquals(4, battle.fighters.size());
		assertEquals(Battles.MONSTER, battle.fighters.get(1).playerType);
		assertTrue(host.runUntil(() -> GameHost.inScene(BattleScene.class), 30000));
		Player me = BattleTest.scene().getBattleController().getPlayerById(player.userid);
		TutorialHallTest.winBattle(host);
		assertTrue(me.getHp() < me.getMaxHp());
		// Each monster hit takes 60, so the missing HP is a multiple of 60. For example, two hits
		// leave 120 missing, and 120 % 60 is 0. The strict comparison above proves at least one
		// hit landed.
		assertEquals(0, (me.getMaxHp() - me.getHp()) % 60);
		// The NetBattleController tag must have logged nothing during the whole battle.
		assertTrue(ShadowLog.getLogsForTag("NetBattleController").isEmpty());

		BattleTest.leaveBattle(host);
		assertTrue(host.runUntil(() -> GameHost.inScene(PveMapScene.class), 15000));
		// the client asks for its levels at login: the next one gets boss 10 as 2, the state it opens a boss from (RoomTest)
		assertEquals(Integer.valueOf(2), player.pveLevels.get(10));
		// Level 201 appears with the value 1, next to boss 10's 2.
		assertEquals(Integer.valueOf(1), player.pveLevels.get(201));
		server.stop();
	}
}
