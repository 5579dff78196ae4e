/*
 * Window using the JumpOut animation style, with its background alpha set to 0.4.
 */
package com.calvitor.fa.ui;

import com.calvitor.fa.scene.IAnimationView;

public class JumpOutWindow extends Window {

	public JumpOutWindow(String title, float width, float high) {
		super(title, width, high, IAnimationView.AnimStyle.JumpOut);
		this.setBackgroundAlpha(0.4f);
	}

}
