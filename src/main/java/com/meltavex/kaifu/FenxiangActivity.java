/*
 * Offers share targets for a text passed in the content extra. A tap on any target hands the text
 * to the system, awards the daily share coin and closes the screen.
 */
package com.meltavex.kaifu;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.meltavex.utils.AddCoinUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 分享界面，分享内容交给系统的短信或分享应用
 */
public class FenxiangActivity extends Activity implements View.OnClickListener {
	private String content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fenxiang);
		content = getIntent().getStringExtra("content");
		findViewById(R.id.offBt).setOnClickListener(this);
		findViewById(R.id.smsLayout).setOnClickListener(this);
		findViewById(R.id.renrenLayout).setOnClickListener(this);
		findViewById(R.id.tenxunLayout).setOnClickListener(this);
		findViewById(R.id.xinlangLayout).setOnClickListener(this);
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
		// The close button only finishes; every other registered view is a share target.
		if (v.getId() != R.id.offBt) {
			Intent intent;
			if (v.getId() == R.id.smsLayout) {
				// The SMS target uses an empty smsto address, so the messaging app opens with only
				// the body filled in.
				intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:"));
				intent.putExtra("sms_body", content);
			} else {
				// The other three targets all use the same plain-text chooser, so they behave
				// identically here.
				intent = new Intent(Intent.ACTION_SEND);
				intent.setType("text/plain");
				intent.putExtra(Intent.EXTRA_TEXT, content);
				intent = Intent.createChooser(intent, "分享到");
			}
			startActivity(intent);
			new AddCoinUtils(this).addCoinday("fenxiang");
		}
		finish();
	}
}
