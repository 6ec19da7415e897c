/*
 * Downloads game 44's APK through GameDetailActivity and opens it from DownManageActivity's
 * finished list. It then delivers PACKAGE_ADDED by hand, first for an unrelated package and then
 * for the package the file holds. Only the matching package makes the receiver delete the APK, its
 * database record and its finished-list row.
 */
package com.meltavex.kaifu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.ListView;

import com.meltavex.TestServer;
import com.meltavex.Wait;
import com.meltavex.utils.DbUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BootReceiverTest {

	/**
	 * The system's part: the package is installed and PACKAGE_ADDED goes to the receivers the manifest declares for it
	 * (Robolectric's own broadcast delivery drops the filters' data scheme, so they are reached here).
	 */
	private void installed(DownManageActivity manage, PackageInfo info) throws Exception {
		shadowOf(manage.getPackageManager()).installPackage(info);
		Intent added = new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + info.packageName));
		List<ResolveInfo> receivers = manage.getPackageManager().queryBroadcastReceivers(added, 0);
		// BootReceiver must be the first receiver the manifest resolves for this broadcast.
		assertEquals(BootReceiver.class.getName(), receivers.get(0).activityInfo.name);
		// Each receiver is created through its no-argument constructor and called directly with
		// the activity as context, so its work runs before this method returns.
		for (ResolveInfo r : receivers) ((BroadcastReceiver) Class.forName(r.activityInfo.name).newInstance()).onReceive(manage, added);
	}

	@Test
	public void installingTheDownloadedApkRemovesItsFileAndRow() throws Exception {
		TestServer.start();
		GameDetailActivity detail = GameDetailTest.open("44", 0);
		detail.findViewById(R.id.dowlodBt).performClick();
		final DbUtil db = new DbUtil(detail);
		final File apk = new File(Environment.getExternalStorageDirectory(), "meltavex/download/game44.apk");
		// Allows 60 s because the download is real HTTP traffic against the test backend.
		Wait.until(() -> db.selectYidownload_info(apk.getPath()), 60000);
		DownManageActivity manage = Robolectric.buildActivity(DownManageActivity.class).setup().get();
		// tv2 switches to the finished list; the idle below lays it out so its first child exists.
		manage.findViewById(R.id.tv2).performClick();
		ListView done = manage.listView2;
		shadowOf(Looper.getMainLooper()).idle();
		done.getChildAt(0).findViewById(R.id.starBt).performClick();
		Intent install = Wait.started();
		assertEquals(Uri.fromFile(apk), install.getData());

		// An unrelated package's installation must leave the APK in place.
		PackageInfo other = new PackageInfo();
		other.packageName = "com.example.other";
		installed(manage, other);
		assertTrue(apk.exists());
		// The package name is read from the downloaded archive itself, so the broadcast names the
		// package the file actually holds.
		PackageInfo info = manage.getPackageManager().getPackageArchiveInfo(install.getData().getPath(), 0);
		assertEquals("com.example.game44", info.packageName);
		installed(manage, info);
		assertFalse(apk.exists());
		assertTrue(db.selectYidownload_info().isEmpty());
		// The adapter count is zero, so the finished list was refreshed after the removal as well.
		assertEquals(0, done.getCount());
	}
}
