package com.meltavex.kaifu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.meltavex.TestServer;
import com.meltavex.utils.DbUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SeekActivityTest {

	@Test
	public void searchShowsResultsAndKeepsTheWord() throws Exception {
		TestServer.start();
		SeekActivity activity = Robolectric.setupActivity(SeekActivity.class);
		((EditText) activity.findViewById(R.id.seekEt)).setText("三国");
		activity.findViewById(R.id.seekBt).performClick();
		ListView list = (ListView) activity.findViewById(R.id.list);
		for (int i = 0; i < 500 && list.getVisibility() != View.VISIBLE; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
		View row = list.getChildAt(0);
		assertTrue(((TextView) row.findViewById(R.id.gameNameTv)).getText().toString().contains("三国"));
		assertEquals("三国", new DbUtil(activity).selectSearch("三").get(0).get("search"));
	}
}
