/*
 * Builds a settings screen from a stretched nine-patch backdrop, a tab view with an audio tab and
 * a help image tab, and a close button, which addUIElement attaches in that order. The audio tab
 * shows music, sound and vibration as rows of paired on and off sprites and buttons. A click flips
 * which member of each pair is visible and writes the new value to SettingPreferences. onEnter
 * re-reads those preferences each time the window opens, so the rows match the stored values. The
 * close button and the back key both call CommonUIBar.returnToLastScene, and an account tab class
 * with two touchable frames that post handler messages is also defined here.
 */
package com.calvitor.fa.application.ui.window;

import com.calvitor.fa.R;
import com.calvitor.fa.Sounds;
import com.calvitor.fa.application.ui.widget.CommonUIBar;
import com.calvitor.fa.application.ui.widget.FaqUnit;
import com.calvitor.fa.application.ui.widget.HorizontalUpTabView;
import com.calvitor.fa.application.ui.widget.ScrollBarView;
import com.calvitor.fa.application.ui.widget.ScrollBarViewWithVisibleCheck;
import com.calvitor.fa.application.ui.widget.SpliceBackground;
import com.calvitor.fa.application.ui.widget.TabView;
import com.calvitor.fa.application.util.SettingPreferences;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.font.FontManager;
import com.calvitor.fa.font.ttf.FontStyle;
import com.calvitor.fa.font.ttf.frame.PlainText;
import com.calvitor.fa.scene.flat.Sprite;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.BaseButton;
import com.calvitor.fa.ui.BitmapButton;
import com.calvitor.fa.ui.ImageView;
import com.calvitor.fa.ui.NinePatch;
import com.calvitor.fa.ui.ScrollView;
import com.calvitor.fa.ui.TabButton;
import com.calvitor.fa.ui.TextBgButton;
import com.calvitor.fa.ui.TextBgTabButton;
import com.calvitor.fa.ui.Window;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.HBoxLayout;
import com.calvitor.fa.ui.layout.LayoutUtil;

/**
 * Listens to clicks on its own close button; _bg, _tabView and _closeButton are the direct
 * children added by addUIElement.
 */
public class SettingWindow extends Window implements BaseButton.ClickListener {

    /**
     * Tags that key tab units inside _tabView; onEnter and loadSettingState look the audio tab up
     * by AUDIO_TAB, so the tag given to its TabUnit must stay identical.
     */
    private static final String AUDIO_TAB = "AudioTab";
    private static final String HELP_TAB = "HelpTab";
    private static final String FAQ_TAB = "FaqTab";

    public SettingWindow(String name) {
        super(name);
        // The background is later handed to the HorizontalUpTabView, and its width and height
        // become the tab view's size.
        SpliceBackground background = new SpliceBackground(
                "ui/setting/setting_bg_top", "ui/setting/setting_bg_bottom",
                "ui/setting/setting_bg_left", "ui/setting/setting_bg_right",
                "ui/common/room_bg_white", 532, 385, 762, 435, "LeftRightSplice");
        background.setOffset(1);
        ImageView help = new ImageView("ui/setting/help_bg");

        // _closeButton must be assigned here, before setClickListener and addUIElement use it.
        _closeButton = genBackButton();

        TabButton audioTab = genAudioTabButton();


        TabButton helpTab = genHelpTabButton();

        genFaqTabButton();

        _closeButton.setClickListener(this);
        AudioTab audioTabContent = new AudioTab();
        // Sized to the same 532 by 385 passed to the background, giving AudioTab.layoutSelf a
        // fixed area whose top edge its two divider lines hang from.
        audioTabContent.setWidthHeight(532, 385);
        // The FAQ list is built but not attached to any tab
        ScrollView.ScrollParam scrollParam = new ScrollView.ScrollParam(ScrollView.FlickableDirection.Vertical,
                ScrollView.BoundsBehavior.StopAtBounds, 1400f);
        ScrollBarViewWithVisibleCheck scrollView = new ScrollBarViewWithVisibleCheck(scrollParam,
                ScrollBarView.ScrollBarType.vertical, 1);
        HBoxLayout aboutLayout = new HBoxLayout(1, 0, 0, 20);
        scrollView.setContainer(aboutLayout);
        scrollView.setWidthHeight(580, 342);
        scrollView.getVerticalBar().hideBackground();

        FaqUnit faqUnit1;
        // Each pass makes a new FaqUnit and adds it to the layout; the variable outside the loop
        // ends up holding only the twelfth one.
        for (int i = 0; i < 12; i++) {
            faqUnit1 = new FaqUnit();
            aboutLayout.addChild(faqUnit1);
        }

        // Created after the contents so the tab units below can wrap widgets that already exist.
        _tabView = new HorizontalUpTabView(background, 0, -35, 60, -14, 10);
        // TabUnit is an inner class, so each unit is created through this tab view instance and
        // then given its button and content.
        TabView.TabUnit AudioTab = _tabView.new TabUnit(AUDIO_TAB).setButton(audioTab).setContent(audioTabContent);
        TabView.TabUnit HelpTab = _tabView.new TabUnit(HELP_TAB).setButton(helpTab).setContent(help);
        _tabView.addTab(AudioTab);
        _tabView.addTab(HelpTab);
        // Reads the background size, which must be known at this point because the tab view gets
        // no later resize in this class.
        _tabView.setWidthHeight(background.getWidth(), background.getHeight());

        // _bg is already set here, because Java runs field initializers right after super(name)
        // and before the rest of this constructor body.
        addUIElement();
    }

