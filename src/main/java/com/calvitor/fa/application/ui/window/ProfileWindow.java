/*
 * Builds the player profile screen: a background scaled to the parent, the head icon, money, name,
 * level, win count and PTS labels, an experience bar, a property panel, three play-mode buttons,
 * an edit button and a bottom UI bar. The constructor creates and wires the widgets, then attaches
 * them in addUIElement, and layoutSelf positions each one relative to the parent or to a
 * neighbour. setUserInfo refills the widgets from the UserInfo singleton and config tables; it
 * runs from initToShow and again from update whenever UserInfo reports a name change. Every button
 * reports to onButtonClick, where the three play buttons hand their action to the ProfileScene's
 * checkPackageState. showGuide and hideGuide switch which buttons accept touches while the guide
 * is running, and update starts the random star animations only when the guide flag is off.
 */
package com.calvitor.fa.application.ui.window;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Timeline;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.equations.Linear;

import com.calvitor.fa.R;
import com.calvitor.fa.Sounds;
import com.calvitor.fa.application.model.config.ConfigManager;
import com.calvitor.fa.application.scenes.ProfileScene;
import com.calvitor.fa.application.ui.widget.CommonUIBar;
import com.calvitor.fa.application.ui.widget.PackageUserProperty;
import com.calvitor.fa.application.ui.widget.UserMoney;
import com.calvitor.fa.application.user.GuideManager;
import com.calvitor.fa.application.user.UserInfo;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.font.FontManager;
import com.calvitor.fa.font.ttf.FontStyle;
import com.calvitor.fa.font.ttf.frame.PlainText;
import com.calvitor.fa.model.config.table.EquipmentsImage;
import com.calvitor.fa.scene.SceneEnum;
import com.calvitor.fa.scene.flat.SceneNode;
import com.calvitor.fa.scene.flat.Sprite;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.BaseButton;
import com.calvitor.fa.ui.BitmapButton;
import com.calvitor.fa.ui.ProgressBar;
import com.calvitor.fa.ui.TextBgButton;
import com.calvitor.fa.ui.Window;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

public class ProfileWindow extends Window implements BaseButton.ClickListener{
	private Sprite _bg = new Sprite("ui/main/information_bg");

	private Sprite _profileBg = new Sprite("ui/main/information_profile_bg");
	private Sprite _iconFg;
	private Sprite _headIcon;
	private UserMoney _userMoney;
	private BitmapButton _closeButton;
	private BitmapButton _playNowButton;
	private BitmapButton _teamPlayButton;
	private BitmapButton _pveButton;
	private BitmapButton _editButton;
	private PlainText _nameTitle;
	private PlainText _name;
	private PlainText _levelTitle;
	private PlainText _level;
	private PlainText _careerTitle;
	private PlainText _career;
	private PlainText _PTSTitle;
	private PlainText _PTS;
	private PlainText _exp;
	private ProgressBar _expBar;
	private PackageUserProperty _userProperty;
    private Sprite _star1;
    private Sprite _star2;
	/**
	 * Which star played last: 1 or 2, and 0 before any star has played. update uses it to keep the
	 * same star from being picked twice in a row.
	 */
	private int _lastStar;
	private CommonUIBar _uiBar;
	
