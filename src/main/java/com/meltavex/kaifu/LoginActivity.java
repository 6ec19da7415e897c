/*
 * Sign-in screen that authenticates either with a typed name and password posted to the login URL,
 * or through a third-party provider whose user id is then posted to the app-login URL. On success,
 * both paths fill the shared UserInfoModel singleton, ask AppController to refresh other screens,
 * request the login coin reward and finish the screen. The typed path uses the dialog field and
 * saves name, password and key under the "login" preferences, which LogoActivity reads at start.
 * The provider path uses the lazily built progressDialog, which the LoginCallBack methods and the
 * server reply close. Provider results arriving in onActivityResult are handed to OtherLogin, and
 * onDestroy releases it.
 */
package com.meltavex.kaifu;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.meltavex.listener.CallJsonListener;
import com.meltavex.model.UserInfoModel;
import com.meltavex.otherlogin.LoginCallBack;
import com.meltavex.otherlogin.OtherLogin;
import com.meltavex.otherlogin.User;
import com.meltavex.utils.ActivityManagerUtils;
import com.meltavex.utils.AddCoinUtils;
import com.meltavex.utils.HttpRequest;
import com.meltavex.utils.LogUtils;
import com.meltavex.utils.ServerInterfaceUtils;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登陆界面
 */
public class LoginActivity extends Activity implements View.OnClickListener,LoginCallBack {
	private Button backBt, seekBt, loginBt;
	private TextView registerTv, forgetPasswordTv;
	private EditText userEt, passwordEt;
	private TextView errorTv;
	private ProgressDialog progressDialog = null;
	private LinearLayout game360Ly, sinaLy, qqLy;
	/**
	 * Time of the last accepted tap on each provider button, 0 until the first tap; a tap within
	 * 1000 ms of it is ignored so that one press cannot start two provider logins.
	 */
	private long btn_curretn_time_qq = 0;
	private long btn_curretn_time_360 = 0;
	private long btn_curretn_time_sina = 0;

	/**
	 * Shared user state that every successful login fills in before the screen finishes.
	 */
	private UserInfoModel userInfo;
	/**
	 * The "login" preferences; the reply callbacks below fetch their own instance under the same
	 * name instead of using this field.
	 */
	private SharedPreferences spf;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		spf = getSharedPreferences("login", Activity.MODE_PRIVATE);
		initView();

		ActivityManagerUtils.getInstance().addActivity(this);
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

