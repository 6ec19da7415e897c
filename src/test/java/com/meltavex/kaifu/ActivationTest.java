/*
 * Walks the two-screen phone activation of a new account. ActiviteActivity checks the number.
 * Activite2Activity takes the SMS code, and on success logs in, saves the key and starts the coin
 * overlay. The test reads the issued code through Backend.code. This lets it enter a wrong code
 * first, run out the resend countdown by calling the screen's handler directly, request a new
 * code, and then activate.
 */
package com.meltavex.kaifu;

import static com.meltavex.Wait.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Handler;
import android.widget.EditText;
import android.widget.TextView;

import com.meltavex.Accounts;
import com.meltavex.TestServer;
import com.meltavex.Wait;
import com.meltavex.model.UserInfoModel;
import com.meltavex.server.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ActivationTest {

	@Test
	public void outboxCodeActivatesLogsInAndCreditsCoinsAfterAWrongCodeAndAResend() throws Exception {
		TestServer.start();
		String key = Accounts.create("activate301", "secret1", "13500000300", false);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActiviteActivity.class).putExtra("user", "activate301").putExtra("key", key);
		final ActiviteActivity first = Robolectric.buildActivity(ActiviteActivity.class, intent).setup().get();
		first.findViewById(R.id.nextBt).performClick();
		// The empty-number toast is read at once, with no wait, so it must be shown synchronously
		// on the click.
		assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) first.findViewById(R.id.phoneEt)).setText("2350000030");
		first.findViewById(R.id.nextBt).performClick();
		final TextView error = (TextView) first.findViewById(R.id.errorTv);
		// A malformed number is reported in errorTv rather than as a toast, so the test waits on
		// that view.
		Wait.until(() -> "手机号码格式不正确".equals(error.getText().toString()));
		((EditText) first.findViewById(R.id.phoneEt)).setText("13500000301");
		first.findViewById(R.id.nextBt).performClick();

		// Robolectric does not launch activities by itself, so the second screen is built from the
		// intent the first one started.
		final Activite2Activity second = Robolectric.buildActivity(Activite2Activity.class, started(Activite2Activity.class)).setup().get();
		second.findViewById(R.id.seekBt).performClick();
		started(SeekActivity.class);
		TextView resend = (TextView) second.findViewById(R.id.getCodeTv);
		// The first code is kept so it can be compared after the resend.
		String code = Backend.code("13500000301");
		((EditText) second.findViewById(R.id.codeEt)).setText("000000");
		second.findViewById(R.id.nextBt).performClick();
		Wait.toast("激活失败");
		// While the countdown runs, the resend view has no click listener.
		assertFalse(resend.hasOnClickListeners());
		Handler ticks = ReflectionHelpers.getField(second, "handler");
		// Each handleMessage call advances the countdown one tick. The loop is capped at 121
		// calls, so a countdown that never ends fails the next assertion instead of hanging.
		for (int i = 0; i <= 120 && !"重新发送".equals(resend.getText().toString()); i++) ticks.handleMessage(null);
		assertEquals("重新发送", resend.getText().toString());
		String token = ReflectionHelpers.getField(second, "tokenId");
		resend.performClick();
		assertFalse(resend.hasOnClickListeners());
		// tokenId changes when the resend request answers, which shows that a new code was issued.
		Wait.until(() -> !token.equals(ReflectionHelpers.getField(second, "tokenId")));
		assertNotEquals(code, Backend.code("13500000301"));

		((EditText) second.findViewById(R.id.codeEt)).setText(Backend.code("13500000301"));
		second.findViewById(R.id.nextBt).performClick();
		// Success finishes the second screen and starts the coin overlay with coin "20".
		Wait.until(second::isFinishing);
		Intent coin = started(CoinFeiFei.class);
		assertTrue(UserInfoModel.singleton().isLogin());
		assertEquals("activate301", UserInfoModel.singleton().getNickName());
		assertEquals("20", coin.getStringExtra("coin"));
		assertEquals("金币:20", UserInfoModel.singleton().getMoney());
		// The login key is stored under user_key in the "login" preferences.
		assertNotEquals("", second.getSharedPreferences("login", 0).getString("user_key", ""));
	}
}
