package com.meltavex.kaifu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.meltavex.TestServer;
import com.meltavex.server.Backend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FindPasswordActivityTest {

	@Test
	public void codeFromThePhoneOpensTheNewPasswordScreenWithAKey() throws Exception {
		TestServer.start();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), FindPasswordActivity.class).putExtra("user", "demo");
		FindPasswordActivity activity = Robolectric.buildActivity(FindPasswordActivity.class, intent).setup().get();
		((EditText) activity.findViewById(R.id.phoneEt)).setText("13800000000");
		activity.findViewById(R.id.getCodeTv).performClick();
		TextView errorTv = (TextView) activity.findViewById(R.id.errorTv);
		for (int i = 0; i < 500 && errorTv.length() == 0; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		((EditText) activity.findViewById(R.id.codeEt)).setText(Backend.code("13800000000"));
		activity.findViewById(R.id.nextBt).performClick();
		Intent next = null;
		for (int i = 0; i < 500 && next == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
			next = shadowOf(activity).getNextStartedActivity();
		}
		assertEquals(SetNewPasswordActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("demo", next.getStringExtra("user"));
		assertFalse(next.getStringExtra("key").isEmpty());
	}
}
