/*
 * Awards coins for user actions and keeps per-user counts in a local table through DbUtil. addCoin
 * handles one-time actions and sends a request only while the stored count is "0". addCoinday
 * handles daily actions: it resets the counts on a new day and sends a request while the count is
 * under the daily limit. Both pick a server endpoint by type and hand it to the private request.
 * Its reply adds the coins to UserInfoModel, writes the incremented count and opens CoinFeiFei.
 * Nothing happens without a nickname, and no request is sent without a user key.
 */
package com.meltavex.utils;

import android.content.Context;
import android.content.Intent;

import com.meltavex.kaifu.CoinFeiFei;
import com.meltavex.listener.CallJsonListener;
import com.meltavex.model.UserInfoModel;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 获取硬币操作,有些一天只能获得几次
 * 
 */
public class AddCoinUtils {
	private Context context;
	private DbUtil dbUtil;

	/**
	 * addCoinday sets these (addCoin keeps the stored day), and the response callback reads them
	 * to write the new count.
	 */
	private String today = "0";
	private int oldcisu = 0;

	public AddCoinUtils(Context context) {
		this.context = context;
		this.dbUtil = new DbUtil(context);
	}

	/**
	 * 只能获得一次的操作
	 * 
	 * @param type
	 */
	public void addCoin(final String type) {
		LogUtils.logDefaultManager().showLog("类型", type);
		final String userName = UserInfoModel.singleton().getNickName();
		LogUtils.logDefaultManager().showLog("用户名", userName);
		if (!"".equals(userName)) {
			// Creates the user's row on first use so the count lookups below find entries.
			if (!dbUtil.selectCoin_infoUser(userName)) {
				dbUtil.insertCoin_info(userName);
			}
			String cisu = dbUtil.selectCoin_info(userName).get(type);
			today = dbUtil.selectCoin_info(userName).get("day");
			// Types other than the three listed are ignored even when their count is "0".
			if ("0".equals(cisu)) {
				if ("sousuo".equals(type)) {
					addCoinHtttp(type, ServerInterfaceUtils.coinSearch,
							userName);
				} else if ("tixing".equals(type)) {
					addCoinHtttp(type, ServerInterfaceUtils.coinSetting,
							userName);
				} else if ("chakangame".equals(type)) {
					addCoinHtttp(type, ServerInterfaceUtils.coinGame, userName);
				}
			}
		}
	}

	/**
	 * 需要判断有几次的操作
	 * 
	 * @param type
	 */
	public void addCoinday(final String type) {
		LogUtils.logDefaultManager().showLog("类型", type);
		final String userName = UserInfoModel.singleton().getNickName();
		LogUtils.logDefaultManager().showLog("用户名", userName);
		if (!"".equals(userName)) {
			if (!dbUtil.selectCoin_infoUser(userName)) {
				dbUtil.insertCoin_info(userName);
			}
			String cisu = dbUtil.selectCoin_info(userName).get(type);
			LogUtils.logDefaultManager().showLog("本地数据库的次数", cisu);
			String day = dbUtil.selectCoin_info(userName).get("day");
			// Days are compared as MM-dd. The day is shared by the user's types, so a stored day
			// that differs from today resets every daily count to "0".
			SimpleDateFormat sdf = new SimpleDateFormat("MM-dd");
			String today = sdf.format(new Date());
			LogUtils.logDefaultManager().showLog("今天的日期", today);
			if (!today.equals(day)) {
				for (String t : new String[] { "xihuan", "fenxiang", "shoucang", "tuijian", "xiazai", "pinlun" })
					dbUtil.updateCoin_info(t, "0", today, userName);
				cisu = "0";
			}
			// Example with the limits below: a stored count of 3 blocks the five three-per-day
			// types but still lets "pinlun" through, since its limit is 5.
			int count = Integer.parseInt(cisu);
			// Saved for the reply callback, which stores count + 1, so a count of 2 becomes "3".
			oldcisu = count;
			this.today = today;
			if (count < 3) {// 每天前三次可获得硬币
				if ("xihuan".equals(type)) {
					addCoinHtttp(type, ServerInterfaceUtils.coinLike, userName);
				} else if ("fenxiang".equals(type)) {
					addCoinHtttp(type, ServerInterfaceUtils.coinShare, userName);
				} else if ("shoucang".equals(type)) {
					addCoinHtttp(type, ServerInterfaceUtils.coinAttention,
							userName);
				} else if ("tuijian".equals(type)) {
					addCoinHtttp(type, ServerInterfaceUtils.coinRecommend_app,
							userName);
				} else if ("xiazai".equals(type)) {
					addCoinHtttp(type, ServerInterfaceUtils.coinDownload_app,
							userName);
				}
			}
			// This is a separate check rather than an else, because "pinlun" is not in the first
			// chain and only this block can request it.
			if (count < 5) {
				if ("pinlun".equals(type)) {
					addCoinHtttp(type, ServerInterfaceUtils.coinComment,
							userName);
				}
			}
		}
	}

	/**
	 * 请求接口
	 * 
	 * @param jiekou
	 */
	private void addCoinHtttp(final String type, String jiekou,
			final String userName) {
		String userKey = UserInfoModel.singleton().getUserKey();
		if (!"".equals(userKey)) {
			// Passes an empty string as the fourth argument, where the public overload passes
			// "post".
			new HttpRequest(jiekou, "key=" + userKey, new CallJsonListener() {

				@Override
				public void onCallback(String jsonResult) {
					LogUtils.logDefaultManager().showLog("接口返回参数", jsonResult);
					try {
						JSONObject json = new JSONObject(jsonResult);
						// Only a status of "1" updates the coins and the table; any other status
						// or a parse error leaves the count unchanged, so the same action can be
						// tried again.
						if ("1".equals(json.getString("status"))) {
							JSONObject rs = json.getJSONObject("rs");
							String coin = rs.getString("coin");
							UserInfoModel.singleton().addCoin(coin);
							// 修改本地数据库数据
							dbUtil.updateCoin_info(type, oldcisu + 1 + "",
									today, userName);
							Intent intent_coinfeifei = new Intent(context,
									CoinFeiFei.class);
							intent_coinfeifei.putExtra("coin", coin);
							context.startActivity(intent_coinfeifei);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}, "", context).execute();
		}
	}

	/**
	 * 请求接口
	 * 
	 * @param jiekou
	 */
	public void addCoinHtttp(String jiekou) {
		// Handles the reply the same way as the private overload but takes no type, so no local
		// count is read or written.
		String userKey = UserInfoModel.singleton().getUserKey();
		if (!"".equals(userKey)) {
			new HttpRequest(jiekou, "key=" + userKey, new CallJsonListener() {

				@Override
				public void onCallback(String jsonResult) {
					LogUtils.logDefaultManager().showLog("接口返回参数", jsonResult);
					try {
						JSONObject json = new JSONObject(jsonResult);
						if ("1".equals(json.getString("status"))) {
							JSONObject rs = json.getJSONObject("rs");
							String coin = rs.getString("coin");
							UserInfoModel.singleton().addCoin(coin);
							Intent intent_coinfeifei = new Intent(context,
									CoinFeiFei.class);
							intent_coinfeifei.putExtra("coin", coin);
							context.startActivity(intent_coinfeifei);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}, "post", context).execute();
		}
	}
}
