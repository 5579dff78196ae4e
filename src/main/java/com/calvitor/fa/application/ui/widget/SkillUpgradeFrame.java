/*
 * Builds a panel for one skill slot. It shows a background, an icon supplied by the caller, the
 * skill name, damage, rage cost and count values, the level and coins needed for the next level, a
 * max-level badge, and a learn or upgrade button. refreshInfo reads the owned skill and the
 * next-level skill for _skillType from UserInfo, fills the texts, then lets refreshButtons pick
 * the button and layoutSelf reposition everything. Clicking either button calls upgrade, which
 * checks coins and level before sending the RPC and recording the skill type on the
 * StrengthenWindow. upgradeSuccess then advances UserInfo and runs refreshInfo again. All value
 * texts start empty until refreshInfo is first called.
 */
package com.calvitor.fa.application.ui.widget;

import com.calvitor.fa.R;
import com.calvitor.fa.Sounds;
import com.calvitor.fa.application.client.rpc.RpcClient;
import com.calvitor.fa.application.model.config.ConfigManager;
import com.calvitor.fa.application.scenes.StrengthenScene;
import com.calvitor.fa.application.ui.window.StrengthenWindow;
import com.calvitor.fa.application.ui.window.WindowFactory;
import com.calvitor.fa.application.user.UserInfo;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.font.FontManager;
import com.calvitor.fa.font.ttf.FontStyle;
import com.calvitor.fa.font.ttf.frame.PlainText;
import com.calvitor.fa.font.ttf.frame.TextReffer;
import com.calvitor.fa.model.skill.Skill;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.BaseButton;
import com.calvitor.fa.ui.BitmapButton;
import com.calvitor.fa.ui.ImageView;
import com.calvitor.fa.ui.TextView;
import com.calvitor.fa.ui.TwoTextBgButton;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

/**
 * 技能信息展示器
 */
public class SkillUpgradeFrame extends AbstractWidget implements BaseButton.ClickListener
{
	/** 背景图片 */
	private ImageView _bg;
	/** 技能图标 */
	private ImageView _skillIcon;
	/** 金币图标 */
	private ImageView _coin;

	/**
	 * Backing plate and metal frame for the skill icon; layoutSelf centres the plate on the icon
	 * and the frame on the plate.
	 */
	private ImageView _skillIconBg;
	private ImageView _skillIconFg;
	private PlainText _skillName;
	/**
	 * Shown only when checkMaxLevel finds the owned skill at the level cap for its type; it
	 * occupies the same spot as the two buttons.
	 */
	private ImageView _maxLevel;
	/** 属性 -- 伤害 */
	private TextReffer _dmgTitle;
	/**
	 * Damage shown as a whole-number percentage; _percent holds the trailing % sign placed right
	 * after it.
	 */
	private TextView _dmgValue;
	private PlainText _percent;
	/** 属性 -- 怒气 */
	private TextReffer _powTitle;
	private TextView _powValue;
	/** 属性 -- 数量 */
	private TextReffer _numTitle;
	/**
	 * Send count; for skill types 1 and 4 its title is hidden and this text is emptied.
	 */
	private TextView _numValue;
	/** 需求等级 */
	private TextReffer _need;
	/**
	 * Required player level for the next skill level, coloured red in refreshInfo when it exceeds
	 * the player's level.
	 */
	private PlainText _needValue;
	/**
	 * Coin cost of the next level, or the unknown string when there is no next level.
	 */
	private PlainText _coinValue;
	private TextReffer _costText;
	/** 强化按钮 */
	private BitmapButton _upgradeButton;
	/** 学习按钮 */
	private BitmapButton _learnButton;

	/** 技能类型 */
	private int _skillType;

