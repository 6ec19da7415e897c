/*
 * Exercises the registration form. Setting a field's text updates its check mark, and the register
 * button has a click listener only while all three fields pass and the agreement is ticked.
 * Registering sends the form to the test server and hands the new account to Activite2Activity.
 * The activity field is set at the start of each test, before mark is used.
 */
package com.meltavex.kaifu;

import static com.meltavex.Wait.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.meltavex.Accounts;
import com.meltavex.TestServer;
import com.meltavex.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.net.URLEncoder;

@RunWith(RobolectricTestRunner.class)
public class RegisterActivityTest {

	private RegisterActivity activity;

	/**
	 * Sets a field's text and returns the drawable resource its mark ImageView was created from,
	 * or 0 when the mark is hidden. For example, "abc" yields cha and "demo" yields gou, so a
	 * three-character name fails and four passes. Likewise a five-character password fails and six
	 * passes.
	 */
	private int mark(int field, int mark, String text) {
		((EditText) activity.findViewById(field)).setText(text);
		ImageView iv = (ImageView) activity.findViewById(mark);
		return iv.getVisibility() == View.VISIBLE ? shadowOf(iv.getBackground()).getCreatedFromResId() : 0;
	}

	@Test
	public void registerTurnsOnWhenAllFieldsPassAndOpensActivationForANewName() throws Exception {
		TestServer.start();
		activity = Robolectric.setupActivity(RegisterActivity.class);
		View register = activity.findViewById(R.id.registerBt);
		assertEquals(R.drawable.cha, mark(R.id.userEt, R.id.gouIv1, "abc"));
		assertEquals(R.drawable.gou, mark(R.id.userEt, R.id.gouIv1, "demo"));
		assertEquals(R.drawable.cha, mark(R.id.passwordEt, R.id.gouIv2, "12345"));
		assertEquals(R.drawable.gou, mark(R.id.passwordEt, R.id.gouIv2, "123456"));
		assertEquals(R.drawable.cha, mark(R.id.phoneEt, R.id.gouIv3, "23600000201"));
		// With the phone still failing, the button has no listener. Here, having a listener is how
		// the test tells that the button is enabled.
		assertFalse(register.hasOnClickListeners());
		assertEquals(R.drawable.gou, mark(R.id.phoneEt, R.id.gouIv3, "13600000201"));
		assertTrue(register.hasOnClickListeners());
		// dealBt unticks the agreement and removes the listener, and deal_Tv ticks it again.
		activity.findViewById(R.id.dealBt).performClick();
		assertFalse(register.hasOnClickListeners());
		activity.findViewById(R.id.deal_Tv).performClick();
		assertTrue(register.hasOnClickListeners());

		activity.findViewById(R.id.show_Tv).performClick();
		assertEquals(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD, ((EditText) activity.findViewById(R.id.passwordEt)).getInputType());
		activity.findViewById(R.id.dealTv).performClick();
		started(Agreement.class);

		// "demo" is already taken on the server, so the first attempt toasts. Renaming the user
		// rechecks its mark before the second attempt.
		register.performClick();
		Wait.toast("用户名已存在");
		mark(R.id.userEt, R.id.gouIv1, "newuser201");
		register.performClick();
		Intent next = started(Activite2Activity.class);
		assertEquals("newuser201", next.getStringExtra("user"));
		assertEquals("13600000201", next.getStringExtra("phone"));
		assertTrue(next.getStringExtra("key").length() > 0 && next.getStringExtra("tokenId").length() > 0);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void aPasswordWithFormCharactersRegisters() throws Exception {
		TestServer.start();
		activity = Robolectric.setupActivity(RegisterActivity.class);
		String name = "r" + System.nanoTime() % 100000000;
		mark(R.id.userEt, R.id.gouIv1, name);
		mark(R.id.passwordEt, R.id.gouIv2, "a&b=c+d%");
		mark(R.id.phoneEt, R.id.gouIv3, "13600000202");
		activity.findViewById(R.id.registerBt).performClick();
		started(Activite2Activity.class);
		// The password was typed raw into the form. A direct login post with its encoded form must
		// return status 3, which shows it was stored exactly as typed.
		String login = "uname=" + name + "&pwd=" + URLEncoder.encode("a&b=c+d%", "UTF-8");
		assertEquals("3", Accounts.post("index/login", login).getString("status"));
	}
}
