/*
 * Keeps each registered Activity in one shared list; finishAllActivity finishes them in the order
 * added and empties the list, so a later call finishes only those added since.
 */
package com.meltavex.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 记录打开过的Activity，退出程序时全部关闭
 */
public class ActivityManagerUtils {
	private static ActivityManagerUtils utils;
	private List<Activity> activities = new ArrayList<Activity>();

	public static ActivityManagerUtils getInstance() {
		if (utils == null) {
			utils = new ActivityManagerUtils();
		}
		return utils;
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void finishAllActivity() {
		for (Activity activity : activities) {
			activity.finish();
		}
		activities.clear();
	}
}
