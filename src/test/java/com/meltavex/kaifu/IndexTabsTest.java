/*
 * Runs the home screen's tabs (new games, open servers, gifts, rankings, categories, installs)
 * against the test server, on a fresh IndexActivity built in setUp for each test. The helpers
 * rows, refresh, reload, pageOn and pageOnTold wait on list contents, and each screen's rows are
 * compared with the server's own answer fetched through rs. Several tests bend Backend through its
 * static fields (banners, failing, games) or by holding its class lock, and restore them in
 * finally so later tests see the defaults. Others check that listeners and threads are gone once
 * the screen closes.
 */
package com.meltavex.kaifu;

import static com.meltavex.Wait.dialogText;
import static com.meltavex.Wait.drag;
import static com.meltavex.Wait.row;
import static com.meltavex.Wait.started;
import static com.meltavex.Wait.tap;
import static com.meltavex.Wait.text;
import static com.meltavex.Wait.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.content.Context;
import android.content.Intent;
import android.database.DataSetObserver;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.meltavex.Accounts;
import com.meltavex.TestServer;
import com.meltavex.Wait;
import com.meltavex.adapter.OpenServiceListViewAdapter;
import com.meltavex.listener.ViewPagerScrollListenerManager;
import com.meltavex.model.UserInfoModel;
import com.meltavex.server.Backend;
import com.meltavex.utils.DbUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Set;

@RunWith(RobolectricTestRunner.class)
public class IndexTabsTest {
	/**
	 * Rebuilt in setUp before each test, so a test may switch tabs without affecting the next one.
	 */
	private IndexActivity index;

	@Before
	public void setUp() throws Exception {
		TestServer.start();
		index = Robolectric.setupActivity(IndexActivity.class);
	}

	private static int rows(ListView l) {
		// Counts data rows only: the list's header and footer views are subtracted, and a list
		// with no adapter yet counts 0.
		return l.getAdapter() == null ? 0 : l.getAdapter().getCount() - l.getHeaderViewsCount() - l.getFooterViewsCount();
	}

	/** Scrolls back to the top and pulls down, until the list holds its first n rows again. */
	private static void refresh(ListView list, int n) throws Exception {
		// Jumping to row 0 and idling the main looper first makes the downward drag start at the
		// top of the list, where a pull can trigger a refresh.
		list.setSelection(0);
		shadowOf(Looper.getMainLooper()).idle();
		drag(list, 400);
		// n is the first page's size, e.g. 20 for the new-games list after it grew to 40, so the
		// wait ends once the refresh has replaced the longer list.
		Wait.until(() -> rows(list) == n);
	}

	private static JSONArray rs(String path, String params) throws Exception {
		return Accounts.post(path, params).getJSONArray("rs");
	}

	private void assertDetail(String gameId, int page) throws Exception {
		Intent detail = started(GameDetailActivity.class);
		assertEquals(gameId, detail.getStringExtra("gameid"));
		// A default of -1 makes a missing page extra fail against any real tab index.
		assertEquals(page, detail.getIntExtra("page", -1));
	}

	@Test
	public void newTabOpensBannerAndRowsDownloadsPagesOnAndRefreshes() throws Exception {
		final ListView list = (ListView) index.findViewById(R.id.listview);
		// The first page holds 20 rows; the first banner image is awaited too, because it is
		// clicked by id right after.
		Wait.until(() -> rows(list) == 20 && index.findViewById(R.id.index_slideview_new_imageone_image) != null);
		index.findViewById(R.id.index_slideview_new_imageone_image).performClick();
		assertDetail(rs("index/focus", "").getJSONObject(0).getString("id"), 1);
		JSONArray games = rs("index/index", "pageSize=40");
		tap(row(list, 0).findViewById(R.id.itemLayout));
		assertDetail(games.getJSONObject(0).getString("id"), 1);
		tap(row(list, 0).findViewById(R.id.youlibaoLayout));
		assertDetail(games.getJSONObject(0).getString("id"), 2);
		// plain walks forward to the first game whose havePack is "0", and apk walks back from row
		// 19 to the last one whose downloadUrl ends in .apk; both must fall within the first 20
		// rows.
		int plain = 0, apk = 19;
		while (!"0".equals(games.getJSONObject(plain).getString("havePack"))) plain++;
		while (!games.getJSONObject(apk).getString("downloadUrl").endsWith(".apk")) apk--;
		View noGift = row(list, plain).findViewById(R.id.nolibaoLayout);
		// Pressing down must tint the row with the pressed colour, before the release shows the
		// no-gift toast.
		touch(noGift, MotionEvent.ACTION_DOWN);
		assertEquals(0xffe9fae6, ((ColorDrawable) noGift.getBackground()).getColor());
		touch(noGift, MotionEvent.ACTION_UP);
		assertEquals("没有礼包", ShadowToast.getTextOfLatestToast());
		tap(row(list, apk).findViewById(R.id.index_slideview_new_download));
		Wait.toast("开始下载，可到管理中心进行控制");

		// A large upward drag reaches the end of the 20 rows and loads the next 20; row 20 must
		// then match item 20 of the 40-item server answer.
		drag(list, -3000);
		Wait.until(() -> rows(list) == 40);
		assertEquals(games.getJSONObject(20).getString("name"), text(row(list, 20), R.id.index_slideview_new_name));
		// Pull-to-refresh brings the list back to its first 20 rows and fills the header's
		// last-update text.
		refresh(list, 20);
		assertTrue(text(list, R.id.head_last_update).startsWith("最近更新"));
	}

