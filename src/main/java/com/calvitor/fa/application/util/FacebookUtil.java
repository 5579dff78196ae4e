/*
 * Wraps the Facebook Android SDK classes Facebook and AsyncFacebookRunner in static state for
 * login, logout, profile fetching and posting. Login first tries the token and expiry stored in
 * SharedPreferences. If that session is valid it fetches the profile at once; otherwise it opens
 * the authorize dialog, whose success saves the new session and then fetches the profile. The
 * profile response fills the static fields read by the getters. Callers learn of progress and
 * results only through Message codes sent to Handlers. The login, logout and photo handlers are
 * kept separately, and each is replaced by the latest call that sets it.
 */
package com.calvitor.fa.application.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.MalformedURLException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Facebook 相关工具管理
 */
public class FacebookUtil {

	private static final String APP_ID = "YOUR_FACEBOOK_APP_ID";

	/**
	 * Permissions requested by the authorize dialog when no stored session is valid.
	 */
	private static final String[] mPermissions = new String[] { "user_location", "publish_stream" };
	/**
	 * Name of the private SharedPreferences file that holds the session. TOKEN and EXPIRES are its
	 * two keys, written by saveFacebookSession and read by restoreFacebookSession.
	 */
	private static final String KEY = "facebook-session";
	private static final String TOKEN = "access_token";
	private static final String EXPIRES = "expires_in";

	/*************/
	/* Message */
	/*************/

	public static final int FACEBOOK_LOGIN_SUCCESSFUL_MESSAGE = 0x100;
	/**
	 * Codes are carried in Message.what. The login codes go to the handler given to facebookLogin.
	 * Failures sent through sendErrorMessage also carry text in obj.
	 */
	public static final int FACEBOOK_LOGIN_FAIL_MESSAGE = 0x101;
	public static final int START_FACEBOOK_LOGIN_MESSAGE = 0x103;
	public static final int FACEBOOK_LOGIN_ING_MESSAGE = 0x102;
	//
	public static final int FACEBOOK_LOGOUT_SUCCESSFUL_MESSAGE = 0x110;
	/**
	 * Logout codes go only to the handler given to facebookLogout.
	 */
	public static final int FACEBOOK_LOGOUT_FAIL_MESSAGE = 0x111;
	public static final int FACEBOOK_LOGOUT_ING_MESSAGE = 0x112;
	//
	public static final int FACEBOOK_INVITE_FRIEND_SUCCESSFUL_MESSAGE = 0x106;
	public static final int FACEBOOK_INVITE_FRIEND_FAIL_MESSAGE = 0x107;
	//
	public static final int FACEBOOK_ADD_FRIEND_SUCCESSFUL_MESSAGE = 0x108;
	public static final int FACEBOOK_ADD_FRIEND_FAIL_MESSAGE = 0x109;
	//
	public static final int FACEBOOK_POST_FEED_PHOTO_SUCCESSFUL_MESSAGE = 0x113;
	/**
	 * Photo codes go only to the handler given to postFeedPhoto.
	 */
	public static final int FACEBOOK_POST_FEED_PHOTO_FAIL_MESSAGE = 0x114;
	
	/*****************/
	
	private static Facebook mFacebook = new Facebook(APP_ID);

	/**
	 * Runs Graph requests on a background thread with the token held by mFacebook. A session
	 * restored or saved there therefore applies to every request below.
	 */
	private static AsyncFacebookRunner mAsyncRunner = new AsyncFacebookRunner(mFacebook);

	/**
	 * Set by facebookLogin. saveFacebookSession reaches SharedPreferences through it, so the login
	 * dialog must be started by facebookLogin.
	 */
	private static Activity loginActivity;
	/**
	 * Null until facebookLogin runs. requestUserData, sendErrorMessage and both login listeners
	 * send through it.
	 */
	private static Handler mHandler;
	private static Handler mLogoutHandler;
	private static Handler mFeedMessageHandler;

	// 以下是请求得到的字段的值
	private static String token;
	/**
	 * Filled by RequestUserDataListener. id and name are overwritten on every successful response.
	 * picture, gender, location and friends change only when the response carries them, and keep
	 * their earlier values otherwise.
	 */
	private static String id;
	private static String name;
	private static String gender;
	private static String pictureUrl;
	private static String location;
	private static String[] friendIds;