	/**
	 * skillIcon is supplied by the caller and becomes a child of this panel; skillType is the key
	 * passed to UserInfo for reading and upgrading the skill.
	 */
	public SkillUpgradeFrame(ImageView skillIcon, int skillType)
	{
		_skillIcon = skillIcon;
		_skillType = skillType;
		// 背景
		_bg = new ImageView("ui/main/upgrade_bg");
		// 金钱标示
		_coin = new ImageView("ui/main/total_coin");
		// 技能图标底
		_skillIconBg = new ImageView("ui/main/personal_left_2");
		// 技能图标金属装饰
		_skillIconFg = new ImageView("ui/main/personal_left_1");
		// 满级标识
		_maxLevel = new ImageView("ui/main/upgrade_max");
		// 技能名
		_skillName = FontManager.getInstance().getTextPool().getPlainText(new FontStyle("arial_0", 20, true, 0xFFEB6100));
		_skillName.setText("");

		/** 属性 -- 伤害 */
		_dmgTitle = FontManager.getInstance().getTextPool().createTextReffer(StrengthenWindow.DMG_KEY);
		_dmgValue = new TextView(FontManager.getInstance().getFont("fonts/texturefont/skill_upgrade_n"));
		_percent = FontManager.getInstance().getTextPool().getPlainText(new FontStyle("arial_0", 18, false, 0xFFAF0101));
		_percent.setText("%");
		_dmgValue.setText("");

		/** 属性 -- 怒气 */
		_powTitle = FontManager.getInstance().getTextPool().createTextReffer(StrengthenWindow.POW_KEY);
		_powValue = new TextView(FontManager.getInstance().getFont("fonts/texturefont/skill_upgrade_n"));
		_powValue.setText("");

		/** 属性 -- 数量 */
		_numTitle = FontManager.getInstance().getTextPool().createTextReffer(StrengthenWindow.NUM_KEY);
		_numValue = new TextView(FontManager.getInstance().getFont("fonts/texturefont/skill_upgrade_n"));
		_numValue.setText("");

		/** 需要等级 */
		_need = FontManager.getInstance().getTextPool().createTextReffer(StrengthenWindow.NEED_KEY);
		_needValue = FontManager.getInstance().getTextPool()
				.getPlainText(new FontStyle("arial_0", 18, true, 0xFF2C1D05));
		_needValue.setText("");
		_coinValue = FontManager.getInstance().getTextPool()
				.getPlainText(new FontStyle("arial_0", 18, true, 0xFF2C1D05));
		_coinValue.setText("");
		_costText = FontManager.getInstance().getTextPool().createTextReffer(StrengthenWindow.COST_KEY);
		/** 强化按钮 */
		_upgradeButton = genUpgradeButton();
		// Both buttons report to onButtonClick, which plays a sound and calls upgrade for either
		// one.
		_upgradeButton.setClickListener(this);
		_learnButton = genLearnButton();
		_learnButton.setClickListener(this);

		// The panel takes the background image's size, and the layoutToParent calls for the badge
		// and buttons are placed within this box.
		setWidthHeight(_bg.getWidth(), _bg.getHeight());
		// 添加子元素
		addChild(_bg);
		addChild(_skillIconBg);
		addChild(_skillIconFg);
		addChild(_skillIcon);
		addChild(_coin);
		addChild(_skillName);
		addChild(_dmgTitle);
		addChild(_dmgValue);
		addChild(_percent);
		addChild(_powTitle);
		addChild(_powValue);
		addChild(_numTitle);
		addChild(_numValue);
		addChild(_need);
		addChild(_needValue);
		addChild(_costText);
		addChild(_coinValue);
		addChild(_maxLevel);
		addChild(_upgradeButton);
		addChild(_learnButton);
	}

	/**
	 * 生成学习按钮
	 * 
	 * @return
	 */
	private BitmapButton genLearnButton()
	{
		// Two copies of the label are built, orange for normal and grey for disabled, and handed
		// to TwoTextBgButton together with its three background images.
		PlainText buttonText = FontManager.getInstance().getTextPool()
				.getPlainText(new FontStyle("arial_0", 20, true, 0xFFEB6100));
		buttonText.setText(HUB.activity.getResources().getString(R.string.button_text_learn));
		PlainText buttonTextDisable = FontManager.getInstance().getTextPool()
				.getPlainText(new FontStyle("arial_0", 20, true, 0xFF7B7B7B));
		buttonTextDisable.setText(HUB.activity.getResources().getString(R.string.button_text_learn));
		TwoTextBgButton learnButton = new TwoTextBgButton("ui/main/skill_button_a", "ui/main/skill_button_b",
				"ui/main/skill_button_c", buttonText, buttonTextDisable);
		return learnButton;
	}

