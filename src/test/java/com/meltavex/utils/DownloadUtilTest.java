/*
 * Robolectric test of the game download path, driven from GameDetailActivity pages opened by
 * GameDetailTest.open. A game with no link only toasts. Off Wi-Fi, the download button first opens
 * DownSizeDialog, where back or the no button must start nothing. The yes button must start a
 * download that ends with the whole file and no thread rows left. It must also credit the user's
 * coins both locally and on the server.
 */
package com.meltavex.utils;

import static com.meltavex.kaifu.GameDetailTest.open;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.view.View;

import com.meltavex.Accounts;
import com.meltavex.TestServer;
import com.meltavex.Wait;
import com.meltavex.kaifu.DownSizeDialog;
import com.meltavex.kaifu.GameDetailActivity;
import com.meltavex.kaifu.R;
import com.meltavex.model.UserInfoModel;
import com.meltavex.server.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class DownloadUtilTest {

	/** Taps download off Wi-Fi and answers the size dialog it opens (button 0: leaves it with back). */
	private void askedAndAnswered(GameDetailActivity detail, int button) throws Exception {
		detail.findViewById(R.id.dowlodBt).performClick();
		DownSizeDialog dialog = Robolectric.buildActivity(DownSizeDialog.class, Wait.started(DownSizeDialog.class)).setup().get();
		if (button == 0) dialog.onBackPressed();
		else dialog.findViewById(button).performClick();
		// Idles the main looper so that whatever the answer posted has run before the caller
		// checks files and rows.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void apkDownloadsWholeAndCreditsCoinsAndOffWifiOverTheLimitAsksFirst() throws Exception {
		TestServer.start();
		// The backend gives game i+1 the link "#" whenever i % 5 is 4, so games 5, 10, 15 and so
		// on have no download and the button only toasts.
		open("5", 0).findViewById(R.id.dowlodBt).performClick();
		assertEquals("抱歉，暂无下载", ShadowToast.getTextOfLatestToast());

		// Backend sizes are 5 + i*7 % 12 megabytes for game i+1: game 2 is 12M and game 44 is 6M.
		GameDetailActivity game = open("44", 0), big = open("2", 0);
		Accounts.session("downer1", "13700000201");
		TestServer.wifi(false);
		// The download writes under external storage, in meltavex/download, as game<id>.apk.
		final File dir = new File(Environment.getExternalStorageDirectory(), "meltavex/download");
		final DbUtil db = new DbUtil(game);
		askedAndAnswered(big, 0);
		assertFalse(new File(dir, "game2.apk").exists());
		assertEquals(0, db.selectDownInfo());
		askedAndAnswered(big, R.id.noBt);
		assertFalse(new File(dir, "game2.apk").exists());
		askedAndAnswered(game, R.id.yesBt);
		assertEquals("开始下载，可到管理中心进行控制", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, game.findViewById(R.id.xiazaidianIv).getVisibility());

		// Waits, passing 60000 to Wait.until, until the local record marks the file as downloaded;
		// the backend sends packages in 64 KB chunks with a 62 ms pause after each, so the 6M
		// package takes about six seconds.
		Wait.until(() -> db.selectYidownload_info(new File(dir, "game44.apk").getPath()), 60000);
		assertEquals(0, db.selectDownInfo());
		// Byte-for-byte comparison with the package the backend built and kept in its apks map, so
		// a download that skips or repeats a range fails here.
		byte[] served = ((Map<String, byte[]>) ReflectionHelpers.getStaticField(Backend.class, "apks")).get("game44");
		assertArrayEquals(served, Files.readAllBytes(new File(dir, "game44.apk").toPath()));
		// A finished download pays 3 coins to the session user; both the model and a fresh server
		// login must reach 3.
		Wait.until(() -> "金币:3".equals(UserInfoModel.singleton().getMoney()));
		Wait.until(() -> "3".equals(Accounts.post("index/login", "uname=downer1&pwd=123456").getJSONObject("rs").getString("coin")));
	}
}
