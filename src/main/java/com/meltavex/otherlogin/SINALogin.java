/*
 * Runs the Weibo SSO sign-in: login builds the auth objects and starts authorization,
 * onActivityResult passes the returned activity result to the handler, and the listener turns the
 * outcome into LoginCallBack calls. On a valid session the listener puts the id and name into a
 * User. A worker thread then fetches the profile JSON and adds the avatar URL before it reports
 * success with code 2. login must run first, because it sets the callback and the User that the
 * listener uses.
 */
package com.meltavex.otherlogin;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.meltavex.utils.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Descriptions 新浪微博登录
 * 
 */
public class SINALogin {

	/**
	 * Comma-separated permission list that login passes to WeiboAuth as the requested scope.
	 */
	public static final String sina_SCOPE = "email,direct_messages_read,direct_messages_write,"
			+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
			+ "follow_app_official_microblog," + "invitation_write";

	private LoginCallBack loginCallBack;
	private SsoHandler mSsoHandler;
	private User user;
	private String getUserInfoUrl = "https://api.weibo.com/2/users/show.json";

	/**
	 * 新浪登录
	 * @param activity
	 * @param callBack
	 */
	public void login(Activity activity, LoginCallBack callBack) {
		loginCallBack = callBack;
		user = new User();
		WeiboAuth mWeiboAuth = new WeiboAuth(activity, "YOUR_SINA_APP_KEY",
				"http://www.app.example/mobile/android.html", sina_SCOPE);
		mSsoHandler = new SsoHandler(activity, mWeiboAuth);
		mSsoHandler.authorize(weiboAuthListener);
	}

	WeiboAuthListener weiboAuthListener = new WeiboAuthListener() {

		@Override
		public void onComplete(Bundle values) {
			Oauth2AccessToken mAccessToken = Oauth2AccessToken
					.parseAccessToken(values);
			// 只记录返回的字段名，不记录令牌
			LogUtils.logDefaultManager().showLog("新浪微博授权返回数据",
					values.keySet().toString());
			if (mAccessToken.isSessionValid()) {
				String userId = mAccessToken.getUid(); // 获取用户id
				String userName = values.getString("userName"); // 获取用户姓名
				user.setId(userId);
				user.setName(userName);

				final String userInfoUrl = getUserInfoUrl + "?access_token="
						+ mAccessToken.getToken() + "&uid="
						+ mAccessToken.getUid();

				// The profile request runs off the calling thread, so onLoginSuccess or
				// onLoginFail is called from this worker thread, not from the thread that
				// delivered onComplete.
				new Thread(new Runnable() {

					@Override
					public void run() {
						String jsonStr = HttpUtil.getJsonFromUrl(userInfoUrl);
						try {
							JSONObject userobject = new JSONObject(jsonStr);
							String imageUrl = userobject
									.getString("profile_image_url");
							user.setImageUrl(imageUrl);
							loginCallBack.onLoginSuccess(2, user);
						} catch (JSONException e) {
							e.printStackTrace();
							loginCallBack.onLoginFail();
						}
					}
				}).start();
			} else {
				// On an invalid session, any returned code is only logged, and then the login is
				// reported as failed.
				String code = values.getString("code");
				if (!TextUtils.isEmpty(code)) {
					LogUtils.logDefaultManager().showLog("新浪微博登录--应用签名不正确--", code);
				}
				loginCallBack.onLoginFail();
			}
		}

		@Override
		public void onCancel() {
			loginCallBack.onLoginCancel();
		}

		@Override
		public void onWeiboException(WeiboException arg0) {
			loginCallBack.onLoginFail();
		}
	};
	
	/**
	 * Must be called from the host activity's onActivityResult so the SSO result reaches the
	 * listener; before login it does nothing because the handler is still null.
	 */
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (mSsoHandler != null) {
			mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
}
