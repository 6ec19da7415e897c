/*
 * Confirms stopping the update download: yes clears the static CheckUpdate.flog, and either button
 * then closes the dialog.
 */
package com.meltavex.kaifu;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

/**
 * 点击更新通知后询问是否停止下载新版本
 */
public class NotificationTanchukuang extends Activity implements View.OnClickListener {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.notification_tanchukuang);
		findViewById(R.id.yesBt).setOnClickListener(this);
		findViewById(R.id.noBt).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.yesBt) {
			// 下载线程看到 false 后停止并取消通知
			CheckUpdate.flog = false;
		}
		// No closes without touching the flag, so the download keeps going.
		finish();
	}
}