	/**
	 * 生成强化按钮
	 * 
	 * @return
	 */
	private BitmapButton genUpgradeButton()
	{
		// Built the same way as genLearnButton; only the label string differs.
		PlainText buttonText = FontManager.getInstance().getTextPool()
				.getPlainText(new FontStyle("arial_0", 20, true, 0xFFEB6100));
		buttonText.setText(HUB.activity.getResources().getString(R.string.button_text_upgrade));
		PlainText buttonTextDisable = FontManager.getInstance().getTextPool()
				.getPlainText(new FontStyle("arial_0", 20, true, 0xFF7B7B7B));
		buttonTextDisable.setText(HUB.activity.getResources().getString(R.string.button_text_upgrade));
		TwoTextBgButton upgradeButton = new TwoTextBgButton("ui/main/skill_button_a", "ui/main/skill_button_b",
				"ui/main/skill_button_c", buttonText, buttonTextDisable);
		return upgradeButton;
	}

	/**
	 * 获得按钮宽
	 * 
	 * @return
	 */
	public float getButtonWidth()
	{
		// Both sizes are read from the learn button, which is built from the same three background
		// images as the upgrade button.
		return _learnButton.getWidth();
	}

	/**
	 * 获得按钮高
	 * 
	 * @return
	 */
	public float getButtonHeight()
	{
		return _learnButton.getHeight();
	}

	/**
	 * 刷新信息
	 */
	public void refreshInfo()
	{
		// 获取用户的技能
		Skill userSkill = UserInfo.getInstance().getSkill(_skillType);
		// 获取下级技能
		Skill nextSkill = UserInfo.getInstance().getNextLevelSkill(_skillType);
		// With no next level, both cost texts show the unknown string and the level text turns
		// red; the coin text keeps its colour.
		if (nextSkill == null)
		{
			_needValue.setText(HUB.activity.getResources().getString(R.string.unknown));
			_needValue.setColor(0xFFAF0101);
			_coinValue.setText(HUB.activity.getResources().getString(R.string.unknown));
		}
		else
		{
			_needValue.setText(HUB.activity.getResources().getString(R.string.lv) + nextSkill.getNeedLevel());
			// Red when the requirement is above the player's level, e.g. need 15 with the player
			// at 12; an equal level gives the dark colour.
			if (nextSkill.getNeedLevel() > UserInfo.getInstance().getLevel())
				_needValue.setColor(0xFFAF0101);
			else
				_needValue.setColor(0xFF2C1D05);
			_coinValue.setText("" + nextSkill.getNeedCoin());
		}
		// 设置技能名称
		if (userSkill != null)
			_skillName.setText(ConfigManager.getInstance().getSkillName(userSkill.getSid()));
		else
			_skillName.setText(ConfigManager.getInstance().getSkillName(nextSkill.getSid()));
		// 根据技能类型显示ui元素
		int skilltype = userSkill != null ? userSkill.getType() : nextSkill.getType();
		// The branch follows the type stored in the skill object, taken from the owned skill if
		// there is one, else from the next level. At least one of the two must be non-null here
		// because the name and type are read from it. Types 1 and 4 hide the count, types 2 and 3
		// show it, and any other type leaves the values and badge as they were.
		switch (skilltype)
		{
		case 1:
		{
			// The owned skill's figures take priority; without one, the next level's figures are
			// shown.
			if (userSkill != null)
			{
				// The damage fraction is scaled by 100 and rounded, so 0.35 shows as 35 and 1.254
				// as 125, followed by the % sign.
				_dmgValue.setText("" + Math.round(userSkill.getDamagePercent() * 100));
				_powValue.setText("" + userSkill.getRageCost());
			}
			else
			{
				_dmgValue.setText("" + Math.round(nextSkill.getDamagePercent() * 100));
				_powValue.setText("" + nextSkill.getRageCost());
			}
			// Only the title is hidden; the value is emptied rather than hidden.
			_numTitle.setVisible(false);
			_numValue.setText("");

			// The cap is 10 for types 1 to 3; type 4 uses 7.
			checkMaxLevel(userSkill, 10);
		}
			break;
		case 2:
		{
			// Set on every refresh because cases 1 and 4 hide this title.
			_numTitle.setVisible(true);
			if (userSkill != null)
			{
				_dmgValue.setText("" + Math.round(userSkill.getDamagePercent() * 100));
				_powValue.setText("" + userSkill.getRageCost());
				_numValue.setText(userSkill.getSendCount() + "");
			}
			else
			{
				_dmgValue.setText("" + Math.round(nextSkill.getDamagePercent() * 100));
				_powValue.setText("" + nextSkill.getRageCost());
				_numValue.setText(nextSkill.getSendCount() + "");
			}

			checkMaxLevel(userSkill, 10);
		}
			break;
		case 3:
		{
			_numTitle.setVisible(true);
			if (userSkill != null)
			{
				_dmgValue.setText("" + Math.round(userSkill.getDamagePercent() * 100));
				_powValue.setText("" + userSkill.getRageCost());
				_numValue.setText(userSkill.getSendCount() + "");
			}
			else
			{
				_dmgValue.setText("" + Math.round(nextSkill.getDamagePercent() * 100));
				_powValue.setText("" + nextSkill.getRageCost());
				_numValue.setText(nextSkill.getSendCount() + "");
			}

			checkMaxLevel(userSkill, 10);
		}
			break;
		case 4:
		{
			if (userSkill != null)
			{
				_dmgValue.setText("" + Math.round(userSkill.getDamagePercent() * 100));
				_powValue.setText("" + userSkill.getRageCost());
			}
			else
			{
				_dmgValue.setText("" + Math.round(nextSkill.getDamagePercent() * 100));
				_powValue.setText("" + nextSkill.getRageCost());
			}
			_numTitle.setVisible(false);
			_numValue.setText("");

			// Type 4 caps at level 7, unlike the other types.
			checkMaxLevel(userSkill, 7);
		}
			break;
		default:
			break;
		}
		// Buttons are chosen after the values are set, then layoutSelf repositions everything
		// because text widths may have changed.
		refreshButtons(userSkill, nextSkill);
		layoutSelf();
	}

