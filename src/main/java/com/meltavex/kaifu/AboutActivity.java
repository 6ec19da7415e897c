/*
 * Shows the installed version with back and search buttons; the screen is built through
 * BaseActivity's content-view hook and registered with ActivityManagerUtils.
 */
package com.meltavex.kaifu;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.meltavex.utils.ActivityManagerUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 关于界面
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.setBaseContentView(R.layout.about_layout);
		super.onCreate(savedInstanceState);
		((Button) findViewById(R.id.backBt)).setOnClickListener(this);
		((Button) findViewById(R.id.seekBt)).setOnClickListener(this);
		// The version name is read from the package manager at runtime; if the package lookup
		// fails, the text view keeps its layout default.
		try {
			((TextView) findViewById(R.id.version_text)).setText("当前版本 v"
					+ getPackageManager().getPackageInfo(getPackageName(), 0).versionName);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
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
		// Any click that is not the back button is the search button, since only these two views
		// are registered.
		if (v.getId() == R.id.backBt) {
			finish();
		} else {
			startActivity(new Intent(this, SeekActivity.class));
		}
	}
}
