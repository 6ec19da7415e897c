/*
 * Collects feedback text and optional contact details, and posts them with the user's key to the
 * FeedBack endpoint through HttpRequest. The server's msg is always shown, and the screen closes
 * only when status is "1". Blank content is rejected before any request is made.
 */
package com.meltavex.kaifu;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.meltavex.listener.CallJsonListener;
import com.meltavex.model.UserInfoModel;
import com.meltavex.utils.ActivityManagerUtils;
import com.meltavex.utils.HttpRequest;
import com.meltavex.utils.ServerInterfaceUtils;
import com.umeng.analytics.MobclickAgent;

import java.net.URLEncoder;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 意见反馈界面
 */
public class FeedbackActivity extends Activity implements View.OnClickListener {
	private Button backBt, submitBt;
	private EditText contentEt, contactEt;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_layout);
		backBt = (Button) findViewById(R.id.backBt);
		submitBt = (Button) findViewById(R.id.feedback_layout_submit);
		contentEt = (EditText) findViewById(R.id.feedback_layout_content);
		contactEt = (EditText) findViewById(R.id.feedback_layout_contact);
		backBt.setOnClickListener(this);
		submitBt.setOnClickListener(this);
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
		case R.id.feedback_layout_submit:
			// Content is trimmed first, so input made only of spaces counts as empty.
			String content = contentEt.getText().toString().trim();
			if ("".equals(content)) {
				Toast.makeText(this, "反馈内容不能为空", Toast.LENGTH_SHORT).show();
				return;
			}
			// Content and contact are URL-encoded into a form body; contact may be empty and is
			// still sent.
			new HttpRequest(ServerInterfaceUtils.FeedBack, "content=" + URLEncoder.encode(content)
					+ "&contact=" + URLEncoder.encode(contactEt.getText().toString().trim())
					+ "&key=" + UserInfoModel.singleton().getUserKey(), new CallJsonListener() {
				@Override
				public void onCallback(String result) {
					try {
						JSONObject json = new JSONObject(result);
						Toast.makeText(FeedbackActivity.this, json.getString("msg"),
								Toast.LENGTH_SHORT).show();
						// Any status other than "1" leaves the form filled in, so the user can
						// retry after reading msg.
						if ("1".equals(json.getString("status"))) {
							finish();
						}
					} catch (JSONException e) {
						Toast.makeText(FeedbackActivity.this, "连接超时", Toast.LENGTH_SHORT).show();
					}
				}
			}, "post", this).execute();
			break;
		}
	}
}
