/*
 * Holds one activity notice and decides when it is active and when its image is fetched and shown.
 * downloadNoticeUrlImage queues the image and sets _needShow. show opens the window once the
 * download is done and the show interval allows, records the time, and clears the flag. All times
 * are compared in seconds of the RPC client's clock.
 */
package com.calvitor.fa.application.activitynotice;

import com.calvitor.fa.application.client.rpc.RpcClient;
import com.calvitor.fa.application.download.DownloadManager;
import com.calvitor.fa.application.download.DownloadTask;
import com.calvitor.fa.application.ui.window.NoticeImageWindow;
import com.calvitor.fa.application.ui.window.WindowFactory;
import com.calvitor.fa.application.user.UserInfo;
import com.calvitor.fa.application.util.AssetUtil;
import com.calvitor.fa.application.util.SettingPreferences;
import com.calvitor.fa.base.HUB;

public class ActivityNotice {
	public static final int ACTIVITY_TYPE_CRYSTAL_DISCOUNT = 1;          //水晶限时折扣，就是指充值到帐号时，所需水晶会有折扣
	public static final int ACTIVITY_TYPE_PRODUCT_DISCOUNT = 2;          //装备/武器商店折扣，装备和武器商店里会按照折扣率显示 
	public static final int ACTIVITY_TYPE_ACTIVTY_NOTICE = 3;            //活动公告
	private int _aid;
	private int _type;
	private int _rate;
	private long _startTime;
	private long _endTime;
	private long _showDuration;
	private String _noticeUrl;
	private int _apkVersionMin;
	private String _fileName;
	private DownloadTask _task;
	private boolean _needShow = false;
	public ActivityNotice(int aid, int type, int rate, long startTime, long endTime, long showDuration, String noticeUrl, int apkVersionMin) {
		_aid = aid;
		_type = type;
		_rate = rate;
		_startTime = startTime;
		_endTime = endTime;
		_showDuration = showDuration;
		_noticeUrl = noticeUrl;
		_apkVersionMin = apkVersionMin;
		// The image file is named after the type alone, so two notices of the same type share one
		// file.
		_fileName = type + ".jpg";
	}
	
	public int getType() {
		return _type;
	}
	
	public int getRate() {
		return _rate;
	}
	
	public long getStartTime() {
		return _startTime;
	}
	
	public long getEndTime() {
		return _endTime;
	}
	
	public String getNoticeUrl() {
		return _noticeUrl;
	}

	public int getApkVersionMin() {
		return _apkVersionMin;
	}
	
	public int getAid() {
		return _aid;
	}
	
	public long getShowDuration() {
		return _showDuration;
	}
	
	//判断是否为可用的活动公告，便于计算折扣率等
	public boolean isValid() {
		// Both time bounds are strict: a notice starting at second 1000 is not valid at 1000 and
		// becomes valid at 1001.
		boolean versionValid, startTimeValid, endTimeValid;
		versionValid = _apkVersionMin <= HUB.apkVersion;
		startTimeValid = _startTime < RpcClient.getInstance().getCurrTimeMillis()/1000;
		endTimeValid = _endTime > RpcClient.getInstance().getCurrTimeMillis()/1000;
		return versionValid && startTimeValid && endTimeValid;
	}
	
	//判断是否需要下载和显示活动图片（只有尚未结束的公告才需要下载和显示图片）
	private boolean needShowImage() {
		// Unlike isValid, this does not check the start time, so a notice that has not begun still
		// has its image fetched.
		boolean versionValid, endTimeValid;
		versionValid = _apkVersionMin <= HUB.apkVersion;
		endTimeValid = _endTime > RpcClient.getInstance().getCurrTimeMillis()/1000;
		return versionValid && endTimeValid;
	}
	
	public void downloadNoticeUrlImage() {
		if (needShowImage()) {
			_task = new DownloadTask(_noticeUrl + "?userid=" + UserInfo.getInstance().getUserId(), 
					HUB.fileManager.FileHandle(ActivityManager.ACTIVITY_IMAGE_DIR + _fileName, AssetUtil.getDownloadFileType()),
					_fileName);
			_task.setBlockCount(1);        //活动图片只需要分一块下载
			DownloadManager.getInstance().addDownloadTask(_task);
			_needShow = true;
		} else {
			_needShow = false;
		}
	}
	
	private boolean checkActivityDuration() {
		long lastShowTime = SettingPreferences.getActivityLastShowTime(_aid);
		long systemTime = RpcClient.getInstance().getCurrTimeMillis() / 1000;
		// A zero duration lets the notice show only if it was never shown before, when the last
		// time is 0. A positive duration lets it show again once that many seconds have passed.
		// For example, duration 86400, last 1000 and now 87400 pass, because 86400 >= 86400. A
		// negative duration never passes.
		return (_showDuration == 0 && lastShowTime == 0) || (_showDuration > 0 && (systemTime - lastShowTime >= _showDuration));
	}
	
	public void show() {
		// _needShow is tested first, so _task is never read when no download was queued. Clearing
		// the flag afterwards limits each download to one showing.
		if (_needShow && _task.isDone() && checkActivityDuration()) {
			showNoticeImageWindow();
			_needShow = false;
		}
	}
	
	private void showNoticeImageWindow() {
		NoticeImageWindow noticeImageWindow = (NoticeImageWindow) WindowFactory.getWindow("NoticeImageWindow");
		noticeImageWindow.showImage(ActivityManager.ACTIVITY_IMAGE_DIR + _fileName, _type);
		HUB.getCurrWindowManager().pushWindow(noticeImageWindow);
		long time = RpcClient.getInstance().getCurrTimeMillis() / 1000;
		SettingPreferences.updateActivityInfo(_aid, time);
		SettingPreferences.saveActivityInfo();	    //更新活动图窗口显示时间		
	}
}
