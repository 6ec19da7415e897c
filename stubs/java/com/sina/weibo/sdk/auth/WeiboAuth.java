// Stand-in for the Sina Weibo SDK 2.x: holds the app's sign-in settings; no Weibo service is reached.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class WeiboAuth {
	/**
	 * Settings are dropped; the SDK keeps them for sign-in.
	 */
	public WeiboAuth(Context context, String appKey, String redirectUrl, String scope) {
	}
}
