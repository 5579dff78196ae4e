/*
 * Shows four stat rows (attack, defence, critical, HP) in a two-by-two grid; setUserProperty fills
 * each from the user's base stat plus the matching buff fraction from the package manager, and the
 * rows hold empty text until that call.
 */
package com.calvitor.fa.application.ui.widget;

import com.calvitor.fa.R;
import com.calvitor.fa.application.model.data.ClientDataManager;
import com.calvitor.fa.application.model.data.PackageManager;
import com.calvitor.fa.application.user.UserInfo;
import com.calvitor.fa.base.HUB;
import com.calvitor.fa.scene.flat.Sprite;
import com.calvitor.fa.ui.AbstractWidget;
import com.calvitor.fa.ui.layout.AlignType;
import com.calvitor.fa.ui.layout.LayoutUtil;

public class PackageUserProperty extends AbstractWidget
{
	public PackageUserProperty()
	{
		addChild(_attackFrame);
		addChild(_defenceFrame);
		addChild(_criticalFrame);
		addChild(_hpFrame);
	}

	public void setUserProperty()
	{
		PackageManager packageManager = ClientDataManager.getInstance().getPackageManager();
		UserInfo userInfo = UserInfo.getInstance();
		setSingleProperty(_attackFrame, packageManager.getAttackBuffValue(), R.string.atk, userInfo.getAttack());
		setSingleProperty(_defenceFrame, packageManager.getDefenceBuffValue(), R.string.def, userInfo.getDefence());
		// The critical row shows the user's luck value.
		setSingleProperty(_criticalFrame, packageManager.getCrtBuffValue(), R.string.crt, userInfo.getLuck());
		setSingleProperty(_hpFrame, packageManager.getHPBuffValue(), R.string.hp, userInfo.getHp());
	}

	/**
	 * With a positive buff the value reads base plus the truncated bonus, e.g. attack 201 with
	 * buff 0.15 gives 30.15, shown as "201+30"; a zero or negative buff shows the base alone. The
	 * title comes from the Android string resources.
	 */
	private void setSingleProperty(PackagePropertyFrame frame, float buffValue, int titleId, int originPropertyValue)
	{
		String title = HUB.activity.getResources().getString(titleId);
		if(buffValue > 0)
		{
			frame.setText(title, originPropertyValue + "+" + (int)(originPropertyValue * buffValue));
		}
		else
		{
			frame.setText(title, originPropertyValue + "");
		}
	}

	@Override
	protected void layoutSelf()
	{
		super.layoutSelf();
		LayoutUtil.layoutToParent(_attackFrame, AlignType.LEFT_TOP, AlignType.LEFT_TOP);
		// Defence sits under attack with offset -5, critical is bottom-aligned to the right of
		// attack with offset 10, and HP sits under critical, giving two columns.
		LayoutUtil.layout(_defenceFrame, AlignType.LEFT_TOP, _attackFrame, AlignType.LEFT_BOTTOM, 0, -5);
		LayoutUtil.layout(_criticalFrame, AlignType.LEFT_BOTTOM, _attackFrame, AlignType.RIGHT_BOTTOM, 10, 0);
		LayoutUtil.layout(_hpFrame, AlignType.LEFT_TOP, _criticalFrame, AlignType.LEFT_BOTTOM, 0, -5);
	}

	private PackagePropertyFrame	_attackFrame	= new PackagePropertyFrame(new Sprite("ui/main/personal_value_atk"));
	private PackagePropertyFrame	_defenceFrame	= new PackagePropertyFrame(new Sprite("ui/main/personal_value_def"));
	private PackagePropertyFrame	_criticalFrame	= new PackagePropertyFrame(new Sprite("ui/main/personal_value_crt"));
	private PackagePropertyFrame	_hpFrame		= new PackagePropertyFrame(new Sprite("ui/main/personal_value_hp"));
}
