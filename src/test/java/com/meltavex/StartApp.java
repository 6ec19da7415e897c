/*
 * One test drives the launch path: TestServer.start prepares the host, the launcher activity
 * opens, then the activity it starts is opened in turn. Each is dumped as visible text and as a
 * PNG under target/screens once it is laid out and loaded.
 */
package com.meltavex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.meltavex.kaifu.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** The app's start: the host launches the manifest's launcher, follows it to the home screen, prints it and writes PNGs. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		TestServer.start();
		Context context = RuntimeEnvironment.getApplication();
		// The launch intent comes from the manifest, so changing the launcher activity changes
		// what opens first.
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		final Activity logo = open(launch);
		show(logo, "splash");
		// Wait.started gives the intent the splash activity went on to start, opened here as the
		// home screen.
		final Activity index = open(Wait.started());
		final ListView list = (ListView) index.findViewById(R.id.listview);
		final View banner = index.findViewById(R.id.index_slideview_new_viewpager);
		// Home counts as loaded once the list has more than one row and the banner's first
		// progress bar is gone.
		Wait.until(() -> list.getChildCount() > 1 && banner.findViewById(R.id.index_slideview_new_imageone_pb) != null
				&& banner.findViewById(R.id.index_slideview_new_imageone_pb).getVisibility() == View.GONE);
		// Then 25 idle passes 20 ms apart, about half a second, let the work those loads posted
		// finish before drawing.
		for (int i = 0; i < 25; i++, Thread.sleep(20))
			shadowOf(Looper.getMainLooper()).idle();
		show(index, "home");
	}

	private static Activity open(Intent intent) throws Exception {
		Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
		final Activity activity = Robolectric.buildActivity(type, intent).setup().get();
		// A zero decor width would make Bitmap.createBitmap in show throw, so open waits for
		// layout.
		Wait.until(() -> activity.getWindow().getDecorView().getWidth() > 0);
		return activity;
	}

	private static void show(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		System.out.println("== " + activity.getClass().getSimpleName());
		print(root);
		Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		File file = new File("target/screens/" + name + ".png");
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("-> " + file);
	}

	private static void print(View view) {
		// Hidden or fully clipped views are skipped together with their whole subtree.
		if (!view.isShown() || !view.getGlobalVisibleRect(new Rect()))
			return;
		// Text prints depth-first, in child order.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
			System.out.println(((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