	@Test
	public void openServicePagesListServersWithDatesAndRemindSetsAndCancels() throws Exception {
		index.findViewById(R.id.index_layout_openservice_textview).performClick();
		// The list is looked up inside its page layout, since several pages here carry a view with
		// android.R.id.list.
		final ListView list = (ListView) index.findViewById(R.id.index_slideview_openservice_page_layout_one).findViewById(android.R.id.list);
		Wait.until(() -> rows(list) > 0);
		JSONArray servers = rs("server/index", "type=1");
		SimpleDateFormat day = new SimpleDateFormat("MM-dd");
		String today = day.format(new Date()), shown = "";
		int future = -1;
		for (int i = 0; i < servers.length(); i++) {
			// open_time comes in seconds and is scaled by 1000 to milliseconds for Date; a server
			// opening on the current day must read as the today label instead of MM-dd.
			long open = servers.getJSONObject(i).getLong("open_time") * 1000;
			String date = day.format(new Date(open));
			View row = row(list, i);
			assertEquals(today.equals(date) ? "今日" : date, text(row, R.id.index_slideview_openservice_page_listview_item_one_desc));
			assertEquals(servers.getJSONObject(i).getString("type"), text(row, R.id.index_slideview_openservice_page_listview_item_four_desc));
			shown += text(row, R.id.index_slideview_openservice_page_listview_item_one_desc);
			// The first server opening more than a minute from now is chosen for the reminder; if
			// none exists, future stays -1 and the row lookup below gets -1.
			if (future < 0 && open > System.currentTimeMillis() + 60000) future = i;
		}
		assertTrue(shown.contains("今日"));

		AlarmManager alarms = (AlarmManager) index.getSystemService(Context.ALARM_SERVICE);
		// Alarms are counted relative to those already scheduled, so setting a reminder must add
		// exactly one and cancelling it must remove that one.
		int set = shadowOf(alarms).getScheduledAlarms().size();
		View row = row(list, future);
		tap(row.findViewById(R.id.notixingLayout));
		DbUtil db = new DbUtil(index);
		assertEquals(servers.getJSONObject(future).getString("type"), db.selectRemind().get(0).getGanmeServer());
		assertEquals(set + 1, shadowOf(alarms).getScheduledAlarms().size());
		assertEquals(View.VISIBLE, row.findViewById(R.id.youtixingLayout).getVisibility());
		tap(row.findViewById(R.id.youtixingLayout));
		assertEquals(0, db.selectRemind().size());
		assertEquals(set, shadowOf(alarms).getScheduledAlarms().size());

		// The test-server tab shows the plain MM-dd date even for today, and its third column
		// joins gameName and type with a space.
		index.findViewById(R.id.index_slideview_openservice_test_text).performClick();
		final ListView tests = (ListView) index.findViewById(R.id.index_slideview_opentest_page_layout_one).findViewById(android.R.id.list);
		Wait.until(() -> rows(tests) > 0);
		JSONObject first = rs("server/index", "type=2").getJSONObject(0);
		assertEquals(day.format(new Date(first.getLong("open_time") * 1000)), text(row(tests, 0), R.id.index_slideview_opentest_page_listview_item_one_desc));
		assertEquals(first.getString("gameName") + " " + first.getString("type"), text(row(tests, 0), R.id.index_slideview_opentest_page_listview_item_three_desc));
	}

