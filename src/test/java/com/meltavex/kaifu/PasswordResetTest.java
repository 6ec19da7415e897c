/*
 * Walks the forgotten-password flow across three screens. Each screen is built from the intent its
 * predecessor started, so the extras carry the user along. The name is checked against the phone
 * on the server, the new password is entered twice, and then the old and new passwords are tried
 * at the login screen. Local checks are asserted at once, while checks that go to the server are
 * awaited.
 */
package com.meltavex.kaifu;

import static com.meltavex.Wait.started;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.meltavex.Accounts;
import com.meltavex.TestServer;
import com.meltavex.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PasswordResetTest {

	/**
	 * Fills an EditText by id on any screen of the flow, and is used for both the find and
	 * set-new-password activities.
	 */
	private static void type(android.app.Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Each call builds a fresh LoginActivity and submits resetuser401 with the given password.
	 */
	private static LoginActivity logIn(String pwd) {
		return Accounts.logIn(Robolectric.setupActivity(LoginActivity.class), "resetuser401", pwd);
	}

	@Test
	public void nameAndPhoneOpenTheNewPasswordScreenAndOnlyTheNewPasswordLogsIn() throws Exception {
		TestServer.start();
		Accounts.create("resetuser401", "oldpass1", "13400000401", true);
		LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
		type(login, R.id.userEt, "resetuser401");
		login.findViewById(R.id.forgetPasswordTv).performClick();
		final FindPasswordActivity find = Robolectric.buildActivity(FindPasswordActivity.class, started(FindPasswordActivity.class)).setup().get();
		final TextView error = (TextView) find.findViewById(R.id.errorTv);
		find.findViewById(R.id.nextBt).performClick();
		assertEquals("用户名和手机号码不能为空", error.getText().toString());
		// Only the phone is typed on this screen. The match check can succeed on the second try
		// only because the name typed on the login screen was passed through the forget link's
		// intent.
		type(find, R.id.phoneEt, "13400000400");
		find.findViewById(R.id.nextBt).performClick();
		// The phone differs from the account's by one digit, so the server reports a mismatch,
		// which has to be awaited.
		Wait.until(() -> "用户名与手机号码不匹配".equals(error.getText().toString()));
		type(find, R.id.phoneEt, "13400000401");
		find.findViewById(R.id.nextBt).performClick();
		Intent next = started(SetNewPasswordActivity.class);
		assertEquals("resetuser401", next.getStringExtra("user"));

		final SetNewPasswordActivity set = Robolectric.buildActivity(SetNewPasswordActivity.class, next).setup().get();
		TextView setError = (TextView) set.findViewById(R.id.errorTv);
		// An empty password and two differing entries are both rejected locally, so their messages
		// are asserted without waiting.
		set.findViewById(R.id.nextBt).performClick();
		assertEquals("密码不能为空", setError.getText().toString());
		type(set, R.id.newPasswordEt, "newpass1");
		type(set, R.id.newPasswordEt2, "newpass2");
		set.findViewById(R.id.nextBt).performClick();
		assertEquals("两次输入不一致", setError.getText().toString());
		type(set, R.id.newPasswordEt2, "newpass1");
		set.findViewById(R.id.nextBt).performClick();
		// On success the screen finishes and toasts. After that the old password must be refused
		// and the new one must log in and be saved to the "login" preferences.
		Wait.until(set::isFinishing);
		assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());

		final TextView old = (TextView) logIn("oldpass1").findViewById(R.id.errorTv);
		Wait.until(() -> "用户名或密码错误".equals(old.getText().toString()));
		LoginActivity fresh = logIn("newpass1");
		Wait.until(fresh::isFinishing);
		assertEquals("newpass1", fresh.getSharedPreferences("login", 0).getString("password", null));
	}
}
