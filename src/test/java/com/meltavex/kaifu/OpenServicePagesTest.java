package com.meltavex.kaifu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.meltavex.TestServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OpenServicePagesTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		TestServer.start();
	}

	private ListView awaitList(View page) throws InterruptedException {
		ListView list = (ListView) page.findViewById(android.R.id.list);
		for (int i = 0; i < 500 && list.getAdapter() == null; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		return list;
	}

	private String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void openServicePageListsTheServers() throws Exception {
		IndexOpenServiceView tab = new IndexOpenServiceView(context);
		tab.loadViewData();
		View page = tab.servicePageView.getView();
		ListView list = awaitList(page);
		assertEquals(View.VISIBLE, page.findViewById(R.id.index_slideview_openservice_page_layout_one).getVisibility());
		assertTrue(list.getAdapter().getCount() > 0);
		View row = list.getAdapter().getView(0, null, list);
		assertTrue(text(row, R.id.index_slideview_openservice_page_listview_item_four_desc).endsWith("服"));
	}

	@Test
	public void openServiceRankingListsTheGamesByServerCount() throws Exception {
		Activity activity = Robolectric.setupActivity(Activity.class);
		activity.setContentView(new IndexRankingView(activity).getView());
		shadowOf(Looper.getMainLooper()).idle();
		ListView list = awaitList(activity.findViewById(R.id.openservice_ranking_page_layout_one));
		assertEquals(20, list.getAdapter().getCount());
		int first = Integer.parseInt(text(list.getAdapter().getView(0, null, list), R.id.openservice_ranking_openservice_total));
		int second = Integer.parseInt(text(list.getAdapter().getView(1, null, list), R.id.openservice_ranking_openservice_total));
		assertTrue(first >= second);
	}
}
