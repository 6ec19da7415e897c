/*
 * Logs in, adds games 5 and 6 to the user's collection through the backend, and opens
 * CollectActivity. It checks the first row: a tap reveals its action panel, three actions open
 * GameDetailActivity for game 5 on tabs 0, 1 and 2, and the collect action removes the game from
 * both the list and the backend's game/mygame answer.
 */
package com.meltavex.kaifu;

import static com.meltavex.Wait.row;
import static com.meltavex.Wait.started;
import static com.meltavex.Wait.tap;
import static com.meltavex.Wait.text;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.meltavex.Accounts;
import com.meltavex.TestServer;
import com.meltavex.Wait;
import com.meltavex.model.UserInfoModel;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CollectActivityTest {

	@Test
	public void collectionListsTheGamesWhoseActionsOpenTheirTabsOrRemoveThem() throws Exception {
		TestServer.start();
		Accounts.logIn(null, true);
		String key = UserInfoModel.singleton().getUserKey();
		for (String id : new String[] { "5", "6" })
			Accounts.post("game/attention", "key=" + key + "&gameID=" + id + "&operate=add");
		CollectActivity a = Robolectric.setupActivity(CollectActivity.class);
		final ListView list = (ListView) a.findViewById(R.id.list);
		// The list turns visible once the collection has loaded, so its adapter is filled before
		// counting.
		Wait.until(() -> list.getVisibility() == View.VISIBLE);
		assertEquals(2, list.getAdapter().getCount());
		View row = row(list, 0);
		assertEquals("龙城传奇", text(row, R.id.gameNameTv));
		// itemLayout is driven by raw touch events rather than a click, and the hidden panel
		// goneLa becomes visible.
		tap(row.findViewById(R.id.itemLayout));
		assertEquals(View.VISIBLE, row.findViewById(R.id.goneLa).getVisibility());
		int[] ids = { R.id.openLayout, R.id.detailLayout, R.id.givingLayout };
		// The index into ids is the expected page extra: openLayout gives 0, detailLayout gives 1,
		// and givingLayout gives 2.
		for (int page = 0; page < 3; page++) {
			row.findViewById(ids[page]).performClick();
			Intent detail = started(GameDetailActivity.class);
			assertEquals("5", detail.getStringExtra("gameid"));
			assertEquals(page, detail.getIntExtra("page", -1));
		}
		row.findViewById(R.id.collectLayout).performClick();
		// Removal updates the adapter asynchronously, so the test waits for the count to drop from
		// 2 to 1.
		Wait.until(() -> list.getAdapter().getCount() == 1);
		assertEquals("已取消收藏", ShadowToast.getTextOfLatestToast());
		// The backend must list only game 6 afterwards, showing the removal reached the server.
		JSONArray mine = Accounts.post("game/mygame", "key=" + key).getJSONArray("rs");
		assertEquals(1, mine.length());
		assertEquals("6", mine.getJSONObject(0).getString("id"));
	}
}
