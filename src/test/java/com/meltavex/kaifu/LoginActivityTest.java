package com.meltavex.kaifu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.meltavex.Accounts;
import com.meltavex.TestServer;
import com.meltavex.Wait;
import com.meltavex.model.UserInfoModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	private AboutActivity menu;

	private LoginActivity openLogin() {
		menu.findViewById(R.id.base_layout_login).performClick();
		return Robolectric.buildActivity(LoginActivity.class, shadowOf(menu).getNextStartedActivity()).setup().get();
	}

	private TextView logIn(LoginActivity login, String user, String pwd) {
		((EditText) login.findViewById(R.id.userEt)).setText(user);
		((EditText) login.findViewById(R.id.passwordEt)).setText(pwd);
		login.findViewById(R.id.loginBt).performClick();
		return (TextView) login.findViewById(R.id.errorTv);
	}

	@Test
	public void loginShowsItsErrorsThenSavesTheAccountFillsTheMenuAndCreditsCoins() throws Exception {
		TestServer.start();
		UserInfoModel.singleton().setLogin(false);
		Accounts.create("loginwait1", "secret1", "13700000101", false);
		String key = Accounts.create("loginok1", "secret1", "13700000102", true);
		Accounts.post("game/attention", "key=" + key + "&gameID=1&operate=add");
		menu = Robolectric.buildActivity(AboutActivity.class).setup().get();
		final LoginActivity login = openLogin();

		final TextView error = logIn(login, "loginok1", " ");
		assertEquals("用户名/密码 不能为空", error.getText().toString());
		logIn(login, "loginok1", "wrong1");
		Wait.until(() -> "用户名或密码错误".equals(error.getText().toString()));
		logIn(login, "loginwait1", "secret1");
		Wait.until(() -> error.getText() instanceof Spanned);
		assertEquals("该账号尚未激活,点此激活", error.getText().toString());
		assertEquals(Color.RED, error.getCurrentTextColor());
		((Spanned) error.getText()).getSpans(8, 9, ClickableSpan.class)[0].onClick(error);
		Intent activite = shadowOf(login).getNextStartedActivity();
		assertEquals(ActiviteActivity.class.getName(), activite.getComponent().getClassName());
		assertEquals("loginwait1", activite.getStringExtra("user"));
		assertTrue(activite.getStringExtra("key").length() > 0);

		final LoginActivity login2 = openLogin();
		logIn(login2, "loginok1", "secret1");
		Wait.until(() -> login2.isFinishing() && shadowOf(login2).peekNextStartedActivity() != null);
		assertEquals("loginok1", login2.getSharedPreferences("login", 0).getString("user_name", null));
		assertEquals("loginok1", ((TextView) menu.findViewById(R.id.base_layout_nickname)).getText().toString());
		assertEquals("金币:0", ((TextView) menu.findViewById(R.id.base_layout_money_total)).getText().toString());
		assertEquals(" (1)", ((TextView) menu.findViewById(R.id.base_layout_save_text_view)).getText().toString());
		assertEquals(View.GONE, menu.findViewById(R.id.base_layout_login).getVisibility());
		Intent coin = shadowOf(login2).getNextStartedActivity();
		assertEquals(CoinFeiFei.class.getName(), coin.getComponent().getClassName());
		assertEquals("5", coin.getStringExtra("coin"));
		assertEquals("金币:5", UserInfoModel.singleton().getMoney());
	}
}
