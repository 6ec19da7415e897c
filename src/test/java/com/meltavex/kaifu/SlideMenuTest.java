/*
 * Robolectric tests of the home screen's right-hand slide menu (layout_right). Before each test,
 * setUp starts the test server and a fresh IndexActivity, and the shown helper reads view
 * visibilities inside that menu. The first test walks one account through logged out, logged in,
 * one daily sign-in, every menu entry and logout. The second checks that a destroyed
 * IndexActivity's menu no longer updates. The third checks that pressing back twice quits every
 * open activity and the process.
 */
package com.meltavex.kaifu;

import static com.meltavex.Wait.started;
import static com.meltavex.Wait.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Process;
import android.view.KeyEvent;
import android.view.View;

import com.meltavex.Accounts;
import com.meltavex.TestServer;
import com.meltavex.Wait;
import com.meltavex.model.UserInfoModel;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SlideMenuTest {
	private IndexActivity index;
	private View menu;

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		index = Robolectric.setupActivity(IndexActivity.class);
		menu = index.findViewById(R.id.layout_right);
	}

	/**
	 * Answers the visibility constant of a view inside the menu; an id not found under
	 * layout_right makes findViewById give null, and this line then throws.
	 */
	private int shown(int id) {
		return menu.findViewById(id).getVisibility();
	}

	@Test
	public void menuFollowsTheAccountSignsInOnceAndLogsOut() throws Exception {
		assertEquals("未登录", text(menu, R.id.base_layout_nickname));
		assertEquals(View.VISIBLE, shown(R.id.base_layout_login));
		assertEquals(View.GONE, shown(R.id.base_layout_exit_item));
		menu.findViewById(R.id.base_layout_register).performClick();
		started(RegisterActivity.class);
		// Saving and the pack screen both need an account: while logged out, each click must toast
		// the login prompt and open LoginActivity instead of its own screen.
		for (int id : new int[] { R.id.base_layout_save_item, R.id.base_layout_pack_item }) {
			menu.findViewById(id).performClick();
			assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
			started(LoginActivity.class);
		}
		menu.findViewById(R.id.base_layout_login).performClick();
		// Accounts.logIn gets the LoginActivity intent the click started; the wait holds until the
		// model's money text reads 金币:5, so the menu is checked only after the account data has
		// loaded.
		final String name = Accounts.logIn(started(LoginActivity.class), false);
		Wait.until(() -> "金币:5".equals(UserInfoModel.singleton().getMoney()));
		assertEquals(name, text(menu, R.id.base_layout_nickname));
		assertEquals(View.GONE, shown(R.id.base_layout_login));
		assertEquals(View.VISIBLE, shown(R.id.base_layout_exit_item));

		// The sign-in button pays 10 coins: its text changes to 已签到, a CoinFeiFei overlay starts
		// with coin extra 10, and the total goes from 5 to 15.
		final View signIn = menu.findViewById(R.id.base_layout_btn_registration);
		assertEquals("签到", text(signIn, R.id.base_layout_btn_registration));
		signIn.performClick();
		Wait.until(() -> "已签到".equals(text(signIn, R.id.base_layout_btn_registration)));
		assertEquals("10", started(CoinFeiFei.class).getStringExtra("coin"));
		assertEquals("金币:15", text(menu, R.id.base_layout_money_total));
		// A second sign-in on the same day with the same key must be refused with status 0; a
		// fresh server login then must report the 15 coins.
		assertEquals("0", Accounts.post("index/registration", "key=" + UserInfoModel.singleton().getUserKey()).getString("status"));
		JSONObject account = Accounts.post("index/login", "uname=" + name + "&pwd=123456").getJSONObject("rs");
		assertEquals("15", account.getString("coin"));

		// items[i] must open screens[i]: the two arrays are parallel, so an entry added to one
		// needs its screen at the same index in the other.
		int[] items = { R.id.base_layout_download_item, R.id.base_layout_save_item, R.id.base_layout_notification_item, R.id.base_layout_pack_item,
				R.id.base_layout_set_item, R.id.base_layout_about_item, R.id.base_layout_feedback };
		Class<?>[] screens = { DownManageActivity.class, CollectActivity.class, RemindManageActivity.class, WelfareActivity.class,
				SetActivity.class, AboutActivity.class, FeedbackActivity.class };
		for (int i = 0; i < items.length; i++) {
			menu.findViewById(items[i]).performClick();
			started(screens[i]);
		}

		menu.findViewById(R.id.base_layout_exit_item).performClick();
		assertEquals("未登录", text(menu, R.id.base_layout_nickname));
		assertEquals(View.VISIBLE, shown(R.id.base_layout_login));
		assertEquals(View.GONE, shown(R.id.base_layout_exit_item));
		// The three values are concatenated to check them at once; a removed key gives null, which
		// concatenation turns into "null", so this passes only if each key is stored as an empty
		// string.
		SharedPreferences saved = index.getSharedPreferences("login", Context.MODE_PRIVATE);
		assertEquals("", saved.getString("user_name", null) + saved.getString("password", null) + saved.getString("user_key", null));
	}

	@Test
	public void aClosedScreenNoLongerFollowsTheAccount() throws Exception {
		// This second IndexActivity is destroyed before the login, which Accounts.logIn makes here
		// with no activity; its kept menu view must still read logged out while the live one from
		// setUp shows the name.
		ActivityController<IndexActivity> other = Robolectric.buildActivity(IndexActivity.class).setup();
		View closed = other.get().findViewById(R.id.layout_right);
		other.pause().stop().destroy();
		String name = Accounts.logIn(null, false);
		assertEquals(name, text(menu, R.id.base_layout_nickname));
		assertEquals("未登录", text(closed, R.id.base_layout_nickname));
	}

	@Test
	public void backTwiceQuitsEveryScreen() throws Exception {
		// A GameClassifyActivity is open beside the home screen, so the test can check that
		// quitting finishes it too, not only the activity that got the key.
		Intent category = new Intent(index, GameClassifyActivity.class).putExtra("id", "114").putExtra("type", "category");
		GameClassifyActivity other = Robolectric.buildActivity(GameClassifyActivity.class, category).setup().get();
		KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
		// The first back press only toasts the warning and leaves the activity running; the second
		// must finish both activities and kill the process, as ShadowProcess records.
		index.dispatchKeyEvent(back);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		assertFalse(index.isFinishing());
		index.dispatchKeyEvent(back);
		assertTrue(index.isFinishing());
		assertTrue(other.isFinishing());
		assertTrue(ShadowProcess.wasKilled(Process.myPid()));
	}
}