	public ProfileWindow(String name) {
		super(name);

		_iconFg = new Sprite("ui/main/personal_right_1");
		// The texture comes from getEquipmentIconId, so UserInfo and the config tables must
		// already be loaded when this window is built.
		_headIcon = new Sprite("ui/equipment/icon/" + getEquipmentIconId());
		// The negative x scale mirrors the icon horizontally while shrinking it to 55%.
		_headIcon.setScale(-0.55f, 0.55f);

		_userMoney = new UserMoney();
		_closeButton = genBackButton();

		_playNowButton = new BitmapButton("ui/main/information_playnow_a", "ui/main/information_playnow_b",
				"ui/main/information_playnow_a");
		_teamPlayButton = new BitmapButton("ui/main/information_teamplay_a", "ui/main/information_teamplay_b",
				"ui/main/information_comingsoon");
		_pveButton = new BitmapButton("ui/main/information_scenario_a", "ui/main/information_scenario_b",
				"ui/main/information_scenario_a");

		_editButton = genProfileEditButton();
		
		_playNowButton.modifyTouchArea(_playNowButton.getWidth() / 2, _playNowButton.getHeight() / 2);

		_closeButton.setClickListener(this);
		_playNowButton.setClickListener(this);
		_pveButton.setClickListener(this);
		_teamPlayButton.setClickListener(this);
		_editButton.setClickListener(this);
		
		// Team play starts untouchable, and its disabled image is the "comingsoon" asset;
		// hideGuide also leaves it untouchable.
		_teamPlayButton.isTouchable(false);
		
		// Font size shared by all eight label texts below.
		int s = 20;
		
		// Each title and value pair shares the font and size, but titles use the lighter colour
		// and values the darker one.
		_nameTitle = FontManager.getInstance().getTextPool().getPlainText(new FontStyle("arial_0", s, false, 0xff8b7c61));
		_name = FontManager.getInstance().getTextPool().getPlainText(new FontStyle("arial_0", s, false, 0xff2c1d05));

		_levelTitle = FontManager.getInstance().getTextPool().getPlainText(new FontStyle("arial_0", s, false, 0xff8b7c61));
		_level = FontManager.getInstance().getTextPool().getPlainText(new FontStyle("arial_0", s, false, 0xff2c1d05));

		_careerTitle = FontManager.getInstance().getTextPool().getPlainText(new FontStyle("arial_0", s, false, 0xff8b7c61));
		_career = FontManager.getInstance().getTextPool().getPlainText(new FontStyle("arial_0", s, false, 0xff2c1d05));

		_PTSTitle = FontManager.getInstance().getTextPool().getPlainText(new FontStyle("arial_0", s, false, 0xff8b7c61));
		_PTS = FontManager.getInstance().getTextPool().getPlainText(new FontStyle("arial_0", s, false, 0xff2c1d05));

		_nameTitle.setText(HUB.activity.getResources().getString(R.string.name) + ":");
		_levelTitle.setText(HUB.activity.getResources().getString(R.string.level) + ":");
		_careerTitle.setText(HUB.activity.getResources().getString(R.string.career) + ":");
		_PTSTitle.setText("PTS:");

		_exp = FontManager.getInstance().getTextPool().getPlainText(new FontStyle("arial_0", 16, true, 0xffffffff));
		_expBar = new ProgressBar("ui/main/information_lv_a", "ui/main/information_lv_b");

		_userProperty = new PackageUserProperty();

		_star1 = new Sprite("ui/main/information_star");
		_star2 = new Sprite("ui/main/information_star");

		_star1.setAnchorPoint(0.5f, 0.5f);
		_star2.setAnchorPoint(0.5f, 0.5f);

		// The stars stay hidden until update starts an animation, and their visibility doubles as
		// the "animation running" signal.
		_star1.setVisible(false);
		_star2.setVisible(false);
		
		_uiBar = new CommonUIBar();
		
		addUIElement();
	}

	private BitmapButton genProfileEditButton() {
		PlainText text = FontManager.getInstance().getTextPool().getPlainText(new FontStyle("arial_0", 20, true, 0xff324b01));
		text.setText(HUB.activity.getResources().getString(R.string.button_text_edit));
		BitmapButton button = new TextBgButton("ui/main/information_profile_edit_a", "ui/main/information_profile_edit_b", "ui/main/information_profile_edit_a",
				text);
		return button ;
	}

	/**
	 * Builds the lookup key as "headwareId_gender", so headware 3 with gender 1 reads entry "3_1"
	 * of cfg_equipments_image.
	 */
	private int getEquipmentIconId() {
		int headwareId = UserInfo.getInstance().getPlayerInfo().getHeadwareId();
		int gender = UserInfo.getInstance().getGender();
		String key = headwareId + "_" + gender;
		EquipmentsImage entry = (EquipmentsImage)ConfigManager.getInstance().getConfigEntryByKey("cfg_equipments_image", key);
		return entry.getIconid();
	}
	public void initToShow() {
		setUserInfo();
		checkUIHint();
	}
	
	public void checkUIHint(){
		_uiBar.checkHint();
	}

