/*
 * Verifies an account name and its bound phone number with the GetBackPwd endpoint. On success it
 * opens SetNewPasswordActivity with the name and the returned reset key, then closes itself.
 * Errors appear inline in errorTv rather than as toasts, and the account field may be prefilled
 * from the user extra.
 */
package com.meltavex.kaifu;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.meltavex.listener.CallJsonListener;
import com.meltavex.utils.ActivityManagerUtils;
import com.meltavex.utils.HttpRequest;
import com.meltavex.utils.ServerInterfaceUtils;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 找回密码界面
 */
public class FindPasswordActivity extends Activity implements View.OnClickListener {
	private Button backBt, seekBt, nextBt;
	private EditText userEt, phoneEt;
	private TextView errorTv;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_password);
		backBt = (Button) findViewById(R.id.backBt);
		seekBt = (Button) findViewById(R.id.seekBt);
		nextBt = (Button) findViewById(R.id.nextBt);
		userEt = (EditText) findViewById(R.id.userEt);
		phoneEt = (EditText) findViewById(R.id.phoneEt);
		errorTv = (TextView) findViewById(R.id.errorTv);
		// When the starting intent has no user extra, the field is set from null and shows empty.
		userEt.setText(getIntent().getStringExtra("user"));
		backBt.setOnClickListener(this);
		seekBt.setOnClickListener(this);
		nextBt.setOnClickListener(this);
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

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.backBt:
			finish();
			break;
		case R.id.seekBt:
			startActivity(new Intent(this, SeekActivity.class));
			break;
		// 帐号和绑定的手机号码正确后得到重置密码的 key
		case R.id.nextBt:
			// user is final because the response callback reads it to pass on to the next screen.
			final String user = userEt.getText().toString().trim();
			String phone = phoneEt.getText().toString().trim();
			// Both fields are trimmed, so spaces alone fail this check and no request is sent.
			if ("".equals(user) || "".equals(phone)) {
				errorTv.setText("用户名和手机号码不能为空");
				break;
			}
			new HttpRequest(ServerInterfaceUtils.GetBackPwd, "uname=" + URLEncoder.encode(user) + "&phone=" + phone, new CallJsonListener() {
				@Override
				public void onCallback(String result) {
					try {
						JSONObject json = new JSONObject(result);
						if ("1".equals(json.getString("status"))) {
							Intent intent = new Intent(FindPasswordActivity.this, SetNewPasswordActivity.class);
							intent.putExtra("user", user);
							// The key sits inside the rs object; if it is missing, the
							// JSONException path shows the timeout text instead of moving on.
							intent.putExtra("key", json.getJSONObject("rs").getString("key"));
							startActivity(intent);
							finish();
						} else {
							errorTv.setText(json.getString("msg"));
						}
					} catch (JSONException e) {
						// Malformed replies of any kind get this same connection-timeout text.
						errorTv.setText("连接超时");
					}
				}
			}, "post", this).execute();
			break;
		}
	}
}
