/*
 * Three outcomes of one login; OtherLogin delivers each through a handler on the main looper.
 */
package com.meltavex.otherlogin;

/**
 * @Descriptions 第三方登录结果回调（loginType: 1 QQ, 2 新浪, 3 360）
 */
public interface LoginCallBack {

	void onLoginSuccess(int loginType, User user);

	void onLoginFail();

	void onLoginCancel();
}
