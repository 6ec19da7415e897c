/*
 * Tests the search screen against Backend's game data served by TestServer. A search shows
 * results, stores the word in the search history, and its rows open game or gift details. Editing
 * the word hides the results, and a history item restores the word and searches again. Other tests
 * here check an unrated game and a claimed gift.
 */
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

import com.meltavex.Accounts;
import com.meltavex.TestServer;
import com.meltavex.Wait;
import com.meltavex.server.Backend;
import com.meltavex.utils.DbUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;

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
		// Results arrive asynchronously, so the test waits for the list to show and then idles the
		// looper so rows are laid out.
		Wait.until(() -> list.getVisibility() == View.VISIBLE);
		shadowOf(Looper.getMainLooper()).idle();
		View row = list.getChildAt(0);
		assertTrue(text(row, R.id.gameNameTv).contains("三国"));
		// Querying with the partial word must return the saved full word, so history lookup does
		// not need an exact match.
		assertEquals("三国", new DbUtil(activity).selectSearch("三").get(0).get("search"));
		tap(row.findViewById(R.id.gameLayout));
		assertEquals("1", started(GameDetailActivity.class).getStringExtra("gameid"));
		row(list, 6).findViewById(R.id.giftLayout).performClick();
		assertEquals("1", started(GivingDetailActivity.class).getStringExtra("giftID"));

		// Changing the text hides the result list at once, without a server call.
		seekEt.setText("三");
		ListView history = (ListView) activity.findViewById(R.id.searchlist);
		assertEquals(View.GONE, list.getVisibility());
		history.performItemClick(null, 0, 0);
		assertEquals("三国", seekEt.getText().toString());
		Wait.until(() -> list.getVisibility() == View.VISIBLE);
	}

	@Test
	public void aGameWithoutARatingIsListedWithNoStars() throws Exception {
		TestServer.start();
		// Changes the shared static games list that the backend serves. The old rating is kept so
		// the finally block can restore it for the other tests.
		Map<String, Object> game = ((List<Map<String, Object>>) ReflectionHelpers.getStaticField(Backend.class, "games")).get(0);
		Object starts = game.put("starts", "");
		try {
			SeekActivity activity = Robolectric.setupActivity(SeekActivity.class);
			// The default game list that appears on open, without a search, is waited on here.
			final ListView index = (ListView) activity.findViewById(R.id.listView);
			Wait.until(() -> index.getCount() > 0);
			assertEquals(game.get("name"), text(row(index, 0), R.id.gameNameTv));
			// An empty rating must still draw the first star, using star_normal.
			assertEquals(R.drawable.star_normal, shadowOf(row(index, 0).findViewById(R.id.starIv1).getBackground()).getCreatedFromResId());
		} finally {
			game.put("starts", starts);
		}
	}

	@Test
	public void aClaimedGiftStaysClaimedWhenItsRowIsBoundAgain() throws Exception {
		TestServer.start();
		// A unique name and an eleven-digit phone give a fresh session, so the gift can be
		// claimed.
		Accounts.session("s" + System.nanoTime() % 100000000, "136" + (10000000 + System.nanoTime() % 90000000));
		SeekActivity activity = Robolectric.setupActivity(SeekActivity.class);
		((EditText) activity.findViewById(R.id.seekEt)).setText("三国");
		activity.findViewById(R.id.seekBt).performClick();
		final ListView list = (ListView) activity.findViewById(R.id.list);
		Wait.until(() -> list.getVisibility() == View.VISIBLE);
		row(list, 6).findViewById(R.id.lingquBt).performClick();
		Wait.toast("领取成功");
		// Fetching row 6 again binds it anew, and the claimed state must survive that.
		View again = row(list, 6);
		assertEquals(View.GONE, again.findViewById(R.id.lingquBt).getVisibility());
		assertEquals(View.VISIBLE, again.findViewById(R.id.yilingquBt).getVisibility());
	}
}
