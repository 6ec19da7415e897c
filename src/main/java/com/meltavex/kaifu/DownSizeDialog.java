package com.meltavex.kaifu;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.meltavex.utils.DownloadUtil;

/**
 * 非WiFi下安装包超过流量限制时询问是否继续下载
 */
public class DownSizeDialog extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.downsize);
		findViewById(R.id.yesBt).setOnClickListener(this);
		findViewById(R.id.noBt).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// 1 继续下载，2 取消下载
		DownloadUtil.dialogHandler.sendEmptyMessage(v.getId() == R.id.yesBt ? 1 : 2);
		finish();
	}
}
