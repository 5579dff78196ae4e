package com.calvitor.fa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.calvitor.fa.application.model.data.ClientDataManager;
import com.calvitor.fa.application.scenes.BattleScene;
import com.calvitor.fa.application.scenes.HallScene;
import com.calvitor.fa.application.scenes.LoadBattleScene;
import com.calvitor.fa.application.scenes.MissionScene;
import com.calvitor.fa.application.scenes.PackageScene;
import com.calvitor.fa.application.scenes.PveMapScene;
import com.calvitor.fa.application.scenes.StrengthenScene;
import com.calvitor.fa.application.ui.widget.PVEMapView;
import com.calvitor.fa.application.ui.widget.PackageItemDescriptionFrame;
import com.calvitor.fa.application.ui.widget.ScrollBarView;
import com.calvitor.fa.application.ui.widget.SkillUpgradeFrame;
import com.calvitor.fa.application.ui.widget.TabView;
import com.calvitor.fa.application.user.GuideManager;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.stubs.server.GameServer;
import com.calvitor.stubs.server.NewGuideRpc;
import com.calvitor.stubs.server.PlayerState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TutorialHallTest {
	/**
	 * After the guide battle the Hall leads the player, one touchable button at a time, through
	 * equipping the weapon, strengthening it and learning a skill.
	 */
	@Test
	public void guidedHallSteps() throws Exception {
		GameServer server = GameServer.start(RuntimeEnvironment.getApplication());
		System.setProperty("fa.rpc.url", server.rpcUrl());
		// where the guide battle leaves a new player (TutorialTest)
		PlayerState player = server.players().create("i:guide", "secret");
		player.name = "Alice";
		PlayerState.PackageItem weapon = player.addItem(server.config(), 2, NewGuideRpc.GUIDE_WEAPON);
		player.gainExp(server.config(), 100);
		player.guideDone = true;
		GameHost.storeAccount(player.passport, player.password, GuideManager.GUIDE_STEP_PACKAGE);
		GameHost host = GameHost.start();
		assertTrue(host.runUntil(() -> GameHost.inScene(HallScene.class), 60000));

		// package: pick the weapon, Equip, Finish
		host.tap(GameHost.<AbstractWidget>field(GameHost.field(GameHost.focusedWindow(), "_uiBar"), "_homeButton"));
		assertTrue(host.runUntil(() -> GameHost.inScene(PackageScene.class), 10000));
		TabView tabs = GameHost.field(GameHost.focusedWindow(), "_tabView");
		ScrollBarView equipment = (ScrollBarView) tabs.getTabUnitByTag("EquipmentTab").getContent();
		host.tap((AbstractWidget) equipment.getContainer().getChildren().get(0));
		PackageItemDescriptionFrame description = GameHost.field(GameHost.focusedWindow(), "_descriptionFrame");
		host.tap(description.getEquipButton());
		host.tap(GameHost.<AbstractWidget>field(GameHost.focusedWindow(), "_closeButton"));
		assertTrue(host.runUntil(() -> GameHost.inScene(HallScene.class) && weapon.equipped, 10000));
		assertEquals(GuideManager.GUIDE_STEP_STRENGTHEN, GuideManager.getInstance().getGuideStep());

		// smithy: pick the weapon, strengthen with coins, then the skill tab: learn Bash, close
		host.tap(GameHost.<AbstractWidget>field(GameHost.focusedWindow(), "_smithyButton"));
		assertTrue(host.runUntil(() -> GameHost.inScene(StrengthenScene.class), 10000));
		java.util.List<AbstractWidget> cells = GameHost.field(GameHost.focusedWindow(), "_equipmentCells");
		host.tap(cells.get(0));
		host.tap(GameHost.<AbstractWidget>field(GameHost.focusedWindow(), "_coinStrengthenButton"));
		assertTrue(host.runUntil(() -> weapon.strength == 2
				&& GuideManager.getInstance().getGuideStep() == GuideManager.GUIDE_STEP_SKILL, 10000));
		host.tap(GameHost.<AbstractWidget>field(GameHost.focusedWindow(), "_upgradeTab"));
		SkillUpgradeFrame bash = GameHost.field(GameHost.focusedWindow(), "_powerupFrame");
		host.tap(GameHost.<AbstractWidget>field(bash, "_learnButton"));
		assertTrue(host.runUntil(() -> GuideManager.getInstance().getGuideStep() == GuideManager.GUIDE_STEP_PVE, 10000));
		host.tap(GameHost.<AbstractWidget>field(GameHost.focusedWindow(), "_closeButton"));
		assertTrue(host.runUntil(() -> GameHost.inScene(HallScene.class), 10000));
		assertEquals(1, (int) player.skills.get(1));

		// missions: Go to the guide mission's target, the PVE map's level 101
		host.tap(GameHost.<AbstractWidget>field(GameHost.field(GameHost.focusedWindow(), "_uiBar"), "_taskButton"));
		assertTrue(host.runUntil(() -> GameHost.inScene(MissionScene.class), 10000));
		java.util.List<Object> targets = GameHost.field(GameHost.focusedWindow(), "targetWidgetList");
		// the list is rebuilt on the window's first frame from the missions the last replies pushed
		assertTrue(host.runUntil(() -> !ClientDataManager.getInstance().getMissionsManager().isRefreshViewFlagOn(), 5000));
		host.tap(GameHost.<AbstractWidget>field(targets.get(0), "goTargetButton"));
		assertTrue(host.runUntil(() -> GameHost.inScene(PveMapScene.class), 10000));
		PVEMapView map = GameHost.field(GameHost.focusedWindow(), "pveMapView");
		AbstractWidget level = GameHost.field(map.findMapRoundWidgetByMapId(101), "levelButton");
		assertTrue(host.runUntil(level::isTouchable, 5000));
		host.tap(level);
		assertTrue(host.runUntil(() -> GameHost.inScene(LoadBattleScene.class), 15000));
		assertTrue(host.runUntil(() -> GameHost.inScene(BattleScene.class), 30000));
		host.runUntil(() -> false, 5000);
		server.stop();
	}
}
