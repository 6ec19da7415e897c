package com.meltavex.kaifu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.meltavex.model.RemindModel;
import com.meltavex.utils.DbUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RemindManageActivityTest {

	@Test
	public void reminderTurnedOffIsDroppedFromTheList() {
		DbUtil dbUtil = new DbUtil(RuntimeEnvironment.getApplication());
		for (String server : new String[] { "双线1服", "双线2服" }) {
			RemindModel model = new RemindModel();
			model.setGameId("1");
			model.setGameName("三国传奇");
			model.setGanmeServer(server);
			model.setRemindTime("2030-01-01 10:00");
			model.setLogourl("");
			dbUtil.saveRemind(model);
		}
		RemindManageActivity activity = Robolectric.setupActivity(RemindManageActivity.class);
		ListView list = (ListView) activity.findViewById(R.id.listLv);
		shadowOf(Looper.getMainLooper()).idle();
		list.getChildAt(0).findViewById(R.id.remind_onLayout).performClick();
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("双线2服", dbUtil.selectRemind().get(0).getGanmeServer());
		assertEquals(1, dbUtil.selectRemind().size());
	}
}
