/*
 * Robolectric tests of app start-up against the test server. launch() resolves the package's
 * launcher intent, checks that it names LogoActivity, runs that activity, and builds the
 * IndexActivity it started from the recorded intent. One test reads a home list row and checks its
 * description, type and filled stars against the backend's generated game rows. The other stores a
 * login in shared preferences before launch, then checks that the home screen logs in by itself
 * and that the slide menu opens beside it.
 */
package com.meltavex.kaifu;

import static com.meltavex.Wait.started;
import static com.meltavex.Wait.tap;
import static com.meltavex.Wait.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.meltavex.Accounts;
import com.meltavex.TestServer;
import com.meltavex.Wait;
import com.meltavex.component.LinearLayoutScrollComponent;
import com.meltavex.server.Backend;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	private final Context context = RuntimeEnvironment.getApplication();

	@Before
	public void setUp() throws Exception {
		TestServer.start();
	}

	/** Launches the manifest's launcher and follows it to the activity it starts. */
	private IndexActivity launch() throws Exception {
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// Fails if the manifest's launcher is any other activity, so the start path under test is
		// the one a device would take.
		assertEquals(LogoActivity.class.getName(), launch.getComponent().getClassName());
		Robolectric.buildActivity(LogoActivity.class, launch).setup();
		// The IndexActivity is built from the intent LogoActivity started, so any extras
		// LogoActivity passes reach the home screen.
		return Robolectric.buildActivity(IndexActivity.class, started(IndexActivity.class)).setup().get();
	}

	/**
	 * Left margin of a view whose parent is a RelativeLayout; the cast throws for other layout
	 * params. The test reads both panels' positions through it.
	 */
	private static int margin(View view) {
		return ((RelativeLayout.LayoutParams) view.getLayoutParams()).leftMargin;
	}

	@Test
	public void launcherOpensTheHomeWithTheNewGames() throws Exception {
		IndexActivity index = launch();
		final ListView list = (ListView) index.findViewById(R.id.listview);
		Wait.until(() -> list.getChildCount() > 1);
		assertNotNull(index.findViewById(R.id.index_slideview_new_imageone_image));
		// The checked row is at index 1, which is why the wait above needs more than one child.
		View row = list.getChildAt(1);
		String name = text(row, R.id.index_slideview_new_name);
		// The row's name picks the matching entry of Backend's static games list by reflection; if
		// no game has that name, game stays null and the assertions below throw.
		List<Map<String, Object>> games = ReflectionHelpers.getStaticField(Backend.class, "games");
		Map<String, Object> game = null;
		for (Map<String, Object> g : games)
			if (name.equals(g.get("name")))
				game = g;
		assertEquals(game.get("themeName"), text(row, R.id.index_slideview_new_onedesc));
		assertEquals(game.get("playerModeName"), text(row, R.id.index_slideview_new_type));
		int[] stars = { R.id.index_slideview_new_star_one, R.id.index_slideview_new_star_two, R.id.index_slideview_new_star_three,
				R.id.index_slideview_new_star_four, R.id.index_slideview_new_star_five };
		// Counts the star views whose background was made from star_selected; the backend gives
		// game i+1 a starts value of 1 + i % 5, so game 3 must show three of five.
		int filled = 0;
		for (int id : stars)
			if (shadowOf(row.findViewById(id).getBackground()).getCreatedFromResId() == R.drawable.star_selected)
				filled++;
		assertEquals(game.get("starts"), "" + filled);
	}

	@Test
	public void savedAccountLogsInAndTheMenuShowsIt() throws Exception {
		// A new name and phone on every run keep repeated runs clear of existing users; the phone
		// is 137 plus eight digits from 10000000 to 99999999, which passes the backend's rule of 1
		// followed by ten digits.
		String name = "s" + System.nanoTime() % 100000000;
		String key = Accounts.create(name, "123456", "137" + (10000000 + System.nanoTime() % 90000000), true);
		// The backend answers the amount credited, not the total; a newly registered user starts
		// at 0 coins, so this equals the total the menu must show.
		String coin = Accounts.post("index/registration", "key=" + key).getJSONObject("rs").getString("coin");
		context.getSharedPreferences("login", Activity.MODE_PRIVATE).edit().putString("user_name", name).putString("password", "123456").commit();
		IndexActivity index = launch();
		final View left = index.findViewById(R.id.layout_left), right = index.findViewById(R.id.layout_right);
		final LinearLayoutScrollComponent frame = (LinearLayoutScrollComponent) index.findViewById(R.id.linear_scroll);
		// Waits for the right panel's left margin to become positive, then keeps that value as its
		// resting position before the tap.
		Wait.until(() -> margin(right) > 0);
		int parked = margin(right);
		tap(index.findViewById(R.id.iv_set));
		Wait.until(frame::isVisible);
		// Opening shifts both panels by the same amount: the left margin goes negative and the
		// right margin becomes its resting value plus that offset; for example, a resting 720 and
		// a left of -600 give 120.
		assertTrue(margin(left) < 0);
		assertEquals(parked + margin(left), margin(right));
		assertEquals(name, text(index, R.id.base_layout_nickname));
		assertEquals("金币:" + coin, text(index, R.id.base_layout_money_total));
	}
}