	/** The gift rows on screen, as "game|gift|expiry", against the replacement's answer for the same query. */
	private static void assertGifts(JSONArray expected, ListView list) throws Exception {
		// Checks the row count, then every seventh row (0, 7, 14 ...); the gift column joins
		// giftName and expire_time with "|".
		assertEquals(expected.length(), rows(list));
		for (int i = 0; i < expected.length(); i += 7) {
			JSONObject g = expected.getJSONObject(i);
			assertEquals(g.getString("gameName"), text(row(list, i), R.id.index_slideview_giving_game_name));
			assertEquals(g.getString("giftName") + "|" + g.getString("expire_time"), text(row(list, i), R.id.index_slideview_giving_gift_name));
		}
	}

	private static void reload(final ListView list, View tab) throws Exception {
		// The adapter object is captured first, and the wait ends only when a different one is
		// set, so a tap that keeps the same adapter never satisfies it.
		final Object old = list.getAdapter();
		tab.performClick();
		Wait.until(() -> list.getAdapter() != old);
	}

	@Test
	public void giftsTabFiltersPagesOnClaimsAndTaohao() throws Exception {
		index.findViewById(R.id.index_layout_giving_textview).performClick();
		final ListView list = (ListView) index.findViewById(R.id.index_slideview_giving_listview);
		Wait.until(() -> rows(list) > 0);
		// tops and types pair by index: each top tab must load offer/index with its type, ending
		// on layout_one with type 4, which the bottom filters then query with.
		int[] tops = { R.id.index_slideview_giving_layout_two, R.id.index_slideview_giving_layout_three, R.id.index_slideview_giving_layout_four, R.id.index_slideview_giving_layout_one };
		String[] types = { "3", "1", "2", "4" };
		for (int i = 0; i < 4; i++) {
			reload(list, index.findViewById(tops[i]));
			assertGifts(rs("offer/index", "pageSize=20&giftType=&type=" + types[i]), list);
		}
		int[] bottoms = { R.id.index_slideview_giving_layout_six_view, R.id.index_slideview_giving_layout_seven_view, R.id.index_slideview_giving_layout_eight_view, R.id.index_slideview_giving_layout_five_view };
		// The bottom filters pair with giftType 2, 3, 1 and the empty string; the last one leaves
		// an empty giftType for the paging check below.
		String[] giftTypes = { "2", "3", "1", "" };
		for (int i = 0; i < 4; i++) {
			reload(list, index.findViewById(bottoms[i]));
			assertGifts(rs("offer/index", "pageSize=20&type=4&giftType=" + giftTypes[i]), list);
		}
		drag(list, -3000);
		Wait.until(() -> rows(list) == 40);
		assertGifts(rs("offer/index", "pageSize=40&type=4&giftType="), list);

		// free is the first row whose get button is visible with the plain label, paid the first
		// whose label ends in "0金币", and tao the first with a visible taohao button; each loop
		// runs past the list if no such row exists.
		int free = 0, paid = 0, tao = 0;
		while (row(list, free).findViewById(R.id.index_slideview_giving_get).getVisibility() != View.VISIBLE || !"领取".equals(text(row(list, free), R.id.index_slideview_giving_get))) free++;
		while (!text(row(list, paid), R.id.index_slideview_giving_get).endsWith("0金币")) paid++;
		while (row(list, tao).findViewById(R.id.taohaoBt).getVisibility() != View.VISIBLE) tao++;
		row(list, free).findViewById(R.id.index_slideview_giving_get).performClick();
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		// The claim made before login is refused with a toast and starts LoginActivity, which
		// logIn then completes; the key it sets feeds the mypacks query.
		Accounts.logIn(started(LoginActivity.class), false);
		String key = UserInfoModel.singleton().getUserKey();
		row(list, free).findViewById(R.id.index_slideview_giving_get).performClick();
		Wait.toast("领取成功，请到福利箱查看");
		JSONArray packs = rs("index/mypacks", "gameType=&giftType=&key=" + key);
		assertEquals(1, packs.length());
		assertEquals(text(row(list, free), R.id.index_slideview_giving_game_name), packs.getJSONObject(0).getString("gameName"));

		String price = text(row(list, paid), R.id.index_slideview_giving_get);
		row(list, paid).findViewById(R.id.index_slideview_giving_get).performClick();
		assertTrue(dialogText(R.id.alert_select_dialog_text).contains("消耗" + price));
		ShadowDialog.getLatestDialog().findViewById(R.id.alert_select_dialog_ok).performClick();
		// The priced claim is confirmed in its dialog, yet it must be refused with the
		// not-enough-coins toast.
		Wait.toast("金币不足");

		row(list, tao).findViewById(R.id.taohaoBt).performClick();
		assertTrue(dialogText(R.id.giving_code_text).startsWith("KF"));
	}

