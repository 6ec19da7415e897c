/*
 * Registration screen that checks username, password and phone as the user types. It keeps one
 * flag per field plus an agreement flag. Each TextWatcher and the agreement toggle update their
 * flag and then call setReigsterBtView, which attaches or removes this activity as the register
 * button's click listener. A register click posts the form. On a status of "1" it stores the
 * credentials in the "login" preferences, hands user, phone and the returned key and tokenID to
 * Activite2Activity, and finishes.
 */
package com.meltavex.kaifu;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.meltavex.listener.CallJsonListener;
import com.meltavex.utils.ActivityManagerUtils;
import com.meltavex.utils.HttpRequest;
import com.meltavex.utils.LogUtils;
import com.meltavex.utils.ServerInterfaceUtils;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterActivity extends Activity implements OnClickListener {
	private Button backBt, seekBt, dealBt,showPasswordBt;
	private Button registerBt;
	private EditText userEt, passwordEt, phoneEt;
	private TextView dealTv,deal_Tv,show_Tv;
	/**
	 * One validity flag per field; the agreement flag starts true, so the box begins ticked and
	 * only the three text checks block registration at first.
	 */
	private boolean userFlog = false, passwordFlog = false, phoneFlog = false, dealFlog = true,showPasswordBtFlog=false;
	private String key, tokenId;
	private ProgressDialog dialog;
	private ImageView gouIv1,gouIv2,gouIv3;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		initView();
		// Watchers are attached after initView because they write to the tick icons and the
		// register button that initView looks up.
		ifStringTrue();
		ActivityManagerUtils.getInstance().addActivity(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void initView() {
		backBt = (Button) findViewById(R.id.backBt);
		seekBt = (Button) findViewById(R.id.seekBt);
		showPasswordBt = (Button) findViewById(R.id.showPasswordBt);
		show_Tv = (TextView) findViewById(R.id.show_Tv);
		dealBt = (Button) findViewById(R.id.dealBt);
		registerBt = (Button) findViewById(R.id.registerBt);
		userEt = (EditText) findViewById(R.id.userEt);
		passwordEt = (EditText) findViewById(R.id.passwordEt);
		phoneEt = (EditText) findViewById(R.id.phoneEt);
		dealTv = (TextView) findViewById(R.id.dealTv);
		deal_Tv = (TextView) findViewById(R.id.deal_Tv);
		gouIv1 = (ImageView) findViewById(R.id.gouIv1);
		gouIv2 = (ImageView) findViewById(R.id.gouIv2);
		gouIv3 = (ImageView) findViewById(R.id.gouIv3);
		// registerBt gets no listener here; setReigsterBtView attaches it only when all four flags
		// are true, so the register case in onClick cannot run until then.
		backBt.setOnClickListener(this);
		seekBt.setOnClickListener(this);
		showPasswordBt.setOnClickListener(this);
		show_Tv.setOnClickListener(this);
		dealBt.setOnClickListener(this);
		dealTv.setOnClickListener(this);
		deal_Tv.setOnClickListener(this);
		// Tick icons stay hidden until a field's first failing edit shows them.
		gouIv1.setVisibility(View.GONE);
		gouIv2.setVisibility(View.GONE);
		gouIv3.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBt:
			finish();
			break;
		
		case R.id.seekBt:
			Intent seek_intent = new Intent(RegisterActivity.this,
			SeekActivity.class);
			startActivity(seek_intent);
			break;
		
		// Button and label share one toggle; the flag records whether the password is currently
		// shown in plain text.
		case R.id.showPasswordBt:
		case R.id.show_Tv:
			if(showPasswordBtFlog){
				showPasswordBtFlog=false;
				showPasswordBt.setBackgroundResource(R.drawable.select);
				passwordEt.setInputType(InputType.TYPE_CLASS_TEXT |InputType.TYPE_TEXT_VARIATION_PASSWORD);
			}else{
				showPasswordBt.setBackgroundResource(R.drawable.select_on);
				passwordEt.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				showPasswordBtFlog=true;
			}
			break;
		
		// Either view flips the agreement flag and swaps the checkbox image, then re-evaluates the
		// register button.
		case R.id.dealBt:
		case R.id.deal_Tv:
			if (dealFlog) {
				dealFlog = false;
				dealBt.setBackgroundResource(R.drawable.select);
				setReigsterBtView();
			} else {
				dealFlog = true;
				dealBt.setBackgroundResource(R.drawable.select_on);
				setReigsterBtView();
			}
			break;
			
		case R.id.dealTv:
			Intent agreement_intent = new Intent(RegisterActivity.this,
					Agreement.class);
			startActivity(agreement_intent);
			break;
		
		case R.id.registerBt:
			dialog = new ProgressDialog(this);
			dialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
			dialog.setCancelable(true);
			dialog.setIndeterminate(false);
			dialog.setMessage("正在注册，请稍候...");
			dialog.show();
			// Fields are read into finals so the callback sees the values that were sent, even if
			// the text changes meanwhile.
			final String userString = userEt.getText().toString();
			final String passwordsString = passwordEt.getText().toString();
			final String phonesString = phoneEt.getText().toString();

			// Username and password are URL-encoded; the phone goes raw because registration is
			// only enabled while it matches the 11-digit pattern, which leaves only digits.
			new HttpRequest(ServerInterfaceUtils.Register,
					"uname=" + URLEncoder.encode(userString) + "&phone=" + phonesString + "&pwd="
							+ URLEncoder.encode(passwordsString), new CallJsonListener() {

				@Override
				public void onCallback(String result) {
					dialog.dismiss();
					LogUtils.logDefaultManager().showLog("注册返回数据", result);
					if (result.equals("timeout")) {
						Toast.makeText(RegisterActivity.this, "连接超时",
								Toast.LENGTH_SHORT).show();
					}
					try {
						JSONObject json = new JSONObject(result);
						// Status "1" means success: credentials are saved under "login", and the
						// key and tokenID from the nested rs object travel with user and phone to
						// the activation screen. This screen then finishes, so back does not
						// return here.
						if (json.getString("status").equals("1")) {
							SharedPreferences spf = getSharedPreferences(
									"login", Context.MODE_PRIVATE);
							SharedPreferences.Editor editor = spf.edit();
							editor.putString("user_name", userString);
							editor.putString("password", passwordsString);
							editor.commit();
							JSONObject rs = json.getJSONObject("rs");
							key = rs.getString("key");
							tokenId = rs.getString("tokenID");
							Intent activite_intent = new Intent(
									RegisterActivity.this,
									Activite2Activity.class);
							activite_intent.putExtra("user", userString);
							activite_intent.putExtra("key", key);
							activite_intent.putExtra("tokenId", tokenId);
							activite_intent.putExtra("phone", phonesString);
							startActivity(activite_intent);
							finish();
						} else {
							// Any other status shows the server's msg text.
							Toast.makeText(RegisterActivity.this,
									json.getString("msg"), Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						// A non-JSON body, or a missing status, msg, rs, key or tokenID field,
						// lands here and shows a generic failure toast.
						e.printStackTrace();
						Toast.makeText(RegisterActivity.this, "注册失败",
								Toast.LENGTH_SHORT).show();
					}
				}
			}, "post", this).execute();
			break;
		
		default:
			break;
		}
	}

	private void ifStringTrue() {
		userEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String userString = userEt.getText().toString();
				// Accepts 4 to 15 characters that each encode to one byte in the default charset
				// (UTF-8 on Android), so "abcd" passes at 4 bytes while "ab中文" fails at 8 bytes
				// for 4 characters.
				if (4 <= userString.length() && 15 >= userString.length()
						&& userString.getBytes().length == userString.length()) {
					gouIv1.setBackgroundResource(R.drawable.gou);
					userFlog = true;
				} else {
					userFlog = false;
					// The icon is made visible only in the failing branch; the success branch just
					// swaps its image.
					gouIv1.setVisibility(View.VISIBLE);
					gouIv1.setBackgroundResource(R.drawable.cha);
				}
				setReigsterBtView();
			}
		});
		passwordEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String passwordString = passwordEt.getText().toString();
				// Only length is checked: six or more characters of any kind pass.
				if (passwordString.length() >= 6) {
					passwordFlog = true;
					gouIv2.setBackgroundResource(R.drawable.gou);
				} else {
					passwordFlog = false;
					gouIv2.setVisibility(View.VISIBLE);
					gouIv2.setBackgroundResource(R.drawable.cha);
				}
				setReigsterBtView();
			}
		});

		phoneEt.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				String phoneString = phoneEt.getText().toString();
				// matches() needs the whole string to fit: "13800000000" passes, while ten digits
				// or a leading digit other than 1 fail.
				Pattern p = Pattern.compile("1\\d{10}");
				Matcher m = p.matcher(phoneString);
				if (m.matches()) {
					phoneFlog = true;
					gouIv3.setBackgroundResource(R.drawable.gou);
				} else {
					phoneFlog = false;
					gouIv3.setVisibility(View.VISIBLE);
					gouIv3.setBackgroundResource(R.drawable.cha);
				}
				setReigsterBtView();
			}
		});

	}

	private void setReigsterBtView() {
		// Removing the listener rather than disabling the button keeps it tappable but inert; the
		// grey image and text mark it as off.
		if (userFlog && passwordFlog && phoneFlog && dealFlog) {
			registerBt.setOnClickListener(this);
			registerBt.setTextColor(Color.parseColor("#ffffff"));
			registerBt.setBackgroundResource(R.drawable.register_register_btn);
		} else {
			registerBt.setOnClickListener(null);
			registerBt.setBackgroundResource(R.drawable.register_off);
			registerBt.setTextColor(Color.parseColor("#777777"));
		}
	}
}