	private void initView() {
		backBt = (Button) findViewById(R.id.backBt);
		seekBt = (Button) findViewById(R.id.seekBt);
		loginBt = (Button) findViewById(R.id.loginBt);
		userEt = (EditText) findViewById(R.id.userEt);
		passwordEt = (EditText) findViewById(R.id.passwordEt);
		errorTv = (TextView) findViewById(R.id.errorTv);
		registerTv = (TextView) findViewById(R.id.registerTv);
		forgetPasswordTv = (TextView) findViewById(R.id.forgetPasswordTv);
		game360Ly = (LinearLayout) findViewById(R.id.game360Ly);
		sinaLy = (LinearLayout) findViewById(R.id.sinaLy);
		qqLy = (LinearLayout) findViewById(R.id.qqLy);

		backBt.setOnClickListener(this);
		seekBt.setOnClickListener(this);
		loginBt.setOnClickListener(this);
		registerTv.setOnClickListener(this);
		forgetPasswordTv.setOnClickListener(this);
		sinaLy.setOnClickListener(this);
		qqLy.setOnClickListener(this);
		game360Ly.setOnClickListener(this);
		// INVISIBLE rather than GONE keeps the error line's space, so showing it later does not
		// shift the form.
		errorTv.setVisibility(View.INVISIBLE);

		userInfo = UserInfoModel.singleton();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回按钮
		case R.id.backBt:
			finish();
			break;
		// 搜索按钮
		case R.id.seekBt:
			Intent seek_intent = new Intent(LoginActivity.this,
					SeekActivity.class);
			startActivity(seek_intent);

			break;
		// 游戏登陆按钮
		case R.id.loginBt:
			final String userString = userEt.getText().toString();
			final String passwordString = passwordEt.getText().toString();
			// Spaces are stripped only for this check, so a name of just "  " counts as empty,
			// while the values sent keep their spaces; both fields share one message.
			if (userString.replace(" ", "").equals("")) {
				errorTv.setVisibility(View.VISIBLE);
				errorTv.setText("用户名/密码 不能为空");
				return;
			} else if (passwordString.replace(" ", "").equals("")) {
				errorTv.setVisibility(View.VISIBLE);
				errorTv.setText("用户名/密码 不能为空");
				return;
			} else {
				errorTv.setVisibility(View.INVISIBLE);
				// A new dialog is built on each attempt and held in the dialog field, not
				// progressDialog; the reply callback dismisses it first, whatever the reply is.
				dialog = new ProgressDialog(this);
				dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				dialog.setCancelable(true);
				dialog.setIndeterminate(false);
				dialog.setMessage("正在登录，请稍候...");
				dialog.show();
				// URL-encoding keeps characters such as & or = in a password from splitting the
				// form body; the one-argument URLEncoder.encode uses the platform default charset.
				new HttpRequest(ServerInterfaceUtils.Login_Url, "uname="
						+ URLEncoder.encode(userString) + "&pwd=" + URLEncoder.encode(passwordString),
						new CallJsonListener() {

							@Override
							public void onCallback(String result) {
								dialog.dismiss();

								if (null != result) {
									// A "timeout" reply only shows a toast and then goes on to
									// JSON parsing, whose JSONException is caught below.
									if (result.equals("timeout")) {
										Toast.makeText(LoginActivity.this,
												"连接超时", Toast.LENGTH_SHORT)
												.show();
									}

									LogUtils.logDefaultManager().showLog(
											"登录返回参数", result);
									try {
										JSONObject json = new JSONObject(result);
										// status arrives as a string and is parsed: 1 is success,
										// 0 is wrong credentials, 2 is an expired account, 3 is
										// not activated; any other number changes nothing on
										// screen.
										int status = Integer.parseInt(json
												.getString("status"));
										switch (status) {
										case 1:
											JSONObject rs = json
													.getJSONObject("rs");
											SharedPreferences spf = getSharedPreferences(
													"login",
													Activity.MODE_PRIVATE);
											SharedPreferences.Editor editor = spf
													.edit();
											// The typed credentials and the session key are saved
											// here, and LogoActivity sends them again on the next
											// start.
											editor.putString("user_name",
													userString);
											editor.putString("password",
													passwordString);
											editor.putString("user_key",
													rs.getString("key"));
											editor.commit();

											userInfo.setLogin(true);
											userInfo.setMoney("金币:"
													+ rs.getString("coin"));
											userInfo.setHeadImageUrl(rs
													.getString("avatar"));
											// The nickname is the typed user name, not a field of
											// the reply; the provider path uses the reply's uname
											// instead.
											userInfo.setNickName(userString);
											userInfo.setUserKey(rs
													.getString("key"));
											userInfo.setGetMoneyTotal(rs
													.getString("registrationCoin"));
											userInfo.setSaveTotal(rs
													.getString("gameCount"));
											userInfo.setPackTotal(rs
													.getString("giftCount"));
											// Only "1" marks registration as done; "0" or any
											// other value sets it false.
											if (rs.getString("isRegistration")
													.equals("1")) {
												userInfo.setRegisteration(true);
											} else {
												userInfo.setRegisteration(false);
											}
											// 登录成功，通知其它activity刷新数据
											AppController
													.singleton()
													.notifyBaseActivityDataChanged();
											// 登录有奖
											new AddCoinUtils(LoginActivity.this)
													.addCoinHtttp(ServerInterfaceUtils.coinLogin);
											// The screen finishes only after the model is filled
											// and the reward request has started.
											finish();
											break;
										case 0:
											errorTv.setVisibility(View.VISIBLE);
											errorTv.setText("用户名或密码错误");
											break;
										case 2:
											errorTv.setVisibility(View.VISIBLE);
											errorTv.setText("帐号已过期");
											break;
										case 3:
											errorTv.setVisibility(View.VISIBLE);
											// Offset 8 is where the clickable tail of this message
											// begins, so only that part, up to length(), opens
											// activation; the span reacts only because
											// LinkMovementMethod is set below.
											SpannableString spannableString = new SpannableString(
													"该账号尚未激活,点此激活");
											spannableString
													.setSpan(
															new ClickableSpan() {
																@Override
																public void onClick(
																		View widget) {
																	Intent activite_intent = new Intent(
																			LoginActivity.this,
																			ActiviteActivity.class);
																	// The name is read again at click time because the
																	// field may have been edited, but user_name is saved
																	// from userString, the value of the original
																	// attempt.
																	String userString2 = userEt
																			.getText()
																			.toString();
																	if (userString2
																			.replace(
																					" ",
																					"")
																			.equals("")) {
																		Toast.makeText(
																				LoginActivity.this,
																				"用户名不能为空",
																				Toast.LENGTH_SHORT)
																				.show();
																	} else {
																		activite_intent
																				.putExtra(
																						"user",
																						userString2);
																		// key is the field assigned at the end of case 3,
																		// which has already run by the time the span can be
																		// clicked.
																		activite_intent
																				.putExtra(
																						"key",
																						key);
																		SharedPreferences spf = getSharedPreferences(
																				"login",
																				Activity.MODE_PRIVATE);
																		SharedPreferences.Editor editor = spf
																				.edit();
																		editor.putString(
																				"user_name",
																				userString);
																		editor.putString(
																				"password",
																				passwordString);
																		// Name and password are saved before leaving for
																		// activation, but no user_key.
																		editor.commit();
																		startActivity(activite_intent);
																		// Login closes once activation opens, as the
																		// provider path also does for status 3.
																		finish();
																	}
																}
															}, 8,
															spannableString
																	.length(),
															Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
											errorTv.setText(spannableString);
											errorTv.setTextColor(Color.RED);
											errorTv.setMovementMethod(LinkMovementMethod
													.getInstance());

											// Kept in the field so that the span's click handler,
											// which runs later, can pass it on.
											key = json.getJSONObject("rs").getString("key");
											break;
										}
									} catch (JSONException e) {
										// A malformed reply or a missing field is only logged; the
										// dialog is already gone and the screen stays open.
										e.printStackTrace();
									}
								}
							}
						}, "post", this).execute();
			}
			break;
		// 注册按钮
		case R.id.registerTv:
			Intent register_intent = new Intent(LoginActivity.this,
					RegisterActivity.class);
			startActivity(register_intent);
			// Login finishes when registration opens, but stays open behind password recovery.
			finish();
			break;
		// 忘记密码按钮
		case R.id.forgetPasswordTv:
			Intent forgetPassword_intent = new Intent(LoginActivity.this,
					FindPasswordActivity.class);
			// The typed name is passed as the "user" extra even when it is empty.
			forgetPassword_intent.putExtra("user", userEt.getText().toString());
			startActivity(forgetPassword_intent);
			break;
		// 新浪登陆按钮
		case R.id.sinaLy:
			// Example: taps at 5000 ms and 5800 ms start one login, because 800 is not over 1000;
			// a tap at 6100 ms is 1100 ms after the accepted one and starts another; only accepted
			// taps move the timestamp.
			long current_time_sina = System.currentTimeMillis();
			// 如果按钮第一次被按则马上登陆并记录时间
			if (btn_curretn_time_sina == 0) {
				btn_curretn_time_sina = current_time_sina;
				// 点击登陆按钮登陆，dialog在登陆回调中隐藏
				OtherLogin.getInstance().login(this, 2, this);

				// The dialog is shown after login() is called; onLoginFail, onLoginCancel or the
				// server reply in login(String,int) closes it.
				showProgressDialog();

			} else {
				/***
				 * 距上次点击不超过1000毫秒则不处理，否则登陆并记录时间
				 */
				if (current_time_sina - btn_curretn_time_sina > 1000) {
					btn_curretn_time_sina = current_time_sina;
					OtherLogin.getInstance().login(this, 2, this);

					showProgressDialog();
				}
			}
			break;
		// 360登陆按钮
		case R.id.game360Ly:
			long current_time_360 = System.currentTimeMillis();
			// 如果按钮第一次被按则马上登陆并记录时间
			if (btn_curretn_time_360 == 0) {
				btn_curretn_time_360 = current_time_360;
				// 点击登陆按钮登陆，dialog在登陆回调中隐藏
				OtherLogin.getInstance().login(this, 3, this);
				showProgressDialog();

			} else {
				/***
				 * 距上次点击不超过1000毫秒则不处理，否则登陆并记录时间
				 */
				if (current_time_360 - btn_curretn_time_360 > 1000) {
					btn_curretn_time_360 = current_time_360;
					OtherLogin.getInstance().login(this, 3, this);

					showProgressDialog();
				}
			}

			break;
		// QQ登陆按钮
		case R.id.qqLy:
			long current_time_qq = System.currentTimeMillis();
			// 如果按钮第一次被按则马上登陆并记录时间
			if (btn_curretn_time_qq == 0) {
				btn_curretn_time_qq = current_time_qq;
				// 点击登陆按钮登陆，dialog在登陆回调中隐藏
				OtherLogin.getInstance().login(this, 1, this);

				showProgressDialog();
			} else {
				/***
				 * 距上次点击不超过1000毫秒则不处理，否则登陆并记录时间
				 */
				if (current_time_qq - btn_curretn_time_qq > 1000) {
					btn_curretn_time_qq = current_time_qq;
					OtherLogin.getInstance().login(this, 1, this);
					showProgressDialog();
				}
			}
			break;
		}
	}