	/** Drags the list to its end until it holds n rows, and checks that its adapter told the list of them. */
	private static void pageOnTold(final ListView l, final int n) throws Exception {
		// A one-element array lets the anonymous observer raise a count that the enclosing method
		// reads.
		final int[] told = { 0 };
		l.getAdapter().registerDataSetObserver(new DataSetObserver() {
			@Override
			public void onChanged() {
				told[0]++;
			}
		});
		drag(l, -3000);
		Wait.until(() -> rows(l) == n);
		// A positive count proves that the new rows came through a change notice on the same
		// adapter; had the list been given a new adapter, this observer would never hear of it.
		assertTrue(told[0] > 0);
	}

	@Test
	public void giftsNextPageReachesTheListThroughItsAdapter() throws Exception {
		index.findViewById(R.id.index_layout_giving_textview).performClick();
		final ListView list = (ListView) index.findViewById(R.id.index_slideview_giving_listview);
		// A nonzero height is awaited too, so the list is laid out and the drag can reach its end.
		Wait.until(() -> rows(list) == 20 && list.getHeight() > 0);
		pageOnTold(list, 40);
	}

	/** The list of a ranking page, once the pager has laid that page out. */
	private ListView pageList(final int page) throws Exception {
		// The pager may not have built a page yet, so the page view is awaited before its list is
		// taken.
		Wait.until(() -> index.findViewById(page) != null);
		return (ListView) index.findViewById(page).findViewById(android.R.id.list);
	}

	private static void pageOn(final ListView list, final int to) throws Exception {
		// Each ranking page starts with 20 rows and must reach to after one drag, e.g. 40 when the
		// second page is full.
		Wait.until(() -> rows(list) == 20 && list.getHeight() > 0);
		drag(list, -3000);
		Wait.until(() -> rows(list) == to);
	}

	@Test
	public void rankingPagesLoadWhenTappedAndPageOn() throws Exception {
		index.findViewById(R.id.index_layout_ranking_textview).performClick();
		ListView servers = pageList(R.id.openservice_ranking_page_layout_one);
		pageOn(servers, 40);
		// Row 20 is the first row of page 2, so it must show the first game of the page=2 answer.
		assertEquals(rs("rank/index", "page=2&pageSize=20").getJSONObject(0).getString("gameName"), text(row(servers, 20), R.id.openservice_ranking_name));
		// The game ranking list stays empty until its tab is tapped.
		assertEquals(0, rows(pageList(R.id.game_ranking_page_layout_one)));
		index.findViewById(R.id.index_slideview_ranking_layout_two).performClick();
		ListView games = pageList(R.id.game_ranking_page_layout_one);
		pageOn(games, 40);
		assertEquals(rs("rank/game", "page=2&pageSize=20").getJSONObject(0).getString("gameName"), text(row(games, 20), R.id.game_ranking_name));
		index.findViewById(R.id.index_slideview_ranking_layout_three).performClick();
		final ListView gifts = pageList(R.id.giving_ranking_layout_bg_one);
		pageOn(gifts, 40);
		// Tapping six_view re-filters the gift ranking with giftType 2 and sets a new adapter.
		reload(gifts, index.findViewById(R.id.index_slideview_ranking_layout_six_view));
		Wait.until(() -> rows(gifts) > 0);
		JSONObject first = rs("rank/offer", "page=1&pageSize=20&giftType=2").getJSONObject(0);
		assertEquals(first.getString("giftName") + "|" + first.getString("expire_time"), text(row(gifts, 0), R.id.index_slideview_giving_gift_name));
	}

