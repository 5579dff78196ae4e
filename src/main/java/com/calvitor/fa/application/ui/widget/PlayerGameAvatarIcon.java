/*
 * Battle avatar icon for one player: background, portrait icon, frame, a hidden death overlay, an
 * HP bar and a level label. The bar fill image depends on whether the player's group equals the
 * caller's own group. The size and all child positions are set once in the constructor.
 * `updateBlood` later moves the bar and switches to the death look when HP drops to zero or below.
 */
package com.calvitor.fa.application.ui.widget;

import com.calvitor.fa.R;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.font.FontManager;
import com.calvitor.fa.font.ttf.FontStyle;
import com.calvitor.fa.font.ttf.frame.PlainText;
import com.calvitor.fa.model.Player;
import com.calvitor.fa.scene.flat.Sprite;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.ProgressBar;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

public class PlayerGameAvatarIcon extends AbstractWidget {

    private PlainText levelText;
    //气血
    private ProgressBar _bloodBar;
    private Sprite _headFg;
    // 头像图标
    private Sprite _headIcon;
    // 头像背景
    private Sprite _headBg;
    // 头像死亡状况
    private Sprite _headDead;

    private long playerId;


    private int group;

    public PlayerGameAvatarIcon(Player player, int iconId, int selfGroup) {
        playerId = player.getId();
        // `playerId` and `group` are copied at build time and are not updated later.
        group = player.getGroup();

        _headBg = new Sprite("ui/battle/game_head_a");
        _headIcon = new Sprite("ui/equipment/icon/" + iconId);
        // A negative x scale mirrors the portrait as it is shrunk to 0.28 size.
        _headIcon.setScale(-0.28f, 0.28f);

        _headFg = new Sprite("ui/battle/game_head_b");
        _headDead = new Sprite("ui/battle/game_head_c");
        // The death overlay starts hidden; only `setDeadHead` shows it.
        _headDead.setVisible(false);
        // Players in the caller's group get fill "game_head_blood_a"; all others get
        // "game_head_blood_b".
        if(group == selfGroup)
        {
        	 _bloodBar = new ProgressBar("ui/battle/game_head_blood_bg",
                     "ui/battle/game_head_blood_a");
        }
        else
        {
        	 _bloodBar = new ProgressBar("ui/battle/game_head_blood_bg",
                     "ui/battle/game_head_blood_b");
        }
        

        levelText = FontManager.getInstance().getTextPool().getPlainText(new FontStyle("comic_0", 16, false, 0xff000000));
        levelText.setText(HUB.activity.getResources().getString(R.string.lv) + player.getLevel());

        addChild(_headBg);
        addChild(levelText);
        addChild(_headIcon);
        addChild(_headFg);
        addChild(_headDead);
        addChild(_bloodBar);
        // 设置大小
        setWidthHeight(_headFg.getWidth() + _bloodBar.getWidth(),
                _headFg.getHeight());

        LayoutUtil.layoutToParent(_headBg, AlignType.LEFT_BOTTOM, AlignType.LEFT_BOTTOM);
        LayoutUtil.layout(_headFg, AlignType.CENTER, _headBg, AlignType.CENTER);
        // The bar starts at the background's right edge, offset 10 on y; the level label then sits
        // on top of the bar's left end.
        LayoutUtil.layout(_bloodBar, AlignType.LEFT_BOTTOM, _headBg, AlignType.RIGHT_BOTTOM, 0f, 10f);
        LayoutUtil.layout(levelText, AlignType.LEFT_BOTTOM, _bloodBar, AlignType.LEFT_TOP, 0f, 1);
        LayoutUtil.layout(_headDead, AlignType.RIGHT_TOP, _headBg, AlignType.RIGHT_TOP);
        // The icon is centered on the frame, which is itself centered on the background.
        LayoutUtil.layout(_headIcon, AlignType.CENTER, _headFg, AlignType.CENTER);
    }

    @Override
    protected void layoutSelf() {
        super.layoutSelf();

    }

    public int getGroup() {
        return group;
    }

    public long getPlayerId() {
        return playerId;
    }

    public void updateBlood(int hp, float percent) {
        // The percent is applied first, so the bar still updates on the call that triggers death.
        // An hp of 0 or less, even with a nonzero percent, switches to the death look.
        _bloodBar.setPercent(percent);
        if (0 >= hp) {
            setDeadHead();
        }
    }

    /**
     * Hides the frame and shows the death overlay; nothing in this class turns them back.
     */
    public void setDeadHead() {
        _headFg.setVisible(false);
        _headDead.setVisible(true);
    }

}
