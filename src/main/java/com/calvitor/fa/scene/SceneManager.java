/*
 * Creates, caches and switches game scenes. switchTo records the target as the pending scene and
 * asks the scene-view manager to switch views. onViewSwitched later promotes it to current, fires
 * the new scene's onSceneLoaded and then the old scene's onSceneUnloaded. While the view switch is
 * in progress, updates are skipped and no scene receives messages. The remaining methods forward
 * indicator, guide-arrow and on-screen log visibility to HUB.sceneViewManager.
 */
package com.calvitor.fa.scene;

import com.calvitor.fa.application.scenes.AchievementScene;
import com.calvitor.fa.application.scenes.BattleScene;
import com.calvitor.fa.application.scenes.ChargeScene;
import com.calvitor.fa.application.scenes.CoverScene;
import com.calvitor.fa.application.scenes.HallScene;
import com.calvitor.fa.application.scenes.LoadBattleScene;
import com.calvitor.fa.application.scenes.MallScene;
import com.calvitor.fa.application.scenes.MissionScene;
import com.calvitor.fa.application.scenes.PackageScene;
import com.calvitor.fa.application.scenes.ProfileScene;
import com.calvitor.fa.application.scenes.PveMapScene;
import com.calvitor.fa.application.scenes.RankScene;
import com.calvitor.fa.application.scenes.RoomScene;
import com.calvitor.fa.application.scenes.SettingScene;
import com.calvitor.fa.application.scenes.StrengthenScene;
import com.calvitor.fa.application.ui.widget.IndicatorView;
import com.calvitor.fa.application.user.GuideManager;
import com.calvitor.fa.application.util.LogUtil;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.font.ttf.frame.PlainText;
import com.calvitor.fa.message.GameMessage;
import com.calvitor.fa.scene.flat.Sprite;

import java.util.HashMap;

public class SceneManager {

	/**
	 * currentScene receives updates and messages. newScene is the pending target between switchTo
	 * and onViewSwitched, and oldScene is the scene replaced by the last completed switch.
	 */
	private Scene currentScene;
	private Scene newScene;
	private Scene oldScene;
	/**
	 * Holds one instance per SceneEnum and never removes entries, so revisiting a scene reuses the
	 * same object and its state.
	 */
	private HashMap<SceneEnum, Scene> sceneCache = new HashMap<SceneEnum, Scene>();

	/**
	 * Start time of the last requested switch, used only for the load-time log line.
	 */
	private long sceneLoadBegin;

	public Scene switchTo(SceneEnum sceneType) {
		return switchTo(sceneType, true);
	}

	public Scene switchTo(SceneEnum sceneType, boolean isDynamic) {
		Scene scene = getScene(sceneType);
		return switchTo(scene, isDynamic);
	}

	public Scene switchTo(Scene scene, boolean isDynamic) {
		HUB.waitingWindowController.resetWaitingStatus();
		LogUtil.d(this, "Swtich to scene: ", scene);

		// Switching to the scene that is already current only resets the waiting status and logs.
		// The requested scene is returned either way.
		if (currentScene != scene) {
			newScene = scene;

			sceneLoadBegin = System.currentTimeMillis();

			HUB.sceneViewManager.switchTo(newScene.getSceneView(), isDynamic);
		}

		return scene;
	}

	/**
	 * Runs once the view switch started by switchTo has finished, so newScene must be non-null
	 * here. The new scene is loaded before the old one is unloaded.
	 */
	protected void onViewSwitched() {
		oldScene = currentScene;
		currentScene = newScene;
		newScene = null;
		currentScene.onSceneLoaded();
		if (oldScene != null) {
			oldScene.onSceneUnloaded();
		}
		LogUtil.d(this, "## init scene " 
				+ currentScene.toString() + " ended: " + (System.currentTimeMillis() - sceneLoadBegin));
	}