    @Override
    protected void onEnter() {
        super.onEnter();
        // The audio tab is reselected on every entry, and then its rows are synced from stored
        // preferences, replacing the all-on state AudioTab sets in its constructor.
        _tabView.showSelectTab(AUDIO_TAB);
        loadSettingState();
    }

    private void loadSettingState() {
        // The cast holds only because the unit tagged AUDIO_TAB received an AudioTab as content in
        // the constructor; giving it another content type would make this throw
        // ClassCastException.
        AudioTab audioTab = (AudioTab) _tabView.getTabUnitByTag(AUDIO_TAB).getContent();
        // Example: if music is stored as disabled, musicOff hides the lit music sprite and the on
        // button and shows the dim sprite and the off button.
        if (SettingPreferences.isMusicEnabled()) {
            audioTab.musicOn();
        } else {
            audioTab.musicOff();
        }

        if (SettingPreferences.isSoundEnabled()) {
            audioTab.soundOn();
        } else {
            audioTab.soundOff();
        }

        if (SettingPreferences.isVibrationEnabled()) {
            audioTab.vibrationOn();
        } else {
            audioTab.vibrationOff();
        }
    }

    private TabButton genAudioTabButton() {
        return new TextBgTabButton("ui/setting/setting_audio_b", "ui/setting/setting_audio_a",
                "ui/setting/setting_audio");
    }

    private TabButton genHelpTabButton() {
        return new TextBgTabButton("ui/setting/setting_account_b", "ui/setting/setting_account_a",
                "ui/setting/setting_help");
    }

    private TabButton genFaqTabButton() {
        return new TextBgTabButton("ui/setting/setting_help_b", "ui/setting/setting_help_a",
                "ui/setting/setting_faq");
    }

    /**
     * Attaches the three widgets in a fixed order; _bg comes from a field initializer rather than
     * from the constructor.
     */
    private void addUIElement() {
        addChild(_bg);
        addChild(_tabView);
        addChild(_closeButton);
    }

    @Override
    protected void layoutSelf() {
        super.layoutSelf();
        float w = getParent().getWidth();
        float h = getParent().getHeight();
        // Stretches the nine-patch to cover the whole parent before centring it, so the centring
        // offset is zero.
        _bg.setWidthHeight(w, h);
        LayoutUtil.layoutToParent(_bg, AlignType.CENTER, AlignType.CENTER);
        // The tab view keeps its own size and is centred with a vertical offset of 24 in the
        // negative direction.
        LayoutUtil.layoutToParent(_tabView, AlignType.CENTER, AlignType.CENTER, 0, -24);
        // Pins the close button's top-right corner to the parent's top-right, moved 15 units along
        // negative x.
        LayoutUtil.layoutToParent(_closeButton, AlignType.RIGHT_TOP, AlignType.RIGHT_TOP, -15, 0);
    }

    @Override
    protected boolean onKeyBack() {
        CommonUIBar.returnToLastScene();
        return true;
    }

    @Override
    public void onButtonClick(AbstractWidget button) {
        // The click sound plays for any button routed here, before the identity check, so it
        // sounds even when nothing else happens.
        HUB.soundManager.playSound(Sounds.snd_3);
        if (button == _closeButton) {
            CommonUIBar.returnToLastScene();
        }
    }

