package com.meltavex.utils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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

	/** The replacement up and a fresh app process: no one signed in. */
	public static void start() throws Exception {
		TestServer.start();
		ReflectionHelpers.setStaticField(UserInfoModel.class, "model", null);
	}

	/** The game's detail page (its first tab holds the download button) once the game has loaded. */
	public static GameDetailActivity detail(String gameId) throws Exception {
		final GameDetailActivity detail = Robolectric.buildActivity(GameDetailActivity.class,
				new Intent().putExtra("gameid", gameId).putExtra("page", 0)).setup().get();
		Wait.until(() -> detail.findViewById(R.id.game_detail_top).getVisibility() == View.VISIBLE);
		return detail;
	}

	/** Taps download off Wi-Fi and answers the size dialog it opens. */
	private void askedAndAnswered(GameDetailActivity detail, int button) throws Exception {
		detail.findViewById(R.id.dowlodBt).performClick();
		final Intent[] asked = new Intent[1];
		Wait.until(() -> (asked[0] = shadowOf(detail).getNextStartedActivity()) != null);
		assertEquals(DownSizeDialog.class.getName(), asked[0].getComponent().getClassName());
		Robolectric.buildActivity(DownSizeDialog.class, asked[0]).setup().get().findViewById(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void apkDownloadsWholeAndCreditsCoinsAndOffWifiOverTheLimitAsksFirst() throws Exception {
		start();
		detail("5").findViewById(R.id.dowlodBt).performClick();
		assertEquals("抱歉，暂无下载", ShadowToast.getTextOfLatestToast());

		String key = Accounts.create("downer1", "secret1", "13700000201", true);
		GameDetailActivity game = detail("44"), big = detail("2");
		UserInfoModel.singleton().setLogin(true);
		UserInfoModel.singleton().setMoney("金币:0");
		UserInfoModel.singleton().setNickName("downer1");
		UserInfoModel.singleton().setUserKey(key);
		ConnectivityManager cm = (ConnectivityManager) game.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI)).setConnectionStatus(NetworkInfo.State.DISCONNECTED);
		final File dir = new File(Environment.getExternalStorageDirectory(), "meltavex/download");
		askedAndAnswered(big, R.id.noBt);
		assertFalse(new File(dir, "game2.apk").exists());
		askedAndAnswered(game, R.id.yesBt);
		assertEquals("开始下载，可到管理中心进行控制", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, game.findViewById(R.id.xiazaidianIv).getVisibility());

		final DbUtil db = new DbUtil(game);
		Wait.until(() -> db.selectYidownload_info(new File(dir, "game44.apk").getPath()), 60000);
		assertEquals(0, db.selectDownInfo());
		byte[] served = ((Map<String, byte[]>) ReflectionHelpers.getStaticField(Backend.class, "apks")).get("game44");
		assertArrayEquals(served, Files.readAllBytes(new File(dir, "game44.apk").toPath()));
		Wait.until(() -> "3".equals(Accounts.post("index/login", "uname=downer1&pwd=secret1").getJSONObject("rs").getString("coin")));
	}
}
