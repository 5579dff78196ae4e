/*
 * Builds a player's name plate: a health bar whose fill sprite depends on whether the player is on
 * the viewer's group, a name label placed just above it, and a level label with its background
 * that start hidden. initValues sets name, level and health in one call.
 */
package com.calvitor.fa.application.map.sprite;

import com.calvitor.fa.R;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.font.FontManager;
import com.calvitor.fa.font.ttf.FontStyle;
import com.calvitor.fa.font.ttf.frame.PlainText;
import com.calvitor.fa.scene.flat.SceneNode;
import com.calvitor.fa.scene.flat.Sprite;
import com.calvitor.fa.ui.ProgressBar;

public class PlayerInfoWidget extends SceneNode{
	private ProgressBar hpBar;
	private PlainText nameText;
	private PlainText levelText;
	private Sprite levelBg;
	
	
	public PlayerInfoWidget(int playerGroup, int myGroup) {
		// Both bars share the first sprite; the second differs between the player's own group and
		// the other side.
		if(playerGroup == myGroup){
			hpBar = new ProgressBar("ui/battle/blood_3", "ui/battle/blood_1");
		} else {
			hpBar = new ProgressBar("ui/battle/blood_3", "ui/battle/blood_2");
		}
		hpBar.setAnchorPoint(0.5f, 0.5f);
	
		levelText = FontManager.getInstance().getTextPool()
				.getPlainText(new FontStyle("comic_0",24,true,0xfffff409));
		levelText.setAnchorPoint(.5f, 0);
		
		levelBg = new Sprite("ui/common/lv_on");
		levelBg.setAnchorPoint(.5f, 0);
		
		nameText = FontManager.getInstance().getTextPool()
				.getPlainText(new FontStyle("arial_0",20,true,0xff312003));
		nameText.setAnchorPoint(.5f, 1);
		nameText.setText("");
		// Positions are taken from the widget's width at construction and are not updated later;
		// the name is placed 5 units above the bar's y of -20.
		hpBar.setPosition(getWidth()/2, -20);
		nameText.setPosition(getWidth()/2, hpBar.getPostion().y-5);
		// Nothing in this class makes these two visible again; setLevelValue only changes their
		// text and position.
		levelBg.setVisible(false);
		levelText.setVisible(false);
		addChild(levelBg);
		addChild(levelText);
		addChild(nameText);
		addChild(hpBar);
	}
	
	public void setNameValue(String name) {
		nameText.setText(name);
	}
	
	public void setLifeBarValue(float blood) {
		hpBar.setPercent(blood);
	}
	
	public void setLevelValue(int level){
		levelText.setText(HUB.activity.getResources().getString(R.string.lv)
				+ level);
		// Recentres the background on the new text using half its width.
		levelBg.setPosition(levelText.getWidth()/2, 0);
	}
	
	public void initValues(String name, int level, float blood) {
		setNameValue(name);
		setLevelValue(level);
		setLifeBarValue(blood);
	}
}
