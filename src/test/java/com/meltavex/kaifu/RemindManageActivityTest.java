/*
 * Checks the reminder list screen. Two reminders are stored and scheduled through
 * RemindManageUtil. Tapping a row's on switch must remove that reminder from the list, the
 * database and the alarm manager while the other reminder's alarm remains. With both gone, a
 * freshly built activity shows the empty state, whose button opens IndexActivity with flog 1.
 */
package com.meltavex.kaifu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.meltavex.TestServer;
import com.meltavex.Wait;
import com.meltavex.utils.DbUtil;
import com.meltavex.utils.RemindManageUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

@RunWith(RobolectricTestRunner.class)
public class RemindManageActivityTest {

	@Test
	public void reminderTurnedOffIsDroppedWithItsAlarmAndNoneShowsTheEmptyState() throws Exception {
		TestServer.start();
		Context app = RuntimeEnvironment.getApplication();
		DbUtil dbUtil = new DbUtil(app);
		for (String server : new String[] { "双线1服", "双线2服" })
			new RemindManageUtil(app).setRemind(RemindTest.remind(server, "2030-01-01 10:00"));
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		RemindManageActivity activity = Robolectric.setupActivity(RemindManageActivity.class);
		ListView list = (ListView) activity.findViewById(R.id.listLv);
		// The main looper is idled so the ListView lays out its rows before getChildAt(0). It is
		// idled again later because the list has changed.
		shadowOf(Looper.getMainLooper()).idle();
		list.getChildAt(0).findViewById(R.id.remind_onLayout).performClick();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("双线2服", dbUtil.selectRemind().get(0).getGanmeServer());
		assertEquals(1, dbUtil.selectRemind().size());
		assertEquals(1, alarms.getScheduledAlarms().size());
		// The remaining alarm's PendingIntent carries the second server's name in its gameServer
		// extra.
		assertEquals("双线2服", shadowOf(alarms.getScheduledAlarms().get(0).operation).getSavedIntent().getStringExtra("gameServer"));

		shadowOf(Looper.getMainLooper()).idle();
		list.getChildAt(0).findViewById(R.id.remind_onLayout).performClick();
		assertEquals(0, alarms.getScheduledAlarms().size());
		// A new activity is built, which is where the empty state is checked.
		activity = Robolectric.setupActivity(RemindManageActivity.class);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.noRemind).getVisibility());
		activity.findViewById(R.id.attentionBt).performClick();
		Intent next = Wait.started(IndexActivity.class);
		assertEquals(1, next.getIntExtra("flog", 0));
	}
}
