/*
 * Passes only if setting up a LiuliangActivity puts it among the activities that
 * ActivityManagerUtils.finishAllActivity finishes.
 */
package com.meltavex.utils;

import static org.junit.Assert.assertTrue;

import com.meltavex.kaifu.LiuliangActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ActivityManagerUtilsTest {

	@Test
	public void finishAllActivityFinishesTheAddedScreens() {
		LiuliangActivity activity = Robolectric.setupActivity(LiuliangActivity.class);
		ActivityManagerUtils.getInstance().finishAllActivity();
		assertTrue(activity.isFinishing());
	}
}
