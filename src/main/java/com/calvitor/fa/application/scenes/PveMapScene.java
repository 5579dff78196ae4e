/*
 * Profile-style scene that shows the PVE map window and runs only its guide check on load.
 */
package com.calvitor.fa.application.scenes;

import com.calvitor.fa.application.ui.window.PVEMapWindow;

public class PveMapScene extends ProfileScene {
	public PveMapScene() {
		super("PVEMapWindow");
	}

	@Override
	protected void onSceneLoaded() {
		((PVEMapWindow) getDefaultWindow()).checkGuide();
	}
}
