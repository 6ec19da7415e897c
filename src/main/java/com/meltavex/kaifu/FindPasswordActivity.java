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
	private EditText userEt, phoneEt, codeEt;
	private TextView errorTv, getCodeTv;
	private String user, tokenId;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.find_password);
		backBt = (Button) findViewById(R.id.backBt);
		seekBt = (Button) findViewById(R.id.seekBt);
		nextBt = (Button) findViewById(R.id.nextBt);
		userEt = (EditText) findViewById(R.id.userEt);
		phoneEt = (EditText) findViewById(R.id.phoneEt);
		codeEt = (EditText) findViewById(R.id.codeEt);
		errorTv = (TextView) findViewById(R.id.errorTv);
		getCodeTv = (TextView) findViewById(R.id.getCodeTv);
		userEt.setText(getIntent().getStringExtra("user"));
		backBt.setOnClickListener(this);
		seekBt.setOnClickListener(this);
		nextBt.setOnClickListener(this);
		getCodeTv.setOnClickListener(this);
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
		// 获取验证码：帐号和绑定的手机号码
		case R.id.getCodeTv:
			user = userEt.getText().toString().trim();
			String phone = phoneEt.getText().toString().trim();
			if ("".equals(user) || "".equals(phone)) {
				errorTv.setText("用户名和手机号码不能为空");
			} else {
				send("uname=" + URLEncoder.encode(user) + "&phone=" + phone);
			}
			break;
		// 验证码正确后得到重置密码的 key
		case R.id.nextBt:
			String code = codeEt.getText().toString().trim();
			if (tokenId == null || "".equals(code)) {
				errorTv.setText("请先获取并输入验证码");
			} else {
				send("tokenID=" + tokenId + "&verify=" + code);
			}
			break;
		}
	}

	private void send(String params) {
		new HttpRequest(ServerInterfaceUtils.GetBackPwd, params, new CallJsonListener() {
			@Override
			public void onCallback(String result) {
				try {
					JSONObject json = new JSONObject(result);
					if (!"1".equals(json.getString("status"))) {
						errorTv.setText(json.getString("msg"));
						return;
					}
					JSONObject rs = json.getJSONObject("rs");
					if (rs.has("key")) {
						Intent intent = new Intent(FindPasswordActivity.this, SetNewPasswordActivity.class);
						intent.putExtra("user", user);
						intent.putExtra("key", rs.getString("key"));
						startActivity(intent);
						finish();
					} else {
						tokenId = rs.getString("tokenID");
						errorTv.setText(json.getString("msg"));
					}
				} catch (JSONException e) {
					errorTv.setText("连接超时");
				}
			}
		}, "post", this).execute();
	}
}