	@Test
	public void giftRankingKeepsOnlyTheLastTappedTypeAndShowsItsNextPage() throws Exception {
		index.findViewById(R.id.index_layout_ranking_textview).performClick();
		index.findViewById(R.id.index_slideview_ranking_layout_three).performClick();
		final ListView gifts = pageList(R.id.giving_ranking_layout_bg_one);
		// Two type taps in a row: only the last, giftType 3, may be shown, and its next page
		// brings the list to 30 rows.
		index.findViewById(R.id.index_slideview_ranking_layout_six_view).performClick();
		index.findViewById(R.id.index_slideview_ranking_layout_seven_view).performClick();
		Wait.until(() -> rows(gifts) == 20 && gifts.getHeight() > 0);
		pageOnTold(gifts, 30);
		assertGifts(rs("rank/offer", "pageSize=30&giftType=3"), gifts);
	}

	@Test
	public void categoryTilesShowCountsAndOpenTheirGames() throws Exception {
		index.findViewById(R.id.index_layout_gamecategory_textview).performClick();
		Wait.until(() -> index.findViewById(R.id.neironglayout).getVisibility() == View.VISIBLE);
		View screen = index.getWindow().getDecorView();
		JSONObject rs = Accounts.post("game/category", "").getJSONObject("rs");
		JSONObject role = rs.getJSONArray("category").getJSONObject(0), sanguo = rs.getJSONArray("theme").getJSONObject(0);
		assertEquals(role.getString("category"), text(screen, R.id.rotoNameTv));
		assertEquals("(" + role.getString("gameCount") + ")", text(screen, R.id.rotoCountTv));
		assertEquals(sanguo.getString("theme"), text(screen, R.id.sanguoNameTv));
		assertEquals("(" + sanguo.getString("gameCount") + ")", text(screen, R.id.sanguoTv));
		assertEquals("当前" + rs.getString("gameCount") + "款", text(screen, R.id.quanbuTv));
		// Each row pairs a tile with the id, title and type extras GameClassifyActivity must
		// receive; the all-games tile sends an empty id and type.
		String[][] opened = { { "114", "角色扮演", "category" }, { "120", "其他", "category" }, { "130", "其他", "theme" }, { "", "全部游戏", "" } };
		int[] tiles = { R.id.roleLayout, R.id.otherTv, R.id.other2Tv, R.id.quanbuLayout };
		Intent classify = null;
		for (int i = 0; i < 4; i++) {
			tap(index.findViewById(tiles[i]));
			Intent it = started(GameClassifyActivity.class);
			assertEquals(opened[i][0], it.getStringExtra("id"));
			assertEquals(opened[i][1], it.getStringExtra("title"));
			assertEquals(opened[i][2], it.getStringExtra("type"));
			// The intent from the first tile is kept to build the classify screen below for
			// category 114.
			if (i == 0) classify = it;
		}
		GameClassifyActivity classifyScreen = Robolectric.buildActivity(GameClassifyActivity.class, classify).setup().get();
		final ListView list = (ListView) classifyScreen.findViewById(R.id.list);
		JSONArray games = rs("game/gamelist", "category=114&pageSize=20");
		// This list shows 10 rows first; after the drag it holds every game of the 20-sized
		// answer, and refresh brings it back to 10.
		Wait.until(() -> rows(list) == 10 && list.getHeight() > 0);
		assertEquals(games.getJSONObject(0).getString("name"), text(row(list, 0), R.id.index_slideview_new_name));
		drag(list, -3000);
		Wait.until(() -> rows(list) == games.length());
		refresh(list, 10);
		assertTrue(text(list, R.id.head_last_update).startsWith("最近更新"));
	}

	@Test
	public void classifiedGamesPageOnThroughTheirAdapter() throws Exception {
		Intent it = new Intent(index, GameClassifyActivity.class).putExtra("type", "category").putExtra("id", "114").putExtra("title", "角色扮演");
		final ListView list = (ListView) Robolectric.buildActivity(GameClassifyActivity.class, it).setup().get().findViewById(R.id.list);
		Wait.until(() -> rows(list) == 10 && list.getHeight() > 0);
		pageOnTold(list, rs("game/gamelist", "category=114&pageSize=20").length());
	}

