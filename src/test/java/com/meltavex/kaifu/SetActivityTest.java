/*
 * Checks the settings screen. Four on/off pairs each store "0" or "1" in the set table. The remind
 * switch also adds or removes a daily Push alarm. The wifi button opens LiuliangActivity, the two
 * cache rows report and delete files, and the search row clears the search history.
 */
package com.meltavex.kaifu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import com.meltavex.TestServer;
import com.meltavex.Wait;
import com.meltavex.utils.DbUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlarmManager;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.Calendar;

@RunWith(RobolectricTestRunner.class)
public class SetActivityTest {

	@Test
	public void switchesSaveTheirFlagsThePushAlarmFollowsAndClearingEmptiesTheCaches() throws Exception {
		TestServer.start();
		String sd = Environment.getExternalStorageDirectory().toString();
		// Each cache directory gets a 1 MB file, so both size rows show at least 1.0 before they
		// are cleared.
		String[] caches = { sd + "/meltavex/dataFile/", sd + "/Android/data/com.meltavex.kaifu/cache/" };
		for (String cache : caches) {
			new File(cache).mkdirs();
			new RandomAccessFile(cache + "a.tmp", "rw").setLength(1024 * 1024);
		}
		SetActivity activity = Robolectric.setupActivity(SetActivity.class);
		DbUtil dbUtil = new DbUtil(activity);
		ShadowAlarmManager alarms = shadowOf((AlarmManager) activity.getSystemService(Context.ALARM_SERVICE));
		Object[][] pairs = { { "apkFlog", R.id.apkOnBt, R.id.apkOffBt }, { "downFlog", R.id.downOnBt, R.id.downOffBt },
				{ "remindFlog", R.id.remindOnBt, R.id.remindOffBt }, { "liuliangFlog", R.id.liuliangOnBt, R.id.liuliangOffBt } };
		// Each pair is clicked twice, always on whichever button is visible. If the on button was
		// showing, the flag becomes "0" and the on button hides; otherwise the flag becomes "1".
		// Two rounds leave every switch where it started.
		for (Object[] pair : pairs)
			for (int i = 0; i < 2; i++) {
				View on = activity.findViewById((Integer) pair[1]);
				boolean wasOn = on.getVisibility() == View.VISIBLE;
				(wasOn ? on : activity.findViewById((Integer) pair[2])).performClick();
				assertEquals(wasOn ? "0" : "1", dbUtil.selectSet().get(pair[0]));
				assertEquals(!wasOn, on.getVisibility() == View.VISIBLE);
				if ("remindFlog".equals(pair[0]))
					assertEquals(!wasOn, !alarms.getScheduledAlarms().isEmpty());
			}
		// After the two toggles the remind switch is back in its starting state. Since a Push
		// alarm must exist here, the test expects that switch to start on.
		ShadowAlarmManager.ScheduledAlarm push = alarms.peekNextScheduledAlarm();
		assertEquals("Push", shadowOf(push.operation).getSavedIntent().getAction());
		assertEquals(AlarmManager.INTERVAL_DAY, push.interval);
		Calendar at = Calendar.getInstance();
		at.setTimeInMillis(push.triggerAtTime);
		// The alarm repeats daily and first triggers at hour 16 in the default time zone.
		assertEquals(16, at.get(Calendar.HOUR_OF_DAY));

		assertEquals("5M", Wait.text(activity, R.id.wifiBt));
		activity.findViewById(R.id.wifiBt).performClick();
		Wait.started(LiuliangActivity.class);

		int[][] views = { { R.id.dataHuancunLayout, R.id.dataHuancunTv }, { R.id.imageHuanCunLayout, R.id.iamgeHuanCunTv } };
		for (int i = 0; i < 2; i++) {
			// The size text is parsed by dropping everything but digits and dots, so 现有1.00M reads
			// as 1.00.
			TextView size = (TextView) activity.findViewById(views[i][1]);
			// at least the 1 MB written above (a request still in flight from another test may add to it)
			assertTrue(Double.parseDouble(size.getText().toString().replaceAll("[^0-9.]", "")) >= 1.0);
			// Clicking a cache row deletes that directory's file and resets its text to 现有0.00M.
			activity.findViewById(views[i][0]).performClick();
			assertTrue(size.getText().toString().startsWith("现有0.00M"));
			assertFalse(new File(caches[i] + "a.tmp").exists());
		}
		// A search word is stored first, so clearing the history has something to remove.
		dbUtil.insertSearch("三国");
		activity.findViewById(R.id.searchLayout).performClick();
		assertTrue(dbUtil.selectSearch("").isEmpty());
	}
}
