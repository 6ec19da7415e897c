/*
 * Covers self-update. Opening IndexActivity leads to CheckUpdate when the backend offers 1.1.
 * Tapping update shows a toast and notification 1991, whose views report version, progress and
 * size. The download either completes to the byte length the backend serves or is stopped early
 * from the notification's confirm screen. Finally the installed version name is set to 1.1, so the
 * settings check answers with a toast instead.
 */
package com.meltavex.kaifu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Environment;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.meltavex.TestServer;
import com.meltavex.Wait;
import com.meltavex.model.UserInfoModel;
import com.meltavex.server.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNotificationManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class CheckUpdateTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * The notification shadow is taken once per test instance and is read by shown.
	 */
	private final ShadowNotificationManager notes = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE));

	/** The CheckUpdate the app starts next, opened. */
	private CheckUpdate asked() throws Exception {
		return Robolectric.buildActivity(CheckUpdate.class, Wait.started(CheckUpdate.class)).setup().get();
	}

	/** A text of the update notification, or null when there is none. */
	private String shown(int id) {
		// shown inflates the notification's RemoteViews into a throwaway FrameLayout to read a
		// text. Its null answer, once the notification is gone, marks the end of a download.
		Notification n = notes.getNotification(1991);
		return n == null ? null : ((TextView) n.contentView.apply(app, new FrameLayout(app)).findViewById(id)).getText().toString();
	}

	/** Taps update and waits until its notification shows the download under way. */
	private void update(CheckUpdate update) throws Exception {
		update.findViewById(R.id.updateBt).performClick();
		assertEquals("更新进行中，请等待...", ShadowToast.getTextOfLatestToast());
		assertEquals("1.1", shown(R.id.verserTv));
		// The first progress text uses the full-width percent sign, so the ASCII pattern below
		// matches only after progress updates replace it.
		assertEquals("1％", shown(R.id.jinduTv));
		assertEquals("4.8Mb", shown(R.id.apksizeTv));
		// "37%" matches but "100%" does not, since at most two digits are allowed. String.valueOf
		// turns a missing notification into "null", which never matches.
		Wait.until(() -> String.valueOf(shown(R.id.jinduTv)).matches("[1-9]\\d?%"));
		// Once progress runs, the size text moves from the initial 4.8Mb to 5.0Mb.
		assertEquals("5.0Mb", shown(R.id.apksizeTv));
	}

	@Test
	public void newerVersionOffersTheUpdateWhichDownloadsAndCanBeStoppedNoneSaysLatest() throws Exception {
		TestServer.start();
		Robolectric.buildActivity(IndexActivity.class).setup();
		CheckUpdate update = asked();
		assertEquals("1.1", Wait.text(update, R.id.versionTv));
		assertEquals("新增礼包提醒，修复若干问题", Wait.text(update, R.id.textTv));
		update(update);
		final File apk = new File(Environment.getExternalStorageDirectory(), "meltavex/download/kaifu.apk");
		// The byte length the backend serves under "kaifu", read by reflection, is what a
		// completed download must write.
		final int size = ((Map<String, byte[]>) ReflectionHelpers.getStaticField(Backend.class, "apks")).get("kaifu").length;
		// The notification disappears when the download ends, so its absence is the completion
		// signal.
		Wait.until(() -> shown(R.id.jinduTv) == null, 20000);
		assertEquals(size, apk.length());

		Robolectric.buildActivity(SetActivity.class).setup().get().findViewById(R.id.checkLayout).performClick();
		update(asked());
		// The confirm screen is built from the notification's content intent. Its yes button stops
		// the download, so the file ends up shorter than the served size.
		Robolectric.buildActivity(NotificationTanchukuang.class, shadowOf(notes.getNotification(1991).contentIntent).getSavedIntent())
				.setup().get().findViewById(R.id.yesBt).performClick();
		Wait.until(() -> shown(R.id.jinduTv) == null);
		assertTrue(apk.length() < size);

		// With the installed version name now 1.1, the backend's offer is no longer newer.
		shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.1";
		Robolectric.buildActivity(IndexActivity.class).setup();
		// Waits for the new IndexActivity's check to clear UserInfoModel's check flag before
		// asking from settings.
		Wait.until(() -> !UserInfoModel.singleton().isCheck());
		Robolectric.buildActivity(SetActivity.class).setup().get().findViewById(R.id.checkLayout).performClick();
		assertEquals("已是最新版本", ShadowToast.getTextOfLatestToast());
	}
}
