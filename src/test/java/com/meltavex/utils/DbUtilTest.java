/*
 * Robolectric tests of DbUtil's local storage, each on a new DbUtil over the application context.
 * They cover the settings row with its wifi value and the LiuliangActivity button that changes it,
 * saving and finding a game reminder, and saving and counting the download thread rows of one URL.
 */
package com.meltavex.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.meltavex.kaifu.LiuliangActivity;
import com.meltavex.kaifu.R;
import com.meltavex.model.DownInfoModel;
import com.meltavex.model.DownloadInfoModel;
import com.meltavex.model.RemindModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DbUtilTest {

	@Test
	public void settingsRowIsReadAndUpdatedByTheWifiDialog() {
		DbUtil dbUtil = new DbUtil(RuntimeEnvironment.getApplication());
		// The wifi setting starts at 5; clicking twoLayout in LiuliangActivity must store 10 and
		// close the screen.
		assertEquals("5", dbUtil.selectSet().get("wifi"));
		LiuliangActivity activity = Robolectric.setupActivity(LiuliangActivity.class);
		activity.findViewById(R.id.twoLayout).performClick();
		assertEquals("10", dbUtil.selectSet().get("wifi"));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void savedReminderIsFound() {
		DbUtil dbUtil = new DbUtil(RuntimeEnvironment.getApplication());
		RemindModel model = new RemindModel();
		model.setGameId("12");
		model.setGameName("Game");
		model.setGanmeServer("S1");
		model.setRemindTime("2030-01-01 10:00");
		model.setLogourl("http://m.interface2.example/logo.png");
		// The same model must be absent before saveRemind and found after it, and selectRemind
		// must return the stored server field.
		assertFalse(dbUtil.ifhasRemind(model));
		dbUtil.saveRemind(model);
		assertTrue(dbUtil.ifhasRemind(model));
		assertEquals("S1", dbUtil.selectRemind().get(0).getGanmeServer());
	}

	@Test
	public void savedDownloadRowsAreCounted() {
		DbUtil dbUtil = new DbUtil(RuntimeEnvironment.getApplication());
		DownInfoModel game = new DownInfoModel();
		game.setDownUrl("http://m.interface2.example/game.apk");
		game.setGameId("12");
		// Two rows for one URL, threadId 0 and 1, each with a game size of 2000.
		List<DownloadInfoModel> infos = new ArrayList<DownloadInfoModel>();
		for (int i = 0; i < 2; i++) {
			DownloadInfoModel info = new DownloadInfoModel();
			info.setModel(game);
			info.setThreadId(i);
			info.setGameSize(2000);
			infos.add(info);
		}
		// isHasInfors answers true while no row holds this URL and false once rows are saved.
		assertTrue(dbUtil.isHasInfors(game.getDownUrl()));
		dbUtil.saveInfos(infos);
		// Both counting methods must see the two saved rows.
		assertEquals(2, dbUtil.selectDownInfo());
		assertEquals(2, dbUtil.select_DownInfo());
		assertFalse(dbUtil.isHasInfors(game.getDownUrl()));
		// getInfos reads the rows back by URL; index 1 exists only if both rows were saved.
		assertEquals("12", dbUtil.getInfos(game.getDownUrl()).get(1).getModel().getGameId());
	}
}
