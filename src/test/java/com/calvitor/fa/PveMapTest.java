package com.calvitor.fa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.calvitor.fa.application.scenes.LoadBattleScene;
import com.calvitor.fa.application.scenes.ProfileScene;
import com.calvitor.fa.application.scenes.PveMapScene;
import com.calvitor.fa.application.ui.widget.MapLevelWidget;
import com.calvitor.fa.application.ui.widget.PVEMapView;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.stubs.server.Battles;
import com.calvitor.stubs.server.GameServer;
import com.calvitor.stubs.server.PlayerState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PveMapTest {
	/**
	 * Scenario shows the PVE map with the levels the server unlocked: a locked level does not answer
	 * a touch, the open level 101 starts a PVE battle against the level's monsters.
	 */
	@Test
	public void normalLevelLoadsBattle() throws Exception {
		GameServer server = GameServer.start(RuntimeEnvironment.getApplication());
		System.setProperty("fa.rpc.url", server.rpcUrl());
		PlayerState player = server.players().create("i:pve", "secret");
		player.guideDone = true;
		GameHost.storeAccount(player.passport, player.password, -1);
		GameHost host = GameHost.start();
		assertTrue(host.runUntil(GameHost::inHallAndStill, 60000));
		host.tap(GameHost.<AbstractWidget>field(GameHost.focusedWindow(), "_arenaButton"));
		assertTrue(host.runUntil(() -> GameHost.inScene(ProfileScene.class), 10000));
		host.tap(GameHost.<AbstractWidget>field(GameHost.focusedWindow(), "_pveButton"));
		assertTrue(host.runUntil(() -> GameHost.inScene(PveMapScene.class), 10000));
		PVEMapView map = GameHost.field(GameHost.focusedWindow(), "pveMapView");
		AbstractWidget open = GameHost.field(map.findMapRoundWidgetByMapId(101), "levelButton");
		AbstractWidget locked = GameHost.field(map.findMapRoundWidgetByMapId(102), "levelButton");
		assertTrue(host.runUntil(open::isTouchable, 5000));
		assertFalse(locked.isTouchable());

		host.tap(locked);
		host.runUntil(() -> false, 1000);
		assertTrue(GameHost.inScene(PveMapScene.class));
		assertNull(server.sockets().battles().battleOf(player.userid));

		host.tap(open);
		assertTrue(host.runUntil(() -> GameHost.inScene(LoadBattleScene.class), 15000));
		Battles.Battle battle = server.sockets().battles().battleOf(player.userid);
		assertEquals(Battles.TYPE_PVE, battle.type);
		assertEquals(1, battle.map);
		assertEquals(Battles.MONSTER, battle.fighters.get(1).playerType);
		server.stop();
	}
}