    /**
     * Each setting row is a background sprite, two overlapping state sprites, a label and two
     * overlapping buttons; the six On and Off methods keep exactly one sprite and one button of
     * each pair visible.
     */
    private class AudioTab extends AbstractWidget implements BaseButton.ClickListener {
        private Sprite musicOn = new Sprite("ui/setting/setting_audio_l_music_a");
        private Sprite musicOff = new Sprite("ui/setting/setting_audio_l_music_b");
        private Sprite soundOn = new Sprite("ui/setting/setting_audio_l_sound_a");
        private Sprite soundOff = new Sprite("ui/setting/setting_audio_l_sound_b");
        private Sprite vibrationOn = new Sprite("ui/setting/setting_audio_l_vibration_a");
        private Sprite vibrationOff = new Sprite("ui/setting/setting_audio_l_vibration_b");

        private Sprite line1 = new Sprite("ui/common/line");
        private Sprite line2 = new Sprite("ui/common/line");

        private Sprite musicBg = new Sprite("ui/setting/setting_audio_l_bg");
        private Sprite soundBg = new Sprite("ui/setting/setting_audio_l_bg");
        private Sprite vibrationBg = new Sprite("ui/setting/setting_audio_l_bg");

        /**
         * Field initializers run in declaration order, and each call builds a separate button with
         * its own label; a setting's on and off buttons share one position and are shown
         * alternately.
         */
        private BitmapButton musicOnButton = genOnButton();
        private BitmapButton soundOnButton = genOnButton();
        private BitmapButton vibrationOnButton = genOnButton();


        private BitmapButton musicOffButton = genOffButton();
        private BitmapButton soundOffButton = genOffButton();
        private BitmapButton vibrationOffButton = genOffButton();

        /**
         * Assigned in the constructor from the font text pool, not at declaration.
         */
        private PlainText musicText;
        private PlainText soundText;
        private PlainText vibrationText;

        public AudioTab() {
            musicOnButton.setClickListener(this);
            musicOffButton.setClickListener(this);
            soundOffButton.setClickListener(this);
            soundOnButton.setClickListener(this);
            vibrationOffButton.setClickListener(this);
            vibrationOnButton.setClickListener(this);

            // Each row label takes its own PlainText from the pool, all with the same style, so
            // setText on one does not change another.
            musicText = FontManager.getInstance().getTextPool()
                    .getPlainText(new FontStyle("arial_0", 20, false, -13886203));
            soundText = FontManager.getInstance().getTextPool()
                    .getPlainText(new FontStyle("arial_0", 20, false, -13886203));
            vibrationText = FontManager.getInstance().getTextPool()
                    .getPlainText(new FontStyle("arial_0", 20, false, -13886203));
            musicText.setText(HUB.activity.getResources().getString(R.string.music));
            soundText.setText(HUB.activity.getResources().getString(R.string.sound));
            vibrationText.setText(HUB.activity.getResources().getString(R.string.vibration));

            // Both state variants of every sprite and button are attached, and visibility alone
            // decides which one appears.
            addChild(musicBg);
            addChild(soundBg);
            addChild(vibrationBg);
            addChild(musicOn);
            addChild(musicOff);
            addChild(soundOn);
            addChild(soundOff);
            addChild(vibrationOn);
            addChild(vibrationOff);
            addChild(line1);
            addChild(line2);
            addChild(musicOnButton);
            addChild(musicOffButton);
            addChild(soundOnButton);
            addChild(soundOffButton);
            addChild(vibrationOnButton);
            addChild(vibrationOffButton);
            addChild(musicText);
            addChild(soundText);
            addChild(vibrationText);
            // Starts with all three settings shown as on until onEnter calls loadSettingState.
            musicOn();
            soundOn();
            vibrationOn();
        }

        private BitmapButton genOnButton() {
            // Called once per button, so every on button gets a fresh PlainText rather than a
            // shared one.
            PlainText text = FontManager.getInstance().getTextPool()
                    .getPlainText(new FontStyle("arial_0", 20, true, -1351424));
            text.setText(HUB.activity.getResources().getString(R.string.button_text_on));
            return new TextBgButton("ui/setting/setting_audio_r_on_a",
                    "ui/setting/setting_audio_r_on_b", text);
        }

        private BitmapButton genOffButton() {
            // Same as genOnButton but with the off label, off textures and its own text colour
            // value.
            PlainText text = FontManager.getInstance().getTextPool()
                    .getPlainText(new FontStyle("arial_0", 20, true, -7993850));
            text.setText(HUB.activity.getResources().getString(R.string.button_text_off));
            return new TextBgButton("ui/setting/setting_audio_r_off_a",
                    "ui/setting/setting_audio_r_off_b", text);
        }

