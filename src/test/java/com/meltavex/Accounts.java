/*
 * Each account goes through the same HTTP calls: post sends a form body and parses the JSON reply,
 * create chains registration and activation, and session or logIn turn the new account into the
 * app's signed-in state, either by setting UserInfoModel directly or by driving the login screen.
 */
package com.meltavex;

import android.content.Intent;
import android.widget.TextView;

import com.meltavex.kaifu.LoginActivity;
import com.meltavex.kaifu.R;
import com.meltavex.model.UserInfoModel;
import com.meltavex.server.Backend;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

/** Accounts made on the backend replacement over HTTP, as another client would make them, and signed in on the app. */
public class Accounts {

	public static JSONObject post(String path, String body) throws Exception {
		// Plain http to a fixed host; with the proxy properties TestServer.start sets, the request
		// reaches the backend replacement.
		HttpURLConnection c = (HttpURLConnection) new URL("http://m.interface2.example/" + path).openConnection();
		// Turning on output makes HttpURLConnection send a POST.
		c.setDoOutput(true);
		try (OutputStream o = c.getOutputStream()) {
			o.write(body.getBytes("UTF-8"));
		}
		// The \A delimiter makes Scanner read the whole reply as one token.
		return new JSONObject(new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next());
	}

	/** Registers the account and, when active, activates it with the code from the outbox; answers its key. */
	public static String create(String name, String pwd, String phone, boolean active) throws Exception {
		// Values go into the body unencoded, so names, phones and passwords must avoid & and =.
		JSONObject rs = post("index/register", "uname=" + name + "&phone=" + phone + "&pwd=" + pwd).getJSONObject("rs");
		// When active, the key answered is the activation reply's; otherwise it is the
		// registration reply's.
		if (active) rs = post("index/activation", "key=" + rs.getString("key") + "&tokenID=" + rs.getString("tokenID") + "&verify=" + Backend.code(phone)).getJSONObject("rs");
		return rs.getString("key");
	}

	/** Makes a fresh active account the app's session as a login leaves it, without the login's coins; answers its key. */
	public static String session(String name, String phone) throws Exception {
		String key = create(name, "123456", phone, true);
		UserInfoModel user = UserInfoModel.singleton();
		user.setLogin(true);
		user.setNickName(name);
		user.setUserKey(key);
		// In the form addCoin parses, so later coin awards add to 0.
		user.setMoney("金币:0");
		user.setGetMoneyTotal("0");
		return key;
	}

	/** Types the name and password on the login screen and taps login; answers the screen. */
	public static LoginActivity logIn(LoginActivity login, String name, String pwd) {
		((TextView) login.findViewById(R.id.userEt)).setText(name);
		((TextView) login.findViewById(R.id.passwordEt)).setText(pwd);
		login.findViewById(R.id.loginBt).performClick();
		return login;
	}

	/** Makes a fresh active account (with its sign-up coins if asked) and logs it in on the login screen of the intent (null: a new one) till it closes; answers its name. */
	public static String logIn(Intent intent, boolean signUpCoins) throws Exception {
		String name = "u" + System.nanoTime() % 100000000;
		// The phone is 139 followed by a number from 10000000 to 99999999, so it always has eleven
		// digits.
		String key = create(name, "123456", "139" + (10000000 + System.nanoTime() % 90000000), true);
		if (signUpCoins) post("coin/reg", "key=" + key);
		LoginActivity login = logIn(Robolectric.buildActivity(LoginActivity.class, intent).setup().get(), name, "123456");
		Wait.until(login::isFinishing);
		return name;
	}
}
