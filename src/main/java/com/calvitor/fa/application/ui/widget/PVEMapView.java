/*
 * Builds the PVE level map: the constructor reads the map config text, binds this view to the PVE
 * level manager and has it parse the text into MapLevelWidget children, then sizes the view. Each
 * resize derives a triangular grid from the width and places every level on it. Layout also sets
 * the connector line of each predecessor a level lists, so widgets must be in mapLevelWidgets
 * before resize runs.
 */
package com.calvitor.fa.application.ui.widget;

import com.calvitor.fa.application.model.data.ClientDataManager;
import com.calvitor.fa.application.model.data.PVELevelManager;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.ui.AbstractWidget;

import java.util.ArrayList;
import java.util.List;

public class PVEMapView extends AbstractWidget {

    /**
     * Number of horizontal grid cells the padded width is split into.
     */
    public static final int X_GRID_COUNT = 76;
    private static final float X_PADDING = 80;

    private float xGridLength;
    private float yGridLength;

    private List<MapLevelWidget> mapLevelWidgets = new ArrayList<>();

    private PVELevelManager pveLevelManager;

    public PVEMapView(){
        String content = HUB.fileManager.FileHandle("ui/pvemap/pvemap").readString();
        pveLevelManager = ClientDataManager.getInstance().getPveLevelManager();
        pveLevelManager.bindView(this);

        ArrayList<MapLevelWidget> ls = pveLevelManager.parseMapsConfig(content);
        for(int i = 0; i < ls.size(); i++){
            MapLevelWidget widget = ls.get(i);
            addChild(widget);
            mapLevelWidgets.add(widget);
        }

        // The map is five screens wide and one screen high.
        float w = HUB.sceneViewManager.getWidth() * 5;
        float h = HUB.sceneViewManager.getHeight();

        resize(w,h);
    }

    /**
     * With a width of 9600, xGridLength = (9600 - 160) / 76 ≈ 124.2 and yGridLength = 124.2 *
     * tan(60°) ≈ 215.1.
     */
    public void resize(float w, float h){
        setWidthHeight(w,h);

        //初始化地图位置
        xGridLength = (getWidth() - 2 * X_PADDING) / X_GRID_COUNT;
        //纵向网格长度
        yGridLength = (float) (xGridLength * Math.tan((float) (Math.PI / 3)));

        //遍历地图格子
        layoutMapLevelWidget();
    }

    /**
     * Linear search that returns the first widget with this map id, or null if none matches.
     */
    public MapLevelWidget findMapRoundWidgetByMapId(int mapId) {
        for (int i = 0; i < mapLevelWidgets.size(); i++) {
            if (mapLevelWidgets.get(i).getMapId() == mapId) {
                return mapLevelWidgets.get(i);
            }
        }
        return null;
    }

    private void layoutMapLevelWidget(){
        float startY = getHeight() / 2 - yGridLength * 1.7f;
        for (int i = 0; i < mapLevelWidgets.size(); i++) {
            MapLevelWidget mapRoundWidget = mapLevelWidgets.get(i);

            // Row 2 lands at the left padding, and each row step moves one xGridLength.
            float x = X_PADDING + xGridLength * (mapRoundWidget.getRow() - 2);
            float y = startY + yGridLength * (mapRoundWidget.getLine() - 1);

            mapRoundWidget.setPosition(x, y);
            // Each connector line spans two horizontal cells.
            mapRoundWidget.setLineWidth(xGridLength * 2);

            for (int j = 0; j < mapRoundWidget.getPrePoint().length; j++) {
                int id = mapRoundWidget.getPrePoint()[j];
                MapLevelWidget pre = findMapRoundWidgetByMid(mapRoundWidget.getPrePoint()[j]);
                // A predecessor id of 0 means no predecessor, so no rotation is set for it.
                if (id != 0) {
                    // The rotation is set on the predecessor and is picked from how this level's
                    // line and row compare with the predecessor's.
                    if (mapRoundWidget.getLine() > pre.getLine() && mapRoundWidget.getRow() > pre.getRow()) {
                        pre.setLineRotation(-60f);
                    } else if (mapRoundWidget.getLine() < pre.getLine() && mapRoundWidget.getRow() > pre.getRow()) {
                        pre.setLineRotation(60f);
                    } else if (mapRoundWidget.getLine() < pre.getLine() && mapRoundWidget.getRow() < pre.getRow()) {
                        pre.setLineRotation(120f);
                    } else {
                        pre.setLineRotation(0f);
                    }
                }
            }
        }
    }

    private MapLevelWidget findMapRoundWidgetByMid(int mid){
        for(int i = 0; i <mapLevelWidgets.size(); i++){
            if(mapLevelWidgets.get(i).getMapId() == mid){
                return mapLevelWidgets.get(i);
            }
        }
        return null;
    }
}
