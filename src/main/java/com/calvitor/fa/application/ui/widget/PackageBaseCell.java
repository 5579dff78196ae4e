/*
 * Base list cell built from three sprites: a back view that fixes the cell's size, and a front
 * view and a highlight view kept centred on it. Selection state is held in _selected and shown
 * only by toggling the highlight's visibility. Subclasses supply how an item is shown and cleared.
 */
package com.calvitor.fa.application.ui.widget;

import com.calvitor.fa.model.item.AbstractItem;
import com.calvitor.fa.scene.flat.Sprite;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

public abstract class PackageBaseCell extends AbstractWidget implements IListItem {

    protected boolean _selected;

    protected Sprite _backView;
    protected Sprite _frontView;
    protected Sprite _highlightView;

    /**
     * The highlight starts hidden, matching _selected being false.
     */
    public PackageBaseCell(Sprite _backView, Sprite _frontView, Sprite _highlightView) {
        this._backView = _backView;
        this._frontView = _frontView;
        this._highlightView = _highlightView;
        this._highlightView.setVisible(false);

        setWidthHeight(_backView.getWidth(), _backView.getHeight());
    }

    /**
     * The constructor does not call this, so the sprites become children only when it is invoked.
     */
    protected void addChildElements(){
        addChild(_backView);
        addChild(_frontView);
        addChild(_highlightView);
    }

    @Override
    public void select() {
        _selected = true;
        _highlightView.setVisible(true);
    }

    @Override
    public void unselect() {
        _selected = false;
        _highlightView.setVisible(false);
    }

    @Override
    public boolean isSelected() {
        return _selected;
    }

    protected void layoutSelf(){
        super.layoutSelf();
        // Both overlays are centred on the back view, so they follow it when it moves.
        LayoutUtil.layout(_frontView, AlignType.CENTER, _backView, AlignType.CENTER);
        LayoutUtil.layout(_highlightView, AlignType.CENTER, _backView, AlignType.CENTER);
    }

    public abstract void setContent(AbstractItem item);
    public abstract void clearContent();
}
