/*
 * Checks the reminder settings screen against the set table read through DbUtil.selectSet. The
 * vibration and sound switches write their flags as soon as they are clicked. A lead time picked
 * from the list is stored only when yesBt is pressed, which also finishes the screen. The sound is
 * picked in MusicDalog, which lists audio from the MediaStore, so one ring row is inserted
 * beforehand.
 */
package com.meltavex.kaifu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;

import com.meltavex.TestServer;
import com.meltavex.Wait;
import com.meltavex.utils.DbUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class RemindSetActivityTest {

	@Test
	public void leadTimeIsSavedByOkAndVibrationAndSoundSwitchAtOnce() throws Exception {
		TestServer.start();
		ActivityController<RemindSetActivity> controller = Robolectric.buildActivity(RemindSetActivity.class).setup();
		RemindSetActivity activity = controller.get();
		DbUtil dbUtil = new DbUtil(activity);
		// Clicking the visible on button stores "0", and the off button stores "1".
		activity.findViewById(R.id.zhengdongOnBt).performClick();
		assertEquals("0", dbUtil.selectSet().get("zhengdong"));
		activity.findViewById(R.id.zhengdongOffBt).performClick();
		assertEquals("1", dbUtil.selectSet().get("zhengdong"));

		ContentValues ring = new ContentValues();
		ring.put(MediaStore.Audio.Media.TITLE, "Ring");
		ring.put(MediaStore.Audio.Media.DISPLAY_NAME, "ring.ogg");
		// A single internal audio row gives MusicDalog's list a child at index 0 to click.
		activity.getContentResolver().insert(MediaStore.Audio.Media.INTERNAL_CONTENT_URI, ring);
		activity.findViewById(R.id.musicOffBt).performClick();
		MusicDalog music = Robolectric.buildActivity(MusicDalog.class, Wait.started(MusicDalog.class)).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		((ListView) music.findViewById(R.id.listView)).getChildAt(0).findViewById(R.id.oneLayout).performClick();
		// The stored value is a file path, so it is matched loosely against the ring .ogg name.
		assertTrue(dbUtil.selectSet().get("music").matches(".*/ring.*\\.ogg"));
		assertTrue(music.isFinishing());
		// The switch state is checked only after a pause and resume, once the picker has finished.
		controller.pause().resume();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.musicOnBt).getVisibility());
		activity.findViewById(R.id.musicOnBt).performClick();
		assertEquals("0", dbUtil.selectSet().get("music"));

		// Picking fourLayout leaves the stored "5" in place until yesBt saves "30".
		activity.findViewById(R.id.fourLayout).performClick();
		assertEquals("5", dbUtil.selectSet().get("remindTime"));
		activity.findViewById(R.id.yesBt).performClick();
		assertEquals("30", dbUtil.selectSet().get("remindTime"));
		assertTrue(activity.isFinishing());
	}
}
