package com.meltavex.kaifu;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AboutActivityTest {

	@Test
	public void aboutShowsTheVersionName() {
		AboutActivity activity = Robolectric.setupActivity(AboutActivity.class);
		assertEquals("当前版本 v1.0", ((TextView) activity.findViewById(R.id.version_text)).getText().toString());
	}
}
