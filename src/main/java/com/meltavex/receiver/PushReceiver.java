/*
 * Handles the favourites reminder broadcast: it reads the saved user key, asks the server for
 * pending reminders, stores the gift and server id strings in the collect preferences and posts a
 * notification that opens CollectActivity. RemindManageUtil tracks push id 10086. A successful
 * reply deletes that entry, and a missing key or a reply that cannot be parsed marks it as an
 * error.
 */
package com.meltavex.receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.meltavex.kaifu.CollectActivity;
import com.meltavex.kaifu.R;
import com.meltavex.listener.CallJsonListener;
import com.meltavex.utils.HttpRequest;
import com.meltavex.utils.LogUtils;
import com.meltavex.utils.RemindManageUtil;
import com.meltavex.utils.ServerInterfaceUtils;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 收藏提醒广播
 * 
 */
public class PushReceiver extends BroadcastReceiver {

	private String key;

	@Override
	public void onReceive(Context context, Intent intent) {
		SharedPreferences spf = context.getSharedPreferences("login", Context.MODE_PRIVATE);
		key = spf.getString("user_key", "");
		key = URLEncoder.encode(key);
		// Encoding an empty key still gives an empty string, so with no saved key the request is
		// skipped.
		if (!"".equals(key)) {
			initData(key,context);
		}else {
			new RemindManageUtil(context).setPushEroor(10086);
		}
	}

	private void initData(String key, final Context context) {
		new HttpRequest(ServerInterfaceUtils.indexRemind, "key=" + key, new CallJsonListener() {

			@Override
			public void onCallback(String jsonResult) {
				LogUtils.logDefaultManager().showLog("PushReceiver", jsonResult);
				try {
					JSONObject json = new JSONObject(jsonResult);
					// Any other status leaves both the notification and the 10086 entry untouched.
					if ("1".equals(json.getString("status"))) {
						String content = json.getString("msg");
						new RemindManageUtil(context).deletePush(10086);
						JSONObject rs = json.getJSONObject("rs");
						String libao = rs.getString("gift_ids");
						String kaifu = rs.getString("server_ids");
						setnotification(context, "开服网提醒", content,libao,kaifu);
					}
				} catch (JSONException e) {
					new RemindManageUtil(context).setPushEroor(10086);
					e.printStackTrace();
				}
			}
		}, "post", context).execute();

	}

	/**
	 * 显示通知
	 * 
	 * @param abstracts
	 * @param content
	 */
	@SuppressWarnings("deprecation")
	private void setnotification(Context context, String abstracts, String content,String libao,String kaifu) {
		NotificationManager nocationM = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification nocation = new Notification(R.drawable.ic_launcher, abstracts, System.currentTimeMillis());
		nocation.flags = Notification.FLAG_AUTO_CANCEL;
		Intent mIntent = new Intent(context, CollectActivity.class);
		mIntent.putExtra("shouchang", 1);
		// The id strings are committed before the notification is shown, so CollectActivity can
		// read them from the collect preferences when it is opened.
		SharedPreferences spf = context.getSharedPreferences("collect", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = spf.edit();
		editor.putString("kaifu", kaifu);
		editor.putString("libao", libao);
		editor.commit();
		PendingIntent mPendingIntent = PendingIntent.getActivity(context, 0, mIntent, 0);
		nocation.setLatestEventInfo(context, abstracts, content, mPendingIntent);
		// The id is always 1, so a new reminder replaces an earlier one that is still shown
		// instead of stacking.
		nocationM.notify(1, nocation);
	}
}