	/**
	 * Creates a scene on first request and caches it. PVPChoseScene and LoadUI have no branch, so
	 * they return null without being cached, and switchTo(SceneEnum) passes that null on.
	 */
	public Scene getScene(SceneEnum sceneType) {
		Scene scene = sceneCache.get(sceneType);
		if (scene == null)
		{
			if (SceneEnum.Battle.equals(sceneType)) {
				scene = new BattleScene();
			} else if (SceneEnum.Cover.equals(sceneType)) {
				scene = new CoverScene();
			} else if (SceneEnum.Hall.equals(sceneType)) {
				scene = new HallScene();
			} else if (SceneEnum.Mall.equals(sceneType)) {
				scene = new MallScene();
			} else if (SceneEnum.Strengthen.equals(sceneType)) {
				scene = new StrengthenScene();
			} else if (SceneEnum.Package.equals(sceneType)) {
				scene = new PackageScene();
			} else if (SceneEnum.Room.equals(sceneType)) {
				scene = new RoomScene();
			} else if (SceneEnum.LoadBattle .equals(sceneType)) {
				scene = new LoadBattleScene();
			} else if (SceneEnum.Task.equals(sceneType)) {
				scene = new MissionScene();
			} else if (SceneEnum.Profile.equals(sceneType)) {
				scene = new ProfileScene();
			} else if (SceneEnum.Setting.equals(sceneType)) {
				scene = new SettingScene();
			} else if (SceneEnum.Rank.equals(sceneType)) {
				scene = new  RankScene();
			} else if (SceneEnum.Achievement.equals(sceneType)) {
				scene = new  AchievementScene();
			}else if (SceneEnum.PveMapScene.equals(sceneType)) {
				scene = new  PveMapScene();
			}else if (SceneEnum.Charge.equals(sceneType)) {
				scene = new  ChargeScene();
			} else {
				return null;
			}
			sceneCache.put(sceneType, scene);
		}

		return scene;
	}

	/**
	 * Updates only after the view switch has finished, and currentScene must be set by then.
	 */
	public void updateModel(long dt) {
		if( HUB.sceneViewManager.isSwitched() )
			currentScene.updateModel(dt);
	}

	public void handleMessage(GameMessage msg) {
		if (currentScene != null) {
			// Mid-switch, the four listed types are left unmarked. Every other message is marked
			// handled without reaching any scene.
			if( !HUB.sceneViewManager.isSwitched() ) {
				if( msg.type == 7
						|| msg.type == 6
						|| msg.type == 8
						|| msg.type == 4 ) {
					return; // 这四个消息不在切屏过程中处理
				}
				
				msg.isHandled = true;
			}
			else {
				currentScene.handleMessage(msg);
				msg.isHandled = true;
			}
		}
	}

	/**
	 * Mid-switch, this reports the pending scene rather than the one still shown.
	 */
	public Scene getCurrentScene() {
		if (!HUB.sceneViewManager.isSwitched()) {
			return newScene;
		} else {
			return currentScene;
		}
	}

	public Scene getNewScene() {
		return this.newScene;
	}

	public void onPause() {

	}

	/**
	 * Resuming re-runs onSceneLoaded on the current scene, so that hook can fire more than once
	 * per visit.
	 */
	public void onResume() {
		if (currentScene != null) {
			currentScene.onSceneLoaded();
		}
	}
	//---------------------- indicator view ....

	public IndicatorView getIndicatorView() {
		return HUB.sceneViewManager.getIndicatorView();
	}

	public void showIndicatorView() {
		HUB.sceneViewManager.getIndicatorView().setVisible(true);
	}

	public void hideIndicatorView() {
		HUB.sceneViewManager.getIndicatorView().setVisible(false);
	}

	public Sprite getGuideArrow() {
		return HUB.sceneViewManager.getGuideArrow();
	}

	public void showGuideArrow() {
		HUB.sceneViewManager.getGuideArrow().setVisible(true);
	}

	public void hideGuideArrow() {
		HUB.sceneViewManager.getGuideArrow().setVisible(false);
	}

	/**
	 * Sizes and positions the indicator before making it visible.
	 */
	public void showIndicatorView(float width, float height, float x, float y) {
		HUB.sceneManager.getIndicatorView().resizeIndicator(width, height);
		HUB.sceneManager.getIndicatorView().setIndicatorPosition(x,y);
		showIndicatorView();
	}

	/**
	 * Clears the on-screen log by replacing its text with five line breaks.
	 */
	public void clearLog() {
		HUB.sceneViewManager.getLogText().setText("\n\n\n\n\n");
	}

	public void writeLog(String logStr) {
	}

	public void toggleOnScreenLogVisible() {
		PlainText logText = HUB.sceneViewManager.getLogText();
		logText.setVisible(!logText.isVisible() );
	}
	
	public void hideOnScreenLog(){
		HUB.sceneViewManager.getLogText().setVisible(false);
	}

	/**
	 * A battle scene counts as real only when the guide flag is off.
	 */
	public boolean isInRealBattle() {
		return currentScene instanceof BattleScene && !GuideManager.getInstance().getGuideFlag();
	}
	
	/**
	 * Also true while a switch to the cover scene is pending.
	 */
	public boolean isInCover(){
		return currentScene instanceof CoverScene || newScene instanceof CoverScene;
	}
}