	@Test
	public void installListPagesOnRefreshesAndInstallCounts() throws Exception {
		index.findViewById(R.id.index_layout_install_textview).performClick();
		final ListView list = (ListView) index.findViewById(R.id.list);
		Wait.until(() -> rows(list) == 10 && list.getHeight() > 0);
		drag(list, -3000);
		JSONArray apps = rs("index/mandatory", "page=1&pageSize=20");
		Wait.until(() -> rows(list) == apps.length());
		final JSONObject app = apps.getJSONObject(10);
		assertEquals(app.getString("app_name"), text(row(list, 10), R.id.appNameTv));
		row(list, 10).findViewById(R.id.installBt).performClick();
		// The install button starts a VIEW intent on apk_url, and the server must count the
		// download, raising downloadTimes by one.
		Intent view = Wait.started();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(app.getString("apk_url"), view.getDataString());
		final int times = app.getInt("downloadTimes");
		Wait.until(() -> rs("index/mandatory", "page=1&pageSize=20").getJSONObject(10).getInt("downloadTimes") == times + 1);
		refresh(list, 10);
		assertEquals(apps.getJSONObject(0).getString("app_name"), text(row(list, 0), R.id.appNameTv));
	}

	@Test
	public void installRefreshKeepsItsRowsUntilTheAnswer() throws Exception {
		index.findViewById(R.id.index_layout_install_textview).performClick();
		final ListView list = (ListView) index.findViewById(R.id.list);
		Wait.until(() -> rows(list) == 10 && list.getHeight() > 0);
		// While the lock is held, the pulled list must keep its 10 rows rather than clear them
		// before the answer comes.
		synchronized (Backend.class) { // the replacement answers once this lets go
			drag(list, 400);
			assertEquals(10, rows(list));
		}
		// After the lock is released, the header's last-update text shows that the refresh
		// completed.
		Wait.until(() -> text(list, R.id.head_last_update).startsWith("最近更新"));
	}

	@Test
	public void sixBannersShowTheFirstFive() throws Exception {
		// With six banners on the server the pager must hold only five; finally puts the default
		// of 5 back for other tests.
		ReflectionHelpers.setStaticField(Backend.class, "banners", 6);
		try {
			final ViewPager pager = (ViewPager) Robolectric.setupActivity(IndexActivity.class).findViewById(R.id.index_slideview_new_viewpager);
			Wait.until(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 5);
		} finally {
			ReflectionHelpers.setStaticField(Backend.class, "banners", 5);
		}
	}