	/**
	 * 取得 Facebook 返回的TOKEN
	 */
	public static String getToken() {
		return token;
	}

	/**
	 * 取得 Facebook 返回的ID
	 */
	public static String getId() {
		return id;
	}

	/**
	 * 取得 Facebook 返回的名称
	 */
	public static String getName() {
		return name;
	}

	/**
	 * 取得 Facebook 返回的性别
	 */
	public static String getGender() {
		return gender;
	}

	/**
	 * 取得 Facebook 返回的图片地址
	 */
	public static String getPictureUrl() {
		return pictureUrl;
	}

	/**
	 * 取得 Facebook 返回的地址
	 */
	public static String getLocation() {
		return location;
	}

	/**
	 * 取得 Facebook 返回的朋友Id数组
	 */
	public static String[] getFriendIds() {
		return friendIds;
	}

	/**
	 * 取得 Facebook，因为可能需要执行诸如Logout等操作 提供方法取得此对象
	 */
	public static Facebook getFacebook() {
		return mFacebook;
	}

	/**
	 * 从本地存储中，恢复Facebook Session，检测Session是否可用
	 * 
	 * @return true表示可用 false表示不可用
	 */
	public static boolean restoreFacebookSession(Context context) {
		SharedPreferences savedSession = context.getSharedPreferences(KEY,
				Context.MODE_PRIVATE);

		token = savedSession.getString(TOKEN, null);
		mFacebook.setAccessToken(token);

		mFacebook.setAccessExpires(savedSession.getLong(EXPIRES, 0));

		return mFacebook.isSessionValid();
	}

	/**
	 * Facebook登录方法 handler表示登录的消息推送
	 */
	public static void facebookLogin(Context context, Activity activity,
			Handler handler) {
		// The activity and handler are stored first because both branches end in listeners that
		// read them.
		loginActivity = activity;
		mHandler = handler;
		//
		if (restoreFacebookSession(context)) {
			requestUserData();
		} else {
			mFacebook.authorize(activity, mPermissions, new LoginDialogListener());
		}

	}

	/**
	 * 登出Facebook
	 * 
	 * @param context
	 */
	public static void facebookLogout(Context context, Handler handler) {
		// LOGOUT_ING is sent synchronously before the request starts. The stored session is left
		// in place; clearFacebookSession removes it.
		mLogoutHandler = handler;

		mLogoutHandler
				.sendMessage(mLogoutHandler
						.obtainMessage(FACEBOOK_LOGOUT_ING_MESSAGE));
		mAsyncRunner.logout(context, new LogoutRequestListener());

	}

