/*
 * Keeps the activity notices received as JSON and answers discount and display questions from
 * them. parseAndSetActivityNotice appends one notice per JSON entry. The discount queries look up
 * the first notice of a type and use it only while that notice is valid. downloadNoticeUrlImage
 * starts the image downloads. update then asks each notice to show itself, but only while the hall
 * scene is current and the guide flag is off. The list is never cleared, so parsing twice keeps
 * both sets.
 */
package com.calvitor.fa.application.activitynotice;

import com.calvitor.fa.application.scenes.HallScene;
import com.calvitor.fa.application.user.GuideManager;
import com.calvitor.fa.base.HUB;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ActivityManager {
	public static final String ACTIVITY_IMAGE_DIR = "/fantasyadventure/activity/";
	private List<ActivityNotice> _activityNotices;
	/**
	 * The holder class delays building the singleton until getInstance is first called.
	 */
	private static class ActivityNoticeHolder {
		public static final ActivityManager INSTANCE = new ActivityManager();
	}
	
	public static ActivityManager getInstance() {
		return ActivityNoticeHolder.INSTANCE;
	}
	
	private ActivityManager() {
		_activityNotices = new ArrayList<ActivityNotice>();
	}
	
	public void parseAndSetActivityNotice(JSONObject noticeInfos) throws JSONException {
		// Every value in the object must itself be a notice object, or getJSONObject throws
		// JSONException. A missing or mistyped field also throws, and any notices parsed before
		// the failure stay in the list.
		for (Iterator<String> iter = noticeInfos.keys(); iter.hasNext(); ) {
			parseActivityNotice(noticeInfos.getJSONObject(iter.next()));
		}
	}
	
	private void parseActivityNotice(JSONObject activityNotice) throws JSONException {
		String noticeUrl = activityNotice.getString("noticeUrl");
		long startTime = activityNotice.getLong("startTime");
		long endTime = activityNotice.getLong("endTime");
		long showDuration = activityNotice.getLong("showDuration");
		int rate = activityNotice.getInt("rate");
		int type = activityNotice.getInt("type");
		int aid = activityNotice.getInt("aid");
		int apkVersionMin = activityNotice.getInt("versionMin");
		_activityNotices.add(new ActivityNotice(aid, type, rate, startTime, endTime, showDuration, noticeUrl, apkVersionMin));
	}
	
	/**
	 * Returns the first notice of the given type, or null when none matches. Later notices of the
	 * same type are ignored.
	 */
	private ActivityNotice getActivityNotice(int type) {
		ActivityNotice result = null;
		for (int i=0; i<_activityNotices.size(); i++) {
			ActivityNotice an = _activityNotices.get(i);
			if (an.getType() == type)return an;
		}
		return result;
	}
	
	public boolean hasCrystalDiscount() {
		ActivityNotice an = getActivityNotice(ActivityNotice.ACTIVITY_TYPE_CRYSTAL_DISCOUNT);
		if (an == null)return false;
		return an.isValid();
	}

	public boolean hasProductDiscount() {
		ActivityNotice an = getActivityNotice(ActivityNotice.ACTIVITY_TYPE_PRODUCT_DISCOUNT);
		if (an == null)return false;
		return an.isValid();
	}

	public int getCrystalDiscountRate() {
		// 100 is the full-price rate, used when no valid crystal discount exists.
		int rate = 100;
		ActivityNotice an = getActivityNotice(ActivityNotice.ACTIVITY_TYPE_CRYSTAL_DISCOUNT);
		if (an != null && an.isValid())rate = an.getRate();
		return rate;
	}

	public int getProductDiscountRate() {
		int rate = 100;
		ActivityNotice an = getActivityNotice(ActivityNotice.ACTIVITY_TYPE_PRODUCT_DISCOUNT);
		if (an!= null && an.isValid())rate = an.getRate();
		return rate;
	}

	/**
	 * Rounds the discounted price up: rate 80 and price 99 give 80 * 99 / 100.0 = 79.2, which
	 * becomes 80.
	 */
	public int getProductDiscountPrice(int originPrice) {
		int rate = this.getProductDiscountRate();
		return (int) Math.ceil(rate * originPrice / 100.0f);
	}	
	
	public void downloadNoticeUrlImage() {
		for (int i=0; i<_activityNotices.size(); i++) {
			ActivityNotice activityNotice = _activityNotices.get(i);
			activityNotice.downloadNoticeUrlImage();
		}
	}

	public void update() {
		if (!(HUB.sceneManager.getCurrentScene() instanceof HallScene) || GuideManager.getInstance().getGuideFlag())return;
		for (int i=0; i<_activityNotices.size(); i++) {
			ActivityNotice activityNotice = _activityNotices.get(i);
			activityNotice.show();
		}
	}
	
}
