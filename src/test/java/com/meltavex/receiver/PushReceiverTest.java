/*
 * Robolectric test of the receiver for the "Push" broadcast. With a saved, active account that
 * follows games 1 and 2, one broadcast must post exactly one notification. That notification's
 * intent must open CollectActivity with the new-server and gift dots set for each game. After the
 * saved login is cleared, a second broadcast must instead schedule an alarm that repeats the
 * broadcast, except during the 22:00 hour.
 */
package com.meltavex.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.meltavex.Accounts;
import com.meltavex.TestServer;
import com.meltavex.Wait;
import com.meltavex.kaifu.CollectActivity;
import com.meltavex.kaifu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowNotificationManager;

import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class PushReceiverTest {

	@Test
	public void pushNotifiesTheNewsTheCollectionDotsShowAndLoggedOutSchedulesTheRetry() throws Exception {
		TestServer.start();
		Context app = RuntimeEnvironment.getApplication();
		// The followed games feed the backend's index/remind answer, from which the notification
		// text and the dots expected below follow.
		String key = Accounts.create("h12push", "123456", "13712000001", true);
		for (String game : new String[] { "1", "2" })
			Accounts.post("game/attention", "key=" + key + "&gameID=" + game + "&operate=add");
		// The receiver reads the login saved here; user_key is the key that create returned.
		app.getSharedPreferences("login", 0).edit().putString("user_name", "h12push").putString("password", "123456").putString("user_key", key).commit();
		app.sendBroadcast(new Intent("Push"));
		final ShadowNotificationManager notifications = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));
		Wait.until(() -> notifications.size() == 1);
		// The notification is read by id 1; the wait above has made sure exactly one was posted.
		Notification notification = notifications.getNotification(1);
		assertEquals("您关注的游戏有新服开启或礼包发放", shadowOf(notification).getContentText());

		// The activity is built from the intent saved in the notification's PendingIntent, the one
		// a tap would deliver.
		CollectActivity collect = Robolectric.buildActivity(CollectActivity.class, shadowOf(notification.contentIntent).getSavedIntent()).setup().get();
		final ListView list = (ListView) collect.findViewById(R.id.list);
		Wait.until(() -> list.getVisibility() == View.VISIBLE);
		shadowOf(Looper.getMainLooper()).idle();
		int[] dots = { R.id.kaifudianIv, R.id.libaodianIv };
		// shown[row][dot]: row 0 must show both the server dot and the gift dot, and row 1 only
		// the gift dot.
		int[][] shown = { { View.VISIBLE, View.VISIBLE }, { View.GONE, View.VISIBLE } };
		for (int row = 0; row < 2; row++)
			for (int dot = 0; dot < 2; dot++)
				assertEquals(shown[row][dot], list.getChildAt(row).findViewById(dots[dot]).getVisibility());

		app.getSharedPreferences("login", 0).edit().clear().commit();
		app.sendBroadcast(new Intent("Push"));
		shadowOf(Looper.getMainLooper()).idle();
		ShadowAlarmManager.ScheduledAlarm retry = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).peekNextScheduledAlarm();
		// During the 22:00 hour no retry is expected, so the checked branch depends on the clock
		// when the test runs; at any other hour the next alarm must carry the Push action.
		if (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) == 22)
			assertNull(retry);
		else
			assertEquals("Push", shadowOf(retry.operation).getSavedIntent().getAction());
	}
}
