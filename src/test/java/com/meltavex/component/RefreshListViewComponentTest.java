/*
 * Drives the two refreshing list components with Wait.drag over a 40-row ArrayAdapter and counts
 * listener calls. The bottom test checks that reaching the end loads once, does not load again
 * until onFootLoadingComplete, and does not load at all after notShowFooter. The top test checks
 * that a short pull does not refresh but a long one does.
 */
package com.meltavex.component;

import static com.meltavex.Wait.drag;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RefreshListViewComponentTest {

	private int loads = 0;
	private int refreshes = 0;

	private void show(Activity activity, ListView list) {
		// 40 rows give the list content to scroll through, so its end is reached only by dragging.
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1,
				Collections.nCopies(40, "row")));
		activity.setContentView(list);
		// Lays out the list before any drag, so gestures act on measured rows.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void bottomLoadingFiresOnceUntilCompleteAndNeverWhenFooterOff() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		final BottomRefreshListViewComponentTwo list = new BottomRefreshListViewComponentTwo(activity, null);
		list.setOnAddFootListener(new BottomRefreshListViewComponentTwo.OnAddFootListener() {
			public void addFoot() {
			}
		});
		list.setOnFootLoadingListener(new BottomRefreshListViewComponentTwo.OnFootLoadingListener() {
			public void onFootLoading() {
				loads++;
			}
		});
		show(activity, list);
		// The second drag to the end comes while the first load is still open, so the count stays
		// at 1.
		for (int i = 0; i < 2; i++)
			drag(list, -2000);
		assertEquals(1, loads);
		// Completing the load re-arms the footer, so even a short 200 px drag at the end loads
		// again, bringing the count to 2.
		list.onFootLoadingComplete();
		drag(list, -200);
		assertEquals(2, loads);
		list.onFootLoadingComplete();
		// With the footer turned off, the next drag to the end leaves the count at 2.
		list.notShowFooter();
		drag(list, -200);
		assertEquals(2, loads);
	}

	@Test
	public void pullingPastTheHeaderRefreshes() {
		Activity activity = Robolectric.setupActivity(Activity.class);
		TopAndBottomRefreshListViewComponent list = new TopAndBottomRefreshListViewComponent(activity, null);
		list.setOnRefreshListner(new TopAndBottomRefreshListViewComponent.OnRefreshListner() {
			public void onRefresh() {
				refreshes++;
			}
		});
		show(activity, list);
		// A 40 px pull stays short of the refresh threshold; the 400 px pull below passes it.
		drag(list, 40);
		assertEquals(0, refreshes);
		drag(list, 400);
		assertEquals(1, refreshes);
	}
}
