/*
 * Splash screen that animates three dots while it signs in again with the name and password saved
 * in the "login" preferences, then always opens IndexActivity and finishes. A Timer thread posts a
 * message every 500 ms to the handler, which moves the large dot one step. The login reply decides
 * only whether UserInfoModel is filled and user_key stored before moving on. The timer is
 * cancelled in onDestroy.
 */
package com.meltavex.kaifu;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.meltavex.listener.CallJsonListener;
import com.meltavex.model.UserInfoModel;
import com.meltavex.utils.ActivityManagerUtils;
import com.meltavex.utils.HttpRequest;
import com.meltavex.utils.LogUtils;
import com.meltavex.utils.ServerInterfaceUtils;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 第一个界面
 */
public class LogoActivity extends Activity {
	/**
	 * Position of the large dot, cycling 1, 2, 3 and back to 1.
	 */
	private int dotIndex = 1;

	private ImageView oneIv, twoIv, threeIv;

	private SharedPreferences spf;

	private Timer timer;

	private TimerTask task;

	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.logo_layout);

		ActivityManagerUtils.getInstance().addActivity(this);
		initView();
		// 用保存的帐号自动登陆，之后跳转到主界面
		initData();
		// starTimer runs before handler is assigned; the first tick is delayed 100 ms, and run()
		// reads the field only when it fires.
		starTimer();
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				setView(dotIndex);
				dotIndex++;
				// Wrapping at 4 gives the sequence 1, 2, 3, 1, ...; setView ignores any other
				// value.
				if (dotIndex == 4) {
					dotIndex = 1;
				}
			}
		};
		// 友盟
		MobclickAgent.setDebugMode(false);
		MobclickAgent.updateOnlineConfig(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// 友盟统计
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// 友盟统计
		MobclickAgent.onPause(this);

	}

	/**
	 * 初始化View
	 */
	private void initView() {
		oneIv = (ImageView) findViewById(R.id.oneIv);
		twoIv = (ImageView) findViewById(R.id.twoIv);
		threeIv = (ImageView) findViewById(R.id.threeIv);
	}

	/**
	 * 数据初始化
	 */

	private void initData() {
		final UserInfoModel userInfo = UserInfoModel.singleton();
		spf = getSharedPreferences("login", Activity.MODE_PRIVATE);
		// With nothing saved, both default to empty strings and the request is still sent; any
		// reply other than status 1 simply leads to the index screen.
		final String username = spf.getString("user_name", "");
		final String password = spf.getString("password", "");

		// 若无网络记录请求登陆时间
		final long start = System.currentTimeMillis();
		new HttpRequest(ServerInterfaceUtils.Login_Url, "uname=" + URLEncoder.encode(username)
				+ "&pwd=" + URLEncoder.encode(password), new CallJsonListener() {

			@Override
			public void onCallback(String result) {
				// 若无网络记录请求登陆时间
				long end = System.currentTimeMillis();
				// Time from sending to reply, logged in milliseconds and whole seconds; for
				// example, 12500 ms logs as 12500---ms即12s through integer division.
				long time = end - start;
				LogUtils.logDefaultManager().showLog(
						"无网络时请求登陆时间",
						time + "---ms" + "即" + time / 1000 + "s");
				final Intent intent = new Intent();
				intent.setClass(LogoActivity.this, IndexActivity.class);
				if (null != result) {
					try {
						JSONObject json = new JSONObject(result);
						int status = Integer
								.parseInt(json.getString("status"));
						SharedPreferences spf = getSharedPreferences("login",
								Activity.MODE_PRIVATE);
						// The same name and password are written back for any parseable reply,
						// even a failing status; only status 1 adds user_key.
						SharedPreferences.Editor editor = spf.edit();
						editor.putString("user_name", username);
						editor.putString("password", password);
						editor.commit();

						switch (status) {
						case 1:
							JSONObject rs = json.getJSONObject("rs");
							editor.putString("user_key", rs.getString("key"));
							editor.commit();

							userInfo.setLogin(true);
							userInfo.setMoney("金币:" + rs.getString("coin"));
							userInfo.setHeadImageUrl(rs.getString("avatar"));
							// The nickname is the saved user name, as in the typed login screen.
							userInfo.setNickName(username);
							userInfo.setUserKey(rs.getString("key"));
							userInfo.setGetMoneyTotal(rs
									.getString("registrationCoin"));
							userInfo.setSaveTotal(rs.getString("gameCount"));
							userInfo.setPackTotal(rs.getString("giftCount"));
							if (rs.getString("isRegistration").equals("1")) {
								userInfo.setRegisteration(true);
							} else {
								userInfo.setRegisteration(false);
							}

							// 登录成功，通知其它activity刷新数据
							AppController.singleton()
									.notifyBaseActivityDataChanged();
							// 跳转到Index界面

							startActivity(intent);
							finish();
							break;
						// Any other status still opens the index screen, with the model left as it
						// was.
						default:
							startActivity(intent);
							finish();
							break;
						}
					} catch (JSONException e) {
						// Malformed JSON or a missing field also leads to the index screen.
						startActivity(intent);
						finish();
						e.printStackTrace();
					}
				} else {
					// 登陆无结果时同未登录一样进入主界面
					startActivity(intent);
					finish();
				}
			}
		}, "post", this).execute();
	}

	/**
	 * 按键不做处理
	 * 
	 * param： keyCode 鍵盤碼 event 事件參數
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& event.getRepeatCount() == 0) {
		}
		// Always returns false without calling super.onKeyDown, for Back and for every other key.
		return false;
	}

	// 定时切换图片
	private void starTimer() {
		// The timer and task are created once; scheduling the same task a second time would throw
		// IllegalStateException.
		if (timer == null) {
			timer = new Timer();
		}
		if (task == null) {
			task = new TimerTask() {
				@Override
				public void run() {
					// run() executes on the timer thread, so the views are changed only by the
					// handler, which was created on the main thread.
					Message message = new Message();
					message.what = 1;
					handler.sendMessage(message);
				}
			};
		}
		if (timer == null || task == null) {
			return;
		}
		timer.schedule(task, 100, 500);
	}

	/**
	 * Exactly one of the three dots gets the dadian drawable, and the other two get xiaodian.
	 */
	private void setView(int i) {
		switch (i) {
		case 1:
			oneIv.setBackgroundResource(R.drawable.dadian);
			twoIv.setBackgroundResource(R.drawable.xiaodian);
			threeIv.setBackgroundResource(R.drawable.xiaodian);
			break;
		case 2:
			oneIv.setBackgroundResource(R.drawable.xiaodian);
			twoIv.setBackgroundResource(R.drawable.dadian);
			threeIv.setBackgroundResource(R.drawable.xiaodian);
			break;
		case 3:
			oneIv.setBackgroundResource(R.drawable.xiaodian);
			twoIv.setBackgroundResource(R.drawable.xiaodian);
			threeIv.setBackgroundResource(R.drawable.dadian);
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Cancelling stops further ticks once the screen is destroyed.
		if (timer != null) {
			timer.cancel();
		}
		super.onDestroy();
	}
}