        /**
         * The on button shown here is the control that turns music off; see onButtonClick.
         */
        public void musicOn() {
            musicOn.setVisible(true);
            musicOff.setVisible(false);
            musicOnButton.setVisible(true);
            musicOffButton.setVisible(false);
        }

        public void musicOff() {
            musicOn.setVisible(false);
            musicOff.setVisible(true);
            musicOnButton.setVisible(false);
            musicOffButton.setVisible(true);
        }

        public void soundOn() {
            soundOn.setVisible(true);
            soundOff.setVisible(false);
            soundOnButton.setVisible(true);
            soundOffButton.setVisible(false);
        }

        public void soundOff() {
            soundOn.setVisible(false);
            soundOff.setVisible(true);
            soundOnButton.setVisible(false);
            soundOffButton.setVisible(true);
        }

        public void vibrationOn() {
            vibrationOn.setVisible(true);
            vibrationOff.setVisible(false);
            vibrationOnButton.setVisible(true);
            vibrationOffButton.setVisible(false);
        }

        public void vibrationOff() {
            vibrationOn.setVisible(false);
            vibrationOff.setVisible(true);
            vibrationOnButton.setVisible(false);
            vibrationOffButton.setVisible(true);
        }

        @Override
        protected void layoutSelf() {
            super.layoutSelf();
            // Both divider lines are centred horizontally against this widget's top, at vertical
            // offsets of -112 and -232, and every row is placed relative to one of them.
            LayoutUtil.layoutToParent(line1, AlignType.CENTER_TOP,
                    AlignType.CENTER_TOP, 5, -112);
            LayoutUtil.layoutToParent(line2, AlignType.CENTER_TOP,
                    AlignType.CENTER_TOP, 5, -232);

            // musicBg's bottom-left corner sits on line1's top-left, offset 30 and 20, so the
            // music row lies on the far side of line1 from line2.
            LayoutUtil.layout(musicBg, AlignType.LEFT_BOTTOM, line1,
                    AlignType.LEFT_TOP, 30, 20);
            LayoutUtil.layout(musicOn, AlignType.CENTER, musicBg,
                    AlignType.CENTER);
            LayoutUtil.layout(musicOff, AlignType.CENTER, musicBg,
                    AlignType.CENTER);

            // The sound row uses the same anchors against line2, placing it between the two lines.
            LayoutUtil.layout(soundBg, AlignType.LEFT_BOTTOM, line2,
                    AlignType.LEFT_TOP, 30, 20);
            LayoutUtil.layout(soundOn, AlignType.CENTER, soundBg,
                    AlignType.CENTER);
            LayoutUtil.layout(soundOff, AlignType.CENTER, soundBg,
                    AlignType.CENTER);

            // The anchors are swapped and the y offset is -20, so the vibration row mirrors the
            // sound row onto the other side of line2.
            LayoutUtil.layout(vibrationBg, AlignType.LEFT_TOP, line2,
                    AlignType.LEFT_BOTTOM, 30, -20);
            LayoutUtil.layout(vibrationOn, AlignType.CENTER, vibrationBg,
                    AlignType.CENTER);
            LayoutUtil.layout(vibrationOff, AlignType.CENTER, vibrationBg,
                    AlignType.CENTER);

            // On and off buttons get identical placement because only one of them is visible at a
            // time; the -45, 35 offset moves them in from line1's right end.
            LayoutUtil.layout(musicOnButton, AlignType.RIGHT_BOTTOM, line1,
                    AlignType.RIGHT_TOP, -45, 35);
            LayoutUtil.layout(musicOffButton, AlignType.RIGHT_BOTTOM, line1,
                    AlignType.RIGHT_TOP, -45, 35);

            LayoutUtil.layout(soundOnButton, AlignType.RIGHT_BOTTOM, line2,
                    AlignType.RIGHT_TOP, -45, 35);
            LayoutUtil.layout(soundOffButton, AlignType.RIGHT_BOTTOM, line2,
                    AlignType.RIGHT_TOP, -45, 35);

            // Mirrored like vibrationBg: top-right against line2's bottom-right with offset -45,
            // -35.
            LayoutUtil.layout(vibrationOnButton, AlignType.RIGHT_TOP, line2,
                    AlignType.RIGHT_BOTTOM, -45, -35);
            LayoutUtil.layout(vibrationOffButton, AlignType.RIGHT_TOP, line2,
                    AlignType.RIGHT_BOTTOM, -45, -35);

            // Each label starts 20 units to the right of its row background and is centred on it
            // vertically.
            LayoutUtil.layout(musicText, AlignType.LEFT_CENTER, musicBg,
                    AlignType.RIGHT_CENTER, 20, 0);
            LayoutUtil.layout(soundText, AlignType.LEFT_CENTER, soundBg,
                    AlignType.RIGHT_CENTER, 20, 0);
            LayoutUtil.layout(vibrationText, AlignType.LEFT_CENTER, vibrationBg,
                    AlignType.RIGHT_CENTER, 20, 0);
        }

