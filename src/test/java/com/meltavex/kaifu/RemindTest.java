/*
 * Follows a reminder from scheduling to its dialog. setRemind stores the reminder and sets an
 * alarm for the stored lead time before the start. Firing the alarm leads to RemindDialog, which
 * shows the game and server, vibrates, plays the chosen sound, and deletes the reminder when ok is
 * clicked. A second reminder checks that the dialog shows its own text. A past start time is
 * refused with a toast, and nothing is stored or scheduled.
 */
package com.meltavex.kaifu;

import static com.meltavex.Wait.started;
import static com.meltavex.Wait.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Looper;
import android.os.Vibrator;

import com.meltavex.TestServer;
import com.meltavex.model.RemindModel;
import com.meltavex.utils.DbUtil;
import com.meltavex.utils.RemindManageUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;

@RunWith(RobolectricTestRunner.class)
public class RemindTest {

	/**
	 * Builds a reminder for game 1 with the given server and a "yyyy-MM-dd HH:mm" start time.
	 * RemindManageActivityTest uses it too.
	 */
	static RemindModel remind(String server, String time) {
		RemindModel model = new RemindModel();
		model.setGameId("1");
		model.setGameName("三国传奇");
		model.setGanmeServer(server);
		model.setRemindTime(time);
		model.setLogourl("");
		return model;
	}

	@Test
	public void remindersFireTheDialogWithSoundAndVibrationEachWithItsOwnGameAndOkRemovesIt() throws Exception {
		TestServer.start();
		Application app = RuntimeEnvironment.getApplication();
		DbUtil dbUtil = new DbUtil(app);
		dbUtil.updataSet("remindTime", "15");
		dbUtil.updataSet("music", "/system/media/ring.ogg");
		// Registers the sound path with ShadowMediaPlayer, with a duration of 1000 ms and no
		// preparation delay, so the dialog's player can use that path.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("/system/media/ring.ogg"), new ShadowMediaPlayer.MediaInfo(1000, 0));
		assertTrue(new RemindManageUtil(app).setRemind(remind("双线1服", "2030-01-01 10:00")));
		ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm alarm = alarms.peekNextScheduledAlarm();
		// The 10:00 start minus the 15-minute lead time gives a trigger at 09:45, parsed in the
		// default time zone.
		assertEquals(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2030-01-01 09:45").getTime(), alarm.triggerAtTime);
		alarms.fireAlarm(alarm);
		// Idling the looper lets the fired alarm's broadcast run, and that broadcast is what
		// starts RemindDialog.
		shadowOf(Looper.getMainLooper()).idle();
		RemindDialog dialog = Robolectric.buildActivity(RemindDialog.class, started(RemindDialog.class)).setup().get();
		assertEquals("手机网游 [ 三国传奇 ] #双线1服# 开启了，赶紧去玩吧！", text(dialog, R.id.remind_dialog_text));
		// A repeat index of 0 means the vibration pattern loops instead of playing once.
		assertEquals(0, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getRepeat());
		// The dialog's private mediaPlayer field is read by reflection to check its source and
		// completion listener.
		ShadowMediaPlayer player = shadowOf((MediaPlayer) ReflectionHelpers.getField(dialog, "mediaPlayer"));
		assertEquals(DataSource.toDataSource("/system/media/ring.ogg"), player.getDataSource());
		assertTrue(player.getOnCompletionListener() != null);
		dialog.findViewById(R.id.remind_dialog_ok).performClick();
		assertTrue(dbUtil.selectRemind().isEmpty());
		assertTrue(dialog.isFinishing());

		assertTrue(new RemindManageUtil(app).setRemind(remind("电信41服", "2030-01-02 10:00")));
		alarms.fireAlarm(alarms.peekNextScheduledAlarm());
		shadowOf(Looper.getMainLooper()).idle();
		dialog = Robolectric.buildActivity(RemindDialog.class, started(RemindDialog.class)).setup().get();
		assertEquals("手机网游 [ 三国传奇 ] #电信41服# 开启了，赶紧去玩吧！", text(dialog, R.id.remind_dialog_text));
		dialog.findViewById(R.id.remind_dialog_ok).performClick();
		assertTrue(dbUtil.selectRemind().isEmpty());

		// A start time in the past makes setRemind return false and toast, and leaves both the
		// table and the alarms empty.
		assertFalse(new RemindManageUtil(app).setRemind(remind("双线1服", "2001-01-01 10:00")));
		assertEquals("此服已过期", ShadowToast.getTextOfLatestToast());
		assertTrue(dbUtil.selectRemind().isEmpty());
		assertTrue(alarms.getScheduledAlarms().isEmpty());
	}
}
