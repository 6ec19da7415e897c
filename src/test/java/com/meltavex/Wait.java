/*
 * Shared test helpers that wait while running the paused main looper, read view texts, and send
 * touch gestures. until checks the condition, then fails once the deadline has passed, otherwise
 * runs queued main-thread work and sleeps 20 ms before checking again, so results posted from
 * background threads get delivered. toast, started and dialogText are all built on until, so they
 * share its 10-second default. Each call to started takes an intent off Robolectric's record of
 * started activities, so successive calls return different intents.
 */
package com.meltavex;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.meltavex.kaifu.CoinFeiFei;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** Runs the paused main looper until the condition holds (10 s at most unless given); and the screen reads and gestures the tests share. */
public class Wait {

	public static void until(Callable<Boolean> condition) throws Exception {
		until(condition, 10000);
	}

	public static void until(Callable<Boolean> condition, long millis) throws Exception {
		// The condition is checked before the deadline, so one that already holds returns without
		// idling; the 20 ms sleep gives real background threads, such as HTTP calls, time to
		// finish. The 10000 ms default allows roughly 500 rounds.
		for (long end = System.currentTimeMillis() + millis; !condition.call(); Thread.sleep(20)) {
			if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	public static void toast(String msg) throws Exception {
		// getTextOfLatestToast is null before any toast, and msg.equals(null) is false, so the
		// wait continues; msg itself must not be null.
		until(() -> msg.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** The activity started last, once one is. */
	public static Intent started() throws Exception {
		final Intent[] next = new Intent[1];
		// A one-element array holds the intent because the lambda can only capture effectively
		// final locals; the poll that ends the wait is the one that keeps its intent.
		until(() -> (next[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
		return next[0];
	}

	/** The activity started last, which must be of class c; coin overlays started after it are passed over. */
	public static Intent started(Class<?> c) throws Exception {
		Intent i = started();
		while (c != CoinFeiFei.class && i.getComponent().getClassName().equals(CoinFeiFei.class.getName())) i = started();
		assertEquals(c.getName(), i.getComponent().getClassName());
		return i;
	}

	public static String text(View root, int id) {
		// The cast assumes the id names a TextView or a subclass; any other view throws
		// ClassCastException, and a missing id throws NullPointerException.
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	public static String text(Activity a, int id) {
		return text(a.getWindow().getDecorView(), id);
	}

	/** The text of view id in the latest dialog, once a dialog holding it shows. */
	public static String dialogText(int id) throws Exception {
		// The wait is for the view, not just a dialog, because the latest dialog may still be an
		// earlier one without that id.
		until(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(id) != null);
		return text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), id);
	}

	/** The list's row i after its header rows, as its adapter makes it. */
	public static View row(ListView l, int i) {
		// Adapter positions count header rows first, so with one header, row 0 is position 1. A
		// null convertView makes the adapter build a fresh row that is not attached to the list.
		return l.getAdapter().getView(i + l.getHeaderViewsCount(), null, l);
	}

	public static void touch(View v, int action) {
		long t = SystemClock.uptimeMillis();
		// A single event at (1, 1) in the view's coordinates, with equal down and event times and
		// no meta state.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 1, 1, 0));
	}

	public static void tap(View v) {
		touch(v, MotionEvent.ACTION_DOWN);
		// DOWN then UP with no move between them reads as a tap to views that handle touches
		// themselves.
		touch(v, MotionEvent.ACTION_UP);
	}

	/** A slow finger drag by dy (down pulls to refresh, up scrolls to the end), lifted without a fling. */
	public static void drag(View v, int dy) {
		long t = SystemClock.uptimeMillis();
		// A downward pull starts 10 px below the top edge, and an upward drag starts 10 px above
		// the bottom edge. With a height of 800 and dy -2000, the finger goes from 790 to -1210.
		float y = dy > 0 ? 10 : v.getHeight() - 10;
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, y, 0));
		// There are 20 moves 50 ms apart, each advancing dy/20; dy 400 gives 20 px steps over 1000
		// ms.
		for (int i = 1; i <= 20; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, 100, y + dy * i / 20f, 0));
		// The lift comes 4000 ms after the last move and at the same point, so there is no recent
		// motion to turn into a fling.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 5000, MotionEvent.ACTION_UP, 100, y + dy, 0));
		// Runs the work the gesture posted, such as refresh or load callbacks, before the caller
		// checks counts.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