        @Override
        public void onButtonClick(AbstractWidget button) {
            // Example: with music on, the visible musicOnButton is pressed, so musicOff runs,
            // false is stored and the snd_29 background stops; the next press hits musicOffButton
            // and reverses all three steps.
            HUB.soundManager.playSound(Sounds.snd_3);
            if (button == musicOnButton) {
                musicOff();
                SettingPreferences.setMusicEnabled(false);
                HUB.soundManager.stopBackground(Sounds.snd_29);
            } else if (button == musicOffButton) {
                musicOn();
                SettingPreferences.setMusicEnabled(true);
                // Turning music back on goes through playSound, while turning it off uses
                // stopBackground.
                HUB.soundManager.playSound(Sounds.snd_29);
            } else if (button == soundOnButton) {
                // Sound and vibration changes only update visibility and the stored preference;
                // nothing is started or stopped here.
                soundOff();
                SettingPreferences.setSoundEnabled(false);
            } else if (button == soundOffButton) {
                soundOn();
                SettingPreferences.setSoundEnabled(true);
            } else if (button == vibrationOnButton) {
                vibrationOff();
                SettingPreferences.setVibrationEnabled(false);
            } else if (button == vibrationOffButton) {
                vibrationOn();
                SettingPreferences.setVibrationEnabled(true);
            }
        }
    }

    /**
     * Two AccountFrame widgets with bullet points, labels and an attention line; checkAccountBind
     * greys out or enables the bind frame and hides or shows the attention line based on the
     * stored account type.
     */
    private class AccountTab extends AbstractWidget {
        private AccountFrame facebookBind = new AccountFrame(new Sprite("ui/setting/setting_account_bind_a"),
                new Sprite("ui/setting/setting_account_bind_b"), new Sprite("ui/setting/setting_account_bind_a_fb"),
                new Sprite("ui/setting/setting_account_bind"));
        private AccountFrame facebookSwitch = new AccountFrame(new Sprite("ui/setting/setting_account_bind_a"),
                new Sprite("ui/setting/setting_account_bind_b"), new Sprite("ui/setting/setting_account_bind_a_fb"),
                new Sprite("ui/setting/setting_account_switch"));

        private Sprite point1;
        private Sprite point2;
        private Sprite attention;

        private PlainText bindText;
        private PlainText switchText;
        private PlainText attentionText;

        /**
         * Must be called after the constructor, since attention and attentionText are assigned
         * there. Example: with account type 3 the bind frame shows its dark background without its
         * flag, and the attention sprite and text are hidden.
         */
        public void checkAccountBind() {
            if (SettingPreferences.getAccountType() == 3) {
                // Passes the flag to the frame's isTouchable and then sets its look to match.
                facebookBind.isTouchable(false);
                facebookBind.notTouchAble();
                attentionText.setVisible(false);
                attention.setVisible(false);
            } else {
                facebookBind.isTouchable(true);
                facebookBind.touchAble();
                attentionText.setVisible(true);
                attention.setVisible(true);
            }
        }

        public AccountTab() {

            // Only the switch frame gets a look set here; the bind frame's look is left to
            // checkAccountBind.
            facebookSwitch.touchAble();
            // One listener serves both frames and tells them apart by widget identity.
            ItemTouchListener itemTouchListener = new ItemTouchListener();
            facebookBind.addOnTouchListener(itemTouchListener);
            facebookSwitch.addOnTouchListener(itemTouchListener);

            point1 = new Sprite("ui/setting/setting_bind_point");
            point2 = new Sprite("ui/setting/setting_bind_point");
            attention = new Sprite("ui/setting/attention");
            bindText = FontManager.getInstance().getTextPool()
                    .getPlainText(new FontStyle("arial_0", 20, false, -13886203));
            switchText = FontManager.getInstance().getTextPool()
                    .getPlainText(new FontStyle("arial_0", 20, false, -13886203));
            attentionText = FontManager.getInstance().getTextPool()
                    .getPlainText(new FontStyle("arial_0", 15, false, -2870736));
            bindText.setText(HUB.activity.getResources().getString(R.string.bind_account));
            switchText.setText(HUB.activity.getResources().getString(R.string.switch_account));
            attentionText.setText(HUB.activity.getResources().getString(R.string.account_attention));

            addChild(facebookBind);
            addChild(facebookSwitch);
            addChild(point1);
            addChild(point2);
            addChild(attention);
            addChild(bindText);
            addChild(switchText);
            addChild(attentionText);
        }

