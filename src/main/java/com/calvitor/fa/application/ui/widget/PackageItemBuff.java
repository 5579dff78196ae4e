/*
 * Shows one small icon for each used battle item reported by the package manager, in a row along
 * the bottom edge. A refresh removes the icons it added last time, adds a fresh set and then lays
 * out the children. The map keyed by item id is how the old icons are found and removed again.
 */
package com.calvitor.fa.application.ui.widget;

import com.calvitor.fa.application.model.data.ClientDataManager;
import com.calvitor.fa.model.item.BattleItem;
import com.calvitor.fa.scene.flat.FlatNode;
import com.calvitor.fa.scene.flat.Sprite;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public class PackageItemBuff extends AbstractWidget {

    /**
     * Icons from the last refresh, keyed by item id, so they can be removed on the next refresh.
     */
    private HashMap<Integer, Sprite> _itemBuffs = new HashMap<>();

    public void refreshItemBuffs(){
        // Old icons go first so they are not laid out beside the new set.
        clearOldBuffIcons();
        addNewBuffIcons();
        layoutSelf();
    }

    private void addNewBuffIcons(){
        List<BattleItem> items = ClientDataManager.getInstance().getPackageManager().getUsedItems();
        for(int i = 0; i < items.size(); i++){
            BattleItem item = items.get(i);
            Sprite buffIcon = new Sprite("ui/main/" + item.getImageId());
            // Icons are drawn at 0.42 of their texture size.
            buffIcon.setScale(0.42f);
            _itemBuffs.put(item.getId(), buffIcon);
            addChild(buffIcon);
        }
    }

    private void clearOldBuffIcons(){
        Iterator<Integer> set = _itemBuffs.keySet().iterator();
        while (set.hasNext()){
            Integer key = set.next();
            Sprite buffIcon = _itemBuffs.get(key);
            removeChild(buffIcon);
        }
        _itemBuffs.clear();
    }

    protected void layoutSelf(){
        super.layoutSelf();

        // All children are placed, not only the icons in the map.
        List<FlatNode> buffs = getChildren();
        if(buffs == null){
            return;
        }
        for(int i = 0; i < buffs.size(); i++){
            FlatNode buffIcon = buffs.get(i);
            // The first child goes to the left-bottom corner; each later one has its left-bottom
            // at the right-bottom of the child before it, so they run left to right.
            if(i == 0){
                LayoutUtil.layoutToParent(buffIcon,AlignType.LEFT_BOTTOM, AlignType.LEFT_BOTTOM);
            }else {
                FlatNode nearsetLeftBuffIcon = buffs.get(i - 1);
                LayoutUtil.layout(buffIcon, AlignType.LEFT_BOTTOM,nearsetLeftBuffIcon, AlignType.RIGHT_BOTTOM);
            }
        }
    }
}
