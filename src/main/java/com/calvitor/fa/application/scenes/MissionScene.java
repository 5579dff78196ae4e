/*
 * Hosts the mission window and passes mission actions on to the missions manager. On load it runs
 * the window's guide check, lets the missions manager decide whether to skip ahead, and saves the
 * mission count to config. checkPackageState checks for a full equipment package before a mission
 * action runs.
 */
package com.calvitor.fa.application.scenes;

import com.calvitor.fa.R;
import com.calvitor.fa.application.model.data.ClientDataManager;
import com.calvitor.fa.application.ui.window.MissionWindow;
import com.calvitor.fa.application.ui.window.NotifyWindow;
import com.calvitor.fa.application.ui.window.WindowFactory;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.message.GameMessage;
import com.calvitor.fa.scene.SceneEnum;

public class MissionScene extends SimpleScene {
	public MissionScene() {
		super("MissionWindow");
		getSceneView().bindTextureGroup(HUB.activity.getResourceParserManager().mainGroup);
	}

	public void sendMissionRewardRequest(final int missionId, final int missionAction) {
		// Only forwards the call; the missions manager builds and sends the reward request.
		ClientDataManager.getInstance().getMissionsManager().sendrewardMissionRequest(missionId, missionAction);
	};

	public void sendFinishTargetWithCrystal(final int questId, final int targetId) {
		ClientDataManager.getInstance().getMissionsManager().sendFinishTargetWithCrystalRequest(questId, targetId);
	}

	@Override
	protected boolean handleLogicMessage(GameMessage message) {
		super.handleLogicMessage(message);

		// Message 12 refreshes the money display, but only while the default window is a
		// MissionWindow.
		if (message.id == 12) {
			if (getDefaultWindow() instanceof MissionWindow) {
				((MissionWindow) getDefaultWindow()).setMoney();
			}
		}

		return true;
	}

	@Override
	protected void onSceneLoaded() {
		super.onSceneLoaded();
		((MissionWindow) getDefaultWindow()).checkGuide();
		// The scene itself is passed in, so the missions manager can act on this scene.
		ClientDataManager.getInstance().getMissionsManager().checkMissionSkip(this);
		ClientDataManager.getInstance().getMissionsManager().saveMissionSizeToConfig();
	}

	public void checkPackageState(final Runnable defaulRunnable) {
		// When the package is full, a dialog with a cancel button offers to open the Package
		// scene; here the default action is not attached to the dialog, so it does not run from
		// this method in that case.
		if (ClientDataManager.getInstance().getPackageManager().hasNoEquipmentsCapacity()) {
			NotifyWindow notifyWindow = (NotifyWindow) WindowFactory.getWindow("NotifyWindowWithCancle");
			notifyWindow.setText(HUB.activity.getResources().getString(R.string.package_full));
			notifyWindow.setRunnable(new Runnable() {
				@Override
				public void run() {
					HUB.sceneManager.switchTo(SceneEnum.Package);
				}
			});
			HUB.getCurrWindowManager().pushWindow(notifyWindow);

		} else {
			// With free capacity the action runs at once, on the calling thread.
			defaulRunnable.run();
		}
	}
}
