/*
 * Builds login credentials on Android from a device identifier. genPassport joins a tagged device
 * ID, the current time and a random int, while genPassword returns a separate random string.
 * getDeviceID tries the IMEI, then the Android ID, then a random code, and tags the result so its
 * source stays visible. The IMEI and Android ID lookups read HUB.activity, so it must be set
 * before genPassport is called.
 */
package com.calvitor.fa.application.client.rpc;

import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.calvitor.fa.base.HUB;

import java.security.SecureRandom;
import java.util.Random;

public class DeviceIdUtil {

	public static String genPassport() {
		// 取得设备号
		String deviceId = getDeviceID();
		// 取得时间戳
		long currentTimeMillis = System.currentTimeMillis();
		// 取得随机数
		Random random = new Random();
		// nextInt can return a negative number, so this part may begin with a minus sign, as in
		// "-123".
		String ranNum = String.valueOf(random.nextInt());
		// 生成用户名
		String passport = deviceId + ":" + currentTimeMillis + ":" + ranNum;
		
		return passport;
	}

	public static String genPassword() {
		// Returns a fresh random value on each call that has no link to the device, so a caller
		// must keep it to use it again.
		return getRandomDeviceID();
	}

	
	/**
	 * 唯一的设备ID： 
	 * GSM手机的 IMEI 和 CDMA手机的 MEID.
	 * Pad的 如果没有sim卡插槽，则获取不到 IMEI 或 MEID。
	 * 在这样的情况下，可以把Android设备的 AndroidID当作唯一的设备ID。 
	 * 如果连AndroidID都获取不到，那么就只好随机地生成一个设备号。
	 */
	private static String getDeviceID() {
		String deviceID;
		// 设备IMEI码
		deviceID = getIMEI();

		if (deviceID != null) {
			// The prefix records which source gave the ID, so the same raw value from two
			// different sources still yields different results.
			deviceID = "i:" + deviceID;
		} else {
			// 取得AndroidID
			deviceID = getAndroidID();
			if (deviceID != null) {
				deviceID = "a:" + deviceID;
			} else {
				// 随机生成的设备号
				deviceID = getRandomDeviceID();
				// The random fallback differs on every call, so in this case the passport carries
				// a different device part each time.
				deviceID = "r:" + deviceID;
			}
		}
		return deviceID;
	}

	/**
	 * 获取设备IMEI
	 */
	private static String getIMEI() {
		String deviceID;
		// Throws if HUB.activity is null, since nothing here checks it.
		TelephonyManager telephoneManager = (TelephonyManager)HUB.activity.getSystemService(Context.TELEPHONY_SERVICE);
		deviceID = telephoneManager.getDeviceId();
		if (deviceID != null) {
			// 必须是15个“0”，看起来才像出错
			if (!"000000000000000".equals(deviceID) ) {
				return deviceID;
			}
		}
		return null;
	}

	/**
	 * 获取 AndroidID
	 */
	private static String getAndroidID() {
		String deviceID;
		deviceID = Settings.Secure.getString(HUB.activity.getContentResolver(), Settings.Secure.ANDROID_ID); 
		return deviceID;
	}
	
	/**
	 * 获取随机生成的设备号
	 */
	private static String getRandomDeviceID() {
		int codeLength = 16;
		String randomStr = "abcdefghijklmnopqrstuvwxyz0123456789";
		Random random = new SecureRandom();
		StringBuffer randomCode = new StringBuffer();
		for (int i = 0; i < codeLength; i++) {
			// nextInt(36) yields 0 to 35, so each symbol of the 36-character alphabet is equally
			// likely.
			int number = random.nextInt(randomStr.length());
			randomCode.append(randomStr.charAt(number));
		}
		return randomCode.toString();
	}
}