	private void addUIElement() {
		addChild(_bg);

		addChild(_profileBg);
		addChild(_iconFg);

		addChild(_headIcon);

		addChild(_userMoney);

		addChild(_playNowButton);
		addChild(_teamPlayButton);
		addChild(_pveButton);

		addChild(_closeButton);

		addChild(_nameTitle);
		addChild(_name);

		addChild(_levelTitle);
		addChild(_level);

		addChild(_careerTitle);
		addChild(_career);
		
		addChild(_PTSTitle);
		addChild(_PTS);
		
		addChild(_editButton);

		addChild(_expBar);
		addChild(_exp);

		addChild(_userProperty);
		
		addChild(_star1);
		addChild(_star2);
		
		addChild(_uiBar);
	}

	@Override
	protected void layoutSelf() {
		super.layoutSelf();

		// The background is sized to the parent, so this window must be attached to a parent
		// before layout runs.
		_bg.setWidthHeight(getParent().getWidth(), getParent().getHeight());
		LayoutUtil.layoutToParent(_bg, AlignType.CENTER, AlignType.CENTER);

		// The profile panel, the icon frame and the head icon form a chain, each anchored to the
		// previous one, so moving _profileBg moves all three.
		LayoutUtil.layout(_profileBg, AlignType.CENTER, _bg, AlignType.LEFT_CENTER, 210, 15);
		LayoutUtil.layout(_iconFg, AlignType.CENTER_TOP, _profileBg, AlignType.CENTER_TOP, 0, -50);
		LayoutUtil.layout(_headIcon, AlignType.CENTER_TOP, _iconFg, AlignType.CENTER_TOP, 0, -7);

		LayoutUtil.layout(_closeButton, AlignType.RIGHT_TOP, _bg, AlignType.RIGHT_TOP, -15, 0);
		LayoutUtil.layout(_userMoney, AlignType.LEFT_TOP, _bg, AlignType.LEFT_TOP, 52, -15);

		// The play button is anchored to the background's right edge, and the PVE and team buttons
		// hang below it, each top edge against the previous button's bottom.
		LayoutUtil.layout(_playNowButton, AlignType.CENTER, _bg, AlignType.RIGHT_CENTER, -205, 130);
		LayoutUtil.layout(_pveButton, AlignType.CENTER_TOP, _playNowButton, AlignType.CENTER_BOTTOM, 0, 0);
		LayoutUtil.layout(_teamPlayButton, AlignType.CENTER_TOP, _pveButton, AlignType.CENTER_BOTTOM, 0, 0);

		// Titles stack down a left column with 10 units of gap. Values stack under _name, so their
		// x position depends on the width of the name title text.
		LayoutUtil.layout(_nameTitle, AlignType.LEFT_TOP, _profileBg, AlignType.LEFT_TOP, 35, -145);
		LayoutUtil.layout(_name, AlignType.LEFT_BOTTOM, _nameTitle, AlignType.RIGHT_BOTTOM, 10, 0);

		LayoutUtil.layout(_levelTitle, AlignType.LEFT_TOP, _nameTitle, AlignType.LEFT_BOTTOM, 0, -10);
		LayoutUtil.layout(_level, AlignType.LEFT_TOP, _name, AlignType.LEFT_BOTTOM, 0, -10);

		LayoutUtil.layout(_careerTitle, AlignType.LEFT_TOP, _levelTitle, AlignType.LEFT_BOTTOM, 0, -10);
		LayoutUtil.layout(_career, AlignType.LEFT_TOP, _level, AlignType.LEFT_BOTTOM, 0, -10);
		
		LayoutUtil.layout(_editButton, AlignType.LEFT_BOTTOM, _nameTitle, AlignType.LEFT_BOTTOM, 220, 0);

		// The experience bar sits 155 units right of the level title in the same row, and PTS is
		// offset the same 155 units in the career row.
		LayoutUtil.layout(_expBar, AlignType.LEFT_CENTER, _levelTitle, AlignType.LEFT_CENTER, 155, 0);
		LayoutUtil.layout(_exp, AlignType.CENTER, _expBar, AlignType.CENTER, 0, -2);

		LayoutUtil.layout(_PTSTitle, AlignType.LEFT_BOTTOM, _careerTitle, AlignType.LEFT_BOTTOM, 155, 0);
		LayoutUtil.layout(_PTS, AlignType.LEFT_BOTTOM, _PTSTitle, AlignType.RIGHT_BOTTOM, 10, 0);

		LayoutUtil.layout(_userProperty, AlignType.LEFT_TOP, _profileBg, AlignType.LEFT_BOTTOM, 27, 80);
		
		LayoutUtil.layout(_star1, AlignType.CENTER, _playNowButton, AlignType.LEFT_TOP, 65, -9);
		LayoutUtil.layout(_star2, AlignType.CENTER, _pveButton, AlignType.LEFT_TOP, 70, -28);
		
		LayoutUtil.layoutToParent(_uiBar, AlignType.CENTER_BOTTOM, AlignType.CENTER_BOTTOM);
	}
	
