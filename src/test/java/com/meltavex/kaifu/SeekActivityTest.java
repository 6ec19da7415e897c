package com.meltavex.kaifu;

import static com.meltavex.Wait.row;
import static com.meltavex.Wait.started;
import static com.meltavex.Wait.tap;
import static com.meltavex.Wait.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.meltavex.TestServer;
import com.meltavex.Wait;
import com.meltavex.utils.DbUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SeekActivityTest {

	@Test
	public void searchShowsResultsKeepsTheWordAndOpensWhatIsFound() throws Exception {
		TestServer.start();
		SeekActivity activity = Robolectric.setupActivity(SeekActivity.class);
		EditText seekEt = (EditText) activity.findViewById(R.id.seekEt);
		seekEt.setText("三国");
		activity.findViewById(R.id.seekBt).performClick();
		final ListView list = (ListView) activity.findViewById(R.id.list);
		Wait.until(() -> list.getVisibility() == View.VISIBLE);
		shadowOf(Looper.getMainLooper()).idle();
		View row = list.getChildAt(0);
		assertTrue(text(row, R.id.gameNameTv).contains("三国"));
		assertEquals("三国", new DbUtil(activity).selectSearch("三").get(0).get("search"));
		tap(row.findViewById(R.id.gameLayout));
		assertEquals("1", started(GameDetailActivity.class).getStringExtra("gameid"));
		row(list, 6).findViewById(R.id.giftLayout).performClick();
		assertEquals("1", started(GivingDetailActivity.class).getStringExtra("giftID"));

		seekEt.setText("三");
		ListView history = (ListView) activity.findViewById(R.id.searchlist);
		assertEquals(View.GONE, list.getVisibility());
		history.performItemClick(null, 0, 0);
		assertEquals("三国", seekEt.getText().toString());
		Wait.until(() -> list.getVisibility() == View.VISIBLE);
	}
}
