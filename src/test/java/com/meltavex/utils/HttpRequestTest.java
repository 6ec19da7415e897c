/*
 * Robolectric tests of HttpRequest, an AsyncTask, against the test server. await runs a task and
 * waits until the listener has stored a non-null answer. One test posts to the login URL and the
 * other uses GET for the server time.
 */
package com.meltavex.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.AsyncTask;

import com.meltavex.TestServer;
import com.meltavex.Wait;
import com.meltavex.listener.CallJsonListener;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class HttpRequestTest {
	private String result;
	private final CallJsonListener listener = new CallJsonListener() {
		@Override
		public void onCallback(String json) {
			result = json;
		}
	};

	@Before
	public void setUp() throws Exception {
		TestServer.start();
	}

	/**
	 * result is cleared first so an answer left from an earlier call can't end the wait; a
	 * listener handed null keeps the wait going.
	 */
	private String await(AsyncTask<Void, Void, String> task) throws Exception {
		result = null;
		task.execute();
		Wait.until(() -> result != null);
		return result;
	}

	@Test
	public void postHandsTheLoginAnswerToTheListener() throws Exception {
		JSONObject json = new JSONObject(await(new HttpRequest(ServerInterfaceUtils.Login_Url, "uname=demo&pwd=123456",
				listener, "post", RuntimeEnvironment.getApplication())));
		// Status 1 comes only for an active account, so demo must be active on the server.
		assertEquals("1", json.getString("status"));
		assertEquals("demo", json.getJSONObject("rs").getString("uname"));
	}

	@Test
	public void getHandsTheServerTimeToTheListener() throws Exception {
		long seconds = Long.parseLong(await(new HttpRequest(ServerInterfaceUtils.ServerTime, "", listener, "get",
				RuntimeEnvironment.getApplication())));
		// The answer is whole seconds since the epoch; it must be within a minute of the test
		// machine's clock.
		assertTrue(Math.abs(System.currentTimeMillis() / 1000 - seconds) < 60);
	}
}
