/*
 * Shows a map tile for a selectable list and is built in one of two forms. The two-argument form
 * stacks a map image under a frame and a mode overlay, with a hidden label and no highlight or
 * closed state. The three-argument form adds a labelled frame, a hidden highlight, and hidden
 * closed and lost-focus images. In that form closeMap swaps the map image for those images, after
 * which select shows no highlight and isMapOpen returns false. In both forms the size comes from
 * the map image.
 */
package com.calvitor.fa.application.ui.widget;

import com.calvitor.fa.base.HUB;
import com.calvitor.fa.font.FontManager;
import com.calvitor.fa.font.ttf.FontStyle;
import com.calvitor.fa.font.ttf.frame.PlainText;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.ImageView;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

public class MapImageView extends AbstractWidget implements IListItem{
	private ImageView bgView;
	private ImageView mapLostFocus;
	private ImageView fgView;
	private ImageView lhView;
	private PlainText mapName;
	private boolean isSelected;

	private ImageView mapImageViewSelect;
	private ImageView mapClose;
	/**
	 * mapText is not used here and the label stays hidden, while mapImageViewSelect, mapClose and
	 * mapLostFocus stay null.
	 */
	public MapImageView(String mapTex, String mapText){
		bgView = new ImageView(mapTex);
		fgView = new ImageView("ui/pvproom/room_map");
		lhView = new ImageView("ui/pvproom/room_mode_2");
		mapName = FontManager.getInstance()
				.getTextPool()
				.getPlainText(new FontStyle("arial_0", 18, false, 0xffffffff));	
		mapName.setVisible(false);
		setWidthHeight(bgView.getWidth(), bgView.getHeight());	
		addChild(bgView);
		addChild(fgView);	
		addChild(mapName);
		addChild(lhView);
	}
	public MapImageView(String bgTex, String mapLostFocus, String mapText){
		mapName = FontManager.getInstance()
				.getTextPool()
				.getPlainText(new FontStyle("arial_0", 20, false, 0xffffffff));		
		mapName.setText(mapText);
		
		fgView = new ImageView("ui/pvechose/pve_map_0");// 边框	
		mapImageViewSelect = new ImageView("ui/pvechose/pve_map_hl");//  边框高亮
		mapImageViewSelect.setVisible(false);
		mapClose= new ImageView("ui/pvechose/pve_map_0f");// 已关闭
		mapClose.setVisible(false);

		bgView = new ImageView(bgTex);
		this.mapLostFocus = new ImageView(mapLostFocus);
		this.mapLostFocus.setVisible(false);
		
		addChild(bgView);
		addChild(this.mapLostFocus);
		addChild(fgView);
		addChild(mapName);
		addChild(mapClose);
		addChild(mapImageViewSelect);		
		setWidthHeight(bgView.getWidth(), bgView.getHeight());	
	}
	
	/**
	 * Requires the three-argument constructor, because it uses images that only that constructor
	 * creates.
	 */
	public void closeMap(){
		bgView.setVisible(false);
		mapLostFocus.setVisible(true);
		mapClose.setVisible(true);
	}
	
	protected void layoutSelf(){
		super.layoutSelf();
		LayoutUtil.layoutToParent(mapName, AlignType.CENTER_BOTTOM, 
				AlignType.CENTER_BOTTOM, 0, 2);
		// mapImageViewSelect is null in views built with the two-argument constructor.
		if (mapImageViewSelect!=null) {
			LayoutUtil.layoutToParent(mapImageViewSelect, AlignType.CENTER, AlignType.CENTER);
		}	
	}

	public void select()
	{
		isSelected = true;
		// A closed map, whose bgView is hidden, records the selection but shows no highlight.
		if (mapImageViewSelect!=null&&bgView.isVisible()) {
			mapImageViewSelect.setVisible(true);
		}	
	}
	
	public void unselect()
	{
		isSelected = false;
		if (mapImageViewSelect!=null) {
			mapImageViewSelect.setVisible(false);
		}		
	}
	public boolean isSelected(){
	    return isSelected;
	}

	public void setMapText(String text) {
		mapName.setText(text);
	}

	/**
	 * Sets the texture on this widget itself through the inherited setTexture, not on bgView.
	 */
	public void setMapTexture(String mapTex) {
		setTexture(HUB.textureManager.getTextureByName(mapTex));
	}

	public ImageView getMapImageView() {
		return bgView;
	}
	
	/**
	 * Has the same precondition as closeMap, and a map counts as open while its closed image is
	 * hidden.
	 */
	public boolean isMapOpen(){
		return !mapClose.isVisible();
	}
}
