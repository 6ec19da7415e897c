/*
 * Opens AboutActivity with the test server running and checks that its label shows version name
 * v1.0.
 */
package com.meltavex.kaifu;

import static org.junit.Assert.assertEquals;

import com.meltavex.TestServer;
import com.meltavex.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

	@Test
	public void aboutShowsTheVersionName() throws Exception {
		TestServer.start();
		AboutActivity activity = Robolectric.setupActivity(AboutActivity.class);
		assertEquals("当前版本 v1.0", Wait.text(activity, R.id.version_text));
	}
}
