/*
 * Checks that HttpRequestWithCache answers from its saved file once the backend is stopped, and
 * answers "timeout" when that file is gone too. fetch clears the shared result field, runs the
 * request, and waits for the listener, so fetches must run one at a time.
 */
package com.meltavex.cachesystem;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;

import com.meltavex.TestServer;
import com.meltavex.Wait;
import com.meltavex.listener.CallJsonListener;
import com.meltavex.server.Backend;
import com.meltavex.utils.HttpRequestWithCache;
import com.meltavex.utils.ServerInterfaceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class FileCacheUtilsTest {
	private String result;

	@Test
	public void answersFromTheFileTheDeletersNameWhenTheNetworkFails() throws Exception {
		TestServer.start();
		String live = fetch();
		assertTrue(live.startsWith("{"));
		// With the backend down, the second fetch can only return the first answer from the saved
		// copy.
		Backend.stop();
		try {
			assertEquals(live, fetch());
			// the file GameClassifyActivity.delCache removes on a pull-to-refresh of this list
			assertTrue(new File(Environment.getExternalStorageDirectory() + "/meltavex/dataFile/"
					+ (ServerInterfaceUtils.gameList + "category=1&pageSize=10&sys=android")
							.replaceAll("[.:/,%?&=]", "+").replaceAll("[+]+", "+")).delete());
			// With both network and file gone, the listener receives the literal "timeout".
			assertEquals("timeout", fetch());
		} finally {
			// Restarts the test server even when an assertion fails, so the backend is not left
			// stopped.
			TestServer.start();
		}
	}

	private String fetch() throws Exception {
		// Reset to null before each fetch; otherwise the wait below would return the previous
		// answer at once.
		result = null;
		new HttpRequestWithCache(ServerInterfaceUtils.gameList, "category=1&pageSize=10", new CallJsonListener() {
			@Override
			public void onCallback(String json) {
				result = json;
			}
		}, "post", RuntimeEnvironment.getApplication()).execute();
		Wait.until(() -> result != null);
		return result;
	}
}
