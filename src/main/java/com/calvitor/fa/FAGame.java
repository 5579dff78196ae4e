/*
 * Game model that runs each frame's update and handles the messages queued in HUB.messageManager,
 * where the constructor registers it. updateModel first drains the queued messages, then advances
 * tweens, scenes, scene views and the waiting window by the last frame's span. handleMessage turns
 * message type 4, id 17 into resumeGame, and passes every message on to the scene manager.
 */
package com.calvitor.fa;

import com.calvitor.fa.application.client.rpc.RpcClient;
import com.calvitor.fa.application.scenes.BattleScene;
import com.calvitor.fa.application.scenes.CoverScene;
import com.calvitor.fa.application.scenes.LoadBattleScene;
import com.calvitor.fa.application.user.UserInfo;
import com.calvitor.fa.application.util.LogUtil;
import com.calvitor.fa.base.BaseGame;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.message.GameMessage;
import com.calvitor.fa.message.MessageManager;
import com.calvitor.fa.scene.SceneEnum;

public class FAGame extends BaseGame implements MessageManager.IMessageHandler {

	public FAGame() {
		HUB.messageManager.addHandler(this);

	}

	@Override
	protected void updateModel() {
		long dt = HUB.game.getLastSpanTime();

		HUB.messageManager.handleMessages();
		// The span is divided by 1000 for the tween manager, so 16 becomes 0.016.
		HUB.tweenManager.update((float) (dt / 1000f));
		HUB.sceneManager.updateModel(dt);
		HUB.sceneViewManager.update(dt);
		HUB.waitingWindowController.update();
	}

	@Override
	public boolean handleMessage(GameMessage message) {
		// application message: resume
		if (message.type == 4) {
			if (message.id == 17) {
				resumeGame();
			}
		}
		HUB.sceneManager.handleMessage(message);
		// Always true, whatever the message.
		return true;
	}

	private void resumeGame() {
		HUB.waitingWindowController.cancelWait();

		// When logged in, the server is selected again. A battle or battle-loading scene is
		// replaced by the Hall, and the cover reopens the character window if its flag is set.
		// When logged out, every scene except the cover is reset to the cover.
		if (RpcClient.getInstance().isLogined()) {
			LogUtil.d(this, "start select server on resume");
			RpcClient.getInstance().login.selectServer(
					UserInfo.getInstance().getUserId());
			if (HUB.sceneManager.getCurrentScene() != null) {
				if (HUB.sceneManager.isInCover()) {
					if (CoverScene._showSelectCharacterWindow) {
						HUB.getCurrWindowManager().pushWindow(
								"SelectCharacterWindow");
					}
				} else {
					if ((HUB.sceneManager.getCurrentScene() instanceof LoadBattleScene)
							|| (HUB.sceneManager.getCurrentScene() instanceof BattleScene)) {
						HUB.sceneManager.switchTo(SceneEnum.Hall, false);
					} else {
						HUB.sceneManager.onResume();
					}

				}
			}
		} else {
			LogUtil.d(this,
					"current scene: " + HUB.sceneManager.getCurrentScene());
			if (HUB.sceneManager.getCurrentScene() != null) {
				if (HUB.sceneManager.isInCover()) {
					HUB.sceneManager.onResume();
				} else {
					LogUtil.d(this, "start reset to cover");
					HUB.sceneManager.switchTo(SceneEnum.Cover, false);
				}
			}
		}

	}

}
