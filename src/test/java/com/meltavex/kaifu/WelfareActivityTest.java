/*
 * Robolectric test of WelfareActivity, the screen that lists the codes a user has claimed. The
 * test claims four gifts on the test server and opens the screen. Through await, it then checks
 * each tab page's row count, the actions of the first row, and the filters of the third page.
 * Last, it checks that a late answer for one tab never lands in another tab's list.
 */
package com.meltavex.kaifu;

import static com.meltavex.Wait.dialogText;
import static com.meltavex.Wait.started;
import static com.meltavex.Wait.tap;
import static com.meltavex.Wait.text;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import com.meltavex.Accounts;
import com.meltavex.TestServer;
import com.meltavex.Wait;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

@RunWith(RobolectricTestRunner.class)
public class WelfareActivityTest {

	/**
	 * Waits until the page shows exactly count rows, or its no_data view when count is 0, then
	 * idles the main looper so the ListView has laid out its children before the caller reads
	 * them.
	 */
	private ListView await(View page, final int count) throws Exception {
		final ListView list = (ListView) page.findViewById(R.id.welfare_layout_listview);
		final View noData = page.findViewById(R.id.no_data);
		Wait.until(() -> count == 0 ? noData.getVisibility() == View.VISIBLE
				: list.getVisibility() == View.VISIBLE && list.getAdapter().getCount() == count);
		shadowOf(Looper.getMainLooper()).idle();
		return list;
	}

	@Test
	public void tabsAndFiltersListTheClaimedCodesAndARowCopiesOpensOrShowsItsCode() throws Exception {
		TestServer.start();
		String key = Accounts.session("h12packs", "13712000002");
		String code = null;
		// code keeps the first claimed code, from gift 1, because the first row and its detail
		// button are expected to belong to gift 1.
		for (String gift : new String[] { "1", "2", "5", "9" }) {
			String num = Accounts.post("offer/collar_number", "key=" + key + "&giftID=" + gift).getJSONObject("rs").getString("num");
			code = code == null ? num : code;
		}
		WelfareActivity activity = Robolectric.setupActivity(WelfareActivity.class);
		List<View> pages = ReflectionHelpers.getField(activity, "listViews");
		// Page 0 lists all four claimed codes.
		ListView list = await(pages.get(0), 4);

		View row = list.getChildAt(0);
		// Backend codes are KF, two digits and six hex digits, ten characters in all, so the row
		// always cuts them to nine characters plus "...".
		assertEquals(code.substring(0, 9) + "...", text(row, R.id.welfare_listview_num));
		row.findViewById(R.id.welfare_listview_copy).performClick();
		assertEquals(code, ((ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE)).getText().toString());
		// A tap opens the row's bottom bar; its detail button opens GivingDetailActivity with
		// giftID 1, and the welfare_listview_del_bottom_layout button shows the full code in a
		// dialog.
		tap(row.findViewById(R.id.itemLayout));
		assertEquals(View.VISIBLE, row.findViewById(R.id.welfare_listview_item_layout_bottom).getVisibility());
		row.findViewById(R.id.welfare_listview_detail_bottom_layout).performClick();
		assertEquals("1", started(GivingDetailActivity.class).getExtras().getString("giftID"));
		row.findViewById(R.id.welfare_listview_del_bottom_layout).performClick();
		assertEquals(code, dialogText(R.id.giving_code_text));

		// Each entry is {tab view, page index, expected rows}. The backend gives gift j+1 the
		// gameType 1 + j/3 % 3, so gifts 1, 2, 5 and 9 carry 1, 1, 2 and 3, which is where one
		// page of 2 rows and pages of 1 come from.
		int[][] tabs = { { R.id.welfare_layout_textview_two, 1, 1 }, { R.id.welfare_layout_textview_four, 3, 1 }, { R.id.welfare_layout_textview_three, 2, 2 } };
		for (int[] tab : tabs) {
			activity.findViewById(tab[0]).performClick();
			await(pages.get(tab[1]), tab[2]);
		}
		int[] filters = { R.id.index_slideview_giving_layout_six_view, R.id.index_slideview_giving_layout_seven_view,
				R.id.index_slideview_giving_layout_eight_view, R.id.index_slideview_giving_layout_five_view };
		// The expected rows on page 2 after each filter click, applied in this order.
		int[] filtered = { 1, 0, 1, 2 };
		for (int i = 0; i < 4; i++) {
			activity.findViewById(filters[i]).performClick();
			await(pages.get(2), filtered[i]);
		}

		// the third page's answer comes after the second page is bound: it stays out of the second page's list
		activity.findViewById(R.id.welfare_layout_textview_three).performClick();
		// Clicking tab two right after tab three leaves the third page's request in flight while
		// the second page is bound.
		activity.findViewById(R.id.welfare_layout_textview_two).performClick();
		ListView two = (ListView) pages.get(1).findViewById(R.id.welfare_layout_listview);
		// Polls up to 500 times, 20 ms apart, until AsyncTask's pool has nothing running or
		// queued, so every answer is back before the main looper runs the results.
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		for (int i = 0; i < 500 && (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()); i++)
			Thread.sleep(20);
		// Runs the posted main-thread tasks one at a time and checks after each one that page two
		// still holds its single row, so a result bound to the wrong list fails at the task that
		// binds it.
		for (ShadowLooper main = shadowOf(Looper.getMainLooper()); !main.isIdle();) {
			main.runOneTask();
			assertEquals(1, two.getAdapter().getCount());
		}
		await(pages.get(1), 1);
	}
}
