/*
 * Runs the app's JSON parsers on live answers from the test backend, fetched synchronously through
 * HttpPostUtils. The first test covers paging, the banner, the gift list and both rankings, and
 * checks that both a non-JSON answer and an out-of-range page raise JSONException. The second logs
 * in, claims gift 26 twice, and follows the status, message, remaining count and the user's pack
 * list. setUp starts the server before each test, so every test talks to a running backend.
 */
package com.meltavex.jsonparser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.meltavex.TestServer;
import com.meltavex.model.GameRankingDataModel;
import com.meltavex.model.GivingRankingDataModel;
import com.meltavex.model.IndexNewListViewModel;
import com.meltavex.model.WelfareDataModel;
import com.meltavex.utils.HttpPostUtils;
import com.meltavex.utils.ServerInterfaceUtils;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class JsonParserTest {

	@Before
	public void setUp() throws Exception {
		TestServer.start();
	}

	private String post(String url, String params) {
		// Every request gets "&sys=android" appended, so empty params become just "&sys=android".
		return new HttpPostUtils(url, RuntimeEnvironment.getApplication()).setPostRequest(params + "&sys=android");
	}

	@Test
	public void listParsersReadTheBackendPages() throws Exception {
		ArrayList<IndexNewListViewModel> games = new ParseIndexViewListData()
				.getNormalData(post(ServerInterfaceUtils.index_view_get_list_data, "pageSize=20"));
		assertEquals(20, games.size());
		assertTrue(games.get(0).isTop());
		// The next page is asked for by the last item's nodeID. Its first id must differ from this
		// page's last id, so the pages do not overlap at the boundary.
		String next = post(ServerInterfaceUtils.index_view_get_list_data, "pageSize=20&nodeID=" + games.get(19).getNodeID());
		assertFalse(games.get(19).getId().equals(new ParseIndexViewListData().getNormalData(next).get(0).getId()));
		assertTrue(new ParseBannerData().getData(post(ServerInterfaceUtils.index_view_get_banner, "")).get(0).getPic().endsWith(".png"));
		assertEquals(20, new ParseGivingData().getData(post(ServerInterfaceUtils.OfferIndex, "pageSize=20&type=4&giftType=")).size());
		ArrayList<GameRankingDataModel> votes = new ParseGameRankingData().getData(post(ServerInterfaceUtils.RankGame, "page=1&pageSize=20"));
		// Votes arrive as strings; comparing the first against the twentieth checks descending
		// vote order at the ends of the page.
		assertTrue(Integer.parseInt(votes.get(0).getVote()) >= Integer.parseInt(votes.get(19).getVote()));
		ArrayList<GivingRankingDataModel> gifts = new ParseGivingRankingData().getData(post(ServerInterfaceUtils.RankOffer, "page=1&pageSize=20&giftType=2"));
		assertEquals(20, gifts.size());
		// Two answers that must fail to parse: the literal "timeout" a failed request yields, and
		// page 99, far past the data. fail is reached only if getData returns normally.
		for (String answer : new String[] { "timeout", post(ServerInterfaceUtils.RankGame, "page=99&pageSize=20") }) {
			try {
				new ParseGameRankingData().getData(answer);
				fail(answer);
			} catch (JSONException expected) {
			}
		}
	}

	@Test
	public void giftParsersFollowAClaim() throws Exception {
		// The session key comes from rs.key of the login answer and is sent with the claim and
		// pack requests.
		String key = new JSONObject(post(ServerInterfaceUtils.Login_Url, "uname=demo&pwd=123456")).getJSONObject("rs").getString("key");
		long left = Long.parseLong(new ParseGiftDetailData().getData(post(ServerInterfaceUtils.OfferDetail, "giftID=26")).getSurplus_total());
		ParseGivingGetData answer = new ParseGivingGetData();
		// The first claim answers status "1"; the repeat claim below answers "0" with a message.
		assertEquals("1", answer.getStatus(post(ServerInterfaceUtils.OfferCollarNumber, "giftID=26&key=" + key)));
		String again = post(ServerInterfaceUtils.OfferCollarNumber, "giftID=26&key=" + key);
		assertEquals("0", answer.getStatus(again));
		assertEquals("您已领取过该礼包", answer.getMsg(again));
		// Only the successful claim lowers the remaining count, so it is exactly one below the
		// count read before claiming.
		assertEquals(left - 1, Long.parseLong(new ParseGiftDetailData().getData(post(ServerInterfaceUtils.OfferDetail, "giftID=26")).getSurplus_total()));
		ArrayList<WelfareDataModel> packs = new ParseWelfareData().getData(post(ServerInterfaceUtils.IndexMypacks, "key=" + key + "&gameType=&giftType="));
		// The newly claimed pack is the last one in the user's list, and its code begins with
		// KF26.
		assertEquals("26", packs.get(packs.size() - 1).getId());
		assertTrue(packs.get(packs.size() - 1).getNum().startsWith("KF26"));
	}
}
