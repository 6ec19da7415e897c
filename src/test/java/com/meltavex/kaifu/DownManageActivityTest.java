/*
 * Exercises DownManageActivity on real downloads from the test backend. The first test covers
 * running rows for games 44 and 2, which show size, percent and state and can be paused, resumed
 * and deleted. The finished game 44 then moves to listView2, where it can be installed, opened on
 * detail tab 2, or deleted. The second test stops the backend mid-download and checks that the row
 * waits and that starting it again completes the file byte for byte. The third checks that binding
 * a running row causes no data-change notification.
 */
package com.meltavex.kaifu;

import static com.meltavex.Wait.started;
import static com.meltavex.Wait.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DataSetObserver;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.meltavex.TestServer;
import com.meltavex.Wait;
import com.meltavex.server.Backend;
import com.meltavex.utils.DbUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DownManageActivityTest {

	/** The list's row for the game after a layout pass, or null. */
	static View row(ListView list, String game) {
		// Idles first so the children reflect the latest state. Only laid-out children are
		// searched, so an off-screen row also yields null.
		shadowOf(Looper.getMainLooper()).idle();
		for (int i = 0; i < list.getChildCount(); i++)
			if (text(list.getChildAt(i), R.id.gameNameTv).equals(game)) return list.getChildAt(i);
		return null;
	}

	@Test
	public void pauseResumeAndDeleteRunningThenInstallOpenAndDeleteDownloaded() throws Exception {
		TestServer.start();
		GameDetailActivity one = GameDetailTest.open("44", 0), two = GameDetailTest.open("2", 0);
		one.findViewById(R.id.dowlodBt).performClick();
		two.findViewById(R.id.dowlodBt).performClick();
		final DbUtil db = new DbUtil(one);
		final String url = "http://m.interface2.example/apk/game44.apk";
		// Waits for two download records and for bytes of game 44 on disk, so the manager shows
		// two running rows.
		Wait.until(() -> db.selectDownInfo() == 2 && db.getInfos(url).get(0).getCompeleteSize() > 0);
		one.findViewById(R.id.base_layout_download_item).performClick();
		// The manager is built from the intent the detail screen's download item started.
		final DownManageActivity manage = Robolectric.buildActivity(DownManageActivity.class, started(DownManageActivity.class)).setup().get();
		View row = row(manage.listview1, "梦幻OL");
		assertEquals("6.0M", text(row, R.id.gameSize));
		// The progress text is a decimal percent such as "12.34%".
		assertTrue(text(row, R.id.completenessTv).matches("\\d+\\.\\d+%"));
		assertEquals("正在下载", text(row, R.id.downType));

		row.findViewById(R.id.stopLayout).performClick();
		assertEquals("等待下载", text(row, R.id.downType));
		// The 300 ms sleep lets in-flight writes settle before the baseline is taken. No change
		// over the next 500 ms shows the download has stopped, and its flag reads "0".
		Thread.sleep(300);
		final int paused = db.getInfos(url).get(0).getCompeleteSize();
		Thread.sleep(500);
		assertEquals(paused, db.getInfos(url).get(0).getCompeleteSize());
		assertEquals("0", db.getInfos(url).get(0).getModel().getDownFlog());
		row.findViewById(R.id.starLayout).performClick();
		// Waiting for any change and then requiring growth means the download continued from the
		// paused size rather than starting over at zero.
		Wait.until(() -> db.getInfos(url).get(0).getCompeleteSize() != paused);
		assertTrue(db.getInfos(url).get(0).getCompeleteSize() > paused);

		// Deleting game 2 removes its file, its database records and its list row.
		row(manage.listview1, "武林传奇").findViewById(R.id.deteleLa).performClick();
		File dir = new File(Environment.getExternalStorageDirectory(), "meltavex/download");
		assertFalse(new File(dir, "game2.apk").exists());
		assertTrue(db.getInfos("http://m.interface2.example/apk/game2.apk").isEmpty());
		assertEquals(null, row(manage.listview1, "武林传奇"));

		// Allows up to 60 s for game 44 to finish: the running list empties and exactly one
		// finished record exists.
		Wait.until(() -> manage.listview1.getCount() == 0 && db.selectYidownload_info().size() == 1, 60000);
		manage.findViewById(R.id.tv2).performClick();
		View done = row(manage.listView2, "梦幻OL");
		assertEquals("6.0M", text(done, R.id.gameSize));
		// Clears earlier started intents, so started below returns the install intent.
		shadowOf(manage).clearNextStartedActivities();
		done.findViewById(R.id.starBt).performClick();
		Intent install = started();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(new File(dir, "game44.apk")), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
		done.findViewById(R.id.detailLa).performClick();
		Intent gifts = started(GameDetailActivity.class);
		assertEquals("44", gifts.getStringExtra("gameid"));
		// detailLa opens game 44's detail screen on page 2.
		assertEquals(2, gifts.getIntExtra("page", 0));
		done.findViewById(R.id.deteleLa).performClick();
		assertEquals(null, row(manage.listView2, "梦幻OL"));
		assertFalse(new File(dir, "game44.apk").exists());
		assertTrue(db.selectYidownload_info().isEmpty());
	}

	@Test
	public void droppedConnectionLeavesTheDownloadWaitingAndItsStartFinishesIt() throws Exception {
		TestServer.start();
		GameDetailActivity one = GameDetailTest.open("44", 0);
		one.findViewById(R.id.dowlodBt).performClick();
		final DbUtil db = new DbUtil(one);
		final String url = "http://m.interface2.example/apk/game44.apk";
		// Waits until bytes are on disk, so stopping the backend interrupts a download that is
		// under way.
		Wait.until(() -> !db.getInfos(url).isEmpty() && db.getInfos(url).get(0).getCompeleteSize() > 0);
		Backend.stop();
		Wait.toast("抱歉，暂无下载");
		// The port from Backend.start becomes http.proxyPort, so the app's requests reach the
		// restarted backend.
		System.setProperty("http.proxyPort", "" + Backend.start());
		final DownManageActivity manage = Robolectric.buildActivity(DownManageActivity.class).setup().get();
		View row = row(manage.listview1, "梦幻OL");
		assertEquals("等待下载", text(row, R.id.downType));
		row.findViewById(R.id.starLayout).performClick();
		final File apk = new File(Environment.getExternalStorageDirectory(), "meltavex/download/game44.apk");
		Wait.until(() -> db.selectYidownload_info(apk.getPath()), 60000);
		byte[] served = ((Map<String, byte[]>) ReflectionHelpers.getStaticField(Backend.class, "apks")).get("game44");
		// Identical bytes mean the restarted download neither repeated nor skipped any part of the
		// file.
		assertArrayEquals(served, Files.readAllBytes(apk.toPath()));
	}

	@Test
	public void bindingARunningRowAsksForNoRebindOfTheList() throws Exception {
		TestServer.start();
		GameDetailActivity game = GameDetailTest.open("44", 0);
		game.findViewById(R.id.dowlodBt).performClick();
		final DbUtil db = new DbUtil(game);
		Wait.until(() -> db.selectDownInfo() == 1);
		DownManageActivity manage = Robolectric.buildActivity(DownManageActivity.class).setup().get();
		final int[] changes = { 0 };
		// The observer is registered after setup, so it counts only notifications caused by the
		// binding below.
		manage.listview1.getAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				changes[0]++;
			}
		});
		// Wait.row makes the adapter bind the running row, and that binding must not notify a data
		// change.
		assertEquals("正在下载", text(Wait.row(manage.listview1, 0), R.id.downType));
		assertEquals(0, changes[0]);
	}
}
