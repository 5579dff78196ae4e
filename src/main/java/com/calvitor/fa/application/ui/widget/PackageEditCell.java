/*
 * Shows the user's name, a level label and progress through the current level inside a
 * package-screen cell built on PackageBaseCell. The constructor takes pooled text frames, creates
 * the bar, attaches the children, then fills them from the UserInfo singleton. setContent(Object)
 * recomputes the values and calls layoutSelf, so positions follow the new text widths. The
 * AbstractItem overload and clearContent do nothing here.
 */
package com.calvitor.fa.application.ui.widget;

import android.graphics.Color;

import com.calvitor.fa.R;
import com.calvitor.fa.application.model.config.ConfigManager;
import com.calvitor.fa.application.user.UserInfo;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.font.FontManager;
import com.calvitor.fa.font.ttf.FontStyle;
import com.calvitor.fa.font.ttf.frame.PlainText;
import com.calvitor.fa.model.item.AbstractItem;
import com.calvitor.fa.scene.flat.Sprite;
import com.calvitor.fa.ui.ProgressBar;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

/**package里编辑界面按钮*/
public class PackageEditCell extends PackageBaseCell{
	
	protected PlainText _nameText;
	protected PlainText _levelText;
	protected ProgressBar _expBar;
	
	public PackageEditCell() {
		super(new Sprite("ui/main/edit_2_a"),new Sprite("ui/main/edit_1") ,new Sprite("ui/main/edit_2_b")) ;
		_nameText = FontManager.getInstance().getTextPool().getPlainText(
				new FontStyle("arial_0", 18, false, Color.WHITE));
		_levelText = FontManager.getInstance().getTextPool().getPlainText(
				new FontStyle("arial_0", 16, true, Color.WHITE));
		_expBar = new ProgressBar("ui/main/personal_experience_2", "ui/main/personal_experience_1");
		// Children are attached before setContent, so the texts and bar are already in the cell
		// when it lays them out.
		addChildElements();
		setContent(UserInfo.getInstance());
	}

	/**
	 * The argument must be a UserInfo or the casts throw ClassCastException; name and level come
	 * from the argument, but experience always comes from the UserInfo singleton.
	 */
	public void setContent(Object object) {
		_nameText.setText(((UserInfo)object).getName());
		int level = ((UserInfo)object).getLevel();
		_levelText.setText(HUB.activity.getResources().getString(R.string.lv) + level);
		
		// Share of the current level earned: experience above the total for level-1, divided by
		// this level's requirement. For example, 1250 exp, 1000 total before and 500 for this
		// level give 0.5; the 1.0f forces float division.
		float percent = (UserInfo.getInstance().getExp() - ConfigManager.getInstance().getLevelTotalExp(level-1)) * 1.0f
				/ ConfigManager.getInstance().getLevelExp(level);
		_expBar.setPercent(percent);
		
		layoutSelf();
	}

	@Override
	public void setContent(AbstractItem item) {
		
	}

	@Override
	public void clearContent() {
		
	}

	@Override
	protected void addChildElements() {
		super.addChildElements();
		addChild(_nameText);
		addChild(_expBar);
		addChild(_levelText);
	}

	@Override
	protected void layoutSelf() {
		super.layoutSelf();
		// The name is aligned by its bottom to the background's centre, the bar by its top with a
		// y offset of -3, and the level label is centred on the bar.
		LayoutUtil.layout(_nameText, AlignType.CENTER_BOTTOM, _backView, AlignType.CENTER);
		LayoutUtil.layout(_expBar, AlignType.CENTER_TOP, _backView, AlignType.CENTER, 0, -3);
		LayoutUtil.layout(_levelText, AlignType.CENTER, _expBar, AlignType.CENTER);
	}

}
