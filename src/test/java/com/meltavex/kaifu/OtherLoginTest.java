/*
 * Covers third-party sign-in on the login screen. A cancelled QQ, Sina or 360 sign-in must toast
 * the cancel message, leave the user logged out and leave no dialog showing. Calling
 * onLoginSuccess with a User that holds only an id must then log in on the backend and update the
 * menu that is already open.
 */
package com.meltavex.kaifu;

import static com.meltavex.Wait.started;
import static com.meltavex.Wait.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.meltavex.TestServer;
import com.meltavex.Wait;
import com.meltavex.model.UserInfoModel;
import com.meltavex.otherlogin.User;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class OtherLoginTest {

	@Test
	public void cancelledSignInsStayLoggedOutAndASignedInUserIdLogsInOnTheBackend() throws Exception {
		TestServer.start();
		AboutActivity menu = Robolectric.buildActivity(AboutActivity.class).setup().get();
		menu.findViewById(R.id.base_layout_login).performClick();
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, started(LoginActivity.class)).setup().get();
		for (int id : new int[] { R.id.qqLy, R.id.sinaLy, R.id.game360Ly }) {
			// The toast record is cleared each round, so Wait.toast matches the toast from this
			// click and not one from the previous id.
			ShadowToast.reset();
			login.findViewById(id).performClick();
			Wait.toast("登录取消");
			assertFalse(UserInfoModel.singleton().isLogin());
			assertFalse(ShadowDialog.getLatestDialog().isShowing());
		}

		User user = new User();
		user.setId("weibo501");
		// Type 2 with only an id set is enough for a login. The backend supplies a nickname
		// starting with "u", which the menu must then show.
		login.onLoginSuccess(2, user);
		Wait.until(login::isFinishing);
		assertTrue(UserInfoModel.singleton().isLogin());
		String name = UserInfoModel.singleton().getNickName();
		assertTrue(name.startsWith("u"));
		assertEquals(name, text(menu, R.id.base_layout_nickname));
		assertEquals(View.GONE, menu.findViewById(R.id.base_layout_login).getVisibility());
	}
}