	/**
	 * A next level of 1 selects the learn button; otherwise the upgrade button is shown, and it is
	 * hidden entirely when there is no next level. The visible button is touchable only when the
	 * player's level reaches the requirement. Coins are not checked here but in upgrade.
	 */
	private void refreshButtons(Skill userSkill, Skill nextSkill)
	{
		if (nextSkill != null && nextSkill.getLevel() == 1)
		{
			_learnButton.setVisible(true);
			_upgradeButton.setVisible(false);
			if (nextSkill.getNeedLevel() > UserInfo.getInstance().getLevel())
				_learnButton.isTouchable(false);
			else
				_learnButton.isTouchable(true);
		}
		else
		{
			_learnButton.setVisible(false);
			_upgradeButton.setVisible(true);
			if (nextSkill != null)
			{
				if (nextSkill.getNeedLevel() > UserInfo.getInstance().getLevel())
					_upgradeButton.isTouchable(false);
				else
					_upgradeButton.isTouchable(true);
			}
			else
			{
				_upgradeButton.setVisible(false);
			}
		}
	}

	/**
	 * 检测是否为满级
	 * 
	 * @param userSkill
	 * @param maxLevel
	 */
	public void checkMaxLevel(Skill userSkill, int maxLevel)
	{
		// Only an owned skill at exactly maxLevel shows the badge, e.g. level 10 against a cap of
		// 10; a missing skill or any other level hides it.
		if (userSkill != null && userSkill.getLevel() == maxLevel)
			_maxLevel.setVisible(true);
		else
			_maxLevel.setVisible(false);
	}

	/**
	 * 技能升级
	 */
	public void upgrade()
	{
		// 获取下级技能
		Skill nextSkill = UserInfo.getInstance().getNextLevelSkill(_skillType);
		// Without a next level, nothing is sent.
		if (nextSkill != null)
		{
			// Coins are checked before level: a coin shortfall shows the StrengthenScene coin
			// notice and stops, while a level shortfall returns without any notice.
			if (UserInfo.getInstance().getCoin() < nextSkill.getNeedCoin())
			{
				((StrengthenScene) WindowFactory.getWindow("StrengthenWindow").getScene()).noticeCoins();
				return;
			}
			if (UserInfo.getInstance().getLevel() >= nextSkill.getNeedLevel())
			{
				// 等级符合要求, 可以升级
				sendUpgradeRequest(nextSkill.getType());
			}
		}
	}

	/**
	 * 发送升级请求
	 * 
	 * @param skillType
	 */
	private void sendUpgradeRequest(int skillType)
	{
		// Sends the RPC, stores the type on StrengthenWindow, then opens the waiting window keyed
		// by the RPC method name; local data stays unchanged until upgradeSuccess.
		RpcClient.getInstance().skill.upgradeSkill(UserInfo.getInstance().getUserId(), skillType);
		((StrengthenWindow) WindowFactory.getWindow("StrengthenWindow"))
				.setUpgradeSkillType(skillType);
		HUB.waitingWindowController.startWaitingForRpc("Skill.upgradeUserSkillLevel");
	}

