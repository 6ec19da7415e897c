/*
 * Asks whether to keep downloading a large package off WiFi, and sends the answer to
 * DownloadUtil.dialogHandler as message 1 or 2 when the activity finishes.
 */
package com.meltavex.kaifu;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.meltavex.utils.DownloadUtil;

/**
 * 非WiFi下安装包超过流量限制时询问是否继续下载
 */
public class DownSizeDialog extends Activity implements View.OnClickListener {

	// 1 继续下载，2 取消下载；返回键或点外部关闭时按取消回答
	private int answer = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.downsize);
		findViewById(R.id.yesBt).setOnClickListener(this);
		findViewById(R.id.noBt).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		answer = v.getId() == R.id.yesBt ? 1 : 2;
		finish();
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	public void finish() {
		// Both buttons and the back key close through here, so each of them delivers an answer to
		// the handler.
		DownloadUtil.dialogHandler.sendEmptyMessage(answer);
		super.finish();
	}
}
