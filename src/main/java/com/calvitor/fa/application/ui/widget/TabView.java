/*
 * Groups tab buttons with content widgets and shows the content of the selected tab while hiding
 * the rest. addTab makes each unit's button and content children of this view and routes the
 * button's clicks to onButtonClick. onButtonClick finds the unit that owns the clicked button,
 * optionally asks a ButtonClickLimitator whether that tag may open, then calls showSelectTab and
 * plays a sound. showSelectTab records the current tag, notifies the TabChangeListener and
 * switches every unit to selected or unselected. Subclasses place the tabs in layoutTabs, which
 * runs after the base layout.
 */
package com.calvitor.fa.application.ui.widget;

import com.calvitor.fa.Sounds;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.scene.flat.SceneNode;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.BaseButton;
import com.calvitor.fa.ui.TabButton;

import java.util.ArrayList;
import java.util.List;

public abstract class TabView extends AbstractWidget implements BaseButton.ClickListener {
    
    protected TabChangeListener _tabChangeListener;
    protected ButtonClickLimitator _buttonClickListener;
    protected List<TabUnit> _tabUnits;
    /**
     * Stays null until the first successful showSelectTab, so getCurrentTab returns null before
     * any tab is shown.
     */
    protected String _currentTab;
    protected SceneNode _background;
    
    public TabView(SceneNode background) {
        _tabChangeListener = null;
        _buttonClickListener = null;
        _tabUnits = new ArrayList<TabUnit>(2);
        
        _background = background;
        addChild(_background);
    }
    
    public void addTab(TabUnit tabUnit) {
        _tabUnits.add(tabUnit);
        // Content visibility is not touched here, so a newly added content widget stays as it was
        // until some tab is shown.
        addChild(tabUnit._button);
        addChild(tabUnit._content);
        
        // From here on, clicks on this button arrive in onButtonClick below.
        tabUnit._button.setClickListener(this);
    }
    
    public void setTabChangeListener(TabChangeListener listener) {
        _tabChangeListener = listener;
    }
    
    public void setButtonClickListener(ButtonClickLimitator listener) {
        _buttonClickListener = listener;
    }
    
    /**
     * Scans units in insertion order and returns the first whose tag is the same String reference
     * as the argument (compared with ==), or null when none is.
     */
    public TabUnit getTabUnitByTag(String tag){
    	for(int i=0;i<_tabUnits.size();i++){
    		TabUnit tab = _tabUnits.get(i);
    		if(tab.getTag() == tag){
    			return tab;
    		}
    	}
    	return null;
    }
    
    @Override
    public void onButtonClick(AbstractWidget button) {
        TabUnit tu = null;
        for (int i = 0; i < _tabUnits.size(); i++) {
            if (button == _tabUnits.get(i)._button) {
                tu = _tabUnits.get(i);
                break;
            }
        }
        // Clicks from buttons that were never added through addTab are ignored silently.
        if (null == tu) return;
        
        String tag = tu.getTag();
        // With a limitator set, a false from canClick drops the click with no tab change and no
        // sound. The sound plays even when the tag is already current, because showSelectTab then
        // returns early without changing anything.
        if (null != _buttonClickListener) {
            boolean canClick = _buttonClickListener.canClick(tag);
            if (canClick) {
                showSelectTab(tag);
                HUB.soundManager.playSound(Sounds.snd_3);
            }
        }
        else {
            showSelectTab(tag);
            HUB.soundManager.playSound(Sounds.snd_3);
        }
    }
    
    public void showSelectTab(String tag) {
        // Re-showing the current tab is a no-op, so the listener is not called twice for one tab;
        // a null tag throws here.
        if (tag.equals(_currentTab)) {
            return;
        }
        
        for (int i = 0; i < _tabUnits.size(); i++) {
            TabUnit tu = _tabUnits.get(i);
            if (tag.equals(tu._tag)) {
                _currentTab = tu._tag;
                // The listener runs after _currentTab is updated but before this unit's content is
                // made visible. Units with duplicate tags would each be selected and each trigger
                // the listener.
                if (null != _tabChangeListener) {
                    _tabChangeListener.onTabChange(tag);
                }
                
                tu.select();
            }
            else {
                tu.unselect();
            }
        }
    }
    
    public String getCurrentTab() {
        return this._currentTab;
    }
    
    @Override
    protected void layoutSelf() {
        super.layoutSelf();
        
        layoutTabs();
    }
    
    protected abstract void layoutTabs();
    
    public interface ButtonClickLimitator {
        boolean canClick(String tag);
    }
    
    public interface TabChangeListener {
        void onTabChange(String tag);
    }
    
    /**
     * Inner, non-static class, so it needs a TabView instance to be created. setButton and
     * setContent must both be called before addTab, because addTab and select/unselect use the
     * button and content without null checks.
     */
    public class TabUnit {
        private TabButton _button;
        private AbstractWidget _content;
        private boolean _isSelect;
        private String _tag;
        
        public TabUnit(String tag) {
            _isSelect = false;
            _tag = tag;
        }
        
        public TabUnit setButton(TabButton button) {
            _button = button;
            return this;
        }
        
        public TabUnit setContent(AbstractWidget content) {
            _content = content;
            return this;
        }
        
        public AbstractWidget getContent(){
        	return _content;
        }
        
        /**
         * PRESSED button state plus visible content is what marks the chosen tab; unselect
         * restores DEFAULT and hides the content.
         */
        private void select() {
            _button.switchState(WidgetState.PRESSED);
            _content.setVisible(true);
            _isSelect = true;
        }
        
        private void unselect() {
            _button.switchState(WidgetState.DEFAULT);
            _content.setVisible(false);
            _isSelect = false;
        }
        
        public TabButton getTabButton(){
        	return _button;
        }
        public String getTag() {
            return _tag;
        }
        
        public boolean isSelect() {
            return this._isSelect;
        }
    }
    
}