	/**
	 * 升级成功, 修改数据, 不发送请求
	 */
	public void upgradeSuccess()
	{
		// Local data is advanced first so that refreshInfo reads the new owned skill and the level
		// after it.
		UserInfo.getInstance().upgradeSkill(_skillType);
		refreshInfo();
	}

	@Override
	protected void layoutSelf()
	{
		super.layoutSelf();
		// The icon sits 10 px in from the background's left edge, with its plate centred on it at
		// a 3 px vertical offset and the frame centred on the plate.
		LayoutUtil.layout(_skillIcon, AlignType.LEFT_CENTER, _bg, AlignType.LEFT_CENTER, 10, 0);
		LayoutUtil.layout(_skillIconBg, AlignType.CENTER, _skillIcon, AlignType.CENTER, 0, 3);
		LayoutUtil.layout(_skillIconFg, AlignType.CENTER, _skillIconBg, AlignType.CENTER);
		// The text block starts 80 px from the background's left; the level requirement hangs
		// below the name, and the cost label, coin icon and coin value chain rightward from the
		// level label.
		LayoutUtil.layout(_skillName, AlignType.LEFT_TOP, _bg, AlignType.LEFT_TOP, 80, -20);
		LayoutUtil.layout(_need, AlignType.LEFT_TOP, _skillName, AlignType.LEFT_BOTTOM, 3, -10);
		LayoutUtil.layout(_needValue, AlignType.LEFT_CENTER, _need, AlignType.RIGHT_CENTER, 10, 0);
		LayoutUtil.layout(_costText, AlignType.LEFT_CENTER, _need, AlignType.RIGHT_CENTER, 110, 0);
		LayoutUtil.layout(_coin, AlignType.LEFT_CENTER, _costText, AlignType.RIGHT_CENTER, 3, 0);
		LayoutUtil.layout(_coinValue, AlignType.LEFT_CENTER, _coin, AlignType.RIGHT_CENTER, 3, 0);
		// The badge and both buttons share one spot 30 px in from the right edge; the visibility
		// set in refreshInfo and refreshButtons decides what shows there.
		LayoutUtil.layoutToParent(_maxLevel, AlignType.RIGHT_CENTER, AlignType.RIGHT_CENTER, -30, 0);
		LayoutUtil.layoutToParent(_upgradeButton, AlignType.RIGHT_CENTER, AlignType.RIGHT_CENTER, -30, 0);
		LayoutUtil.layoutToParent(_learnButton, AlignType.RIGHT_CENTER, AlignType.RIGHT_CENTER, -30, 0);

		// The attribute row rests on top of the coin icon, which is placed earlier in this method;
		// damage, rage and count follow left to right, each value 10 px after its title.
		LayoutUtil.layout(_dmgTitle, AlignType.LEFT_BOTTOM, _coin, AlignType.LEFT_TOP, 0, 3);
		LayoutUtil.layout(_dmgValue, AlignType.LEFT_CENTER, _dmgTitle, AlignType.RIGHT_CENTER, 10, 0);
		LayoutUtil.layout(_percent, AlignType.LEFT_CENTER, _dmgValue, AlignType.RIGHT_CENTER);
		LayoutUtil.layout(_powTitle, AlignType.LEFT_CENTER, _dmgTitle, AlignType.RIGHT_CENTER, 60, 0);
		LayoutUtil.layout(_powValue, AlignType.LEFT_CENTER, _powTitle, AlignType.RIGHT_CENTER, 10, 0);
		LayoutUtil.layout(_numTitle, AlignType.LEFT_CENTER, _powTitle, AlignType.RIGHT_CENTER, 50, 0);
		LayoutUtil.layout(_numValue, AlignType.LEFT_CENTER, _numTitle, AlignType.RIGHT_CENTER, 10, 0);
	}

	@Override
	public void onButtonClick(AbstractWidget button)
	{
		// The sound plays for any click; both buttons call upgrade, because learning is sent to
		// the server as an upgrade request for the skill.
		HUB.soundManager.playSound(Sounds.snd_8);
		if (button == _upgradeButton)
		{
			// 点击升级按钮
			upgrade();
		}
		else if (button == _learnButton)
		{
			// 点击学习按钮, 送服务器处理
			upgrade();
		}
	}
}
