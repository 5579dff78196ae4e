/*
 * Holds app settings, account credentials, guide progress, first-use skill flags and two JSON maps
 * in static fields backed by the SharedPreferences file "preferences". loadPreferences must run
 * first: it stores the Context that every later read and write uses, creates an account if none
 * exists, and pushes the guide step and skill flags into GuideManager and FirstUseSkillController.
 * Setters update the field and commit their key at once, while the two JSON maps change only in
 * memory until saveNewEquipmentsInfo or saveActivityInfo writes them.
 */
package com.calvitor.fa.application.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.calvitor.fa.application.client.rpc.DeviceIdUtil;
import com.calvitor.fa.application.skill.FirstUseSkillController;
import com.calvitor.fa.application.user.GuideManager;

import org.json.JSONException;
import org.json.JSONObject;

public class SettingPreferences {
	private static final String CONFIG_FILE_NAME = "preferences";
	private static final String CONFIG_PASSPORT_KEY = "passport";
	private static final String CONFIG_PASSWORD_KEY = "password";
	private static final String CONFIG_ACCOUNT_TYPE = "accounttype";
	private static final String CONFIG_GUIDE_STEP = "guidestep";
	private static final String CONFIG_SOUND_KEY = "sound";
	private static final String CONFIG_MUSIC_KEY = "music";
	private static final String CONFIG_VIBRATION_KEY = "vibration";
	private static final String CONFIG_NEW_EQUIPMENTS = "newequipments";
	private static final String CONFIG_ACTIVITY_INFO = "activityinfo";
	private static final String CONFIG_WIND_HINT = "windHint";
	private static final String CONFIG_MISSION_COUNT = "missionCount";
	
	private static final String CONFIG_SKILL_FIRSTTIME_USE_COMBO = "firsttimecombo";
	private static final String CONFIG_SKILL_FIRSTTIME_USE_SCATTER = "firsttimescatter";
	private static final String CONFIG_SKILL_FIRSTTIME_USE_POWERUP = "firsttimepowerup";
	
	/**
	 * Set by loadPreferences; getGuideStep and every savePreference read storage through it.
	 */
	private static Context _context;
	
	private static String _passport;
	private static String _password;
	private static int accountType;
	private static boolean _windHint;
	
	private static boolean _sound;
	private static boolean _music;
	private static boolean _vibration;
	
	public static int missionCount;
	
	private static JSONObject _newEquipmentsInfo;
	private static JSONObject _activityInfo;
	
