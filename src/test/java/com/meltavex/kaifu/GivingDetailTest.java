/*
 * Checks the gift detail screen against the test server. open builds the screen for a gift id and
 * waits until the get button shows the expected label, so each test starts with the gift loaded.
 * The tests compare the shown fields with the offer/detail answer, then follow claims through
 * login, coin charges, the user's pack count and the clipboard.
 */
package com.meltavex.kaifu;

import static com.meltavex.Wait.dialogText;
import static com.meltavex.Wait.started;
import static com.meltavex.Wait.text;
import static com.meltavex.Wait.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;

import com.meltavex.Accounts;
import com.meltavex.TestServer;
import com.meltavex.Wait;
import com.meltavex.model.UserInfoModel;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class GivingDetailTest {

	@Before
	public void setUp() throws Exception {
		TestServer.start();
	}

	/** The gift's screen once its get button has its label. */
	static GivingDetailActivity open(String giftID, String label) throws Exception {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), GivingDetailActivity.class).putExtra("giftID", giftID);
		final GivingDetailActivity a = Robolectric.buildActivity(GivingDetailActivity.class, i).setup().get();
		// Waiting on the label rather than on a view's visibility means no test starts before the
		// gift data has been applied.
		Wait.until(() -> label.equals(text(a, R.id.giving_detail_get)));
		return a;
	}

	@Test
	public void detailShowsTheGiftFromTheServer() throws Exception {
		GivingDetailActivity a = open("6", "免费领取");
		JSONObject rs = Accounts.post("offer/detail", "giftID=6").getJSONObject("rs");
		assertEquals("三国传奇", text(a, R.id.index_slideview_giving_detail_game_name));
		assertEquals("[客户端游戏]", text(a, R.id.index_slideview_giving_detail_game_type));
		assertEquals("三国传奇大礼包", text(a, R.id.index_slideview_giving_gift_name));
		assertEquals("金币x1000，强化石x10，坐骑体验卡x1", text(a, R.id.index_slideview_giving_detail_content));
		assertEquals("进入游戏后在活动界面输入激活码即可领取", text(a, R.id.index_slideview_giving_detail_instructions));
		assertEquals("全区全服", text(a, R.id.index_slideview_giving_server_name));
		assertTrue(text(a, R.id.index_slideview_giving_time).endsWith("开始  永不过期"));
		// The percent is integer division of surplus_total*100 by gift_total, e.g. 37 left of 50
		// gives 3700/50 = 74%.
		assertEquals(rs.getInt("surplus_total") * 100 / rs.getInt("gift_total") + "%", text(a, R.id.index_slideview_giving_percent));
	}

	@Test
	public void claimNeedsLoginGivesFreeCodesChargesPaidOnesAndRefusesASecond() throws Exception {
		GivingDetailActivity free = open("2", "免费领取");
		free.findViewById(R.id.giving_detail_get).performClick();
		// The first tap opens LoginActivity; logIn finishes it, and the balance "金币:25" is awaited
		// so the session is in place before claiming.
		Accounts.logIn(started(LoginActivity.class), true);
		String key = UserInfoModel.singleton().getUserKey();
		Wait.until(() -> "金币:25".equals(UserInfoModel.singleton().getMoney()));
		free.findViewById(R.id.giving_detail_get).performClick();
		toast("领取成功，请到福利箱查看");
		assertEquals("1", UserInfoModel.singleton().getPackTotal());
		// A second claim of the same gift must be refused with its own toast.
		free.findViewById(R.id.giving_detail_get).performClick();
		toast("您已领取过该礼包");
		GivingDetailActivity paid = open("3", "10金币领取");
		paid.findViewById(R.id.giving_detail_get).performClick();
		assertTrue(dialogText(R.id.alert_select_dialog_text).contains("消耗10金币兑换三国传奇"));
		// Confirming the dialog spends 10 coins, 25 down to 15, and raises the pack count to 2,
		// which the menu shows as " (2)".
		ShadowDialog.getLatestDialog().findViewById(R.id.alert_select_dialog_ok).performClick();
		Wait.until(() -> "2".equals(UserInfoModel.singleton().getPackTotal()));
		assertEquals("金币:15", UserInfoModel.singleton().getMoney());
		assertEquals(" (2)", text(paid, R.id.base_layout_pack_text_view));
		// mypacks lists gift id 2 first; the second entry's code starts KF03.
		JSONArray packs = Accounts.post("index/mypacks", "key=" + key).getJSONArray("rs");
		assertEquals("2", packs.getJSONObject(0).getString("id"));
		assertTrue(packs.getJSONObject(1).getString("num").startsWith("KF03"));
	}

	@Test
	public void taohaoShowsAnIssuedCodeThatCopies() throws Exception {
		Accounts.logIn(null, true);
		GivingDetailActivity a = open("7", "淘号");
		a.findViewById(R.id.giving_detail_get).performClick();
		String code = dialogText(R.id.giving_code_text);
		assertTrue(code.startsWith("KF07"));
		// Pressing OK in the code dialog must copy the shown code to the clipboard exactly.
		ShadowDialog.getLatestDialog().findViewById(R.id.alert_select_dialog_ok).performClick();
		ClipboardManager cm = (ClipboardManager) a.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals(code, cm.getText().toString());
	}
}