	@Override
	public void update(long dt) {
		// Stars spawn only when the guide flag is off and no star is currently animating.
		if(!GuideManager.getInstance().getGuideFlag()) {
			if(!_star1.isVisible() && !_star2.isVisible()) {
				// With i from Math.random, a value below 0.1 plays star 1 unless star 1 played
				// last. A value below 0.2 otherwise plays star 2 unless star 2 played last. After
				// star 1, both ranges fall through to star 2, giving a 20% chance per frame. After
				// star 2, only i < 0.1 plays star 1, a 10% chance. At the start, either star can
				// play.
				double i = Math.random();
				if(i < 0.1f && _lastStar != 1) {
					showStarAnime(_star1);
					_lastStar = 1;
				}
				else if(i < 0.2f && _lastStar != 2) {
					showStarAnime(_star2);
					_lastStar = 2;
				}
			}
		}
		// The name-change flag is polled every frame and cleared right after the refresh, so each
		// change triggers one refresh.
		if(UserInfo.getInstance().isNameChanged()) {
			setUserInfo();
			UserInfo.getInstance().resetNameChangedFlag();
		}
		super.update(dt);
	}

    /**
     * Resets the rotation to 0, then turns the star to 90 over a tween duration of 2. The callback
     * fires on every event type but acts only on END, hiding the star so update can spawn the next
     * one.
     */
    private void showStarAnime(final Sprite star) {
    	star.setVisible(true);
		Timeline.createSequence()
				.push(Tween.set(star, SceneNode.SceneNodeAccessor.ROTATION).target(0.0f))
				.push(Tween.to(star, SceneNode.SceneNodeAccessor.ROTATION, 2).target(90.0f).setCallback(new TweenCallback() {
				    @Override
				    public void onEvent(int type, BaseTween<?> source) {
				        if (type == TweenCallback.END) {
				        	star.setVisible(false);
				        }
				    }
				}).setCallbackTriggers(TweenCallback.ANY))
				.start(HUB.tweenManager);
	}

	public void setUserInfo() {
		setHeadIcon();
		setMoney();
		setBasicInfo();
		setExp();
		setProperties();
	}

	private void setHeadIcon() {
		// Uses the same path as the constructor, so a change of headware or gender shows up on the
		// next refresh.
		_headIcon.setTexture(HUB.textureManager.getTextureByName("ui/equipment/icon/" + getEquipmentIconId()));
	}

	private void setProperties() {
		_userProperty.setUserProperty();
	}

	private void setBasicInfo() {
		UserInfo user = UserInfo.getInstance();
		_name.setText(user.getName());
		_level.setText(HUB.activity.getResources().getString(R.string.lv) + user.getLevel());
		_career.setText(user.getPVPWin() + " " + HUB.activity.getResources().getString(R.string.win));
		_PTS.setText(user.getBattleScore() + "");
	}

	private void setExp() {
		// Levels below 60 show progress within the current level. For example, at level 5 with
		// 1200 exp, if getLevelTotalExp(4) returns 1000 and getLevelExp(5) returns 500, the text
		// reads 200/500 and the bar shows 0.4. Level 1 uses the raw exp.
		if (UserInfo.getInstance().getLevel() < 60) {
			int thisLevelNowExp;
			if (UserInfo.getInstance().getLevel() > 1) {
				thisLevelNowExp = UserInfo.getInstance().getExp()
						- ConfigManager.getInstance().getLevelTotalExp(UserInfo.getInstance().getLevel() - 1);
			} else {
				thisLevelNowExp = UserInfo.getInstance().getExp();
			}

			int thisLevelTotalExp = ConfigManager.getInstance().getLevelExp(UserInfo.getInstance().getLevel());
			_expBar.setPercent((thisLevelNowExp * 1.0f) / thisLevelTotalExp);
			_exp.setText(thisLevelNowExp + "/" + thisLevelTotalExp);
		} else {
			_expBar.setPercent(1.0f);
			_exp.setText(HUB.activity.getResources().getString(R.string.max));
		}

		// The text is re-centred because its width changes with each new string.
		LayoutUtil.layout(_exp, AlignType.CENTER, _expBar, AlignType.CENTER, 0, -2);
	}