	public static void loadPreferences(Context ctx){
		_context= ctx;
        SharedPreferences settings = ctx.getSharedPreferences(CONFIG_FILE_NAME, 0);
        _passport = settings.getString(CONFIG_PASSPORT_KEY, null);
        _password = settings.getString(CONFIG_PASSWORD_KEY, null);
        // -1 means no account type has been stored yet.
        accountType = settings.getInt(CONFIG_ACCOUNT_TYPE, -1);
        // This must follow the _context assignment, since getGuideStep reads storage through
        // _context.
        GuideManager.getInstance().setGuideStep(getGuideStep());
		// Runs after _passport is loaded, so an account is generated only when storage has no
		// passport.
		checkAccount();

		_sound = settings.getBoolean(CONFIG_SOUND_KEY, true);
		_music = settings.getBoolean(CONFIG_MUSIC_KEY, true);
		_vibration = settings.getBoolean(CONFIG_VIBRATION_KEY, true);

		// Default true means the skill has not been used yet; the used* methods store false.
		FirstUseSkillController.getInstance().setComboFlag(settings.getBoolean(CONFIG_SKILL_FIRSTTIME_USE_COMBO, true));
		FirstUseSkillController.getInstance().setScatterFlag(settings.getBoolean(CONFIG_SKILL_FIRSTTIME_USE_SCATTER, true));
		FirstUseSkillController.getInstance().setPowerupFlag(settings.getBoolean(CONFIG_SKILL_FIRSTTIME_USE_POWERUP, true));
		missionCount =  settings.getInt(CONFIG_MISSION_COUNT, 0);
		_windHint = settings.getBoolean(CONFIG_WIND_HINT, false);

		try {
			// A missing key parses as an empty object.
			_newEquipmentsInfo = new JSONObject(settings.getString(CONFIG_NEW_EQUIPMENTS, "{}"));
			_activityInfo = new JSONObject(settings.getString(CONFIG_ACTIVITY_INFO, "{}"));
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Reads storage directly instead of a cached field, returning 1 when no step is stored.
	 */
	public static int getGuideStep(){
		 SharedPreferences settings = _context.getSharedPreferences(CONFIG_FILE_NAME, 0);
		 return settings.getInt(CONFIG_GUIDE_STEP, 1);
	}
	
	/**
	 * New credentials are generated only when no passport is loaded and AccountUtil.restoreAccount
	 * returns false; they are stored with account type 0 and the current guide step, then handed
	 * to AccountUtil.saveAccount.
	 */
	public static void  checkAccount()
    {

		if(_passport == null && !AccountUtil.restoreAccount())
		{
			 _passport = DeviceIdUtil.genPassport();
			 _password = DeviceIdUtil.genPassword();
			 setPassport(_passport);
			 setPassword(_password);
			 setAccountType(0);
			 // Re-stores the step GuideManager already holds, which loadPreferences set from
			 // storage just before.
			 setGuideStep(GuideManager.getInstance().getGuideStep());
			 AccountUtil.saveAccount();
		}
    }

	public static boolean isSoundEnabled() {
		return _sound;
	}

	public static boolean isMusicEnabled() {
		return _music;
	}

	public static boolean isVibrationEnabled() {
		return _vibration;
	}

	public static String getPassport() {
		return _passport;
	}

	public static String getPassword() {
		return _password;
	}
	
	public static int getAccountType(){
		return accountType;
	}
	
	public static boolean isWindHint(){
		return _windHint;
	}

	public static void setSoundEnabled(boolean value) {
		// Writes only when the value changes, so repeated calls with the same value cost no
		// commit.
		if(_sound != value){
			_sound = value;
			savePreference(CONFIG_FILE_NAME, CONFIG_SOUND_KEY, _sound);
		}
	}

	public static void setMusicEnabled(boolean value) {
		if(_music != value){
			_music = value;
			savePreference(CONFIG_FILE_NAME, CONFIG_MUSIC_KEY, _music);
		}
	}

	public static void setVibrationEnabled(boolean value) {
		if(_vibration != value){
			_vibration = value;
			savePreference(CONFIG_FILE_NAME, CONFIG_VIBRATION_KEY, _vibration);
		}
	}
	
	public static void setPassport(String value){
		// A null value is ignored and the previous passport stays.
		if(value != null) {
			_passport= value;
			savePreference(CONFIG_FILE_NAME, CONFIG_PASSPORT_KEY, _passport);
		}
	}
	
	public static void setPassword(String value){
		if(value != null) {
			_password= value;
			savePreference(CONFIG_FILE_NAME, CONFIG_PASSWORD_KEY, _password);
		}

	}
	
	public static void setAccountType(int value){
		accountType = value;
		savePreference(CONFIG_FILE_NAME, CONFIG_ACCOUNT_TYPE, accountType);
	}

    public static void saveMissionCount(int count)
    {
        // Stored first, then cached for getMissionCount.
        savePreference(CONFIG_FILE_NAME, CONFIG_MISSION_COUNT, count);
        missionCount = count;
    }
    
    public static int getMissionCount(){
    	return missionCount;
    }
    /**
     * Only storage changes here; the flag in FirstUseSkillController is left as it is and storage
     * is read into it on the next loadPreferences.
     */
    public static void usedCombo(){
    	savePreference(CONFIG_FILE_NAME, CONFIG_SKILL_FIRSTTIME_USE_COMBO, false);
    }
    
    public static void usedScatter(){
    	savePreference(CONFIG_FILE_NAME, CONFIG_SKILL_FIRSTTIME_USE_SCATTER, false);
    }
    
    public static void usedPowerup(){
    	savePreference(CONFIG_FILE_NAME, CONFIG_SKILL_FIRSTTIME_USE_POWERUP, false);
    }
    
	/**
	 * No method sets this back to false, so the hint is marked done for good.
	 */
	public static void finishWindHint(){
		_windHint = true;
		savePreference(CONFIG_FILE_NAME, CONFIG_WIND_HINT, true);
	}
    /**
     * Keeps GuideManager and storage in step by updating both.
     */
    public static void setGuideStep(int value){
    	GuideManager.getInstance().setGuideStep(value);
    	savePreference(CONFIG_FILE_NAME, CONFIG_GUIDE_STEP, value);
    }

	public static void saveNewEquipmentsInfo(){
		// The whole map is written as one JSON string, e.g. {"12":true}.
		savePreference(CONFIG_FILE_NAME, CONFIG_NEW_EQUIPMENTS, _newEquipmentsInfo.toString());	
	}
	
	public static void saveActivityInfo(){
		savePreference(CONFIG_FILE_NAME, CONFIG_ACTIVITY_INFO, _activityInfo.toString());	
	}
	
	public static void updateActivityInfo(int aid, long systemTime){
		try {
			// The key is the id as a string; a later call for the same id overwrites the time.
			_activityInfo.put(String.valueOf(aid), systemTime);
		} catch (JSONException e) {
			e.printStackTrace();
		}	
	}
	
	/**
	 * Returns 0 when the id was never recorded or its value can't be read as a long.
	 */
	public static long getActivityLastShowTime(int aid){
		long result = 0;
		try {
			if(_activityInfo.has(aid+"")){
				result = _activityInfo.getLong(aid+"");
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	public static void addNewEuipmentInfo(int ugid){
		try {
			_newEquipmentsInfo.put(String.valueOf(ugid), true);
		} catch (JSONException e) {
			e.printStackTrace();
		}	
	}
	
	/**
	 * Changes memory only; saveNewEquipmentsInfo must be called to keep the removal.
	 */
	public static void removeNewEquipmentInfo(int ugid){
		if(_newEquipmentsInfo.has(String.valueOf(ugid))){
			_newEquipmentsInfo.remove(String.valueOf(ugid));
		}
	}
	
	/**
	 * False when the id is absent or its value is not a boolean.
	 */
	public static boolean isEquipmentNew(int ugid){
		if(_newEquipmentsInfo.has(String.valueOf(ugid))){
			try {
				return	_newEquipmentsInfo.getBoolean(String.valueOf(ugid));
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
		}
		return false;
	}

	/**
	 * Mode 0 is MODE_PRIVATE; commit writes synchronously before returning.
	 */
	private static void savePreference(String configFileName, String key, int value) {
		SharedPreferences settings = _context.getSharedPreferences(configFileName, 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putInt(key, value);
		editor.commit();
	}

	private static void savePreference(String configFileName, String key, boolean value) {
		SharedPreferences settings = _context.getSharedPreferences(configFileName, 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putBoolean(key, value);
		editor.commit();
	}
	
	private static void savePreference(String configFileName, String key, String value) {
		SharedPreferences settings = _context.getSharedPreferences(configFileName, 0);
		SharedPreferences.Editor editor = settings.edit();
		editor.putString(key, value);
		editor.commit();
	}
}
