/*
 * Robolectric test of AddCoinUtils' coin rewards. earn() calls addCoin for three types and
 * addCoinday for the rest, then either reads the coin extra of the CoinFeiFei overlay it expects
 * or expects nothing started. The test earns every type once past its limit and edits one local
 * record. It then checks the totals in UserInfoModel and on the server, runs the last overlay, and
 * repeats with a second user.
 */
package com.meltavex.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.meltavex.Accounts;
import com.meltavex.TestServer;
import com.meltavex.Wait;
import com.meltavex.kaifu.CoinFeiFei;
import com.meltavex.kaifu.R;
import com.meltavex.model.UserInfoModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AddCoinUtilsTest {
	private Activity activity;
	private Intent overlay;

	/** Earns the reward as the app's screens do; answers the coins the overlay shows, 0 when none is paid. */
	private int earn(String type, boolean paid) throws Exception {
		if (Arrays.asList("sousuo", "tixing", "chakangame").contains(type))
			new AddCoinUtils(activity).addCoin(type);
		else
			new AddCoinUtils(activity).addCoinday(type);
		// With no reward, nothing may start; the looper is idled first so that a start posted late
		// is still caught.
		if (!paid) {
			shadowOf(Looper.getMainLooper()).idle();
			assertNull(shadowOf(activity).getNextStartedActivity());
			return 0;
		}
		overlay = Wait.started(CoinFeiFei.class);
		return Integer.parseInt(overlay.getStringExtra("coin"));
	}

	@Test
	public void eachRewardIsPaidUpToItsCountPerUserAndDayAndShowsTheOverlay() throws Exception {
		TestServer.start();
		activity = Robolectric.setupActivity(Activity.class);
		Accounts.session("h12coin", "13712000003");
		String[] types = { "sousuo", "tixing", "chakangame", "xihuan", "fenxiang", "shoucang", "tuijian", "xiazai", "pinlun" };
		// counts[t] is how often type t pays per user and day, and coins[t] is what it pays. The
		// inner loop runs counts[t]+1 times, so the last call must pay 0; xihuan gives 1, 1, 1
		// then 0. total ends at 58.
		int[] counts = { 1, 1, 1, 3, 3, 3, 3, 3, 5 };
		int[] coins = { 5, 5, 2, 1, 3, 2, 3, 3, 2 };
		int total = 0;
		for (int t = 0; t < types.length; t++)
			for (int n = 0; n <= counts[t]; n++) {
				assertEquals(n < counts[t] ? coins[t] : 0, earn(types[t], n < counts[t]));
				total += n < counts[t] ? coins[t] : 0;
			}
		// After the local xihuan row of h12coin is rewritten, fenxiang must pay 3 and xihuan 1
		// once more while tixing stays at its limit; that is why the expected total is total + 4,
		// 62.
		new DbUtil(activity).updateCoin_info("xihuan", "3", "00-00", "h12coin");
		assertEquals(3, earn("fenxiang", true));
		assertEquals(1, earn("xihuan", true));
		assertEquals(0, earn("tixing", false));
		assertEquals("金币:" + (total + 4), UserInfoModel.singleton().getMoney());
		assertEquals(total + 4, Accounts.post("index/login", "uname=h12coin&pwd=123456").getJSONObject("rs").getInt("coin"));

		// The last overlay started, xihuan's +1, is run: it must show +1, set getGetMoneyTotal to
		// 1, and then finish by itself.
		final CoinFeiFei feifei = Robolectric.buildActivity(CoinFeiFei.class, overlay).setup().get();
		assertEquals("+1", Wait.text(feifei, R.id.coin4));
		assertEquals("1", UserInfoModel.singleton().getGetMoneyTotal());
		Wait.until(feifei::isFinishing);

		// Limits are per user: a second session gets tixing's 5 coins again.
		Accounts.session("h12coin2", "13712000004");
		assertEquals(5, earn("tixing", true));
	}
}