	// 其它登陆的参数
	private ProgressDialog dialog;
	/**
	 * Activation key from a status 3 reply to the typed login, read later by the span's click
	 * handler.
	 */
	private String key;

	/**
	 * 其它登陆(qq,新浪,360)。返回状态码1为登陆成功，3为需要激活。
	 * 
	 * @param openid
	 *            用户openid
	 * @param appId
	 *            其它登陆类型(1是新浪 7是360 8是qq)
	 */
	private void login(String openid, int appId) {
		// A null or empty openid sends no request, so nothing closes the progress dialog.
		if (!"".equals(openid) && openid != null) {
			// appID is the server-side provider code chosen in onLoginSuccess; openID is the
			// provider's user id, sent without URL encoding.
			new HttpRequest(ServerInterfaceUtils.appLogin_Url, "appID=" + appId
					+ "&openID=" + openid, new CallJsonListener() {

				@Override
				public void onCallback(String result) {
					// A null reply closes the dialog with no toast.
					if (result == null) {
						closeProgressDialog();
						return;
					}

					try {
						JSONObject json = new JSONObject(result);
						if (json.getString("status").equals("1")) {
							Toast.makeText(LoginActivity.this, "登陆成功",
									Toast.LENGTH_SHORT).show();
							LogUtils.logDefaultManager().showLog("登录返回参数",
									result);
							// 登陆成功，按照游戏登陆成功后的方法处理
							JSONObject rs = json.getJSONObject("rs");

							userInfo.setLogin(true);
							userInfo.setMoney("金币:" + rs.getString("coin"));
							userInfo.setHeadImageUrl(rs.getString("avatar"));
							// Unlike the typed path, the nickname comes from the reply's uname,
							// and nothing is written to the login preferences.
							userInfo.setNickName(rs.getString("uname"));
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
							// 登录有奖
							new AddCoinUtils(LoginActivity.this)
									.addCoinHtttp(ServerInterfaceUtils.coinLogin);
							closeProgressDialog();
							finish();
						} else if (json.getString("status").equals("3")) {
							// 需要激活，带上激活码和昵称跳转到激活页面
							JSONObject rs = json.getJSONObject("rs");
							// This local key shadows the field; the activation screen receives it
							// directly as an extra.
							String key = rs.getString("key");
							String uname = rs.getString("uname");
							Intent activite_intent = new Intent(
									LoginActivity.this, ActiviteActivity.class);
							activite_intent.putExtra("user", uname);
							activite_intent.putExtra("key", key);
							startActivity(activite_intent);
							closeProgressDialog();
							finish();
						} else {
							// Any other status, such as 0 or 2, closes the dialog and shows a
							// generic failure toast.
							closeProgressDialog();
							Toast.makeText(LoginActivity.this, "登陆失败",
									Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}, "post", this).execute();
		}
	}

	/**
	 * Built once and reused by every provider attempt; later calls only show it again.
	 */
	private void showProgressDialog() {
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
			progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			progressDialog.setCancelable(true);
			progressDialog.setIndeterminate(false);
			progressDialog.setMessage("正在登录，请稍候...");
		}
		progressDialog.show();
	}

	private void closeProgressDialog() {
		if (progressDialog != null)
			progressDialog.dismiss();
	}

	/**
	 * super.onActivityResult is not called; every result goes to OtherLogin.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 将结果交给第三方登录处理
		OtherLogin.getInstance().onActivityResult(requestCode, resultCode, data);

	}

	@Override
	protected void onDestroy() {
		// 释放第三方登录资源
		OtherLogin.onDestory();
		// Provider resources are released before the framework teardown runs.
		super.onDestroy();
	}

	@Override
	public void onLoginSuccess(int loginType, User user) {
		/*
		 * 第三方登录成功后的回调方法，user.id 为第三方登录的用户id
		 * 
		 * 最后一个参数代表第三方登录的id：新浪 id = 1，腾讯 id = 8，360 id = 7
		 */
		switch (loginType) {
		// qq
		case 1:
			// Button code 1 (QQ) becomes server appID 8, sina 2 becomes 1 and 360 3 becomes 7; any
			// other type sends no request and leaves the dialog open.
			login(user.getId(), 8);
			break;
		// 新浪
		case 2:
			login(user.getId(), 1);
			break;
		// 360
		case 3:
			login(user.getId(), 7);
			break;
		}
	}

	/**
	 * Failure and cancel only close the dialog and show a toast; the throttle timestamps stay as
	 * they were, so a retry within 1000 ms of the last accepted tap is still ignored.
	 */
	@Override
	public void onLoginFail() {
		// 登录失败
		closeProgressDialog();
		Toast.makeText(this, "登录失败", Toast.LENGTH_LONG).show();
	}

	@Override
	public void onLoginCancel() {
		// 取消登录
		closeProgressDialog();
		Toast.makeText(this, "登录取消", Toast.LENGTH_LONG).show();
	}
}
