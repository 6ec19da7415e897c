/*
 * Routes a login by type and returns the outcome through a wrapper that posts each callback to a
 * main-looper handler, so callers always hear back on the UI thread. Type 2 goes to a kept
 * SINALogin, which onActivityResult forwards to; other types answer cancel.
 */
package com.meltavex.otherlogin;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

/**
 * @Descriptions 第三方登录入口：新浪交给SINALogin；QQ、360没有SDK，按取消登录回答
 */
public class OtherLogin {

	private static OtherLogin instance;
	private SINALogin sinaLogin;
	private final Handler handler = new Handler(Looper.getMainLooper());

	public static OtherLogin getInstance() {
		if (instance == null) {
			instance = new OtherLogin();
		}
		return instance;
	}

	/**
	 * type: 1 QQ, 2 新浪, 3 360. 回调都投递到UI线程，在点击处理返回之后执行
	 */
	public void login(final Activity activity, int type, final LoginCallBack callBack) {
		LoginCallBack uiCallBack = new LoginCallBack() {
			public void onLoginSuccess(final int loginType, final User user) {
				handler.post(new Runnable() {
					public void run() {
						callBack.onLoginSuccess(loginType, user);
					}
				});
			}

			public void onLoginFail() {
				handler.post(new Runnable() {
					public void run() {
						callBack.onLoginFail();
					}
				});
			}

			public void onLoginCancel() {
				handler.post(new Runnable() {
					public void run() {
						callBack.onLoginCancel();
					}
				});
			}
		};
		if (type == 2) {
			// A new SINALogin per call replaces the last, so onActivityResult reaches only the
			// latest.
			sinaLogin = new SINALogin();
			sinaLogin.login(activity, uiCallBack);
		} else {
			uiCallBack.onLoginCancel();
		}
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (sinaLogin != null) {
			sinaLogin.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * 释放第三方登录资源
	 */
	public static void onDestory() {
		// The next getInstance then builds a fresh instance.
		instance = null;
	}
}