	/** The banner loop of a home screen built after the threads in before, once it runs. */
	private static Thread bannerLoop(Set<Thread> before) {
		// Picks a thread that was absent before the screen was built and whose stack runs code
		// nested in IndexNewView; returns null until such a thread is running.
		for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet())
			for (StackTraceElement e : t.getValue())
				if (!before.contains(t.getKey()) && e.getClassName().startsWith(IndexNewView.class.getName() + "$")) return t.getKey();
		return null;
	}

	@Test
	public void bannerLoopEndsWithTheScreen() throws Exception {
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		ActivityController<IndexActivity> screen = Robolectric.buildActivity(IndexActivity.class).setup();
		final Thread[] loop = new Thread[1];
		Wait.until(() -> (loop[0] = bannerLoop(before)) != null);
		// After the full pause, stop and destroy sequence, the loop thread must end within 7
		// seconds.
		screen.pause().stop().destroy();
		loop[0].join(7000);
		assertFalse(loop[0].isAlive());
	}

	@Test
	public void categoryErrorAnswerShowsTheRetryPanel() throws Exception {
		final View[] page = new View[1];
		// Backend's failing field names the path to answer with an error; finally resets it to the
		// empty string so later calls get real answers.
		ReflectionHelpers.setStaticField(Backend.class, "failing", "game/category");
		try {
			index.findViewById(R.id.index_layout_gamecategory_textview).performClick();
			// The page holding the retry panel is two parents up from neironglayout; it is
			// captured here for the retry tap after the wait.
			Wait.until(() -> (page[0] = (View) index.findViewById(R.id.neironglayout).getParent().getParent()).findViewById(R.id.no_network).getVisibility() == View.VISIBLE);
		} finally {
			ReflectionHelpers.setStaticField(Backend.class, "failing", "");
		}
		assertEquals(View.GONE, page[0].findViewById(R.id.data_load).getVisibility());
		// With failing cleared, retry must load again and show the content, after the loading view
		// was checked to be GONE.
		tap(page[0].findViewById(R.id.chongshi));
		Wait.until(() -> page[0].findViewById(R.id.neironglayout).getVisibility() == View.VISIBLE);
	}

	@Test
	public void gameRankingRowOfAGameWithoutGiftsShowsTheNoGiftArea() throws Exception {
		String first = rs("rank/game", "page=1&pageSize=20").getJSONObject(0).getString("id");
		Map<String, Object> game = null;
		for (Map<String, Object> g : (List<Map<String, Object>>) ReflectionHelpers.getStaticField(Backend.class, "games"))
			if (first.equals(g.get("id"))) game = g;
		// Blanks giftID on the top-ranked game in Backend's shared games list; put returns the old
		// value, which finally restores.
		Object giftID = game.put("giftID", "");
		try {
			index.findViewById(R.id.index_layout_ranking_textview).performClick();
			index.findViewById(R.id.index_slideview_ranking_layout_two).performClick();
			ListView games = pageList(R.id.game_ranking_page_layout_one);
			Wait.until(() -> rows(games) == 20);
			assertEquals(View.VISIBLE, row(games, 0).findViewById(R.id.nolibaoLayout).getVisibility());
			assertEquals(View.GONE, row(games, 0).findViewById(R.id.youlibaoLayout).getVisibility());
		} finally {
			game.put("giftID", giftID);
		}
	}

	/** Presses the list's first row and has the press cancelled, as a pager swipe does. */
	private static void cancelPress(final ListView list, Set<?> pagerListeners) throws Exception {
		Wait.until(() -> rows(list) > 0);
		View item = row(list, 0).findViewById(R.id.itemLayout);
		touch(item, MotionEvent.ACTION_DOWN);
		touch(item, MotionEvent.ACTION_CANCEL);
		// A cancelled press must reset the row to white, and no pager scroll listener may stay
		// registered.
		assertEquals(0xffffffff, ((ColorDrawable) item.getBackground()).getColor());
		assertTrue(pagerListeners.isEmpty());
	}

	@Test
	public void aCancelledRowPressLeavesNoHighlightAndNoPagerListener() throws Exception {
		Set<?> pagerListeners = ReflectionHelpers.getField(ViewPagerScrollListenerManager.getInstance(), "listeners");
		// The listener set belongs to a singleton shared across tests, so it is emptied first to
		// start from zero.
		pagerListeners.clear();
		cancelPress((ListView) index.findViewById(R.id.listview), pagerListeners);
		index.findViewById(R.id.index_layout_giving_textview).performClick();
		cancelPress((ListView) index.findViewById(R.id.index_slideview_giving_listview), pagerListeners);
		index.findViewById(R.id.index_layout_openservice_textview).performClick();
		cancelPress((ListView) index.findViewById(R.id.index_slideview_openservice_page_layout_one).findViewById(android.R.id.list), pagerListeners);
		index.findViewById(R.id.index_layout_ranking_textview).performClick();
		cancelPress(pageList(R.id.openservice_ranking_page_layout_one), pagerListeners);
		index.findViewById(R.id.index_slideview_ranking_layout_two).performClick();
		cancelPress(pageList(R.id.game_ranking_page_layout_one), pagerListeners);
		index.findViewById(R.id.index_slideview_ranking_layout_three).performClick();
		cancelPress(pageList(R.id.giving_ranking_layout_bg_one), pagerListeners);
	}

	@Test
	public void closedHomeLeavesNoListenerOfItsServersList() throws Exception {
		ActivityController<IndexActivity> home = Robolectric.buildActivity(IndexActivity.class).setup();
		home.get().findViewById(R.id.index_layout_openservice_textview).performClick();
		final ListView list = (ListView) home.get().findViewById(R.id.index_slideview_openservice_page_layout_one).findViewById(android.R.id.list);
		Wait.until(() -> rows(list) > 0);
		// The open-servers adapter holds one app-wide listener while shown and must leave none
		// once the screen is destroyed.
		assertEquals(1, GameDetailTest.listenersOf(OpenServiceListViewAdapter.class));
		home.destroy();
		assertEquals(0, GameDetailTest.listenersOf(OpenServiceListViewAdapter.class));
	}
}
