package com.calvitor.fa.application.ui.widget;

import com.calvitor.fa.scene.flat.SceneNode;
import com.calvitor.fa.ui.TabButton;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

/**
 * Lays out a TabView's buttons in a row whose bottom edge rests on the background's top edge.
 * Every tab's content goes to one shared spot: the background's top centre, shifted by the content
 * offsets.
 */
public class HorizontalUpTabView extends TabView
{
    /** 内容区域的X偏移量 */
    protected float _contentOffsetX;
    /** 内容区域的Y偏移量 */
    protected float _contentOffsetY;
    /** Tab的X偏移量 */
    protected float _tabOffsetX;
    /** Tab的Y偏移量 */
    protected float _tabOffsetY;
    /** Tab之间的间隔 */
    protected float _tabSpacing;

    public HorizontalUpTabView(SceneNode background, float contentOffsetX, float contentOffsetY,
                               float tabOffsetX, float tabOffsetY, float tabSpacing)
    {
        super(background);

        this._contentOffsetX = contentOffsetX;
        this._contentOffsetY = contentOffsetY;
        this._tabOffsetX = tabOffsetX;
        this._tabOffsetY = tabOffsetY;
        this._tabSpacing = tabSpacing;
    }

    @Override
    protected void layoutTabs()
    {
        for (int i = 0; i < _tabUnits.size(); i++)
        {
            TabUnit unit = _tabUnits.get(i);
            TabButton tabButton = unit.getTabButton();
            // Each step uses the current tab's own width. With offset 10, spacing 4 and width 80,
            // tabs land at 10, 94 and 178, and they are evenly spaced only when all tabs share one
            // width.
            LayoutUtil.layout(tabButton, AlignType.LEFT_BOTTOM, _background, AlignType.LEFT_TOP,
                              _tabOffsetX + i * (_tabSpacing + tabButton.getWidth()), _tabOffsetY);
            LayoutUtil.layout(unit.getContent(),AlignType.CENTER_TOP,_background,AlignType.CENTER_TOP,_contentOffsetX,_contentOffsetY);
        }
    }
}