        @Override
        protected void layoutSelf() {
            super.layoutSelf();
            // The tab first takes its parent's full size, so every layoutToParent offset below is
            // measured within an area as large as the parent.
            float w = getParent().getWidth();
            float h = getParent().getHeight();
            setWidthHeight(w, h);
            LayoutUtil.layoutToParent(facebookBind, AlignType.CENTER, AlignType.CENTER, -130, 70);
            LayoutUtil.layoutToParent(facebookSwitch, AlignType.CENTER, AlignType.CENTER, -130, -100);

            // Each bullet sits at a fixed offset from the centre, and its label follows 10 units
            // to its right.
            LayoutUtil.layoutToParent(point1, AlignType.CENTER, AlignType.CENTER, -270, 140);
            LayoutUtil.layout(bindText, AlignType.LEFT_CENTER, point1, AlignType.RIGHT_CENTER, 10, 0);
            LayoutUtil.layoutToParent(point2, AlignType.CENTER, AlignType.CENTER, -270, -30);
            LayoutUtil.layout(switchText, AlignType.LEFT_CENTER, point2, AlignType.RIGHT_CENTER, 10, 0);
            LayoutUtil.layoutToParent(attention, AlignType.CENTER, AlignType.CENTER, -270, -180);
            LayoutUtil.layout(attentionText, AlignType.LEFT_CENTER, attention, AlignType.RIGHT_CENTER, 5, 0);
        }

        private class ItemTouchListener extends BaseTouchListener {
            @Override
            public boolean onTouchDown(WidgetTouchEvent event, AbstractWidget widget) {
                if (widget == facebookBind) {
                    // Sends handler message 10 for the bind frame and 11 for the switch frame,
                    // with no data attached.
                    HUB._handler.sendEmptyMessage(10);
                } else if (widget == facebookSwitch) {
                    HUB._handler.sendEmptyMessage(11);
                }
                return true;
            }
        }

        /**
         * Stacks four sprites into one frame: a normal and a dark background, a foreground and a
         * corner flag, where touchAble and notTouchAble swap the backgrounds and toggle the flag.
         */
        private class AccountFrame extends AbstractWidget {
            private Sprite bg;
            private Sprite bgBlack;
            private Sprite fg;
            private Sprite flag;

            public AccountFrame(Sprite bg, Sprite bgBlack, Sprite fg, Sprite flag) {
                this.bg = bg;
                this.bgBlack = bgBlack;
                this.fg = fg;
                this.flag = flag;
                addChild(bg);
                addChild(bgBlack);
                addChild(fg);
                addChild(flag);
                // The frame's size comes from bg alone, so fg and flag are laid out inside those
                // bounds.
                setWidthHeight(bg.getWidth(), bg.getHeight());
            }

            /**
             * fg is not touched here or in notTouchAble, so it stays visible in both states.
             */
            public void touchAble() {
                this.bg.setVisible(true);
                this.bgBlack.setVisible(false);
                this.flag.setVisible(true);
            }

            public void notTouchAble() {
                this.bg.setVisible(false);
                this.bgBlack.setVisible(true);
                this.flag.setVisible(false);
            }

            @Override
            protected void layoutSelf() {
                super.layoutSelf();
                // bgBlack and fg are centred on bg, and flag is pinned to bg's top-right corner.
                LayoutUtil.layout(bgBlack, AlignType.CENTER, bg, AlignType.CENTER);
                LayoutUtil.layout(fg, AlignType.CENTER, bg, AlignType.CENTER);
                LayoutUtil.layout(flag, AlignType.RIGHT_TOP, bg, AlignType.RIGHT_TOP);
            }
        }
    }

    /**
     * Built from the common_bg texture while the window is constructed and stretched to the
     * parent's size in layoutSelf.
     */
    private NinePatch _bg = NinePatch.create9P(
            HUB.textureManager.getTextureByName("ui/common/common_bg"), 0);

    private TabView _tabView;
    private BitmapButton _closeButton;
}
