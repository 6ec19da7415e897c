/*
 * Replaces NetworkInfo.getTypeName under Robolectric so the app sees the type names a device
 * reports.
 */
package com.meltavex;

import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowNetworkInfo;

/** The host's networks carry the type names a device gives them ("WIFI", "MOBILE"), which NetworkUtils compares. */
@Implements(NetworkInfo.class)
public class NamedNetworkInfo extends ShadowNetworkInfo {
	@RealObject
	private NetworkInfo info;

	@Implementation
	protected String getTypeName() {
		// Only TYPE_WIFI reads "WIFI"; every other type, Ethernet or Bluetooth included, reads
		// "MOBILE".
		return info.getType() == ConnectivityManager.TYPE_WIFI ? "WIFI" : "MOBILE";
	}
}
