/*
 * Drives the feedback screen against the test server. A whitespace-only message must be refused
 * with a toast, add nothing to Backend's static feedback list and keep the screen open. A
 * filled-in message with a contact must land in that list as "contact content" and close the
 * screen.
 */
package com.meltavex.kaifu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.EditText;

import com.meltavex.TestServer;
import com.meltavex.Wait;
import com.meltavex.server.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

	@Test
	public void feedbackReachesTheServerAndAnEmptyOneIsNotSent() throws Exception {
		TestServer.start();
		FeedbackActivity activity = Robolectric.setupActivity(FeedbackActivity.class);
		// The list is held by reference, so later checks see entries added after this read; sent
		// is the count before any click.
		List<String> feedback = ReflectionHelpers.getStaticField(Backend.class, "feedback");
		int sent = feedback.size();
		((EditText) activity.findViewById(R.id.feedback_layout_content)).setText("  ");
		activity.findViewById(R.id.feedback_layout_submit).performClick();
		// Runs the pending main-looper tasks so the toast from the refused click exists before it
		// is read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("反馈内容不能为空", ShadowToast.getTextOfLatestToast());
		assertEquals(sent, feedback.size());
		assertFalse(activity.isFinishing());
		((EditText) activity.findViewById(R.id.feedback_layout_content)).setText("下载太慢");
		((EditText) activity.findViewById(R.id.feedback_layout_contact)).setText("12345");
		activity.findViewById(R.id.feedback_layout_submit).performClick();
		// The send is awaited by the screen finishing; only then is the joined entry "12345 下载太慢"
		// checked.
		Wait.until(activity::isFinishing);
		assertTrue(feedback.contains("12345 下载太慢"));
	}
}
