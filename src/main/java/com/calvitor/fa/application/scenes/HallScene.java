/*
 * Scene for the hall window on the main texture group. Each time it loads, it shows the guide if
 * active, refreshes the hint markers for achievements and rank rewards, warns when the client is
 * out of date, and stops one sound before playing another.
 */
package com.calvitor.fa.application.scenes;

import com.calvitor.fa.R;
import com.calvitor.fa.Sounds;
import com.calvitor.fa.application.client.LoginHelper;
import com.calvitor.fa.application.model.data.ClientDataManager;
import com.calvitor.fa.application.ui.window.HallWindow;
import com.calvitor.fa.application.user.GuideManager;
import com.calvitor.fa.application.util.RateUtil;
import com.calvitor.fa.base.HUB;

public class HallScene extends SimpleScene {

	public HallScene() {
		super("HallWindow");
		HUB.sceneManager.hideOnScreenLog();
		getSceneView().bindTextureGroup(HUB.activity.getResourceParserManager().mainGroup);
	}

	@Override
	public void onSceneLoaded() {
		super.onSceneLoaded();
		if(GuideManager.getInstance().getGuideFlag()){
			((HallWindow)getDefaultWindow()).showGuide();
		}
		
		((HallWindow)getDefaultWindow()).checkUIHint();

		//保证成就对应的红点
		boolean achievedFinish = ClientDataManager.getInstance().getMissionsManager().isAchievementFinish();
		// The marker is set both ways, so a marker left from an earlier visit is cleared when
		// nothing is finished.
		if( achievedFinish){
			((HallWindow)getDefaultWindow()).changeAchieveHit(true);
		}else{
			((HallWindow)getDefaultWindow()).changeAchieveHit(false);
		}
		
		//保证排行榜对应的红点
		boolean canGetYesterdayReward = ClientDataManager.getInstance().getRankManager().isHaveYesterdayReward();
		if( canGetYesterdayReward ){
			((HallWindow)getDefaultWindow()).changeRankGiftHit(true);
		}else {
			((HallWindow)getDefaultWindow()).changeRankGiftHit(false);
		}
		noticeClientVersionLow();
		HUB.soundManager.stopBackground(Sounds.snd_30);
		HUB.soundManager.playSound(Sounds.snd_29);
	}
	
	/**
	 * Called by CoverScene after the white fade to play the hall background animation.
	 */
	public void showEnterAnimation(){
		((HallWindow)getDefaultWindow()).showBgAnimation();
	}
	
	private void noticeClientVersionLow(){
		LoginHelper helper = LoginHelper.getInstance();
		// The low-version flag is set on LoginHelper during cover loading; OK opens the rating
		// page for the new package name.
		if (helper.isVersionLow()) {
			Runnable okRunnable = new Runnable(){
				@Override
				public void run() {
					RateUtil.Rate(HUB.activity,LoginHelper.getInstance().getNewPackageName());
				}				
			};
			showNotifyWindowWithCancle(R.string.notice_apk_version_low, okRunnable);
		}
	}
}
