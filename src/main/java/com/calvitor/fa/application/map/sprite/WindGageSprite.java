/*
 * Shows a wind gauge built from a background sprite, an animated roll node and a number label, all
 * centered on this sprite. When setWind gets zero, it switches to the calm texture, hides and
 * stops the roll, and shows "0". Any other value shows and starts the roll, flips the background
 * and roll horizontally when the value is negative, and prints the absolute value.
 */
package com.calvitor.fa.application.map.sprite;

import com.calvitor.fa.base.HUB;
import com.calvitor.fa.font.FontManager;
import com.calvitor.fa.scene.flat.SceneNode;
import com.calvitor.fa.scene.flat.Sprite;
import com.calvitor.fa.ui.TextView;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

public class WindGageSprite extends Sprite{

	private static final String path = "ui/battle/";
	private Sprite windBg;
	private SceneNode windRoll;
	private TextView windLeve;

	public WindGageSprite() {
		setAnchorPoint(0.5f, 0.5f);
		windBg = new Sprite("ui/battle/wind_bg");
		windRoll = SpriteManager.getInstance().createWindRoll();
		windLeve = new TextView(FontManager.getInstance().getFont("fonts/texturefont/wind_4"));
		windLeve.setAnchorPoint(0.5f, 0.5f);
		
		addChild(windBg);
		addChild(windRoll);
		addChild(windLeve);
		// The gauge takes the background's size, so centering the children in layout() lines them
		// up over the background.
		setWidthHeight(windBg.getWidth(), windBg.getHeight());

		layout();
	}

	public void layout() {
		LayoutUtil.layoutToParent(windBg, AlignType.CENTER, AlignType.CENTER);
		LayoutUtil.layoutToParent(windLeve, AlignType.CENTER, AlignType.CENTER);
		LayoutUtil.layoutToParent(windRoll, AlignType.CENTER, AlignType.CENTER);
	}

	public void setWind(int wind) {
		if (wind == 0) {
			windBg.setTexture(HUB.textureManager.getTextureByName(path
					+ "wind_bg_0"));
			windRoll.setVisible(false);
			windRoll.getAnimation().stop();
			windLeve.setText("0");
		} else {
			windBg.setTexture(HUB.textureManager.getTextureByName(path
					+ "wind_bg"));
			windRoll.setVisible(true);
			windRoll.getAnimation().start();
			// wind is nonzero in this branch, so wind <= 0 only matches negative values; for
			// example, -3 gives direction -1.
			setDirection(wind <= 0 ? -1 : 1);
			setWindSpeed(wind);
		}
	}

	private void setDirection(int direction) {
		if (direction == -1) {
			windBg.setScale(-1, 1);
			windRoll.setScale(-1, 1);
		} else {
			windBg.setScale(1, 1);
			windRoll.setScale(1, 1);
		}
	}

	private void setWindSpeed(int windSpeed) {
		// A negative speed is printed without its sign, so -3 and 3 both show "3".
		windLeve.setText(windSpeed < 0 ? windSpeed * -1 + "" : windSpeed + "");
		
		// The label text has just changed, so the children are centered again.
		this.layout();
	}

}
