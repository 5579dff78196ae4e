/*
 * Runs the first-run flow end to end under Robolectric. A local GameServer is started, and its RPC
 * URL is put in the fa.rpc.url system property before GameHost starts. Each stage waits on
 * host.runUntil with a time limit, fails the test if that gives false, then taps or presses
 * widgets found by field name. The result is then checked on both sides: the server's PlayerState
 * and the client's GuideManager and UserInfo.
 */
package com.calvitor.fa;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.calvitor.fa.application.model.BaseBattleController;
import com.calvitor.fa.application.model.GuideBattleController;
import com.calvitor.fa.application.scenes.BattleScene;
import com.calvitor.fa.application.scenes.HallScene;
import com.calvitor.fa.application.ui.widget.CardWidget;
import com.calvitor.fa.application.ui.window.CardWindow;
import com.calvitor.fa.application.ui.window.GuideGameMenu;
import com.calvitor.fa.application.ui.window.GuideNoticeWindow;
import com.calvitor.fa.application.ui.window.SelectCharacterWindow;
import com.calvitor.fa.application.user.GuideManager;
import com.calvitor.fa.application.user.UserInfo;
import com.calvitor.fa.application.util.SettingPreferences;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.font.ttf.frame.PlainText;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.stubs.server.GameServer;
import com.calvitor.stubs.server.PlayerState;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TutorialTest {
	/**
	 * A new player creates the character, plays the guide battle by its guided touches (walk right,
	 * shoot, call the plane, shoot twice), gets the guide's reward and card, and reaches the Hall.
	 */
	@Test
	public void newPlayerPlaysGuideBattleToHall() throws Exception {
		GameServer server = GameServer.start(RuntimeEnvironment.getApplication());
		System.setProperty("fa.rpc.url", server.rpcUrl());
		GameHost host = GameHost.start();
		EditText input = HUB.activity.getMessageInputDialog().getNameInput();
		// The test waits for both conditions, the focused window and the visible name field
		// fetched above, before it types the name.
		assertTrue(host.runUntil(() -> GameHost.focusedWindow() instanceof SelectCharacterWindow
				&& input.isShown(), 60000));
		input.setText("Alice");
		// Widgets are named by string, so renaming _okButton or any other field read through
		// GameHost.field breaks this test only at run time.
		host.tap(GameHost.<AbstractWidget>field(GameHost.focusedWindow(), "_okButton"));

		// inScene comes first so that && skips guideStep and myTurn, whose casts to BattleScene
		// would fail while another scene is current.
		assertTrue(host.runUntil(() -> GameHost.inScene(BattleScene.class) && guideStep() == 1 && myTurn(), 30000));
		GuideBattleController battle = (GuideBattleController) ((BattleScene) HUB.sceneManager.getCurrentScene())
				.getBattleController();
		GuideGameMenu menu = (GuideGameMenu) GameHost.focusedWindow();
		// step 1: hold the right half of the screen: the hero walks right until he finds his weapon
		host.press(HUB.graphics.getWidth() * 0.75f, HUB.graphics.getHeight() * 0.5f, 6000);
		// This is checked with no wait, so step 2 is expected as soon as press returns.
		assertEquals(2, battle.getGuideStep());
		// step 2: hold Shoot and let go: the shot hits the first boar, the camera shows the second
		host.press(GameHost.<AbstractWidget>field(menu, "_shootButton"), 1000);
		assertTrue(host.runUntil(() -> menu.getGuideStep() == 3, 30000));
		// steps 3-5: call the plane, then two shots
		host.tap(GameHost.<AbstractWidget>field(menu, "_aircraftButton"));
		assertEquals(4, battle.getGuideStep());
		assertTrue(host.runUntil(TutorialTest::myTurn, 10000));
		host.press(GameHost.<AbstractWidget>field(menu, "_shootButton"), 1000);
		// The next shot is fired only once the controller is on step 5 and the turn is back with
		// this player.
		assertTrue(host.runUntil(() -> battle.getGuideStep() == 5 && myTurn(), 30000));
		host.press(GameHost.<AbstractWidget>field(menu, "_shootButton"), 1000);

		// the reward: exp to level 2 and the weapon the account started with, shown on a card
		assertTrue(host.runUntil(() -> GameHost.focusedWindow() instanceof GuideNoticeWindow, 30000));
		// The server's record is found by the passport the client saved, so the reward is checked
		// on the server as well as in the client.
		PlayerState player = server.players().byPassport(SettingPreferences.getPassport());
		assertTrue(player.guideDone);
		assertEquals(2, player.level);
		assertEquals("+100", GameHost.<PlainText>field(GameHost.focusedWindow(), "_expValue").getText());
		assertTrue(host.runUntil(() -> GameHost.focusedWindow() instanceof CardWindow, 10000));
		CardWindow cards = (CardWindow) GameHost.focusedWindow();
		host.tap(GameHost.<List<CardWidget>>field(cards, "cardlist").get(2));
		assertEquals(0, (int) GameHost.<Integer>field(cards, "flipCardCount"));
		assertTrue(host.runUntil(() -> GameHost.inScene(HallScene.class), 30000));
		assertEquals(GuideManager.GUIDE_STEP_PACKAGE, GuideManager.getInstance().getGuideStep());
		assertEquals(2, UserInfo.getInstance().getLevel());
		server.stop();
	}

	/**
	 * This is only valid while the current scene is a BattleScene running a GuideBattleController;
	 * otherwise the casts throw.
	 */
	private static int guideStep() {
		return ((GuideBattleController) ((BattleScene) HUB.sceneManager.getCurrentScene()).getBattleController())
				.getGuideStep();
	}

	private static boolean myTurn() {
		BaseBattleController battle = ((BattleScene) HUB.sceneManager.getCurrentScene()).getBattleController();
		return battle.getState() == BaseBattleController.BattleState.PLAYER_ACT
				&& battle.getActivePlayerId() == battle.getMyId();
	}
}
