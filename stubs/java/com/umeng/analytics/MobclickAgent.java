// Stand-in for the Umeng analytics SDK: the app's calls are accepted and nothing is reported.
package com.umeng.analytics;

import android.content.Context;

/**
 * All empty; the SDK records and reports these.
 */
public class MobclickAgent {
	public static void setDebugMode(boolean debug) {
	}

	public static void updateOnlineConfig(Context context) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
