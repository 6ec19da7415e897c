/*
 * Drives the login screen against the test server and checks its errors, the screens it opens and
 * the menu it updates. Accounts are created through Accounts first. Credentials are then submitted
 * with Accounts.logIn, and the error text, started intents and AboutActivity views are read back.
 * The menu field must be set up before openLogin is called, because openLogin clicks through it.
 * Each test starts TestServer first, since account creation and every login go to it.
 */
package com.meltavex.kaifu;

import static com.meltavex.Wait.started;
import static com.meltavex.Wait.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.meltavex.Accounts;
import com.meltavex.TestServer;
import com.meltavex.Wait;
import com.meltavex.model.UserInfoModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	/**
	 * Holds the AboutActivity that stays open for the whole test. The later asserts read its
	 * nickname, coin and saved-count views to show that a login reaches an activity that was
	 * already running.
	 */
	private AboutActivity menu;

	/**
	 * Clicking the menu's login entry only records a start intent. The LoginActivity is built from
	 * that intent, so it gets whatever extras the menu put in.
	 */
	private LoginActivity openLogin() throws Exception {
		menu.findViewById(R.id.base_layout_login).performClick();
		return Robolectric.buildActivity(LoginActivity.class, started(LoginActivity.class)).setup().get();
	}

	@Test
	public void loginShowsItsErrorsThenSavesTheAccountFillsTheMenuAndCreditsCoins() throws Exception {
		TestServer.start();
		// The account created with false is used for the not-yet-activated path and the one
		// created with true for the successful login. Following game 1 gives loginok1 the single
		// saved game that later shows as " (1)".
		Accounts.create("loginwait1", "secret1", "13700000101", false);
		String key = Accounts.create("loginok1", "secret1", "13700000102", true);
		Accounts.post("game/attention", "key=" + key + "&gameID=1&operate=add");
		menu = Robolectric.buildActivity(AboutActivity.class).setup().get();
		final LoginActivity login = openLogin();

		// A password of one space is rejected before any request is sent, so the empty-field
		// message is asserted at once, without Wait.
		final TextView error = (TextView) Accounts.logIn(login, "loginok1", " ").findViewById(R.id.errorTv);
		assertEquals("用户名/密码 不能为空", error.getText().toString());
		// A wrong password needs a server round trip, so its message is awaited rather than
		// asserted directly.
		Accounts.logIn(login, "loginok1", "wrong1");
		Wait.until(() -> "用户名或密码错误".equals(error.getText().toString()));
		Accounts.logIn(login, "loginwait1", "secret1");
		// The inactive-account message is set as a Spanned with a clickable tail. Waiting for
		// instanceof Spanned tells it apart from the plain error text that is still showing.
		Wait.until(() -> error.getText() instanceof Spanned);
		assertEquals("该账号尚未激活,点此激活", error.getText().toString());
		assertEquals(Color.RED, error.getCurrentTextColor());
		((Spanned) error.getText()).getSpans(8, 9, ClickableSpan.class)[0].onClick(error);
		// Clicking the span covering characters 8 to 9 must start ActiviteActivity with the
		// inactive user's name and a non-empty key.
		Intent activite = started(ActiviteActivity.class);
		assertEquals("loginwait1", activite.getStringExtra("user"));
		assertTrue(activite.getStringExtra("key").length() > 0);

		final LoginActivity login2 = Accounts.logIn(openLogin(), "loginok1", "secret1");
		Wait.until(login2::isFinishing);
		// A successful login also starts CoinFeiFei. The menu shows 金币:0 while the extra is "5"
		// and the singleton reads 金币:5, so the credit lands after the menu has been filled.
		Intent coin = started(CoinFeiFei.class);
		assertEquals("loginok1", login2.getSharedPreferences("login", 0).getString("user_name", null));
		assertEquals("loginok1", text(menu, R.id.base_layout_nickname));
		assertEquals("金币:0", text(menu, R.id.base_layout_money_total));
		assertEquals(" (1)", text(menu, R.id.base_layout_save_text_view));
		assertEquals(View.GONE, menu.findViewById(R.id.base_layout_login).getVisibility());
		assertEquals("5", coin.getStringExtra("coin"));
		assertEquals("金币:5", UserInfoModel.singleton().getMoney());
	}

	@Test
	public void aPasswordWithFormCharactersLogsIn() throws Exception {
		TestServer.start();
		// The nanoTime suffix keeps the name unique on a shared server. The phone is 137 followed
		// by 10000000 plus up to 89999999, so it always has eleven digits.
		String name = "l" + System.nanoTime() % 100000000;
		// The password reaches Accounts.create already URL-encoded but logIn gets the raw text, so
		// the login succeeds only if the activity escapes &, =, + and % itself.
		Accounts.create(name, URLEncoder.encode("a&b=c+d%", "UTF-8"), "137" + (10000000 + System.nanoTime() % 90000000), true);
		LoginActivity login = Accounts.logIn(Robolectric.setupActivity(LoginActivity.class), name, "a&b=c+d%");
		Wait.until(login::isFinishing);
		assertEquals(name, UserInfoModel.singleton().getNickName());
	}
}
