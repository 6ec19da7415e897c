/*
 * Exercises the game detail screen's four pager tabs against the test server. open builds the
 * screen for a game id and tab index, then waits for its header. page reaches a tab's root view
 * through a private activity field, and list waits for that tab's list to hold an exact row count,
 * so tests chain open, page and list before touching rows. Server values are cross-checked through
 * Accounts.post. listenersOf inspects AppController's listener list and is also used by
 * IndexTabsTest.
 */
package com.meltavex.kaifu;

import static com.meltavex.Wait.dialogText;
import static com.meltavex.Wait.drag;
import static com.meltavex.Wait.row;
import static com.meltavex.Wait.started;
import static com.meltavex.Wait.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.meltavex.Accounts;
import com.meltavex.TestServer;
import com.meltavex.Wait;
import com.meltavex.adapter.GameDetailOnePageAdapter;
import com.meltavex.listener.AppListener;
import com.meltavex.model.UserInfoModel;
import com.meltavex.utils.DbUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GameDetailTest {

	@Before
	public void setUp() throws Exception {
		TestServer.start();
	}

	/**
	 * Runs the screen through setup with extras gameid and page, then blocks until game_detail_top
	 * turns visible, which the tests treat as the game info having been applied.
	 */
	public static GameDetailActivity open(String id, int page) throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), GameDetailActivity.class).putExtra("gameid", id).putExtra("page", page);
		final GameDetailActivity a = Robolectric.buildActivity(GameDetailActivity.class, i).setup().get();
		Wait.until(() -> a.findViewById(R.id.game_detail_top).getVisibility() == View.VISIBLE);
		return a;
	}

	private static View page(GameDetailActivity a, String field) {
		// Reads the named private field and calls getView on its value reflectively, so the field
		// name must match the activity's exactly as spelled, e.g. gamDetailTherePage.
		return ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(a, field), "getView");
	}

	private static ListView list(View page, int rows) throws Exception {
		final ListView list = (ListView) page.findViewById(R.id.list);
		// The wait is for an exact count, not a minimum, so a tab that shows more rows than asked
		// never satisfies it.
		Wait.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
		return list;
	}

	@Test
	public void headerShowsTheGameAndPagePicksTheTab() throws Exception {
		GameDetailActivity a = open("2", 3);
		assertEquals("武林传奇", text(a, R.id.gameNameTv));
		assertEquals("12M  |  单机游戏、历史", text(a, R.id.gameTypeTv));
		// The vote count is read from the server rather than fixed, since it can change there.
		assertEquals(Accounts.post("game/info", "gameID=2").getJSONObject("rs").getString("vote"), text(a, R.id.like_allTv));
		// star2 filled and star3 empty pins the rating at two stars.
		assertEquals(R.drawable.star_selected, shadowOf(a.findViewById(R.id.star2).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.star_normal, shadowOf(a.findViewById(R.id.star3).getBackground()).getCreatedFromResId());
		// page 3 selects the fourth pager item; its marker gone4Iv is visible while gone2Iv is
		// INVISIBLE, not GONE.
		assertEquals(3, ((ViewPager) a.findViewById(R.id.game_detailVp)).getCurrentItem());
		assertEquals(View.VISIBLE, a.findViewById(R.id.gone4Iv).getVisibility());
		assertEquals(View.INVISIBLE, a.findViewById(R.id.gone2Iv).getVisibility());
	}

	@Test
	public void serversTabListsTheServersAndSetsAndCancelsAReminder() throws Exception {
		GameDetailActivity a = open("2", 0);
		ListView list = list(page(a, "gameDetailOnePage"), 2);
		// Row 0 is a server already opened and row 1 one still to come; the checks below rely on
		// that order from the server.
		View past = row(list, 0), next = row(list, 1);
		assertEquals("电信104服", text(past, R.id.serverTv));
		assertEquals("电信32服", text(next, R.id.serverTv));
		// Only the clock time is fixed; the date part is matched by pattern, since it moves with
		// the day the test runs.
		assertTrue(text(next, R.id.timeTv).matches("\\d{4}-\\d\\d-\\d\\d 16:40"));
		past.findViewById(R.id.remindIv).performClick();
		assertEquals("此服已过期", ShadowToast.getTextOfLatestToast());
		// DbUtil reads the stored reminders, so each click is checked against the database, not
		// only against the icons.
		DbUtil db = new DbUtil(a);
		next.findViewById(R.id.remindIv).performClick();
		assertEquals(View.VISIBLE, next.findViewById(R.id.remind_offIv).getVisibility());
		assertEquals("电信32服", db.selectRemind().get(0).getGanmeServer());
		next.findViewById(R.id.remind_offIv).performClick();
		assertEquals(View.VISIBLE, next.findViewById(R.id.remindIv).getVisibility());
		assertEquals(0, db.selectRemind().size());
	}

	@Test
	public void introTabShowsTheTextAndScreenshotsThatOpenLarge() throws Exception {
		GameDetailActivity a = open("2", 1);
		final View page = page(a, "gameDetailTwoPage");
		final ViewGroup shots = (ViewGroup) page.findViewById(R.id.gameVp);
		Wait.until(() -> shots.getChildCount() == 3);
		assertEquals("武林传奇是一款历史题材的单机游戏，画面精美，玩法丰富，开服活动多多。", text(page, R.id.textTv));
		shots.getChildAt(1).findViewById(R.id.image_screen).performClick();
		assertEquals("http://m.interface2.example/pic/shot2_2.png", started(ImageDalog.class).getStringExtra("pic_url"));
		// Setting liuliangFlog to 1 and reporting no wifi makes a newly opened screen leave gameVp
		// empty and show gameVp_down_none instead.
		new DbUtil(a).updataSet("liuliangFlog", "1");
		TestServer.wifi(false);
		final View mobile = page(open("2", 1), "gameDetailTwoPage");
		Wait.until(() -> mobile.findViewById(R.id.gameVp_down_none).getVisibility() == View.VISIBLE);
		assertEquals(0, ((ViewGroup) mobile.findViewById(R.id.gameVp)).getChildCount());
	}

	@Test
	public void giftsTabFiltersPagesAndClaims() throws Exception {
		Accounts.logIn(null, true);
		GameDetailActivity a = open("1", 1);
		// Clicking tv3 switches to the gifts tab before its page is looked up.
		a.findViewById(R.id.tv3).performClick();
		View page = page(a, "gamDetailTherePage");
		ListView list = list(page, 10);
		// The claim relies on the login made at the start of the test; row 6 is one whose taohao
		// button is shown, and its code starts KF07.
		row(list, 0).findViewById(R.id.lingquBt).performClick();
		Wait.toast("领取成功，请到福利箱查看");
		View tao = row(list, 6);
		assertEquals(View.VISIBLE, tao.findViewById(R.id.taohaoBt).getVisibility());
		tao.findViewById(R.id.taohaoBt).performClick();
		assertTrue(dialogText(R.id.giving_code_text).startsWith("KF07"));
		// As used here, a negative drag pulls the list toward its end, which loads the next page
		// and grows the list from 10 to 13 rows.
		drag(list, -2000);
		list = list(page, 13);
		row(list, 10).findViewById(R.id.yijieshuBt).performClick();
		assertEquals("发号已结束，请关注下一次活动", ShadowToast.getTextOfLatestToast());
		row(list, 11).findViewById(R.id.lingquBt).performClick();
		assertTrue(dialogText(R.id.alert_select_dialog_text).contains("30金币兑换三国传奇不删档"));
		// Picking the xinshouka filter replaces the 13 rows with that filter's 5, the last of
		// which ends in the filter's name.
		page.findViewById(R.id.xinshoukaTv).performClick();
		list = list(page, 5);
		assertTrue(text(row(list, 4), R.id.libaoNameTv).endsWith("新手卡"));
	}

	@Test
	public void giftsTabPagesInPlaceAndShowsOnlyTheLastTappedFilter() throws Exception {
		GameDetailActivity a = open("1", 1);
		a.findViewById(R.id.tv3).performClick();
		View page = page(a, "gamDetailTherePage");
		final ListView list = list(page, 10);
		// a finger on the screen puts the window in touch mode, as on a device
		ReflectionHelpers.callInstanceMethod(list.getViewRootImpl(), "ensureTouchModeLocally", ReflectionHelpers.ClassParameter.from(boolean.class, true));
		drag(list, -2000);
		list(page, 13);
		// The list must have scrolled off its top, so the filter taps below start from a scrolled
		// position.
		assertTrue(list.getFirstVisiblePosition() > 0);
		// Two filters are tapped back to back; only the second one's rows may end up shown.
		page.findViewById(R.id.jihuomaTv).performClick();
		page.findViewById(R.id.xinshoukaTv).performClick();
		Wait.until(() -> list.getVisibility() == View.VISIBLE && text(row(list, list.getCount() - 1), R.id.libaoNameTv).endsWith("新手卡"));
		assertEquals(5, list.getAdapter().getCount());
		drag(list, -2000);
		// After the 5-row filter result, another drag must leave no footer on the list.
		assertEquals(0, list.getFooterViewsCount());
	}

	@Test
	public void articlesTabPagesOnAndARowOpensTheArticle() throws Exception {
		GameDetailActivity a = open("1", 3);
		// The articles tab loads 10 rows, then 13 after a drag. The page is looked up again before
		// each list call, and row 12, the last, carries article id 25.
		ListView list = list(page(a, "gameDetailFourPage"), 10);
		drag(list, -2000);
		list = list(page(a, "gameDetailFourPage"), 13);
		row(list, 12).performClick();
		Intent article = started(GameDetailFourPage2.class);
		assertEquals("25", article.getStringExtra("id"));
		// The article screen is built from the exact intent the row started, so its WebView url
		// must carry id=25 as a query parameter.
		GameDetailFourPage2 web = Robolectric.buildActivity(GameDetailFourPage2.class, article).setup().get();
		assertTrue(shadowOf((android.webkit.WebView) web.findViewById(R.id.webView1)).getLastLoadedUrl().contains("article?id=25&"));
	}

	@Test
	public void likeCountsOnceADay() throws Exception {
		GameDetailActivity a = open("3", 1);
		int votes = Integer.parseInt(text(a, R.id.like_allTv));
		// The count rises on screen at once and the click listener is removed, so a second tap in
		// the same screen cannot vote again.
		a.findViewById(R.id.liekLayout).performClick();
		assertEquals("" + (votes + 1), text(a, R.id.like_allTv));
		assertFalse(a.findViewById(R.id.liekLayout).hasOnClickListeners());
		// The server write is awaited before reopening, since the new screen reads the vote back
		// and must also come up without a like listener.
		Wait.until(() -> Accounts.post("game/info", "gameID=3").getJSONObject("rs").getString("vote").equals("" + (votes + 1)));
		GameDetailActivity again = open("3", 1);
		assertEquals("" + (votes + 1), text(again, R.id.like_allTv));
		assertFalse(again.findViewById(R.id.liekLayout).hasOnClickListeners());
	}

	@Test
	public void collectAsksForLoginThenAddsTheGameAndCountsItInTheMenu() throws Exception {
		GameDetailActivity a = open("4", 1);
		View page = page(a, "gameDetailTwoPage");
		page.findViewById(R.id.collectBt).performClick();
		// The first click, made without a session, starts LoginActivity; logIn completes that
		// login so the second click can collect.
		Accounts.logIn(started(LoginActivity.class), true);
		String key = UserInfoModel.singleton().getUserKey();
		page.findViewById(R.id.collectBt).performClick();
		// getSaveTotal turning "1" signals that the collect reply was handled; the menu label then
		// reads " (1)".
		Wait.until(() -> "1".equals(UserInfoModel.singleton().getSaveTotal()));
		assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
		assertEquals(" (1)", text(a, R.id.base_layout_save_text_view));
		assertEquals("4", Accounts.post("game/mygame", "key=" + key).getJSONArray("rs").getJSONObject(0).getString("id"));
	}

	@Test
	public void shareCarriesTheGameText() throws Exception {
		page(open("1", 1), "gameDetailTwoPage").findViewById(R.id.shareBt).performClick();
		assertTrue(started(FenxiangActivity.class).getStringExtra("content").startsWith("#我正在新游站# 玩【三国传奇】:三国传奇是一款"));
	}

	/** The app-wide listeners that the adapters of the class made. */
	static int listenersOf(Class<?> adapter) {
		// Matches listeners whose class is nested in the adapter class, by the "Outer$" prefix of
		// their names. The tests expect 1 while the screen shows and 0 after it is destroyed.
		int n = 0;
		for (AppListener l : (List<AppListener>) ReflectionHelpers.getField(AppController.singleton(), "baseActivityList"))
			if (l.getClass().getName().startsWith(adapter.getName() + "$")) n++;
		return n;
	}

	@Test
	public void closedDetailLeavesNoListenerOfItsServersList() throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), GameDetailActivity.class).putExtra("gameid", "2").putExtra("page", 0);
		// Kept as a controller, unlike open, so destroy can be driven and the listener count
		// compared before and after it.
		ActivityController<GameDetailActivity> detail = Robolectric.buildActivity(GameDetailActivity.class, i).setup();
		list(page(detail.get(), "gameDetailOnePage"), 2);
		assertEquals(1, listenersOf(GameDetailOnePageAdapter.class));
		detail.destroy();
		assertEquals(0, listenersOf(GameDetailOnePageAdapter.class));
	}
}