	/**
	 * 登出Facebook, 删除 SharePreference
	 * 
	 * @param context
	 */
	public static void clearFacebookSession(Context context) {
		// Removes both keys and commits synchronously, so a later restore finds no stored token.
		// mFacebook itself keeps whatever token it holds.
		SharedPreferences sharedPreferences = context.getSharedPreferences(KEY,
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sharedPreferences.edit();

		token = null;

		editor.clear();
		editor.commit();
	}

	/**
	 * 消息发送，通过对话框形式
	 * 
	 * @param activity
	 * @param isToMe   true 表示发送给自己的信息，friendId参数无效
	 * @param friendId 好友的ID（在isToMe==false时有效）
	 * @param name
	 * @param caption
	 * @param link
	 * @param picture     图片地址
	 * @param description
	 */
	public static void postFeedMessageThroughDialog(Activity activity,
			boolean isToMe, String friendId, String name, String caption,
			String link, String picture, String description) {
		Bundle params = getMessageBundle(name, caption, link, picture,
				description);
		// When isToMe is false, the friend id is added as the to parameter so the dialog targets
		// that friend's feed.
		if (!isToMe) { // 如果为false， 则必须输入相应的朋友ID
			params.putString("to", friendId);
		}
		mFacebook.dialog(activity, "feed", params,
				new FeedMessageThroughDialogListener());
	}

	/**
	 * 消息发送，通过接口形式
	 * 
	 * @param isToMe   true 表示发送给自己的信息，friendId参数无效
	 * @param friendId 好友的ID（在isToMe==false时有效）
	 * @param name
	 * @param caption
	 * @param link
	 * @param picture     图片地址
	 * @param description
	 */
	public static void postFeedMessage(boolean isToMe, String friendId,
			String name, String caption, String link, String picture,
			String description) {
		Bundle params = getMessageBundle(name, caption, link, picture,
				description);
		// The path is me/feed or <friendId>/feed.
		mAsyncRunner.request((isToMe ? "me" : friendId + "") + "/feed", params,
				"POST", new PostListener(), null);
	}

	/**
	 * 消息图片发送，通过接口形式
	 * 
	 * @param handler
	 * @param caption
	 * @param bytesOfPhoto 预先准备好的图片二进制
	 */
	public static void postFeedPhoto(Handler handler, String caption,
			byte[] bytesOfPhoto) {
		Bundle params = new Bundle();
		params.putString("message", caption);
		params.putByteArray("picture", bytesOfPhoto);
		// The stored handler is replaced on each call, so the result of an earlier unfinished post
		// goes to the newest handler.
		mFeedMessageHandler = handler;
		mAsyncRunner.request("me/photos", params, "POST",
				new PostPhotoListener(), null);
	}

	/**
	 * 邀请好友
	 * 
	 * @param activity
	 * @param friendId
	 */
	public static void addFacebookFriendRequest(Activity activity,
			String friendId) {
		Bundle params = new Bundle();
		// Opens the friends dialog for the given id.
		params.putString("id", friendId);
		mFacebook.dialog(activity, "friends", params, new SendMessageListener());
	}

	/* 内部私有方法 */
	/* 内部私有方法 */

	/**
	 * 内部方法，生成Bundle
	 */
	private static Bundle getMessageBundle(String name, String caption, String link, String picture, String description) {
		// Arguments map crosswise. name becomes message and also sets type to link, caption
		// becomes name, and the caption key always gets a single space. The other values are put
		// even when null.
		Bundle params = new Bundle();
		if (name != null) {
			params.putString("message", name);
			params.putString("type", "link");
		}
		params.putString("caption", " ");
		params.putString("link", link);
		params.putString("name", caption);
		params.putString("description", description);
		params.putString("picture", picture);
		return params;
	}

	/**
	 * 保存Facebook Session到SharedPreference中
	 */
	private static boolean saveFacebookSession() {
		// Needs loginActivity, which facebookLogin sets. Returns the result of commit, which the
		// caller ignores.
		SharedPreferences sharedPreferences = loginActivity
				.getSharedPreferences(KEY, Context.MODE_PRIVATE);

		SharedPreferences.Editor editor = sharedPreferences.edit();

		token = mFacebook.getAccessToken();

		editor.putString(TOKEN, token);
		editor.putLong(EXPIRES, mFacebook.getAccessExpires());
		return editor.commit();
	}

	/**
	 * 个人信息请求<br>
	 * 请注意要触发此方法，需要验证 <br>
	 */
	private static void requestUserData() {
		Bundle params = new Bundle();
		// friends is asked for in the same call, so one response fills every profile field.
		params.putString("fields", "id, name, gender, picture, location, friends");
		params.putString("type", "large");

		mAsyncRunner.request("me", params, new RequestUserDataListener());
		// LOGIN_ING is sent after the request has been queued on the runner.
		mHandler.sendMessage(mHandler.obtainMessage(FACEBOOK_LOGIN_ING_MESSAGE));
	}

	/**
	 * errMsg travels in obj. The message always goes to the login handler, so only login failures
	 * use this method.
	 */
	private static void sendErrorMessage(int msg, String errMsg) {
		Message message = new Message();
		message.what = msg;
		message.obj = errMsg;
		mHandler.sendMessage(message);
	}

	/* 内部私有类 */
	/* 内部私有类 */

	// Login Dialog Listener
	private static final class LoginDialogListener implements Facebook.DialogListener {
		@Override
		public void onComplete(Bundle values) {
			// The session is saved before the profile request, so the new token survives even if
			// that request fails.
			saveFacebookSession();
			requestUserData();
		}

		@Override
		public void onFacebookError(FacebookError error) {
			sendErrorMessage(FACEBOOK_LOGIN_FAIL_MESSAGE, error.getMessage());

		}

		@Override
		public void onError(DialogError error) {
			sendErrorMessage(FACEBOOK_LOGIN_FAIL_MESSAGE, error.getMessage());
		}

		@Override
		public void onCancel() {
			sendErrorMessage(FACEBOOK_LOGIN_FAIL_MESSAGE, "Login Cancelled");
		}
	}

	/**
	 * 用户信息请求监听器
	 */
	private static final class RequestUserDataListener implements
			AsyncFacebookRunner.RequestListener {
		@Override
		public void onComplete(String response, Object state) {
			// Runs on the runner's background thread, and results reach the caller only through
			// handler messages.
			JSONObject jsonObject = null;
			try {
				jsonObject = new JSONObject(response);

				// id and name are required. A response without them throws JSONException and ends
				// in LOGIN_FAIL with no text.
				id = jsonObject.getString("id");
				name = jsonObject.getString("name");
				JSONObject picJsonObject = jsonObject
						.optJSONObject("picture");
				// picture may be a plain string or an object of the form {"data":{"url":...}}. For
				// example, {"picture":{"data":{"url":"u"}}} sets pictureUrl to u.
				if (picJsonObject == null) {
					if (jsonObject.has("picture")) {
						pictureUrl = jsonObject.getString("picture");
					}
				} else {
					if (picJsonObject.has("data")) {
						picJsonObject = picJsonObject.getJSONObject("data");
						if (picJsonObject.has("url")) {
							pictureUrl = picJsonObject.getString("url");
						}
					}
				}
				if (jsonObject.has("gender")) {
					gender = jsonObject.getString("gender");
				}
				if (jsonObject.has("location")) {
					JSONObject loc = jsonObject.getJSONObject("location");
					// A location object without name also throws and fails the whole login.
					location = loc.getString("name");
				}
				if (jsonObject.has("friends")) {
					JSONObject friends = jsonObject.getJSONObject("friends");
					JSONArray friendsArray = null;
					if (friends.has("data")) {
						friendsArray = friends.getJSONArray("data");
						// The array is sized to the number of data entries, and every entry must
						// have an id or the login fails.
						friendIds = new String[friendsArray.length()];
						for (int i = 0; i < friendsArray.length(); i++) {
							JSONObject friend = friendsArray.getJSONObject(i);
							friendIds[i] = friend.getString("id");
						}
					}
				}

				mHandler.sendMessage(mHandler.obtainMessage(FACEBOOK_LOGIN_SUCCESSFUL_MESSAGE));

			} catch (JSONException e) {
				mHandler.sendMessage(mHandler.obtainMessage(FACEBOOK_LOGIN_FAIL_MESSAGE));
				e.printStackTrace();
			}
		}

		@Override
		public void onIOException(IOException e, Object state) {
			// Transport errors become LOGIN_FAIL carrying the exception text.
			sendErrorMessage(FACEBOOK_LOGIN_FAIL_MESSAGE, e.getMessage());

		}

		@Override
		public void onFileNotFoundException(FileNotFoundException e,
				Object state) {
			sendErrorMessage(FACEBOOK_LOGIN_FAIL_MESSAGE, e.getMessage());

		}

		@Override
		public void onMalformedURLException(MalformedURLException e,
				Object state) {
			sendErrorMessage(FACEBOOK_LOGIN_FAIL_MESSAGE, e.getMessage());

		}

		@Override
		public void onFacebookError(FacebookError e, Object state) {
			sendErrorMessage(FACEBOOK_LOGIN_FAIL_MESSAGE, e.getMessage());
		}
	}

	private static final class LogoutRequestListener implements
			AsyncFacebookRunner.RequestListener {
		@Override
		public void onComplete(String response, Object state) {
			// Success is reported with no detail, and every kind of failure below collapses to one
			// code.
			mLogoutHandler
					.sendMessage(mLogoutHandler
							.obtainMessage(FACEBOOK_LOGOUT_SUCCESSFUL_MESSAGE));
		}

		@Override
		public void onIOException(IOException e, Object state) {
			mLogoutHandler.sendMessage(mLogoutHandler
					.obtainMessage(FACEBOOK_LOGOUT_FAIL_MESSAGE));
		}

		@Override
		public void onFileNotFoundException(FileNotFoundException e,
				Object state) {
			mLogoutHandler.sendMessage(mLogoutHandler
					.obtainMessage(FACEBOOK_LOGOUT_FAIL_MESSAGE));

		}

		@Override
		public void onMalformedURLException(MalformedURLException e,
				Object state) {
			mLogoutHandler.sendMessage(mLogoutHandler
					.obtainMessage(FACEBOOK_LOGOUT_FAIL_MESSAGE));

		}

		@Override
		public void onFacebookError(FacebookError e, Object state) {
			mLogoutHandler.sendMessage(mLogoutHandler
					.obtainMessage(FACEBOOK_LOGOUT_FAIL_MESSAGE));

		}
	}

	/**
	 * Facebook PostFeedMessageThroughDialog 消息处理监听器
	 */
	private static final class FeedMessageThroughDialogListener implements
			Facebook.DialogListener {
		@Override
		public void onComplete(Bundle values) {
		}

		@Override
		public void onFacebookError(FacebookError error) {
		}

		@Override
		public void onError(DialogError e) {
		}

		@Override
		public void onCancel() {
		}
	}

	private static final class PostListener implements AsyncFacebookRunner.RequestListener {
		@Override
		public void onComplete(String response, Object state) {
		}

		@Override
		public void onIOException(IOException e, Object state) {
		}

		@Override
		public void onFileNotFoundException(FileNotFoundException e,
				Object state) {
		}

		@Override
		public void onMalformedURLException(MalformedURLException e,
				Object state) {
		}

		@Override
		public void onFacebookError(FacebookError e, Object state) {
		}
	}

	/**
	 * Facebook 发送图片信息 监听器
	 */
	private static final class PostPhotoListener implements AsyncFacebookRunner.RequestListener {
		@Override
		public void onComplete(String response, Object state) {
			// The handler is null when postFeedPhoto was given null, and then the result is
			// dropped.
			if (mFeedMessageHandler != null)
				mFeedMessageHandler
						.sendMessage(mFeedMessageHandler
								.obtainMessage(FACEBOOK_POST_FEED_PHOTO_SUCCESSFUL_MESSAGE));
		}

		@Override
		public void onIOException(IOException e, Object state) {
			if (mFeedMessageHandler != null)
				mFeedMessageHandler
						.sendMessage(mFeedMessageHandler
								.obtainMessage(FACEBOOK_POST_FEED_PHOTO_FAIL_MESSAGE));
		}

		@Override
		public void onFileNotFoundException(FileNotFoundException e,
				Object state) {
			if (mFeedMessageHandler != null)
				mFeedMessageHandler
						.sendMessage(mFeedMessageHandler
								.obtainMessage(FACEBOOK_POST_FEED_PHOTO_FAIL_MESSAGE));
		}

		@Override
		public void onMalformedURLException(MalformedURLException e,
				Object state) {
			if (mFeedMessageHandler != null)
				mFeedMessageHandler
						.sendMessage(mFeedMessageHandler
								.obtainMessage(FACEBOOK_POST_FEED_PHOTO_FAIL_MESSAGE));
		}

		@Override
		public void onFacebookError(FacebookError e, Object state) {
			if (mFeedMessageHandler != null)
				mFeedMessageHandler
						.sendMessage(mFeedMessageHandler
								.obtainMessage(FACEBOOK_POST_FEED_PHOTO_FAIL_MESSAGE));
		}
	}

	/**
	 * 发送消息回调 监听器
	 */
	private static final class SendMessageListener implements Facebook.DialogListener {
		@Override
		public void onComplete(Bundle values) {
		}

		@Override
		public void onFacebookError(FacebookError e) {
		}

		@Override
		public void onError(DialogError e) {
		}

		@Override
		public void onCancel() {
		}
	}

}