	private void setMoney() {
		_userMoney.setUserMoney();
	}
	
	@Override
	protected boolean onKeyBack() {
		//导引没结束时不能退出
		if(!GuideManager.getInstance().getGuideFlag()) HUB.sceneManager.switchTo(SceneEnum.Hall);
		// The back key is reported as handled even when the guide blocks leaving.
		return true;
	}

	@Override
	public void onButtonClick(AbstractWidget button) {
		// The click sound plays for every button, before any branch runs.
		HUB.soundManager.playSound(Sounds.snd_3);
		if (button == _closeButton) {
			HUB.sceneManager.switchTo(SceneEnum.Hall);
		} else if (button == _playNowButton) {
			
			// The action is wrapped in a Runnable, so it runs only if and when the scene calls it
			// from checkPackageState.
			final ProfileScene scene = (ProfileScene) getScene();
			scene.checkPackageState(new Runnable() {
				
				@Override
				public void run() {
					scene.playNow();
				}
			});
		} else if (button == _teamPlayButton) {
			((ProfileScene) getScene()).checkPackageState(new Runnable() {
				
				@Override
				public void run() {
					// Sets the landform and battle mode before opening PVPChooseWindow; the PVE
					// branch sets them to 1 and 2 instead.
					UserInfo.getInstance().setLandformMode(0);
					UserInfo.getInstance().setBattleMode(1);
					
					HUB.getCurrWindowManager().pushWindow(WindowFactory.getWindow("PVPChooseWindow"));
				}
			});
		} else if (button == _pveButton) {
			((ProfileScene) getScene()).checkPackageState(new Runnable() {
				
				@Override
				public void run() {
					UserInfo.getInstance().setLandformMode(1);
					UserInfo.getInstance().setBattleMode(2);
					HUB.sceneManager.switchTo(SceneEnum.PveMapScene);
				}
			});
		} else if (button == _editButton) {
			HUB.getCurrWindowManager().pushWindow(WindowFactory.getWindow("SelectCharacterWindow"));
		}

	}
	
	public void showGuide() {
		Sprite guideArrow = HUB.sceneManager.getGuideArrow();
		HUB.sceneManager.showGuideArrow();
		// The highlight box is 40 units wider and 30 units taller than the play button, and is
		// shifted left by 20 and down by 15, so the padding is 20 units on each side and 15 units
		// top and bottom.
		HUB.sceneManager.showIndicatorView(_playNowButton.getWidth()+40, _playNowButton.getHeight() + 30, _playNowButton.getX() - 20, _playNowButton.getY() - 15);
		// Removes any tween already running on the shared arrow, so an earlier animation does not
		// fight the new one.
		HUB.tweenManager.killTarget(guideArrow);
        guideArrow.setRotation(-90);
        guideArrow.setPositionX(_playNowButton.getX() - 30);
        guideArrow.setPositionY(_playNowButton.getY() + 60);

        // Swings the arrow between 30 and 100 units left of the play button, 0.8 per leg, forever.
        Tween.to(guideArrow, SceneNode.SceneNodeAccessor.POSITION_X, 0.8f).target(_playNowButton.getX() - 100).ease(Linear.INOUT).repeatYoyo(Tween.INFINITY, 0.0f).start(HUB.tweenManager);
        
        // Everything else is locked, leaving the play button as the only control that accepts a
        // touch during the guide.
        _uiBar.disableButtons();
        _closeButton.isTouchable(false);
        _editButton.isTouchable(false);
		_teamPlayButton.isTouchable(false);
		_pveButton.isTouchable(false);
	}
	
	/**
	 * Restores touch on the controls locked by showGuide, except team play, which stays
	 * untouchable as set in the constructor.
	 */
	public void hideGuide() {
		_uiBar.enableButtons();
        _closeButton.isTouchable(true);
        _editButton.isTouchable(true);
		_teamPlayButton.isTouchable(false);
		_pveButton.isTouchable(true);
	}
}
