/*
 * Resets shared state in a fixed order: network and storage first, then the app's statics, then
 * pending work.
 */
package com.meltavex;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;

import com.meltavex.kaifu.AppController;
import com.meltavex.model.DownInfoModel;
import com.meltavex.model.UserInfoModel;
import com.meltavex.server.Backend;
import com.meltavex.utils.Downloader;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * The host's part for tests and the start: the backend replacement (started once per JVM) as the JVM's HTTP proxy,
 * a mounted SD card, Wi-Fi connected (NamedNetworkInfo gives the networks their type names);
 * and no session, listeners or running downloads left by an earlier test.
 */
public class TestServer {

	public static void start() throws Exception {
		// These properties route HttpURLConnection's http requests through the proxy, so every
		// host name reaches the local backend; Backend.start answers its port.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + Backend.start());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		wifi(true);
		// Clears AppController's static by its field name, so renaming that field breaks this
		// reflective reset.
		ReflectionHelpers.setStaticField(AppController.class, "controller", null);
		// Logging out also empties the key and nickname.
		UserInfoModel.singleton().setLogin(false);
		Map<String, Downloader> downloads = ReflectionHelpers.getStaticField(DownInfoModel.class, "downloaders");
		// Each downloader is paused before the map is cleared, so none keeps running with no entry
		// left to reach it.
		for (Downloader d : downloads.values())
			d.pause();
		downloads.clear();
		// requests an earlier test left running end here; their answers, for screens that are gone, are dropped
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		// Waits at most 500 rounds of 10 ms, five seconds, for the pool to drain, and goes on
		// after that regardless.
		for (int i = 0; i < 500 && (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()); i++)
			Thread.sleep(10);
		((Handler) ReflectionHelpers.callStaticMethod(AsyncTask.class, "getMainHandler")).removeCallbacksAndMessages(null);
	}

	private static ConnectivityManager cm() {
		return (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
	}

	public static void wifi(boolean on) {
		// Only Wi-Fi's state changes; the mobile network info is left as it was.
		shadowOf(cm().getNetworkInfo(ConnectivityManager.TYPE_WIFI)).setConnectionStatus(on ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
	}
}
